/* Stand-in for the attribution SDK's init parameters, with the protocol-19 handler it calls. */
package com.cs.bd.buychannel;

public class BuySdkInitParams {
    /** Uploads the basic-info statistic (protocol 19) when the SDK asks for it. */
    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    private final String channel;
    private final IProtocal19Handler protocal19Handler;

    private BuySdkInitParams(Builder builder) {
        channel = builder.channel;
        protocal19Handler = builder.protocal19Handler;
    }

    String getChannel() {
        return channel;
    }

    IProtocal19Handler getProtocal19Handler() {
        return protocal19Handler;
    }

    public static class Builder {
        private final String channel;
        private final IProtocal19Handler protocal19Handler;

        public Builder(String channel, int statisticId, String cid, IProtocal19Handler handler,
                       boolean isCsKeyboard, String productKey, String accessKey) {
            this.channel = channel;
            this.protocal19Handler = handler;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}

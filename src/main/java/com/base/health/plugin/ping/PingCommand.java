/*
 * Holds the settings for one ping run, which its Builder checks and clamps. prepare turns those
 * settings into a shell command line, and parseOutput turns the shell's stdout and stderr lines
 * back into a PingResult. parseResult, the ShellTask hook, only forwards to parseOutput.
 * PingParser then fills the reply and statistics fields of the result seeded here. prepare must
 * run before the command is used, because command is only set there.
 */
package com.base.health.plugin.ping;

import com.base.health.plugin.shell.ShellResultBase;
import com.base.health.plugin.shell.ShellTask;

import java.util.List;
import java.util.regex.Pattern;

public class PingCommand extends ShellTask {
    // 主机名、IPv4 或 IPv6 地址
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9:][A-Za-z0-9.:_%\\-]*");

    private String host; //目标地址

    // 发送请求数据包个数
    private int count;

    // ttl，即hop限制数，指明数据包被路由器丢弃之前允许通过的最大网段数量
    private int ttl;

    // ping命令发送数据包的间隔（秒），默认为1.0，最小0.2
    private float interval;

    //ping命令使用数据包的填充内容，默认为56字节
    private int packetSize;

    //ping命令的超时时间
    private float timeout;

    public static class Builder {
        private String host;
        private int count = 4;
        private int ttl = 128;
        private float interval = 1.0f;
        private int packetSize = 56;
        private float timeout = 4.0f;

        public Builder withHost(String host) {
            this.host = host;
            return this;
        }

        public Builder withCount(int count) {
            this.count = count;
            return this;
        }

        public Builder withTtl(int ttl) {
            // Only the upper bound is enforced: withTtl(300) stores 255, while zero or negative
            // values pass unchanged.
            if (ttl > 255) {
                this.ttl = 255;
            } else {
                this.ttl = ttl;
            }
            return this;
        }

        public Builder withInterval(float interval) {
            // withInterval(0.1f) stores 0.2f; there is no upper limit.
            if (interval < 0.2f) {
                this.interval = 0.2f;
            } else {
                this.interval = interval;
            }
            return this;
        }

        public Builder withPacketSize(int packetSize) {
            // withPacketSize(70000) stores 65507; negative sizes are not checked.
            if (packetSize > 65507) {
                this.packetSize = 65507;
            } else {
                this.packetSize = packetSize;
            }
            return this;
        }

        public Builder withTimeout(float timeout) {
            this.timeout = timeout;
            return this;
        }

        public PingCommand build() {
            // A null host is not checked here, and String.format would write it into the command
            // as null.
            if (host != null && !HOST_PATTERN.matcher(host).matches()) {
                throw new IllegalArgumentException("Invalid host: " + host);
            }
            return new PingCommand(this);
        }
    }

    private PingCommand() {
    }

    private PingCommand(Builder builder) {
        host = builder.host;
        count = builder.count;
        ttl = builder.ttl;
        interval = builder.interval;
        packetSize = builder.packetSize;
        timeout = builder.timeout;
    }

    @Override
    public void prepare() {
        // The interval is written with four decimals; for example, interval 0.2 becomes -i0.2000.
        // The deadline -w takes whole seconds (iputils refuses -w4.0000), so the timeout is rounded up.
        command = String.format("ping -c%d  -i%.4f  -s%d  -t%d  -w%d  %s", count, interval, packetSize, ttl, (int) Math.ceil(timeout), host);
    }

    /**
     * errorOutput must be non-null. Any stderr line at all marks the run as failed (status 0) and
     * its list text becomes the exception, while stdout is still parsed below.
     */
    public PingResult parseOutput(List<String> output, List<String> errorOutput) {
        PingResult result = new PingResult();
        result.setTargetDomain(host);
        result.setExpectedPackets(count);
        result.setTtl(ttl);
        result.setInterval(interval);
        result.setPacketSize(packetSize);
        result.setTimeout(timeout);

        if (errorOutput.size() > 0) {
            result.setStatus(0);
            result.setException(errorOutput.toString());
        } else {
            result.setStatus(1);
        }

        return PingParser.parseOutput(output, result);
    }

    @Override
    public String toString() {
        return String.format("ping -c%d  -i%.4f  -s%d  -t%d  -w%.4f  %s", count, interval, packetSize, ttl, timeout, host);
    }

    /**
     * Raw-typed override required by ShellTask; the lists are passed through unchecked, so they
     * must hold Strings.
     */
    @Override
    public ShellResultBase parseResult(List output, List errorOutput) {
        return parseOutput(output, errorOutput);
    }
}

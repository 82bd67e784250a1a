package com.base.health.plugin.ping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class PingParserTest {

    @Test
    public void pingOfAHostThatNeverAnswersIsAllLoss() {
        PingResult result = new PingResult();
        result.setExpectedPackets(2);
        PingParser.parseOutput(Arrays.asList(
                "PING 192.0.2.1 (192.0.2.1) 56(84) bytes of data.",
                "",
                "--- 192.0.2.1 ping statistics ---",
                "2 packets transmitted, 0 received, 100% packet loss, time 1010ms"), result);

        assertEquals("192.0.2.1", result.getTargetIp());
        assertEquals(1f, result.getLossPercent(), 0f);
        assertEquals(0f, result.getAvgTime(), 0f);
    }
}

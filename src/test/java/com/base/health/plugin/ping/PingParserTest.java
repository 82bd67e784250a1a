package com.base.health.plugin.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PingParserTest {

    @Test
    public void pingOfThisMachineParsesEveryReplyAndTheSummary() throws Exception {
        Process ping = new ProcessBuilder("ping", "-c2", "-i0.2", "-w3", "localhost").start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(ping.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        PingResult result = new PingResult();
        result.setExpectedPackets(2);
        PingParser.parseOutput(lines, result);

        assertEquals("127.0.0.1", result.getTargetIp());
        assertEquals(0f, result.getLossPercent(), 0f);
        assertEquals(2, result.getResults().size());
        assertTrue(result.getMinTime() <= result.getAvgTime() && result.getAvgTime() <= result.getMaxTime());
    }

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

package com.base.health.plugin.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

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
        // Loss is stored as a fraction, so the line's 100% reads as 1.
        assertEquals(1f, result.getLossPercent(), 0f);
        // With no replies, the average time is 0.
        assertEquals(0f, result.getAvgTime(), 0f);
    }

    @Test
    public void repliesNumberedFromZeroKeepEachInItsOwnSlot() {
        PingResult result = new PingResult();
        result.setExpectedPackets(3);
        PingParser.parseOutput(Arrays.asList(
                "PING www.a.shifen.com (203.0.113.26) 56(84) bytes of data.",
                "64 bytes from 203.0.113.26: icmp_seq=0 ttl=60 time=6.042 ms",
                "64 bytes from 203.0.113.26: icmp_seq=1 ttl=60 time=5.645 ms",
                "64 bytes from 203.0.113.26: icmp_seq=2 ttl=60 time=6.070 ms"), result);

        List<PingReply> replies = result.getResults();
        assertEquals(3, replies.size());
        for (int i = 0; i < 3; i++) {
            // The commas around the sequence number keep icmp_seq=1 from matching icmp_seq=10.
            assertTrue(replies.get(i).toString().contains(",icmp_seq=" + i + ","));
        }
    }

    @Test
    public void hopLimitAndTtlExceededRepliesAreKept() {
        PingResult result = new PingResult();
        result.setExpectedPackets(2);
        PingParser.parseOutput(Arrays.asList(
                "Trying to find an address for www.a.shifen.com... Sending. 64 bytes from * (203.0.113.26): icmp_seq=1 hlim=60 time=5.648 ms\n",
                "Time to live exceeded  From 100.95.50.1: icmp_seq=2\n"), result);

        List<PingReply> replies = result.getResults();
        // hlim is reported as ttl, and the time 5.648 is rounded to two decimals, giving 5.650000.
        assertEquals("64 bytes,* (203.0.113.26),icmp_seq=1,ttl=60,time=5.650000 ms", replies.get(0).toString());
        // Where the line gives no value, bytes, ttl and time are -1.
        assertEquals("-1 bytes,100.95.50.1,icmp_seq=2,ttl=-1,time=-1.000000 ms", replies.get(1).toString());
    }
}

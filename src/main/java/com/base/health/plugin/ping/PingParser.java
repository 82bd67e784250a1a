package com.base.health.plugin.ping;

import android.text.TextUtils;

import com.base.health.plugin.util.NumberUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 1.请求字符串 例子 ping -c5 -i0.2 -w2.0 -s56 -t128 -q www.baidu.com
 * <p>
 * 2.相应字符串例子
 * PING www.a.shifen.com (203.0.113.26) 56(84) bytes of data.
 * 64 bytes from 203.0.113.26: icmp_seq=0 ttl=60 time=6.042 ms
 * 64 bytes from 203.0.113.26: icmp_seq=1 ttl=60 time=5.645 ms
 * 64 bytes from 203.0.113.26: icmp_seq=2 ttl=60 time=6.070 ms
 * 64 bytes from 203.0.113.26: icmp_seq=3 ttl=60 time=6.187 ms
 * 64 bytes from 203.0.113.26: icmp_seq=4 ttl=60 time=6.169 ms
 * <p>
 * --- www.a.shifen.com ping statistics ---
 * 5 packets transmitted, 5 received, 0% packet loss, time 1000ms
 * rtt min/avg/max/mdev = 5.645/6.022/6.187/0.203 ms
 */

public class PingParser {

    /**
     * Feeds every line to each sub-parser, since each one ignores lines without its own keywords.
     */
    public static PingResult parseOutput(List<String> output, PingResult result) {
        if (output == null || output.size() <= 0) {
            return result;
        }

        for (int i = 0; i < output.size(); i++) {
            String line = output.get(i);
            if (!TextUtils.isEmpty(line)) {
                /*处理header
                PING www.a.shifen.com (203.0.113.26) 56(84) bytes of data.
                 */
                parseHeader(line, result);

                /*处理reply
                 64 bytes from 203.0.113.26: icmp_seq=0 ttl=60 time=6.042 ms
                 Trying to find an address for www.a.shifen.com... Sending. 64 bytes from * (203.0.113.26): icmp_seq=0 hlim=60 time=5.648 ms
                 Time to live exceeded  From 100.95.50.1: icmp_seq=0
                 * */
                parseReplyLine(line, result);

                /*处理 share
                 5 packets transmitted, 5 received, 0% packet loss, time 1000ms
                 5 packets transmitted, 5 received, +6 errors, 0% packet loss, time 0ms
                 */
                parseSummary(line, result);

                /*处理 share
                 rtt min/avg/max/mdev = 5.645/6.022/6.187/0.203 ms, pipe 3
                 */
                parseRttLine(line, result);
            }
        }

        LinkedList<PingReply> list = result.getResults();
        if (list == null) {
            list = new LinkedList<PingReply>();
            result.setResults(list);
        }

        // Pads the list up to the expected count with no-reply entries.
        if (list.size() < result.getExpectedPackets()) {
             for (int i = list.size(); i < result.getExpectedPackets(); i++) {
                 PingReply reply = new PingReply();
                 reply.setHasReply(false);
                 list.add(reply);
             }
        }

        return result;
    }

    /*
     PING www.a.shifen.com (203.0.113.26) 56(84) bytes of data.
    */
    private static void parseHeader(String line, PingResult result) {
        // Takes the text between the first pair of parentheses as the target IP.
        if (line.contains("PING") && line.contains("(") && line.contains(")")) {
            int start = line.indexOf("(");
            int end = line.indexOf(")");

            String ip = "-1";
            try {
                ip = line.substring(start + 1, end);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            result.setTargetIp(ip);
        }
    }

    private static void parseSummary(String line, PingResult result) {
        if (!line.contains("packets")
                || !line.contains("received")
                || !line.contains("loss")
                || !line.contains("time")
                || !line.contains("%")) {
            return;
        }

        int packetSent = -1;
        int packetReceived = -1;
        float lossPercent = -1f;
        int totalTime = -1;
        try {
            // Relies on the fixed summary layout "N packets transmitted, M received, ..."; a parse
            // error leaves this and later fields at -1.
            packetSent = Integer.valueOf(line.substring(0, line.indexOf("packets") - 1));
            //5 packets transmitted, 5 received,
            String receivedPart = line.substring(0, line.indexOf("received"));
            packetReceived = Integer.valueOf(receivedPart.substring(receivedPart.indexOf(",") + 2, receivedPart.length() - 1));

            String lossPart = line.substring(0, line.indexOf("%"));
            // The loss value lies between the last comma and "%", so "+6 errors," lines still
            // parse: " 0" gives 0.
            lossPercent = Float.valueOf(lossPart.substring(lossPart.lastIndexOf(",") + 1, lossPart.length()));
            lossPercent = lossPercent / 100.0f;

            // Skips "time" plus one space, then reads the integer before "ms"; "time 1000ms" gives
            // 1000.
            String timePart = line.substring(line.indexOf("time") + "time".length() + 1);
            if (timePart.contains("ms")) {
                totalTime = Integer.valueOf(timePart.substring(0, timePart.indexOf("ms")));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setPacketsSent(packetSent);
        result.setPacketsReceived(packetReceived);
        result.setLossPercent(lossPercent);
        result.setTotalTime(totalTime);
    }

    private static void parseRttLine(String line, PingResult result) {
        if (!line.contains("min")
                || !line.contains("avg")
                || !line.contains("max")
                || !line.contains("mdev")) {
            return;
        }

        float min = -1.0f;
        float avg = -1.0f;
        float max = -1.0f;
        float mdev = -1.0f;
        if (line.contains("=")){
            try {
                // Keeps only the text after "=", for example " 5.645/6.022/6.187/0.203 ms, pipe
                // 3".
                line = line.substring(line.indexOf("=") + 1);

                // min/avg/max/mdev 以 "/" 分隔
                if (line.contains("/")) {
                    String[] samples = line.split("/");
                    if (samples != null && samples.length >= 4 ) {
                        min = Float.valueOf(samples[0].trim());
                        avg = Float.valueOf(samples[1]);
                        max = Float.valueOf(samples[2]);
                        // mdev is read only up to the first space, which drops " ms" and any ",
                        // pipe" suffix.
                        if (samples[3].contains(" ")) {
                            mdev = Float.valueOf(samples[3].substring(0, samples[3].indexOf(" ")));
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.setMinTime(min);
        result.setMaxTime(max);
        result.setAvgTime(avg);
        result.setMdev(mdev);
    }

    private static void parseReplyLine(String line, PingResult result) {
        if (!line.contains("icmp_seq")) {
            return;
        }

        String from = "-1";
        int bytes = -1;
        int icmpSeq = -1;
        int ttl = -1;
        float time = -1.0f;

        PingReply reply = new PingReply();

        if ((line.contains("from") || line.contains("From")) && line.contains(":")) {
            // Starts one character after "from"/"From" and stops at the first colon, so the from
            // value is the address text.
            int start = line.contains("from") ? line.indexOf("from") + "from".length() + 1 : line.indexOf("From") + "From".length() + 1;
            int end = line.indexOf(":");
            from = line.substring(start, end);
        }

        if (line.contains("Time to live exceeded")) {
            //Time to live exceeded  From 100.95.50.1: icmp_seq=0
            try {
                if (line.contains("icmp_seq=") && line.contains("Time to live exceeded")) {
                    int start = line.indexOf("icmp_seq") + "icmp_seq".length() + 1;
                    // icmp_seq comes either before the TTL-exceeded text or, as above, after it at
                    // the end of the line.
                    int end = line.indexOf("Time to live exceeded") - 1;
                    if (end < start) {
                        end = line.length();
                    }
                    String seq = line.substring(start, end).trim();
                    icmpSeq = Integer.valueOf(seq);
                }

                if (from.contains("(") && from.contains(")")) {
                    from = from.substring(from.indexOf("(") + "(".length(), from.indexOf(")"));
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (line.contains("bytes")) {
                    String byteStr = line.substring(0, line.indexOf("bytes") - 1).trim();
                    // The count is the last word before "bytes", after any "Trying to find an
                    // address... Sending." text.
                    bytes = Integer.valueOf(byteStr.substring(byteStr.lastIndexOf(" ") + 1));
                }

                // IPv6 replies give the hop limit as hlim= where IPv4 replies give ttl=.
                String hop = line.contains("ttl") ? "ttl" : "hlim";
                if (line.contains("icmp_seq=") && line.contains(hop)) {
                    int start = line.indexOf("icmp_seq") + "icmp_seq".length() + 1;
                    int end = line.indexOf(hop) - 1;
                    String seq = line.substring(start, end).trim();
                    icmpSeq = Integer.valueOf(seq);
                }

                if (line.contains(hop + "=") && line.contains("time")) {
                    int start = line.indexOf(hop) + hop.length() + 1;
                    int end =line.indexOf("time") - 1;
                    String ttlStr = line.substring(start, end).trim();
                    ttl = Integer.valueOf(ttlStr);
                }

                if (line.contains("time=") && line.contains("ms")) {
                    int start = line.indexOf("time") + "time".length() + 1;
                    int end =line.indexOf("ms") - 1;
                    String timeStr = line.substring(start, end).trim();
                    time = Float.valueOf(timeStr);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        reply.setBytes(bytes);
        reply.setFrom(from);
        reply.setIcmpSeq(icmpSeq);
        reply.setTtl(ttl);
        reply.setTime(NumberUtils.roundFloat(time));
        reply.setHasReply(true);

        //icmpSeq 无效时不记录
        LinkedList<PingReply> list = result.getResults();
        if (icmpSeq < 0) {
            return;
        }

        // Output numbered from 0, as in the example above, is known by its icmp_seq=0 reply, which
        // is kept first; each reply then sits at index icmpSeq, and otherwise at icmpSeq - 1.
        PingReply first = list != null && list.size() > 0 ? list.getFirst() : null;
        boolean fromZero = first != null && first.hasReply() && first.getIcmpSeq() == 0;
        if (icmpSeq == 0 && !fromZero && list != null) {
            list.addFirst(reply);
            return;
        }
        int index = fromZero || icmpSeq == 0 ? icmpSeq : icmpSeq - 1;

        if (list != null) {
            if (index < list.size()) {
                // A repeated or late sequence number overwrites the entry at its index.
                list.set(index, reply);
            } else {
                // Adds placeholders for missing earlier sequences, so the reply lands at its index.
                for (int i = list.size(); i < index; i++) {
                    PingReply placeholder = new PingReply();
                    placeholder.setHasReply(false);
                    list.add(placeholder);
                }
                list.add(reply);
            }
        } else {
            list = new LinkedList<PingReply>();
            for (int i = list.size(); i < index; i++) {
                PingReply placeholder = new PingReply();
                placeholder.setHasReply(false);
                list.add(placeholder);
            }
            list.add(reply);
        }

        result.setResults(list);
    }
}

/*
 * Holds what PingParser read from one icmp_seq line, or marks a placeholder for a sequence with no
 * reply. Fields the parser could not read keep -1 ("-1" for from), and time is stored already
 * rounded by NumberUtils.
 */
package com.base.health.plugin.ping;

public class PingReply {
    //是否收到响应
    private boolean hasReply;

    //字节
    private int bytes;

    //响应包来源host
    private String from;

    //响应包序列
    private int icmpSeq;

    //响应包序其ttl
    private int ttl;

    //响应时间，单位ms
    private float time;


    public void setBytes(int bytes) {
        this.bytes = bytes;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getIcmpSeq() {
        return icmpSeq;
    }

    public boolean hasReply() {
        return hasReply;
    }

    public void setIcmpSeq(int icmpSeq) {
        this.icmpSeq = icmpSeq;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    @Override
    public String toString() {
        // Placeholders print zeros and a null source, since setHasReply is the only setter called
        // on them.
        return String.format("%d bytes,%s,icmp_seq=%d,ttl=%d,time=%f ms", bytes, from + "", icmpSeq, ttl, time);
    }
}

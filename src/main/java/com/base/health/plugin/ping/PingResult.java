/*
 * Collects one ping run. PingCommand.parseOutput copies in the settings the run was started with,
 * the success flag and the stderr text. PingParser fills the statistics and the per-reply list
 * from stdout. A statistic field keeps Java's default 0 when its line never appears, and -1 when
 * the line is found but a number in it fails to parse, so 0 and -1 mean different things.
 */
package com.base.health.plugin.ping;

import com.base.health.plugin.shell.ShellResultBase;

import java.util.LinkedList;

public class PingResult extends ShellResultBase {

    /**
     * 命令执行结果标识 0 失败，1 成功
     */
    private int status;

    /**
     * 异常信息
     */
    private String exception;

    /**
     * 各reply 细节
     */
    private LinkedList<PingReply> results = new LinkedList<PingReply>();

    /**
     * 目标host
     */
    private String targetDomain;

    /**
     * 目标ip
     */
    private String targetIp;

    /**
     * 发包数
     */
    private int packetsSent;

    /**
     * 收包数
     */
    private int packetsReceived;

    /**
     * 丢包率
     */
    private float lossPercent;

    /**
     * 总用时
     */
    private float totalTime;

    /**
     * 最小用时
     */
    private float minTime;

    /**
     * 平均用时
     */
    private float avgTime;

    /**
     * 最大用时
     */
    private float maxTime;

    /**
     * 标准方差
     */
    private float mdev;

    /**
     * 默认发包数
     */
    private int expectedPackets;

    /**
     * Requested hop limit as clamped by the builder; the ttl seen in each reply is kept on its
     * PingReply.
     */
    private int ttl;

    private float interval;

    private int packetSize;

    /**
     * Seconds as given to the builder, not rounded up the way the -w option is.
     */
    private float timeout;


    /**
     * Equals the command's count; PingParser pads results with no-reply entries up to this size.
     */
    public int getExpectedPackets() {
        return expectedPackets;
    }

    public void setExpectedPackets(int expectedPackets) {
        this.expectedPackets = expectedPackets;
    }

    /**
     * 1 when the shell produced no stderr lines and 0 otherwise; packet loss alone does not change
     * it.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getTargetDomain() {
        return targetDomain;
    }

    public void setTargetDomain(String targetDomain) {
        this.targetDomain = targetDomain;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public float getTimeout() {
        return timeout;
    }

    public void setTimeout(float timeout) {
        this.timeout = timeout;
    }

    public float getLossPercent() {
        return lossPercent;
    }

    /**
     * Stored as a fraction, not a percent: "20% packet loss" is parsed as 20 and divided by 100 to
     * give 0.2.
     */
    public void setLossPercent(float lossPercent) {
        this.lossPercent = lossPercent;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Milliseconds from the second field of the rtt line; for "5.645/6.022/6.187/0.203 ms" this is
     * 6.022.
     */
    public float getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(float avgTime) {
        this.avgTime = avgTime;
    }

    public void setPacketsSent(int packetsSent) {
        this.packetsSent = packetsSent;
    }

    public void setPacketsReceived(int packetsReceived) {
        this.packetsReceived = packetsReceived;
    }

    public float getMinTime() {
        return minTime;
    }

    public void setMinTime(float minTime) {
        this.minTime = minTime;
    }

    public float getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(float maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * mdev is kept only when a space follows its number on the rtt line; otherwise it stays -1
     * even if min, avg and max were read.
     */
    public float getMdev() {
        return mdev;
    }

    public void setMdev(float mdev) {
        this.mdev = mdev;
    }

    /**
     * Position i holds the reply for icmp_seq i + 1, or for icmp_seq i when the output numbers
     * from 0; gaps are filled with placeholders whose hasReply is false.
     */
    public LinkedList<PingReply> getResults() {
        return results;
    }


    /**
     * PingParser treats a null list as empty and installs a new one, so null is tolerated here.
     */
    public void setResults(LinkedList<PingReply> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        // Omits the per-reply list and the requested settings; only the target, status and
        // statistics are printed.
        return String.format("{ mTargetDomain = %s , mTargetIp = %s ," +
                        "mStatus = %d , mException = %s , mPacketSend = %d , packetReceived = %d , " +
                        "loosPercent = %f , mTotalTime = %f , mMinTime = %f , mAvgTime = %f , " +
                        "mMaxTime = %f , mMdev = %f }",
                targetDomain + "",
                targetIp + "",
                status,
                exception + "",
                packetsSent,
                packetsReceived,
                lossPercent,
                totalTime,
                minTime, avgTime,
                maxTime,
                mdev);
    }
}

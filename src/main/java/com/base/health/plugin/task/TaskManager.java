/*
 * Parses a plan's JSON configuration into lists of ping, HTTP and timing tests, runs each kind
 * through its own executor, and uploads all collected results once the last completion callback
 * arrives. The constructor does all parsing, so it must finish before start is called. Each
 * successfully parsed command raises a shared atomic pending count, and every completion callback
 * lowers it. Backup target hosts from the config are handed to ReportUploader during parsing,
 * before any test runs. The three result lists live in fields, so the single upload sees the
 * results of every test kind together.
 */
package com.base.health.plugin.task;

import android.content.Context;

import com.base.health.plugin.probe.ProbeListener;
import com.base.health.plugin.probe.ProbeRequest;
import com.base.health.plugin.probe.ProbeResult;
import com.base.health.plugin.probe.ProbeRunner;
import com.base.health.plugin.ping.PingCommand;
import com.base.health.plugin.ping.PingResult;
import com.base.health.plugin.shell.ShellExecutor;
import com.base.health.plugin.shell.ShellResult;
import com.base.health.plugin.shell.ShellResultCallback;
import com.base.health.plugin.timing.TimingCommand;
import com.base.health.plugin.timing.TimingResult;
import com.base.health.plugin.timing.TimingTaskCallback;
import com.base.health.plugin.timing.TimingTaskRunner;
import com.base.health.plugin.util.Logger;
import com.base.health.plugin.util.NumberUtils;
import com.base.health.plugin.util.ReportUploader;
import com.base.http.HttpMethod;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整合当前的所有的任务，并对结果进行上传
 */
public class TaskManager {

    /**
     * Plan identifier passed unchanged to the uploader, which sends it as the id request
     * parameter.
     */
    private int planId;

    /**
     * Handed to the HTTP and timing runners and to the uploader, which also uses it to encode
     * device info.
     */
    private Context context;

    private List<PingCommand> pingCommands = new LinkedList<>();
    /**
     * Synchronized because each ping command gets its own callback that appends here, while HTTP
     * and timing results arrive as a whole list in one callback and replace their field.
     */
    private List<PingResult> pingResults = Collections.synchronizedList(new LinkedList<PingResult>());

    private List<ProbeRequest> httpCommands = new LinkedList<>();
    private List<ProbeResult> httpResults = new LinkedList<>();

    private List<TimingCommand> timingCommands = new LinkedList<>();
    private List<TimingResult> timingResults = new LinkedList<>();

    /**
     * Non-empty entries of the config's target array, in config order.
     */
    private LinkedList<String> backupIps = new LinkedList<>();

    /**
     * Count of successfully parsed commands still awaiting completion; raised only while parsing
     * in the constructor and lowered by onTaskDone.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Parsing here fixes the pending count before any test can finish; if nothing parses, the
     * count stays 0, no callback ever runs and no report is sent.
     */
    public TaskManager(Context context, int planId, String json) {
        this.context = context;
        this.planId = planId;
        parseConfig(json);
    }

    /**
     * Each launcher skips itself when its list is empty; the upload is triggered from the
     * callbacks, not from this method.
     */
    public void start() {
        startPingTests();
        startHttpTests();
        startTimingTests();
    }

    /**
     * A missing commands array throws before the target section is read, so both are skipped
     * together. Empty strings in target are dropped, e.g. target ["a", "", "b"] yields two backup
     * hosts.
     */
    private void parseConfig(String json) {
        Logger.log("初始化：Json=" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray commands = jsonObject.getJSONArray("commands");
            parseCommands(commands);

            JSONArray backup = jsonObject.optJSONArray("target");
            if (backup != null && backup.length() > 0) {
                for (int i = 0; i < backup.length(); i++) {
                    String ip = backup.getString(i);
                    if (!"".equals(ip)) {
                        backupIps.add(ip);
                    }
                }
                Logger.log("成功添加备用Ip");
                // The uploader puts these ahead of its existing hosts in the same order, so the
                // first upload attempt goes to the first target entry and each retry to the next
                // one.
                ReportUploader.addBackupHosts(backupIps);
            }

        }catch (JSONException e) {
            Logger.log("初始化时Json解析错误");
            e.printStackTrace();
        }
    }

    private void startPingTests() {
        if (pingCommands != null && pingCommands.size() > 0) {
            // One shell execution per ping command, each with its own callback, so each ping
            // lowers the pending count exactly once.
            ShellExecutor executor = ShellExecutor.getInstance();
            for (PingCommand command: pingCommands) {
                executor.execute(command, new ShellResultCallback<PingResult>() {
                    @Override
                    public void onResult(ShellResult<PingResult> result) {
                        // A ping that gave no result (its exec failed) is still counted, so the plan reports.
                        if (result.getResult() != null && result.getResult() instanceof PingResult) {
                            pingResults.add(result.getResult());
                        }
                        onTaskDone();
                    }
                });
            }
        }
    }

    private void startHttpTests() {
        if (httpCommands != null && httpCommands.size() > 0) {
            // A new runner collects every HTTP request and reports all results in one callback.
            ProbeRunner runner = new ProbeRunner();
            for (ProbeRequest request : httpCommands) {
                runner.addRequest(request);
            }
            runner.runAll(context, new ProbeListener() {
                @Override
                public void onResults(List<ProbeResult> results) {
                    // The field is replaced by the runner's list rather than appended to. One
                    // decrement per returned result balances the one increment per parsed request;
                    // e.g. 2 pings and 3 HTTP requests start the count at 5, and this loop removes
                    // 3.
                    httpResults = results;
                    for (int i = 0, len = httpResults.size(); i < len; i++) {
                        onTaskDone();
                    }
                }
            });
        }
    }

    private void startTimingTests() {
        if (timingCommands != null && timingCommands.size() > 0) {
            TimingTaskRunner runner = new TimingTaskRunner();
            for (TimingCommand command : timingCommands) {
                runner.addCommand(command);
            }
            runner.runAll(context, new TimingTaskCallback() {
                @Override
                public void onResults(List<TimingResult> results) {
                    // Same pattern as the HTTP callback: the list is replaced and the count drops
                    // once per returned timing result.
                    timingResults = results;
                    for (int i = 0, len = timingResults.size(); i < len; i++) {
                        onTaskDone();
                    }
                }
            });
        }
    }

    /**
     * Passes the live field lists; the uploader empties them after a successful upload or after
     * its final retry.
     */
    private void report() {
        ReportUploader.upload(context, planId, pingResults, httpResults, timingResults);
    }

    /**
     * Called only from parseCommands, once per command whose parser returned non-null.
     */
    private void incrementPending() {
        pendingCount.addAndGet(1);
    }

    /**
     * Only the callback whose decrement reaches zero reports.
     */
    private void onTaskDone() {
        if (pendingCount.decrementAndGet() == 0) report();
    }

    /**
     * 初始化Json中的commands
     */
    private void parseCommands(JSONArray commands) {
        if (null == commands) return;

        try {
            Logger.log("开始添加测试命令，Commands数量：" + commands.length());
            for (int i = 0; i < commands.length(); i++) {
                JSONObject command = commands.getJSONObject(i);

                if (command != null) {
                    // getString throws if cmd is missing, which ends the whole loop through the
                    // outer catch; commands added before it keep their pending increments. A cmd
                    // other than ping, http or timing is ignored and not counted.
                    String cmd = command.getString("cmd");
                    if ("ping".equals(cmd)) {//生成PingCommand
                        PingCommand pingCommand = parsePing(command);
                        if (pingCommand != null) {
                            pingCommands.add(pingCommand);
                            Logger.log("成功添加测试Ping: " + pingCommand.toString());
                            incrementPending();
                        }

                    } else if ("http".equals(cmd)) {//生成HttpCommand
                        ProbeRequest request = parseHttp(command);
                        if (request != null) {
                            httpCommands.add(request);
                            Logger.log("成功添加测试Http: " + request.toString());
                            incrementPending();
                        }

                    } else if ("timing".equals(cmd)) {//生成Timing
                        TimingCommand timingCommand = parseTiming(command);
                        if (timingCommand != null) {
                            timingCommands.add(timingCommand);
                            Logger.log("成功添加测试Timing: " + timingCommand.toString());
                            incrementPending();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log("初始化时Json解析错误");
            e.printStackTrace();
        }
    }

    /**
     * 解析Ping命令
     */
    private PingCommand parsePing(JSONObject ping) {
        // Returns null when cmd is not ping, when domain or count is missing, or when an
        // IllegalArgumentException is raised while building; the caller then neither adds nor
        // counts the command.
        try {
            if ("ping".equals(ping.getString("cmd"))) {
                //必选节点
                final String domain = ping.getString("domain");
                final int count = ping.getInt("count");
                //可选节点
                final int ttl = ping.optInt("ttl");
                final int interval = ping.optInt("interval");
                final int dataSize = ping.optInt("packet");
                final int timeout = ping.optInt("timeout");

                //构建Ping
                PingCommand.Builder builder = new PingCommand.Builder();
                builder.withHost(domain);
                builder.withCount(count);
                if (0 != ttl) {
                    builder.withTtl(ttl);
                }
                if (0 != interval) {
                    // The config uses milliseconds and the builder takes seconds rounded to three
                    // places, e.g. interval 1500 becomes 1.5 and 200 becomes 0.2.
                    builder.withInterval(NumberUtils.roundFloat((float)interval / 1000, 3));
                }
                if (0 != dataSize) {
                    builder.withPacketSize(dataSize);
                }
                if (0 != timeout) {
                    builder.withTimeout(NumberUtils.roundFloat((float)timeout / 1000, 3));
                }
                return builder.build();
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析Http命令
     */
    private ProbeRequest parseHttp(JSONObject http) {
        try {
            // method is compared to the string form of the HttpMethod constants; anything matching
            // neither HEAD nor POST becomes a GET request.
            if ("http".equals(http.getString("cmd"))) {
                //必选节点
                final String method = http.getString("method");
                final String url = http.getString("url");
                //可选节点
                final int bodyLength = http.optInt("mock_size");
                final int timeout = http.optInt("timeout");

                ProbeRequest request;
                // 创建http 请求
                if (String.valueOf(HttpMethod.HEAD).equals(method)) {
                    request = new ProbeRequest(HttpMethod.HEAD, url, 0);
                } else if (String.valueOf(HttpMethod.POST).equals(method)) {
                    // Only POST keeps mock_size as its body length; HEAD and GET always get 0, and
                    // an absent mock_size also gives 0.
                    request = new ProbeRequest(HttpMethod.POST, url, bodyLength);
                } else {
                    request = new ProbeRequest(HttpMethod.GET, url, 0);
                }
                // The timeout is passed through as given, without the millisecond-to-second
                // conversion applied to pings.
                if (0 != timeout) {
                    request.setTimeout(timeout);
                }
                return request;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析Timing命令
     */
    private TimingCommand parseTiming(JSONObject timing) {
        try {
            // Only url is required; a missing url or a cmd other than timing returns null.
            if ("timing".equals(timing.getString("cmd"))) {
                //必选节点
                final String url = timing.getString("url");
                //可选节点
                final int timeout = timing.optInt("timeout");

                TimingCommand command = new TimingCommand(url);
                if (0 != timeout) {
                    command.setTimeout(timeout);
                }
                return command;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

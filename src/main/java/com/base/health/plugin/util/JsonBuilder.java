/*
 * Turns the three kinds of test results into one flat JSON array for upload, where each element
 * pairs a command object, rebuilt from the result's own fields, with a result object of
 * measurements. buildAll calls the per-kind array builders and copies their elements in the order
 * ping, HTTP, timing; each per-kind builder walks its list and calls the matching command and
 * result builders for every entry. A JSONException is printed and swallowed where it occurs, so it
 * loses the rest of that object or element instead of the whole report.
 */
package com.base.health.plugin.util;

import com.base.health.plugin.probe.ProbeResult;
import com.base.health.plugin.ping.PingResult;
import com.base.health.plugin.timing.TimingResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造发送报告的JSON
 *
 */
public class JsonBuilder {

    /**
     * 构建所有相关报告
     */
    public static JSONArray buildAll(List<PingResult> pingResults, List<ProbeResult> httpResults, List<TimingResult> timingResults) {

        // Always returns a non-null array, empty when all three lists are null or empty.
        JSONArray array = new JSONArray();

        // Elements are copied one by one, so the output has no per-kind grouping; e.g. 2 pings and
        // 1 HTTP result give an array of 3 with both pings first, told apart only by the cmd field
        // inside each command object.
        if (pingResults != null && pingResults.size() > 0) {
            JSONArray pingArray = buildPingArray(pingResults);
            if (pingArray != null && pingArray.length() > 0) {
                for (int i = 0, len = pingArray.length(); i < len; i++) {
                    try {
                        JSONObject result = pingArray.getJSONObject(i);
                        if (result != null) {
                            array.put(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (httpResults != null && httpResults.size() > 0) {
            JSONArray httpArray = buildHttpArray(httpResults);
            if (httpArray != null && httpArray.length() > 0) {
                for (int i = 0, len = httpArray.length(); i < len; i++) {
                    try {
                        JSONObject result = httpArray.getJSONObject(i);
                        if (result != null) {
                            array.put(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (timingResults != null && timingResults.size() > 0) {
            JSONArray timingArray = buildTimingArray(timingResults);
            if (timingArray != null && timingArray.length() > 0) {
                for (int i = 0, len = timingArray.length(); i < len; i++) {
                    try {
                        JSONObject result = timingArray.getJSONObject(i);
                        if (result != null) {
                            array.put(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return array;
    }

    /**
     * 构建Ping的JSONArray
     */
    public static JSONArray buildPingArray(List<PingResult> results) {
        // Returns null, not an empty array, for null or empty input; buildAll checks for that
        // before copying.
        if (results == null || results.size() <= 0) {
            return null;
        }

        JSONArray results_array = new JSONArray();

        for (PingResult result : results) {
            JSONObject command_json = pingCommandJson(result);
            JSONObject result_json = pingResultJson(result);

            // Each element has the shape {command: {...}, result: {...}}, and the command object
            // uses the same keys as a ping entry in the plan's commands config.
            JSONObject combine_json = new JSONObject();
            try {
                combine_json.put("command", command_json);
                combine_json.put("result", result_json);

                results_array.put(combine_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results_array;
    }

    /**
     * 构建HTTP JSONArray
     */
    public static JSONArray buildHttpArray(List<ProbeResult> results) {
        if (results == null || results.size() <= 0) {
            return null;
        }

        JSONArray results_array = new JSONArray();

        for (ProbeResult result: results) {
            JSONObject command_json = httpCommandJson(result);
            JSONObject result_json = httpResultJson(result);

            JSONObject combine_json = new JSONObject();
            try {
                combine_json.put("command", command_json);
                combine_json.put("result", result_json);

                results_array.put(combine_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results_array;
    }

    /**
     * 构建Timing JSONArray
     */
    public static JSONArray buildTimingArray(List<TimingResult> timingResults) {
        // Same null-for-empty contract as the ping and HTTP builders.
        if (timingResults == null || timingResults.size() <= 0) {
            return null;
        }

        JSONArray timingResultsArr = new JSONArray();

        for (TimingResult timingResult : timingResults) {
            JSONObject commandJson = timingCommandJson(timingResult);
            JSONObject resultJson = timingResultJson(timingResult);

            JSONObject combineJson = new JSONObject();
            try {
                combineJson.put("command", commandJson);
                combineJson.put("result", resultJson);

                timingResultsArr.put(combineJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return timingResultsArr;
    }

    /**
     * 构建Ping的Command Json
     */
    public static JSONObject pingCommandJson(PingResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "ping");
            json.put("domain", result.getTargetDomain());
            json.put("count", result.getExpectedPackets());
            json.put("ttl", result.getTtl());
            // Converts the stored seconds back to milliseconds and truncates, so an interval set
            // from 1500 ms is written as 1500; the cast drops any fraction rather than rounding
            // it.
            json.put("interval", (int) (result.getInterval() * 1000));
            json.put("packet", result.getPacketSize());
            json.put("timeout", (int) (result.getTimeout() * 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 构建Ping的Result Json
     */
    public static JSONObject pingResultJson(PingResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", result.getStatus());
            // With org.json, putting a null value removes the key, so a null exception or
            // resolve_ip leaves that key out of the object.
            json.put("exception", result.getException());
            json.put("resolve_ip", result.getTargetIp());
            // Loss and the rtt figures are rounded half-up to two decimals by NumberUtils before
            // being written.
            json.put("loss", NumberUtils.roundDouble(result.getLossPercent()));
            json.put("min_rtt", NumberUtils.roundDouble(result.getMinTime()));
            json.put("max_rtt", NumberUtils.roundDouble(result.getMaxTime()));
            json.put("avg_rtt", NumberUtils.roundDouble(result.getAvgTime()));
            json.put("mdev_rtt", NumberUtils.roundDouble(result.getMdev()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 构造Http的Command Json
     */
    public static JSONObject httpCommandJson(ProbeResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "http");
            // mock_size and timeout are written as the result reports them, with no unit change,
            // matching how parseHttp read them.
            json.put("method", result.getMethod());
            json.put("url", result.getUrl());
            json.put("mock_size", result.getBodyLength());
            json.put("timeout", result.getTimeout());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 构造Http的Result Json
     */
    public static JSONObject httpResultJson(ProbeResult result) {
        JSONObject json = new JSONObject();
        try {
            // Success here comes from getSuccess, while ping and timing results supply getStatus
            // under the same status key.
            json.put("status", result.getSuccess());
            json.put("status_code", result.getStatusCode());
            json.put("exception", result.getErrorType());
            json.put("response_body_size", result.getResponseSize());
            json.put("response_time", result.getElapsedTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 构造Timing的Command Json
     */
    public static JSONObject timingCommandJson(TimingResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "timing");
            json.put("url", result.getUrl());
            json.put("timeout", result.getTimeout());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 构造Timing的Result Json
     */
    public static JSONObject timingResultJson(TimingResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", result.getStatus());
            json.put("exception", result.getException());
            // Timing phases are copied exactly as reported, with no rounding or unit change,
            // unlike the ping rtt values.
            json.put("dns_lookup_time", result.getDnsLookupTime());
            json.put("connect_time", result.getConnectTime());
            json.put("secure_connect_time", result.getSecureConnectTime());
            json.put("request_time", result.getRequestTime());
            json.put("response_time", result.getResponseTime());
            json.put("total_time", result.getTotalTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}

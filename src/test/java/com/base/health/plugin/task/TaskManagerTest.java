package com.base.health.plugin.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    private static final String ADDRESS = StandInServer.address();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Runs the plan and returns the report the stand-in server got for it, by command kind. */
    private static JSONObject[] runPlan(int planId, String commands) throws Exception {
        String target = URI.create(ADDRESS).getAuthority();
        new TaskManager(RuntimeEnvironment.getApplication(), planId,
                "{\"commands\":[" + commands + "],\"target\":[\"" + target + "\"]}").start();
        // Polls every 100 ms for up to 30 seconds. The report is picked by plan id, since requests
        // from other plans may be in the server's list too.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (StandInServer.Request r : StandInServer.received()) {
                Uri uri = Uri.parse("http://h" + r.path + "?" + r.query);
                if (r.path.equals("/ins") && String.valueOf(planId).equals(uri.getQueryParameter("id"))) {
                    // The device parameter is Base64 of UTF-8 JSON text. Flag 0 is Base64.DEFAULT.
                    JSONObject device = new JSONObject(new String(Base64.decode(uri.getQueryParameter("device"), 0), "UTF-8"));
                    assertTrue(device.has("did") && device.has("phone_model"));
                    JSONArray body = new JSONArray(r.text());
                    JSONObject[] entries = new JSONObject[body.length()];
                    for (int i = 0; i < entries.length; i++) {
                        entries[i] = body.getJSONObject(i);
                    }
                    return entries;
                }
            }
        }
        throw new AssertionError("no report for plan " + planId);
    }

    @Test
    public void aPlanOfPingHttpAndTimingRunsEveryProbeAndReportsToTheServer() throws Exception {
        JSONObject[] report = runPlan(7, "{\"cmd\":\"ping\",\"domain\":\"127.0.0.1\",\"count\":2,\"interval\":200,\"timeout\":3000},"
                + "{\"cmd\":\"http\",\"method\":\"POST\",\"url\":\"" + ADDRESS + "/probe\",\"mock_size\":1},"
                + "{\"cmd\":\"timing\",\"url\":\"" + ADDRESS + "/timing\"}");

        // One report entry per command, in the plan's order.
        assertEquals(3, report.length);
        JSONObject ping = report[0].getJSONObject("result");
        assertEquals("ping", report[0].getJSONObject("command").getString("cmd"));
        assertEquals(1, ping.getInt("status"));
        assertEquals("127.0.0.1", ping.getString("resolve_ip"));
        // Two pings to the loopback address must all come back, so loss is 0.
        assertEquals(0, ping.getDouble("loss"), 0);
        assertTrue(ping.getDouble("max_rtt") >= ping.getDouble("min_rtt"));

        JSONObject http = report[1].getJSONObject("result");
        assertEquals("http", report[1].getJSONObject("command").getString("cmd"));
        assertEquals(1, http.getInt("status"));
        assertEquals(200, http.getInt("status_code"));
        assertTrue(http.has("response_time"));

        JSONObject timing = report[2].getJSONObject("result");
        assertEquals("timing", report[2].getJSONObject("command").getString("cmd"));
        assertEquals(1, timing.getInt("status"));
        assertTrue(timing.getDouble("total_time") > 0);
        assertTrue(timing.getDouble("connect_time") > 0 && timing.getDouble("response_time") > 0);
        // total_time covers at least connect time plus response time.
        assertTrue(timing.getDouble("total_time") >= timing.getDouble("connect_time") + timing.getDouble("response_time"));

        boolean probed = false;
        boolean timed = false;
        for (StandInServer.Request r : StandInServer.received()) {
            // mock_size is in KB: 1 gives 102 times "1234567890".
            probed |= r.path.equals("/probe") && r.method.equals("POST") && r.body.length == 1020;
            timed |= r.path.equals("/timing") && r.method.equals("GET");
        }
        assertTrue(probed && timed);
    }

    @Test
    public void aPlanWhosePingHostDoesNotAnswerStillReportsThePingFailed() throws Exception {
        // A host under .invalid never resolves, so the ping fails with status 0 and an exception
        // naming the host.
        JSONObject[] report = runPlan(8, "{\"cmd\":\"ping\",\"domain\":\"nohost.invalid\",\"count\":1}");

        assertEquals(1, report.length);
        JSONObject ping = report[0].getJSONObject("result");
        assertEquals(0, ping.getInt("status"));
        assertTrue(ping.getString("exception").contains("nohost.invalid"));
    }

    @Test
    public void aPlanWithAnEmptyPingDomainStillRunsItsOtherTests() throws Exception {
        JSONObject[] report = runPlan(9, "{\"cmd\":\"ping\",\"domain\":\"\",\"count\":1},"
                + "{\"cmd\":\"timing\",\"url\":\"" + ADDRESS + "/timing\"}");

        // An empty ping domain yields no entry at all, yet the timing command after it still runs
        // and reports.
        assertEquals(1, report.length);
        assertEquals("timing", report[0].getJSONObject("command").getString("cmd"));
    }
}

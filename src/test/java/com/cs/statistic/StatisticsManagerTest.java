package com.cs.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Checks that events travel from the provider's table to /statistics and that the provider and the
 * service read the same ids.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private Application app;
    private String pkg;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // The package and "200" set here show up in every uploaded line.
        StatisticsManager.initBasicInfo(pkg, "200", pkg + ".staticsdkprovider");
        StandInServer.start();
        StandInServer.clear();
    }

    /** The first line starting with prefix that the stand-in server got at /statistics. */
    static String awaitLine(String prefix) throws InterruptedException {
        // 200 tries at 50 ms each give about 10 s.
        for (int i = 0; i < 200; i++) {
            for (StandInServer.Request r : StandInServer.received()) {
                // One request can carry several lines, so each line is checked.
                for (String line : r.text().split("\n")) {
                    if (r.path.equals("/statistics") && line.startsWith(prefix)) {
                        return line;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no upload " + prefix);
    }

    static void awaitEmptyTable(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // The table is empty once every row has been uploaded and removed.
            try (Cursor c = app.getContentResolver().query(StaticDataContentProvider.sNewUrl, null, null, null, null)) {
                if (c.getCount() == 0) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("rows left");
    }

    @Test
    public void eventReachesServerAndLeavesTable() throws Exception {
        StatisticsManager.getInstance(app).uploadStaticData(103, 1677, "1677||a||b", null);
        // The server line is "103||", the user id, the package and "200", followed by the given
        // text.
        assertEquals("103||" + StatisticsManager.getUserId(app) + "||" + pkg + "||200||1677||a||b", awaitLine("103||"));
        awaitEmptyTable(app);
    }

    @Test
    public void basicInfoReachesServer() throws Exception {
        StatisticsManager.getInstance(app).upLoadBasicInfoStaticData(pkg, "200", false, false, "105", true, "||en||x");
        // The -1 keeps trailing empty fields, so the last two indices hold the final fields.
        String[] f = awaitLine("19||").split("\\|\\|", -1);
        assertEquals(StatisticsManager.getUserId(app), f[1]);
        assertEquals(pkg, f[3]);
        assertEquals("200", f[4]);
        assertEquals("105", f[7]);
        assertEquals("1", f[8]);
        assertEquals("en", f[f.length - 2]);
        assertEquals("x", f[f.length - 1]);
    }

    @Test
    public void providerAndServiceShareTheIds() throws Exception {
        String id = StatisticsManager.getUserId(app);
        // The user id is 32 lowercase hex characters.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, app.getContentResolver().call(StaticDataContentProvider.sCallUrl, "getGOId", null, null).getString("go_id"));

        ContentValues values = new ContentValues();
        values.put("_key", "ga_id");
        values.put("value", "shared");
        app.getContentResolver().insert(StaticDataContentProvider.sKeyValueUrl, values);
        // The AIDL service must return a value that was written through the provider.
        IStatisticsInterface service = IStatisticsInterface.Stub.asInterface(
                Robolectric.setupService(StatisticsService.class).onBind(new Intent()));
        assertEquals("shared", service.getSharedValue("ga_id"));
    }
}

package com.pribenia.mrgunshooting.statistic;

import static com.pribenia.mrgunshooting.AppTests.await;
import static com.pribenia.mrgunshooting.AppTests.awaitRequest;
import static com.pribenia.mrgunshooting.AppTests.fireDueAlarms;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pribenia.mrgunshooting.GameApplication;
import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.StandInServer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = StatisticsTest.UpgradedApplication.class)
public class StatisticsTest {

    /** An install upgraded from version 4, whose last protocol-19 upload was a moment ago. */
    public static class UpgradedApplication extends GameApplication {
        @Override
        public void onCreate() {
            // Written before super.onCreate, and with commit rather than apply, so the app already
            // sees these values when it starts.
            getSharedPreferences("mr_gun_shooting_config", MODE_PRIVATE).edit().putInt("last_open_version", 4)
                    .putLong("last_upload_19", System.currentTimeMillis()).commit();
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    /**
     * Counts protocol-19 lines over every /statistics request received so far, since one request
     * may hold several lines.
     */
    private static int protocol19Lines() {
        int lines = 0;
        for (StandInServer.Request request : StandInServer.received()) {
            for (String line : request.text().split("\n")) {
                lines += request.path.equals("/statistics") && line.startsWith("19||") ? 1 : 0;
            }
        }
        return lines;
    }

    /**
     * Waits for at least count lines, then requires exactly count, so an extra upload fails the
     * test.
     */
    private static void awaitProtocol19Lines(int count) throws InterruptedException {
        await(() -> protocol19Lines() >= count);
        assertEquals(count, protocol19Lines());
    }

    @Test
    public void gameStatisticsAndProtocol19ReachTheServer() throws Exception {
        // at once after the upgrade, though the last upload was a moment ago
        awaitProtocol19Lines(1);
        UnityEventHandler.getInstance().uploadStatistic("level_1", "2", "menu", "gun");
        awaitRequest("/statistics", "||1677||null||level_1||1||2||menu||null||null||null||gun");
        // The game event must not bring a second protocol-19 upload.
        assertEquals(1, protocol19Lines());

        // and when its alarm fires, eight hours on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8));
        fireDueAlarms("MrGun");
        awaitProtocol19Lines(2);
    }
}

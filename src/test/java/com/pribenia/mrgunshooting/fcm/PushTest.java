package com.pribenia.mrgunshooting.fcm;

import static com.pribenia.mrgunshooting.AppTests.awaitRequest;
import static com.pribenia.mrgunshooting.AppTests.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.base.firebasesdk.FirebaseSdk;
import com.base.firebasesdk.statistic.AlarmScheduler;
import com.base.firebasesdk.util.DeviceTagUtils;
import com.base.firebasesdk.util.PreferencesManager;
import com.cs.statistic.StatisticsManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK keeps its singletons for the process; each test here is a new process.
        reset(AlarmScheduler.class, "instance");
        reset(PreferencesManager.class, "instance");
        StatisticsManager.initBasicInfo(app.getPackageName(), "1", app.getPackageName() + ".staticsdkprovider");
        StandInServer.start();
        StandInServer.clear();
        FirebaseSdk.init(app);
    }

    /** Starts the service the manifest names for the action, with the extras, as the device does. */
    private void deliver(String action, String... extras) throws Exception {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    @Test
    public void initSubscribesDefaultTopicsAndItsAlarmUploadsProtocol28AndSchedulesTheNext() throws Exception {
        assertEquals(new HashSet<>(Arrays.asList("channel_1", "country_US", "language_en", "version_0", "All",
                        DeviceTagUtils.getTimeZoneTag())),
                app.getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", null));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        awaitRequest("/statistics", "28||" + app.getPackageName() + "||");
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 7 * 3600 * 1000);
    }

    @Test
    public void aTypeOneMessageThatPassesItsFiltersIsShownOnce() throws Exception {
        deliver(MESSAGE, "id", "11", "type", "1", "title", "Hello", "content", "World",
                "postFilter", "[1,{\"type\":\"lang\",\"include\":\"en\"}]");
        deliver(MESSAGE, "id", "11", "type", "1", "title", "Again", "content", "World");
        deliver(MESSAGE, "id", "12", "type", "1", "title", "Not here", "content", "World",
                "postFilter", "[{\"type\":\"lang\",\"include\":\"xx\"}]");

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        awaitRequest("/statistics", "||push_arrive||||11||");
    }

    @Test
    public void aTypeThreeMessageRunsItsHealthPlanAndReportsToTheServer() throws Exception {
        String address = StandInServer.address();
        deliver(MESSAGE, "id", "21", "type", "3", "extra", "{\"commands\":[{\"cmd\":\"http\",\"method\":\"GET\",\"url\":\""
                + address + "/probe\"}],\"target\":[\"" + URI.create(address).getAuthority() + "\"]}");

        JSONArray report = new JSONArray(awaitRequest("/ins", "id=21").text());
        assertEquals(200, report.getJSONObject(0).getJSONObject("result").getInt("status_code"));
    }

    @Test
    public void aTokenRefreshReportsProtocol28WithTheNewToken() throws Exception {
        String old = FirebaseSdk.getToken();
        deliver("com.google.firebase.INSTANCE_ID_EVENT", "CMD", "RST");

        String token = FirebaseSdk.getToken();
        assertNotEquals(old, token);
        awaitRequest("/statistics", "||" + token + "||language_");
    }
}

package com.pribenia.mrgunshooting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the tests share: the main looper run, alarms fired as the system would, conditions and requests awaited, statics reset. */
public final class AppTests {
    private AppTests() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 30 s for the condition, running the main looper meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 3000 passes of 10 ms give about 30 s, plus looper time.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // A final idle and check let a condition met on the last pass succeed. Otherwise the
        // assertion fails.
        idle();
        assertTrue(done.getAsBoolean());
    }

    /** Resets static fields (singletons outlive a test): collections and maps emptied, the rest null or false. */
    public static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            // Needed for private fields.
            field.setAccessible(true);
            Object value = field.get(null);
            // Collections and maps are cleared in place, so holders of the same object see them
            // emptied.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                // Only boolean primitives are supported: setting null on another primitive field
                // throws.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    /** Fires the alarms now due whose intent action holds the text. */
    public static void fireDueAlarms(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        // Iterates over a copy because firing an alarm can reschedule and change the list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            // Alarms due later are left alone.
            if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()
                    && shadowOf(alarm.operation).getSavedIntent().getAction().contains(action)) {
                alarms.fireAlarm(alarm);
            }
        }
        idle();
    }

    /** The first request at the path that holds every text, waited for. */
    public static StandInServer.Request awaitRequest(String path, String... texts) throws InterruptedException {
        // 600 passes of 50 ms give about 30 s. Each pass runs the main looper so queued work can
        // send its request.
        for (int i = 0; i < 600; i++, Thread.sleep(50)) {
            idle();
            for (StandInServer.Request request : StandInServer.received()) {
                // Texts are matched against the whole request as printed, such as method with
                // path, query and body lines.
                String all = request.toString();
                if (request.path.equals(path) && Arrays.stream(texts).allMatch(all::contains)) {
                    return request;
                }
            }
        }
        throw new AssertionError("nothing at " + path + " with " + Arrays.toString(texts));
    }

    /** The messages sent to the game's method so far. */
    public static List<String> sentToGame(String method) {
        List<String> sent = new ArrayList<>();
        for (String message : UnityPlayer.sentMessages) {
            // The "(" stops a method whose name only starts with this one from matching.
            if (message.startsWith("AndroidToUnity." + method + "(")) {
                sent.add(message);
            }
        }
        return sent;
    }
}

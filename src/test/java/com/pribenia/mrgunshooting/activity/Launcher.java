package com.pribenia.mrgunshooting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;
import com.cs.bd.buychannel.BuyChannelApi;
import com.pribenia.mrgunshooting.GameApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The start: boots the app in Robolectric as a device would (GameApplication, then the launcher
 * GameActivity) with the stand-in server up, and plays the game's part from an events file (the
 * setting "events", by default stubs/data/game-events.txt). A line is a call of the game into
 * UnityEventHandler with its arguments, or a host action: "resume", "pause", "back", "push key=value ...",
 * "attribution channel userType" (what the attribution service reports), "wait seconds". After each line it prints what the game was sent, the dialogs, toasts and
 * notifications shown, the activities started, what the screen holds and what the stand-in server
 * received; a line the app fails on is unanswered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class Launcher {
    private final PrintStream out = System.out;
    private final List<String> seen = new ArrayList<>();
    private int messages, dialogs, toasts, notifications, requests, hostCalls;
    private ActivityController<GameActivity> game;
    private String screen = "";
    private boolean paused;
    private final List<Dialog> open = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        String events = System.getProperty("events", "stubs/data/game-events.txt");
        assertEquals("unanswered events", 0, play(Files.readAllLines(Paths.get(events))));
    }

    /** Plays the lines and gives the number of those the app failed to answer. */
    int play(List<String> lines) throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        report();
        int unanswered = 0;
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                act(line);
                settle();
            } catch (Exception e) {
                unanswered++;
                out.println("  failed: " + e);
            }
            if (!report()) {
                out.println("  (nothing to see)");
            }
        }
        return unanswered;
    }

    private void act(String line) throws Exception {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "resume":
                (paused ? game : game.pause()).resume();
                paused = false;
                return;
            case "pause":
                game.pause();
                paused = true;
                return;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                return;
            case "push":
                Application app = RuntimeEnvironment.getApplication();
                Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
                for (int i = 1; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    intent.putExtra(pair[0], pair[1]);
                }
                String service = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
                Robolectric.buildService(Class.forName(service).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1).destroy();
                return;
            case "attribution":
                BuyChannelApi.reportChange(RuntimeEnvironment.getApplication(), words[1], Integer.parseInt(words[2]));
                return;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest)));
                return;
            default:
                call(words[0], rest);
        }
    }

    /** A call of the game into the bridge, its arguments parsed as the method takes them. */
    private void call(String name, String rest) throws Exception {
        for (Method method : UnityEventHandler.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name)) {
                continue;
            }
            String[] words = types.length == 1 ? new String[]{rest} : rest.split("\\s+");
            if (words.length != types.length && !(types.length == 0 && rest.isEmpty())) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? Integer.valueOf(words[i])
                        : types[i] == boolean.class ? Boolean.valueOf(words[i]) : words[i];
            }
            Object result = method.invoke(UnityEventHandler.getInstance(), args);
            if (result != null) {
                seen.add("game read: " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no game call " + name + " " + rest);
    }

    /** What the device's system services do meanwhile: due jobs run, due alarms fire. */
    private void runDueWork() throws Exception {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (!job.isPeriodic()) {
                scheduler.cancel(job.getId());
                Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class))
                        .create().get().onStartJob(null);
            }
        }
        fireDueAlarms();
    }

    private void fireDueAlarms() throws Exception {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            long now = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP
                    ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() <= now && alarm.operation != null) {
                manager.cancel(alarm.operation);
                alarm.operation.send();
            }
        }
    }

    /** Runs the main looper until the app's background work has had its time to answer. */
    private void settle() throws Exception {
        runDueWork();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints what the line brought about; false when nothing did. */
    private boolean report() {
        // UnityPlayer prints each message to the game itself.
        boolean answered = messages < UnityPlayer.sentMessages.size();
        messages = UnityPlayer.sentMessages.size();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : open) {
            if (!dialog.isShowing()) {
                seen.add("dialog closed: " + dialog.getClass().getSimpleName());
            }
        }
        open.removeIf(dialog -> !dialog.isShowing());
        for (; dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            seen.add("dialog: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
            if (dialog.isShowing()) {
                open.add(dialog);
            }
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            seen.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notifications < posted.size(); notifications++) {
            Notification n = posted.get(notifications);
            seen.add("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            seen.add("activity: " + (started.getComponent() == null ? started.getAction()
                    : started.getComponent().getShortClassName()));
        }
        List<StandInServer.Request> received = StandInServer.received();
        for (; requests < received.size(); requests++) {
            String request = received.get(requests).toString();
            seen.add("server got: " + (request.length() > 160 ? request.substring(0, 160) + "..." : request));
        }
        List<String> player = game.get().player.received;
        for (; hostCalls < player.size(); hostCalls++) {
            seen.add("player got: " + player.get(hostCalls));
        }
        String screen = texts(game.get().findViewById(android.R.id.content)).replace("\"game\" ", "");
        if (!screen.equals(this.screen)) {
            seen.add("screen: " + (screen.isEmpty() ? "the game alone" : "the game with " + screen));
            this.screen = screen;
        }
        answered |= !seen.isEmpty();
        for (String s : seen) {
            out.println("  " + s);
        }
        seen.clear();
        return answered;
    }

    /** The texts of the visible views, as a person reads them. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "\"" + text.toString().replace('\n', ' ') + "\" ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}

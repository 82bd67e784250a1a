package com.pribenia.mrgunshooting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void lifecycleKeysAndTouchesReachThePlayer() {
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity.player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onTrimMemory(UnityPlayerActivity.TRIM_MEMORY_BACKGROUND);
        activity.onTrimMemory(UnityPlayerActivity.TRIM_MEMORY_RUNNING_CRITICAL);
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("start", "resume"), activity.player.received.subList(0, 2));
        assertTrue(activity.player.received.containsAll(Arrays.asList("event KeyEvent", "event MotionEvent")));
        assertEquals(1, activity.player.received.stream().filter("lowMemory"::equals).count());
        int end = activity.player.received.size();
        assertEquals(Arrays.asList("pause", "stop", "quit"), activity.player.received.subList(end - 3, end));
    }
}

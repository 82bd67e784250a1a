package com.pribenia.mrgunshooting.unityevent;

import static com.pribenia.mrgunshooting.AppTests.await;
import static com.pribenia.mrgunshooting.AppTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.pribenia.mrgunshooting.GameApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class UnityEventHandlerTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    @Test
    public void aGameEventReachesEveryListenerOnTheMainThreadAndTheAbDataIsReadable() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Two listeners, registered in this order, which the assertion expects.
        for (final String name : new String[]{"first", "second"}) {
            UnityEventHandler.getInstance().add(new SimpleUnityEventListener() {
                @Override
                public void onRoundOver() {
                    heard.add(name + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere"));
                }
            });
        }
        // Raised from a non-main thread, so the assertion shows that the handler delivers on the
        // main looper.
        Thread game = new Thread(() -> UnityEventHandler.getInstance().onRoundOver());
        game.start();
        game.join();
        // Runs whatever the handler posted to the main looper before the check.
        idle();
        assertEquals(java.util.Arrays.asList("first on main", "second on main"), heard);

        // The AB data may arrive after start, so wait until it is not empty.
        await(() -> !UnityEventHandler.getInstance().getAbData("726").isEmpty());
        String ab = UnityEventHandler.getInstance().getAbData("726");
        assertTrue(ab, ab.contains("\"_switch\""));
        assertFalse(ab, ab.contains("\"switch\""));
    }
}

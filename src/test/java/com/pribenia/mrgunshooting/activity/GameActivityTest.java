package com.pribenia.mrgunshooting.activity;

import static com.pribenia.mrgunshooting.AppTests.sentToGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.pribenia.mrgunshooting.GameApplication;

import org.robolectric.Robolectric;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    @Test
    public void theGameScreenShowsThePlayerAndTheFirstLaunchGrantsCoinsOnce() {
        GameActivity first = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(first.player, ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0));
        first.finish();
        Robolectric.buildActivity(GameActivity.class).setup();

        assertEquals(1, sentToGame("addCoins").size());
        assertEquals("AndroidToUnity.addCoins(100)", sentToGame("addCoins").get(0));
        // an unsubscribed player is told so each time the screen is made
        assertEquals(2, sentToGame("PurchaseCancel").size());
    }
}

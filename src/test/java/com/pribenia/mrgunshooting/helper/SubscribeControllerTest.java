package com.pribenia.mrgunshooting.helper;

import static com.pribenia.mrgunshooting.AppTests.awaitRequest;
import static com.pribenia.mrgunshooting.AppTests.idle;
import static com.pribenia.mrgunshooting.AppTests.sentToGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribenia.mrgunshooting.GameApplication;
import com.pribenia.mrgunshooting.activity.GameActivity;
import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;

import org.json.JSONObject;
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
public class SubscribeControllerTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    @Test
    public void thePageGoesToTheGameAndAnUnpaidBuyGrantsNothing() throws Exception {
        // The activity is set up before any call to the handler's instance.
        Robolectric.buildActivity(GameActivity.class).setup();
        UnityEventHandler game = UnityEventHandler.getInstance();
        game.prepareSubscribe("1");
        idle();
        String sent = sentToGame("openPurchaseDialog").get(0);
        // The message is one call with a JSON argument: the text between the first '(' and the
        // final character, so f({"type":1}) gives {"type":1}.
        JSONObject page = new JSONObject(sent.substring(sent.indexOf('(') + 1, sent.length() - 1));
        assertEquals("Weekly", page.getJSONArray("itemTitle").getString(0));
        assertEquals("VIP for 1 month", page.getJSONArray("itemSubTitle").getString(1));
        assertEquals("mrgun_vip_yearly", page.getJSONArray("itemSubscribeId").getString(2));
        assertEquals(1, page.getInt("type"));

        // the item's billing flow ends unpaid
        game.onSubscribeItemClick(0);
        // Index 0 is the weekly item, as this pay-state line shows.
        awaitRequest("/statistics", "-mrgun_vip_weekly||sub_pay_state||");
        game.onSubscribeState("exit");
        awaitRequest("/statistics", "||sub_page_close||");
        // Nothing is owned, so no purchase may be reported as a success.
        assertTrue(sentToGame("PurchaseSuccess").isEmpty());

        game.querySubscribeState();
        game.onGameEntered();
        idle();
        // Exactly two cancels and no VIP reward after the state query and game entry.
        assertEquals(2, sentToGame("PurchaseCancel").size());
        assertTrue(sentToGame("RewardForVip").isEmpty());
    }
}

package com.pribenia.mrgunshooting.activity;

import static com.pribenia.mrgunshooting.AppTests.await;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.beldafen.advertisingsdk.scene.SceneAdDialog;

import org.junit.Test;

import standin.StandInServer;

public class InterstitialAdTest extends AdTesting {

    @Test
    public void roundOverShowsTheSceneAdPastItsIntervalAndBackInTheGameTheEnterAdShowsUnlessBackFromARewardOrASubscriptionPage() throws Exception {
        // The AB server gives the scene and enter-scene ads an interval of 3 s (intervals run on real time).
        StandInServer.route("/abtest", request -> new StandInServer.Response(200, "application/json",
                new String(StandInServer.abTest(request).body, UTF_8).replace("\"ad_split\": \"60\"", "\"ad_split\": \"3\"").getBytes(UTF_8)));
        boot();
        unity.onGameEntered();
        await(() -> loaded(1001) && loaded(1002) && loaded(1005));

        unity.showRewardAd();
        latest().dismiss();
        game.pause().resume();
        unity.onSubscribeState("show");
        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialogs());
        game.pause().resume();
        assertTrue(latest() instanceof SceneAdDialog && latest().isShowing());
        latest().dismiss();

        unity.showRoundOverInterstitialAd();
        Dialog scene = latest();
        assertTrue(dialogs() == 3 && scene.isShowing());
        scene.dismiss();
        await(() -> loaded(1001));
        unity.showRoundOverInterstitialAd();
        assertEquals(3, dialogs());
        Thread.sleep(3000);
        unity.showRoundOverInterstitialAd();
        assertTrue(dialogs() == 4 && latest().isShowing());
    }
}

package com.pribenia.mrgunshooting.activity;

import static com.pribenia.mrgunshooting.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;

import com.beldafen.advertisingsdk.reward.RewardAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Collections;

public class RewardAdTest extends AdTesting {

    @Test
    public void aReadyVideoPlaysAndRewardsWhenWatchedOrPlaysOnceLoadedBehindTheLoadingDialog() throws Exception {
        boot();
        unity.onGameEntered();
        await(RewardAd::isAdReady);
        unity.showRewardAd();
        Dialog video = latest();
        assertTrue(video.isShowing());
        pass(16);
        assertEquals(1, Collections.frequency(UnityPlayer.sentMessages, "AndroidToUnity.VideoReward(true)"));
        video.dismiss();

        // None ready: the loading dialog shows until the ad is loaded, then the ad plays.
        assertFalse(RewardAd.isAdReady());
        Thread.sleep(1000); // the ad SDK ignores a second show within a second (of real time)
        unity.showRewardAd();
        game.get().getFragmentManager().executePendingTransactions();
        DialogFragment loading = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("LoadingAdDialogFragment");
        assertTrue(loading.getDialog().isShowing());
        await(() -> dialogs() == 3 && latest().isShowing());
        assertFalse(loading.isAdded());
    }
}

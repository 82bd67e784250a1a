package com.pribenia.mrgunshooting.activity;

import static com.pribenia.mrgunshooting.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.pribenia.mrgunshooting.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

public class FailedAdLoadTest extends AdTesting {

    @Test
    public void failedLoadsAreRetriedAndTheLoadingDialogGivesUpAfterTenSeconds() throws Exception {
        // No ad module answers the banner and the reward placements.
        boot("banner", "9999", "reward", "9999");
        AtomicInteger reward = failures(1002);
        unity.onGameEntered();
        AtomicInteger banner = failures(1003);
        // A failed load is tried again four times.
        await(() -> banner.get() == 5 && reward.get() == 5);
        pass(20);
        assertEquals(5, banner.get());
        // The banner is loaded again at its refresh interval (30 s).
        pass(11);
        await(() -> banner.get() == 10);

        unity.showRewardAd();
        await(() -> reward.get() == 10);
        DialogFragment loading = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("LoadingAdDialogFragment");
        assertTrue(loading.getDialog().isShowing());
        pass(10);
        assertFalse(loading.isAdded());
        assertEquals(app.getString(R.string.video_is_loading), ShadowToast.getTextOfLatestToast());
    }
}

package com.pribenia.mrgunshooting.activity;

import static com.pribenia.mrgunshooting.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldafen.advertisingsdk.adsdk.AdModuleManager;
import com.pribenia.mrgunshooting.helper.SubscribeReceiver;

import org.junit.Test;

public class BannerAdTest extends AdTesting {

    @Test
    public void gameEnteredLoadsTheBannerTheGameShowsAndHidesItASubscriptionHidesItAndAClosedScreenRefreshesItNoMore() throws Exception {
        boot();
        ViewGroup screen = game.get().findViewById(android.R.id.content);
        unity.setBannerActive(true);
        unity.onGameEntered();
        await(() -> screen.getChildCount() == 2);
        View banner = screen.getChildAt(1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isShown() && banner.getTop() > 0 && banner.getBottom() == screen.getHeight());

        unity.setBannerActive(false);
        assertEquals(View.GONE, banner.getVisibility());
        unity.setBannerActive(true);
        assertEquals(View.VISIBLE, banner.getVisibility());

        SubscribeReceiver.notifySubscribed(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());

        // The banner's refresh (30 s) is due after the screen is gone: nothing sets the banner up again.
        game.pause().stop().destroy();
        pass(31);
        assertNull(AdModuleManager.getInstance().getModule(1003));
    }
}

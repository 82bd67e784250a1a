package com.pribenia.mrgunshooting.activity;

import static com.pribenia.mrgunshooting.AppTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.AdModuleManager;
import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.statistic.NoOpAdListener;
import com.cs.bd.buychannel.BuyChannelApi;
import com.pribenia.mrgunshooting.GameApplication;
import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** The game screen as on a device with its attribution known (so the ad switches are on); the game calls through {@link #unity}. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
abstract class AdTesting {
    final Application app = RuntimeEnvironment.getApplication();
    final UnityEventHandler unity = UnityEventHandler.getInstance();
    ActivityController<GameActivity> game;

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    /** Boots GameActivity; pairs of placement and module id first point a placement at another ad module. */
    void boot(String... placements) throws Exception {
        BuyChannelApi.reportChange(app, "adwords", 1);
        await(() -> "1".equals(AbTestManager.getInstance(app).getConfig(4103, "ad_switch")));
        for (int i = 0; i < placements.length; i += 2) {
            AdSdk.getPlacementConfig(placements[i]).put("ad_virtual_id", placements[i + 1]);
        }
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static boolean loaded(int module) {
        return AdModuleManager.getInstance().getCachedAd(module) != null;
    }

    /** Counts the failed loads of an ad module. */
    static AtomicInteger failures(int module) {
        final AtomicInteger count = new AtomicInteger();
        AdModuleManager.getInstance().getOrCreateModule(module, 0, null).addLifecycleListener(new NoOpAdListener() {
            @Override
            public void onAdFail(int reason, String status, AdConfiguration config) {
                count.incrementAndGet();
            }
        });
        return count;
    }

    static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }
}

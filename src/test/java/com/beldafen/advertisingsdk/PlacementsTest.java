package com.beldafen.advertisingsdk;

import static com.pribenia.mrgunshooting.AppTests.await;
import static com.pribenia.mrgunshooting.AppTests.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.AdModuleManager;
import com.beldafen.advertisingsdk.adsdk.cache.AdLoaderFactory;
import com.beldafen.advertisingsdk.b.BannerAdManager;
import com.beldafen.advertisingsdk.enterscene.EnterSceneAdManager;
import com.beldafen.advertisingsdk.reward.RewardAd;
import com.beldafen.advertisingsdk.scene.SceneAdDialog;
import com.beldafen.advertisingsdk.scene.SceneAdManager;
import com.beldafen.advertisingsdk.scheduler.TaskScheduler;
import com.beldafen.advertisingsdk.util.LaunchTimeStore;
import com.cs.bd.ad.AdSdkApi;
import com.cs.statistic.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdContent;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlacementsTest {
    private Application app;
    private Activity activity;
    /**
     * Synchronized, because ad callbacks may add events from other threads while the test thread
     * reads them.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // The SDK's singletons outlive a test in Robolectric's shared class loader.
        reset(AdSdk.class, "config", "initialized", "appContext", "adConfigMap", "serverIds");
        reset(AbTestManager.class, "instance");
        reset(AdModuleManager.class, "instance");
        reset(AdLoaderFactory.class, "adLoader");
        reset(LaunchTimeStore.class, "instance");
        reset(TaskScheduler.class, "instance");
        reset(BannerAdManager.class, "instance", "initialized", "adListener");
        reset(SceneAdManager.class, "instance", "initialized");
        reset(EnterSceneAdManager.class, "instance", "initialized");
        reset(RewardAd.class, "instance", "initialized");
        StandInServer.start();
        StandInServer.route("/abtest", StandInServer::abTest);
        StandInServer.clear();
        app = RuntimeEnvironment.getApplication();
        AdSdkApi.initSDK(app, app.getPackageName(), "user", null, "200", null);
        AdSdk.init(app, new ConfigParams.Builder().setCid(306).setProductId(1675).setBuyChannel("organic")
                .setNewUser(false).setConfigRes(com.pribenia.mrgunshooting.R.xml.adsdkconfig).build());
        AbTestManager.getInstance(app).requestData();
        // Waits until the A/B data has arrived, read as 4103's ad_switch being "1".
        await(() -> "1".equals(AbTestManager.getInstance(app).getConfig(4103, "ad_switch")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerShowsInItsContainerFollowsVisibilityRecordsAClickAndCloses() throws Exception {
        // Only this test sets up the statistics SDK, which the click statistic below goes through.
        StatisticsManager.initBasicInfo(app.getPackageName(), "200", app.getPackageName() + ".staticsdkprovider");
        BannerAdManager banner = BannerAdManager.getInstance();
        banner.loadAd(callback("banner"));
        await(() -> events.contains("banner loaded"));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // -2 is WRAP_CONTENT for both width and height.
        banner.showBanner(container, new FrameLayout.LayoutParams(-2, -2));
        ViewGroup root = (ViewGroup) container.getChildAt(0);
        assertEquals("Stand-in Facebook native", ((TextView) root.findViewById(R.id.Summary)).getText().toString());
        banner.setBannerVisibility(View.GONE);
        assertEquals(View.GONE, root.getVisibility());
        banner.setBannerVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, root.getVisibility());

        // A click on the native ad: the ad statistics and the click statistic (through the statistics SDK).
        root.findViewById(R.id.ad_container).performClick();
        // Show and click reach /adstat as pipe-separated fields carrying virtual id 4201. The
        // click statistic reaches /statistics separately.
        await(() -> received("/adstat", "show|2|4201|standin-fb-banner") && received("/adstat", "click|2|4201")
                && received("/statistics", "||fb_click||Stand-in Facebook native||"));

        root.findViewById(R.id.ad_close).performClick();
        // Closing empties and hides the root and drops the cached ad of position 1003, which is
        // the banner's.
        assertEquals(0, root.getChildCount());
        assertEquals(View.GONE, root.getVisibility());
        assertTrue(events.contains("banner closed"));
        assertNull(AdModuleManager.getInstance().getCachedAd(1003));
    }

    @Test
    public void sceneShowsItsInterstitialEnterSceneItsNativeAdAndAFailedLoadIsRetried() throws Exception {
        SceneAdManager.getInstance().loadAd(callback("scene"));
        EnterSceneAdManager.getInstance().loadAd(callback("enter"));
        await(() -> events.contains("scene loaded") && events.contains("enter loaded"));

        // The scene's ad is a Facebook interstitial: it shows itself; closing it is reported.
        assertTrue(SceneAdManager.getInstance().showAd(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A Facebook interstitial shows its own dialog, not the SDK's SceneAdDialog.
        assertTrue(dialog.isShowing() && !(dialog instanceof SceneAdDialog));
        dialog.dismiss();
        await(() -> events.contains("scene closed") && received("/adstat", "show|2|4202|standin-fb-scene"));

        // The enter scene's is an AdMob app-install native ad, in the manager's dialog.
        assertTrue(EnterSceneAdManager.getInstance().showAd(activity));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SceneAdDialog && dialog.isShowing());
        assertEquals("Stand-in AdMob app-install", ((TextView) dialog.findViewById(R.id.Summary)).getText().toString());
        dialog.findViewById(R.id.ad_close).performClick();
        await(() -> events.contains("enter closed") && received("/adstat", "show|8|4203|standin-admob-enter"));

        // A load that fails reaches onAdFailed, where the app's retry listener retries.
        SceneAdManager.getInstance().release();
        // Virtual id 9999 has no config entry, so the reload fails.
        AdSdk.getPlacementConfig("scene").put("ad_virtual_id", "9999");
        SceneAdManager.getInstance().loadAd(callback("scene"));
        await(() -> events.contains("scene failed"));
    }

    @Test
    public void rewardVideoOfEachNetworkRewardsOnlyWhenWatchedToTheEnd() throws Exception {
        // One module each: AdMob, Facebook, Unity Ads, Vungle, MoPub.
        for (String id : new String[]{"4204", "4205", "4206", "4207", "4208"}) {
            AdSdk.getPlacementConfig("reward").put("ad_virtual_id", id);
            RewardAd.init(activity);
            final RewardAd reward = RewardAd.getInstance();
            reward.setListener(rewardListener());
            // Each network runs twice. First it is closed early, which must not reward, then it is
            // watched to the end.
            for (boolean watched : new boolean[]{false, true}) {
                // Cleared every round, so the reward count below covers this round only.
                events.clear();
                reward.loadAd();
                // Unity's first load fails (its placement is not ready yet): load again, as the app does.
                await(() -> {
                    // remove both consumes the failure and decides the retry, so each failure
                    // triggers exactly one new load.
                    if (events.remove("failed")) reward.loadAd();
                    return RewardAd.isAdReady();
                });
                Thread.sleep(1000); // a second tap within a second is ignored
                reward.showAd();
                Dialog video = ShadowDialog.getLatestDialog();
                assertTrue(id, video.isShowing() && events.contains("shown"));
                if (watched) {
                    // Advances the main looper by the video's length, which lets the video finish.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdContent.VIDEO_MS));
                }
                video.dismiss();
                await(() -> events.contains("closed"));
                // Exactly one reward when watched, and none when closed early.
                assertEquals(id + " " + watched, watched ? 1 : 0, Collections.frequency(events, "reward"));
            }
            reward.destroy();
        }
    }

    private AdCallbackAdapter callback(final String name) {
        return new AdCallbackAdapter() {
            @Override
            public void onAdLoaded() {
                events.add(name + " loaded");
            }

            @Override
            public void onAdFailed() {
                events.add(name + " failed");
            }

            @Override
            public void onAdClosed() {
                events.add(name + " closed");
            }
        };
    }

    private RewardAd.RewardAdListener rewardListener() {
        return new RewardAd.RewardAdListener() {
            public void onAdLoaded(boolean cached) {
                events.add("loaded");
            }

            public void onRewardEarned() {
                events.add("reward");
            }

            public void onAdClosed() {
                events.add("closed");
            }

            public void onAdFailed() {
                events.add("failed");
            }

            public void onAdShown() {
                events.add("shown");
            }

            public void onAdClicked() {
                events.add("clicked");
            }
        };
    }

    /**
     * True when any request so far on the path has body text containing the given piece.
     */
    private static boolean received(String path, String text) {
        for (StandInServer.Request request : StandInServer.received()) {
            if (request.path.equals(path) && request.text().contains(text)) {
                return true;
            }
        }
        return false;
    }
}

package com.beldafen.advertisingsdk;

import static com.pribenia.mrgunshooting.AppTests.await;
import static com.pribenia.mrgunshooting.AppTests.reset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdModuleManager;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.cache.AdLoaderFactory;
import com.beldafen.advertisingsdk.adsdk.callback.AdModuleListener;
import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.statistic.NoOpAdListener;
import com.beldafen.advertisingsdk.adsdk.util.AdSetFactory;
import com.beldafen.advertisingsdk.scheduler.TaskScheduler;
import com.beldafen.advertisingsdk.util.LaunchTimeStore;
import com.cs.bd.ad.params.OuterAdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The SDK's singletons outlive a test in Robolectric's shared class loader.
        reset(AdSdk.class, "config", "initialized", "appContext", "adConfigMap", "serverIds");
        reset(AbTestManager.class, "instance");
        reset(AdModuleManager.class, "instance");
        reset(AdLoaderFactory.class, "adLoader");
        reset(LaunchTimeStore.class, "instance");
        reset(TaskScheduler.class, "instance");
        StandInServer.start();
        StandInServer.route("/abtest", StandInServer::abTest);
        StandInServer.clear();
        app = RuntimeEnvironment.getApplication();
        // Every test starts from this init: cid 306, product 1675 and the game's adsdkconfig.
        AdSdk.init(app, new ConfigParams.Builder().setCid(306).setProductId(1675).setBuyChannel("organic")
                .setNewUser(false).setConfigRes(com.pribenia.mrgunshooting.R.xml.adsdkconfig).build());
    }

    @Test
    public void initReadsTheConfigAndTheAbScheduleRequestsTheAbData() throws Exception {
        assertEquals("4201", AdSdk.getPlacementConfig("banner").get("ad_virtual_id"));
        assertEquals("4203", AdSdk.getPlacementConfig("enter_scene").get("ad_virtual_id"));
        assertEquals("1234567", AdSdk.getPlacementConfig("reward").get("unity_game_id"));
        assertArrayEquals(new int[]{4101, 4102, 4103}, AdSdk.getServerIds());

        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(AdSdkJobService.class.getName(), jobs.get(0).getService().getClassName());
        // Starting the job by hand is what leads to the alarm checked below.
        Robolectric.buildService(AdSdkJobService.class).create().get().onStartJob(null);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The alarm is about 8 hours off, 28,800,000 ms, with 100,000 ms of slack for time spent
        // in the test.
        assertTrue(wait > 28700000L && wait <= 28800000L);
        // Cleared so the next getNextScheduledAlarm sees only the alarm set by this run.
        alarms.getScheduledAlarms().clear();
        alarm.operation.send();
        await(() -> abRequests().size() == 1);
        String query = abRequests().get(0).query;
        // sid is the server ids joined by commas, which URL-encode as %2C.
        assertTrue(query, query.contains("sid=4101%2C4102%2C4103") && query.contains("cid=306") && query.contains("isupgrade=2"));
        // The next run is set an interval later.
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() > 28700000L);
    }

    @Test
    public void abDataTurnsTheSwitchesAndAFailureKeepsTheCachedData() throws Exception {
        AbTestManager ab = AbTestManager.getInstance(app);
        // The event text records the listener's three arguments in order.
        ab.addListener(4102, "ad_switch", (testId, key, isLocal) -> events.add(testId + " " + key + " " + isLocal));
        // Nothing is cached before the first request, so the config is null.
        assertNull(ab.getConfig(4102, "ad_switch"));
        ab.requestData();
        await(() -> events.size() == 1);
        assertEquals("4102 ad_switch false", events.get(0));
        assertEquals("1", ab.getConfig(4102, "ad_switch"));
        assertEquals("2", ab.getConfig(4103, "style"));
        assertEquals("30", ab.getConfig(4101, "refresh_split_controll"));

        // Next start (the cached result is reported again), the server fails: the cached data still answers.
        reset(AbTestManager.class, "instance");
        // Every further /abtest request gets HTTP 500 with an empty body.
        StandInServer.route("/abtest", request -> new StandInServer.Response(500, "text/plain", new byte[0]));
        ab = AbTestManager.getInstance(app);
        ab.requestData();
        // Two /abtest requests in all, and three /abstat reports by now.
        await(() -> abRequests().size() == 2 && reports().size() == 3);
        // The third report carries the cached test ids even though the request for new data
        // failed.
        assertTrue(reports().get(2).text().contains("abtest_id=41011,41021,41031"));
        assertEquals("1", ab.getConfig(4102, "ad_switch"));
    }

    @Test
    public void aRequestDeliversAnAdToListenersAndCacheAndDestroyDropsIt() throws Exception {
        AdModuleManager manager = AdModuleManager.getInstance();
        module(1003, 4201, null);
        manager.requestAd(1003);
        await(() -> events.contains("loaded 1003"));
        AdSource ad = manager.getCachedAd(1003);
        assertEquals(17, ad.getType());
        assertTrue(ad.getAdObj() instanceof com.facebook.ads.NativeAd);

        // A load whose every source fails reports the failure's code; so does a module with no config.
        module(1002, 4204, new OuterAdLoader() {
            @Override
            public void loadAd(OuterSdkAdSourceListener listener) {
                // Every source of module 1002 fails with code 21, which must come back as the
                // failure status.
                listener.onException(21);
            }
        });
        manager.requestAd(1002);
        // Virtual id 9999 has no entry in the config.
        module(1005, 9999, null);
        manager.requestAd(1005);
        await(() -> events.contains("failed 1002 21") && events.contains("failed 1005 17"));
        assertNull(manager.getCachedAd(1002));

        // destroyModule acts at once. When it returns, the listener has been told, and the cache,
        // the module and the ad object are gone.
        manager.destroyModule(1003);
        assertTrue(events.contains("released 1003"));
        assertNull(manager.getCachedAd(1003));
        assertNull(manager.getModule(1003));
        assertTrue(ad.isDestroyed());
    }

    private void module(final int position, int virtualId, final OuterAdLoader loader) {
        // Listeners and config are attached in onModuleAdded.
        AdModule module = AdModuleManager.getInstance().getOrCreateModule(position, virtualId, new AdModuleListener() {
            @Override
            public void onModuleAdded(AdModule module) {
                module.addLifecycleListener(new NoOpAdListener() {
                    @Override
                    public void onAdInfoFinish(int ret, AdSource ad, boolean fromCache, AdConfiguration config) {
                        events.add("loaded " + config.getAdPosition());
                    }

                    @Override
                    public void onAdFail(int reason, String status, AdConfiguration config) {
                        // The position comes from the config, while onAdRelease has no config and
                        // uses the captured position.
                        events.add("failed " + config.getAdPosition() + " " + status);
                    }

                    @Override
                    public void onAdRelease() {
                        events.add("released " + position);
                    }
                });
                module.updateConfig(config -> {
                    config.setSupportAdSet(AdSetFactory.buildDefaultAdSet());
                    config.setOuterAdLoader(loader);
                });
            }

            @Override
            public void onModuleRemoved(AdModule module) {
            }
        });
        // The module is registered under its position.
        assertSame(module, AdModuleManager.getInstance().getModule(position));
    }

    private static List<StandInServer.Request> abRequests() {
        return requests("/abtest");
    }

    private static List<StandInServer.Request> reports() {
        return requests("/abstat");
    }

    /**
     * Sees every request since the last clear, and setUp clears before each test.
     */
    private static List<StandInServer.Request> requests(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request request : StandInServer.received()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }
}

package com.cs.bd.subscribe;

import static com.pribenia.mrgunshooting.AppTests.await;
import static com.pribenia.mrgunshooting.AppTests.awaitRequest;
import static com.pribenia.mrgunshooting.AppTests.idle;
import static com.pribenia.mrgunshooting.AppTests.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cs.bd.subscribe.activity.SubscribeActivity;
import com.cs.bd.subscribe.billing.BillingCallbacks;
import com.cs.bd.subscribe.billing.PurchaseResult;
import com.cs.bd.subscribe.client.ChannelInfo;
import com.cs.bd.subscribe.client.custom.CustomStyle;
import com.cs.bd.subscribe.client.param.ISubscribe;
import com.cs.bd.subscribe.client.param.Scene;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.client.param.SubscribeResult;
import com.cs.bd.subscribe.download.DownloadManager;
import com.cs.statistic.StatisticsManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * Drives the subscription SDK against the local server; results collects the status codes and
 * purchase results its callbacks return.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private KeyPair keys;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The singleton would otherwise carry state from an earlier test.
        reset(SubscribeManager.class, "instance");
        StatisticsManager.initBasicInfo(app.getPackageName(), "200", app.getPackageName() + ".staticsdkprovider");
        StandInServer.start();
        // Clears what earlier tests sent, so awaitRequest matches only this test's requests.
        StandInServer.clear();
        // A new RSA pair for each test. Its public half goes to the SDK, so only purchases signed
        // with this private half should verify.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        PurchaseRecovery.init(app, com.cs.bd.subscribe.client.SubscribeParams.builder()
                .setChannelInfo(new ChannelInfo("organic", 0)).setNewUser(true).setInstallTime(System.currentTimeMillis())
                .setPublicKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP)).setDebug(false).build());
        // Runs init's main-looper work (alarms, billing setup) before the test starts.
        idle();
    }

    private SubscribeParams page(int sceneId) {
        return SubscribeParams.builder().setConfigStrategy(SubscribeParams.ConfigStrategy.OnlineDataFirst)
                .setScene(new Scene(sceneId) {
                    @Override
                    public CustomStyle getCustomStyle(int styleId) {
                        // A null style makes the SDK show its own page.
                        return null;
                    }
                }).setISubscribe(new ISubscribe() {
                    @Override
                    public void onResult(SubscribeResult result) {
                        results.add(result.getStatusCode());
                    }
                }).build();
    }

    private PurchaseResult recover() {
        PurchaseRecovery.recover(app, new BillingCallbacks.PurchaseListener() {
            @Override
            public void onQueryPurchasesFinished(PurchaseResult result) {
                results.add(result);
            }
        });
        idle();
        // The listener appended the result last; removing it leaves results empty for later
        // checks.
        return (PurchaseResult) results.remove(results.size() - 1);
    }

    @Test
    public void initSetsItsAlarmsConnectsBillingQueriesPurchasesAndItsAbRequestRuns() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Init sets two alarms: the AB alarm due now and another 8 h later (8 * 3600 * 1000 =
        // 28,800,000 ms).
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm abAlarm = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime(), abAlarm.getTriggerAtMs());
        assertEquals(SystemClock.elapsedRealtime() + 8 * 3600 * 1000, alarms.getScheduledAlarms().get(1).getTriggerAtMs());
        String log = ShadowLog.getLogsForTag("SubscribeSdk").toString();
        assertTrue(log, log.contains("onBillingClientSetupFinished") && log.contains("onQueryPurchasesFinished"));

        // alarm 1 asks the AB server (at server.address) for the config and the page resources
        alarms.fireAlarm(abAlarm);
        idle();
        awaitRequest("/abtestcenter/config", "GET /abtestcenter/config", "sid=610", "entrance=1", "buychannel=organic");
        // Each sid gets its own config request.
        awaitRequest("/abtestcenter/config", "GET /abtestcenter/config", "sid=611");
    }

    @Test
    public void anAbAnswerWithoutAConfigIsReportedAsAFailureAndAskedAgainWhenTheNetworkChanges() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // the stand-in server's empty answer is no config
        awaitRequest("/statistics", "||3||get_config||");
        // Clearing here ensures the next match can only be the request made after the connectivity
        // broadcast.
        StandInServer.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitRequest("/abtestcenter/config", "sid=610");
    }

    @Test
    public void networkChangesWhileAVideoDownloadsDoNotDownloadItAgain() throws Exception {
        StandInServer.route("/video", request -> { // a download that takes a while
            // The 0.3 s delay keeps each download in progress while network events arrive.
            LockSupport.parkNanos(300_000_000L);
            return new StandInServer.Response(200, "video/mp4", "video".getBytes(StandardCharsets.UTF_8));
        });
        String a = StandInServer.address() + "/video/a.mp4";
        String b = StandInServer.address() + "/video/b.mp4";
        DownloadManager.getInstance(app).downloadFiles(Arrays.asList(a, b)); // not on WiFi: waits for the network
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits for b's file, then checks that a was fetched only once.
        await(() -> new File(DownloadManager.getDownloadPath(app, b)).exists());
        assertEquals(1, StandInServer.received().stream().filter(r -> r.path.equals("/video/a.mp4")).count());
    }

    @Test
    public void recoverFindsNoPurchaseAndRefusesOneWithoutAValidSignature() throws Exception {
        PurchaseResult none = recover();
        assertTrue(none.isSuccess() && none.getPurchases().isEmpty());

        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"mrgun_vip_weekly\",\"purchaseToken\":\"t\"}";
        // This signature does not verify against the SDK's key, so the query succeeds but the
        // purchase is dropped.
        com.android.billingclient.api.BillingClient.addPurchase("subs", new com.android.billingclient.api.Purchase(json, "bm90IGEgc2lnbmF0dXJl"));
        PurchaseResult refused = recover();
        assertTrue(refused.isSuccess() && refused.getPurchases().isEmpty());

        // the same purchase signed with the key whose public half the app gave is taken
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.replace("GPA.1", "GPA.2").getBytes("UTF-8"));
        com.android.billingclient.api.BillingClient.addPurchase("subs", new com.android.billingclient.api.Purchase(
                json.replace("GPA.1", "GPA.2"), Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        PurchaseResult signed = recover();
        assertEquals(1, signed.getPurchases().size());
        assertEquals("GPA.2", signed.getPurchases().get(0).getOrderId());
        assertTrue(signed.isSubscription("mrgun_vip_weekly"));
    }

    @Test
    public void aSceneWithoutCustomStyleOpensTheSdkPageWhoseBuyIsCancelledAndWhoseExitIsReported() throws Exception {
        PurchaseRecovery.showSubscribe(app, page(2));
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        LinearLayout items = (LinearLayout) activity.findViewById(R.id.subscribe_items);
        assertEquals(3, items.getChildCount());
        assertEquals("Weekly\nVIP for 1 week", ((Button) items.getChildAt(0)).getText().toString());

        // The second item is the monthly product. Its click is reported and the purchase ends
        // cancelled, so ISubscribe gets USER_CANCELED exactly once.
        items.getChildAt(1).performClick();
        idle();
        awaitRequest("/statistics", "||sub_bu_a000||", "1-mrgun_vip_monthly");
        assertEquals(1, results.size());
        assertEquals(StatusCode.USER_CANCELED, results.get(0));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        awaitRequest("/statistics", "||sub_page_close||");
    }

    @Test
    public void aSceneNotInTheConfigOrSwitchedOffReturnsItsCodeAndShowsNothing() {
        // Scene 9 is absent from the config and scene 3 is switched off. Each returns its code in
        // call order and no activity starts.
        PurchaseRecovery.showSubscribe(app, page(9));
        PurchaseRecovery.showSubscribe(app, page(3));
        idle();
        assertEquals(StatusCode.CUSTOM_SENCE_CONFIG_NOT_FOUND, results.get(0));
        assertEquals(StatusCode.SUBSCRIBE_SWITCH_IS_COLOSE, results.get(1));
        assertEquals(2, results.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

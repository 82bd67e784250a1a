package com.pribenia.mrgunshooting;

import static com.pribenia.mrgunshooting.AppTests.awaitRequest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.beldafen.advertisingsdk.AdSdk;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.statistic.StaticDataContentProvider;
import com.cs.statistic.StatisticsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameApplicationTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    @Test
    public void startSetsUpEverySdkAndQueriesThePurchases() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // statistics: the provider answers under the app's authority
        assertEquals(app.getPackageName() + ".staticsdkprovider", StaticDataContentProvider.sCallUrl.getAuthority());
        // attribution: organic, from the init params
        assertEquals("1", BuyChannelApi.getBuyChannelBean(app).getBuyChannel());
        // push: the default topics
        assertFalse(app.getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", null).isEmpty());
        // the ad SDK with the app's config
        assertTrue(AdSdk.isInitialized());
        assertArrayEquals(new int[]{4101, 4102, 4103}, AdSdk.getServerIds());
        // AB, subscriptions and protocol 19 reach the server; the purchases are queried
        awaitRequest("/abtest", "sid=726", "utm_source=1");
        awaitRequest("/statistics", "||sub_sdk_init||");
        awaitRequest("/statistics", "19||" + StatisticsManager.getUserId(app));
        assertTrue(ShadowLog.getLogsForTag("SubscribeSdk").toString().contains("onQueryPurchasesFinished"));
    }
}

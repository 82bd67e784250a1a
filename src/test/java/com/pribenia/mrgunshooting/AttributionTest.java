package com.pribenia.mrgunshooting;

import static com.pribenia.mrgunshooting.AppTests.awaitRequest;
import static org.junit.Assert.assertEquals;

import com.beldafen.advertisingsdk.AdSdk;
import com.cs.bd.buychannel.BuyChannelApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.StandInServer;

/**
 * Runs with GameApplication so its start-up wiring receives the change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AttributionTest {

    /**
     * One server shared by all tests of the class.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    @Test
    public void aChangeReachesTheAdSdkTheAbTestAndTheSubscriptionSdk() throws Exception {
        BuyChannelApi.reportChange(RuntimeEnvironment.getApplication(), "adwords", 2);

        // Checked right after the call, so the AdSdk config is updated synchronously.
        assertEquals("adwords", AdSdk.getConfig().getBuyChannel());
        assertEquals(2, AdSdk.getConfig().getUserType());
        // %2C is the URL-encoded comma between the sids.
        awaitRequest("/abtest", "sid=4101%2C4102%2C4103", "utm_source=adwords", "user_from=2");
        awaitRequest("/abtest", "sid=726", "utm_source=adwords", "user_from=2");
        // the subscription SDK's next AB request carries the new channel
        AppTests.fireDueAlarms("SubscribeSdk");
        awaitRequest("/abtestcenter/config", "buychannel=adwords");
    }
}

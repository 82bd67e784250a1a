/*
 * Stand-in for Google Play Billing's BillingClient (billing 3.x API, called members only). No store is
 * reached and nothing is paid: the products are those of stubs/data/play-products.txt, no purchase is
 * owned, and a purchase flow ends cancelled by the user. Only a test's own call (addPurchase) may add an
 * owned purchase; the app still checks its signature.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The owned purchases, by sku type: only a test's addPurchase puts one here. */
    private static final List<Object[]> OWNED = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the store then holds this purchase of the given sku type as owned. */
    public static synchronized void addPurchase(String skuType, Purchase purchase) {
        OWNED.add(new Object[]{skuType, purchase});
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        // Products come from a local file, not the Play store; a missing file gives an empty list.
        try (BufferedReader in = new BufferedReader(new FileReader("stubs/data/play-products.txt"))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] product = line.trim().split("\\s+");
                if (product.length == 2 && product[0].equals(params.type) && params.skus.contains(product[1])) {
                    found.add(new SkuDetails(new JSONObject().put("productId", product[1]).toString()));
                }
            }
        } catch (Exception e) {
            // no product list: the store sells nothing
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    /** Opens the purchase sheet, which the stand-in closes at once as cancelled by the user. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready || params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                // Play Billing shows the purchase sheet and reports the user's choice; this stub
                // always reports USER_CANCELED with a null list.
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Object[] owned : OWNED) {
                if (owned[0].equals(skuType)) {
                    list.add((Purchase) owned[1]);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(ready ? BillingResponseCode.OK
                : BillingResponseCode.SERVICE_DISCONNECTED), list);
    }
}

package com.cs.bd.subscribe.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cs.bd.subscribe.StatusCode;
import com.cs.bd.subscribe.util.SubscribeLog;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用内支付客户端: 连接 Google Play Billing, 连接后查询已有订单; 只认签名能用 licenseKey(应用的公钥)验证的订单
 */
public class BillingClient implements PurchasesUpdatedListener {
    private final Context context; // 发起购买时须是Activity
    private final String licenseKey;
    private final BillingCallbacks.SetupListener listener;
    private final com.android.billingclient.api.BillingClient client;
    private String flowType; // 当前购买流程的商品类型

    public BillingClient(Context context, String licenseKey, final BillingCallbacks.SetupListener listener) {
        this.context = context;
        this.licenseKey = licenseKey;
        this.listener = listener;
        client = com.android.billingclient.api.BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    // Setup finished is called first, then the owned purchases are queried, giving
                    // one onQueryPurchasesFinished per successful setup.
                    listener.onBillingClientSetupFinished();
                    queryPurchases();
                } else {
                    SubscribeLog.warn("Billing setup failed: " + billingResult.getResponseCode());
                    // A failed setup answers the query callback with null purchases, so anyone
                    // waiting on the query still gets a result.
                    listener.onQueryPurchasesFinished(new PurchaseResult(
                            StatusCode.fromBillingCode(billingResult.getResponseCode()), null));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; nothing reconnects.
                SubscribeLog.info("Billing service disconnected");
            }
        });
    }

    /**
     * 查询已拥有的订阅和内购商品
     */
    public void queryPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        StatusCode status = StatusCode.OK;
        // A failing type only sets the status and the other type is still queried. With two
        // failures the second code wins.
        for (String type : new String[]{SkuType.SUBS, SkuType.INAPP}) {
            com.android.billingclient.api.Purchase.PurchasesResult result = client.queryPurchases(type);
            if (result.getResponseCode() != BillingResponseCode.OK) {
                status = StatusCode.fromBillingCode(result.getResponseCode());
                continue;
            }
            for (com.android.billingclient.api.Purchase purchase : result.getPurchasesList()) {
                if (verify(purchase)) {
                    purchases.add(new Purchase(purchase, type));
                }
            }
        }
        // Purchases are passed only when both queries succeed. Unverified ones are left out, so OK
        // may come with an empty list.
        listener.onQueryPurchasesFinished(new PurchaseResult(status, status == StatusCode.OK ? purchases : null));
    }

    public void querySkuDetails(String type, List<String> skus, final BillingCallbacks.SkuDetailsListener detailsListener) {
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<com.android.billingclient.api.SkuDetails> list) {
                        List<SkuDetails> details = new ArrayList<>();
                        // A null list from the library becomes an empty one.
                        if (list != null) {
                            for (com.android.billingclient.api.SkuDetails d : list) {
                                details.add(new SkuDetails(d));
                            }
                        }
                        detailsListener.onSkuDetailsResponse(StatusCode.fromBillingCode(billingResult.getResponseCode()), details);
                    }
                });
    }

    /**
     * 发起购买, 结果由 SetupListener.onPurchasesUpdated 返回
     */
    public void launchBillingFlow(String sku, final String uid, String type) {
        // Kept so onPurchasesUpdated can tag purchases with their type; a second launch overwrites
        // it.
        flowType = type;
        // Details are queried again because the flow params need the library's SkuDetails object.
        querySkuDetails(type, Collections.singletonList(sku), new BillingCallbacks.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(StatusCode result, List<SkuDetails> skuDetailsList) {
                StatusCode status = StatusCode.ITEM_UNAVAILABLE;
                if (result == StatusCode.OK && !skuDetailsList.isEmpty()) {
                    status = StatusCode.fromBillingCode(client.launchBillingFlow((Activity) context,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0).details)
                                    .setObfuscatedAccountId(uid).build()).getResponseCode());
                }
                // A launch that starts reports nothing here; the library's onPurchasesUpdated
                // carries the outcome.
                if (status != StatusCode.OK) {
                    listener.onPurchasesUpdated(new PurchaseResult(status, null));
                }
            }
        });
    }

    public void endConnection() {
        client.endConnection();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> list) {
        int code = billingResult.getResponseCode();
        List<Purchase> verified = new ArrayList<>();
        if (code == BillingResponseCode.OK && list != null) {
            for (com.android.billingclient.api.Purchase purchase : list) {
                if (verify(purchase)) {
                    verified.add(new Purchase(purchase, flowType));
                }
            }
        }
        // A purchase whose signature does not verify is no purchase: with none left the flow failed.
        StatusCode status = code != BillingResponseCode.OK ? StatusCode.fromBillingCode(code)
                : verified.isEmpty() ? StatusCode.ERROR : StatusCode.OK;
        listener.onPurchasesUpdated(new PurchaseResult(status, status == StatusCode.OK ? verified : null));
    }

    /**
     * 用应用的公钥(X.509, Base64)验证订单签名(SHA1withRSA)
     */
    private boolean verify(com.android.billingclient.api.Purchase purchase) {
        try {
            // The key is parsed again on every call. A bad key, bad Base64 or bad signature ends
            // in the catch and returns false.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(licenseKey, Base64.DEFAULT))));
            // What is signed is the exact original JSON, as UTF-8 bytes.
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            if (signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT))) {
                return true;
            }
        } catch (Exception e) {
            SubscribeLog.warn("Purchase signature check failed: " + e);
        }
        SubscribeLog.warn("Purchase refused, signature not valid: " + purchase.getOrderId());
        return false;
    }
}

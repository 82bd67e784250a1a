package com.cs.bd.subscribe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.subscribe.R;
import com.cs.bd.subscribe.StatusCode;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.billing.BillingCallbacks;
import com.cs.bd.subscribe.billing.BillingClient;
import com.cs.bd.subscribe.billing.Purchase;
import com.cs.bd.subscribe.billing.PurchaseResult;
import com.cs.bd.subscribe.billing.SkuDetails;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.client.param.SubscribeResult;
import com.cs.bd.subscribe.statistic.SubscribeStatistics;
import com.cs.bd.subscribe.statistic.record.PurchaseRecord;

import java.util.Collections;
import java.util.List;

/**
 * SDK自己的订阅界面(场景没有自定义样式时): 展示订阅项, 点击购买, 关闭或返回时上报关闭
 */
public class SubscribeActivity extends Activity {
    /**
     * Set through the static setters before the activity starts; onCreate reads whatever was set
     * last.
     */
    private static SubscribeData sSubscribeData;
    private static SubscribeParams sSubscribeParams;

    private SubscribeData data;
    private SubscribeParams params;
    private String style; // 统计用的界面样式 "1.showStyle"
    private String cfgType; // AB分组id
    private String position; // 场景id[_tag]

    public static void setSubscribeData(SubscribeData subscribeData) {
        sSubscribeData = subscribeData;
    }

    public static void setSubscribeParams(SubscribeParams subscribeParams) {
        sSubscribeParams = subscribeParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = sSubscribeData;
        params = sSubscribeParams;
        // showStyle 3 gives "1.3"; a missing extra gives "1.0".
        style = "1." + getIntent().getIntExtra("showStyle", 0);
        cfgType = getIntent().getStringExtra("cfgType");
        // Scene id 12 with tag "a" gives "12_a"; with no tag it gives "12".
        position = params.scene.getSceneId() + (params.scene.getSceneTag() == null ? "" : "_" + params.scene.getSceneTag());
        setContentView(R.layout.subscribe_activity);
        ((TextView) findViewById(R.id.subscribe_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.subscribe_description)).setText(data.getDescription());
        LinearLayout items = (LinearLayout) findViewById(R.id.subscribe_items);
        for (final SubscribeData.SubscribeItem item : data.getSubscribeItems()) {
            Button button = new Button(this);
            button.setText(item.getItemTitle() + "\n" + item.getItemSubTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy(item);
                }
            });
            items.addView(button);
        }
        findViewById(R.id.subscribe_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports the data's close button position as the close style,
                // while back reports "5".
                exit(String.valueOf(data.getCloseButtonPosition()));
            }
        });
        SubscribeStatistics.reportPageShow(this, "1", position, style, cfgType,
                SubscribeManager.getInstance(this).buildSkuTypeString(data));
    }

    @Override
    public void onBackPressed() {
        exit("5");
    }

    private void exit(String closeStyle) {
        SubscribeStatistics.reportPageClose(this, closeStyle, position, style, cfgType,
                SubscribeManager.getInstance(this).buildSkuTypeString(data));
        finish();
    }

    /**
     * 查询商品类型(subs/inapp)后发起购买, 结果交给调用者的 ISubscribe
     */
    private void buy(final SubscribeData.SubscribeItem item) {
        final SubscribeManager manager = SubscribeManager.getInstance(this);
        final BillingClient[] client = new BillingClient[1];
        client[0] = new BillingClient(this, manager.getLicenseKey(), new BillingCallbacks.SetupListener() {
            @Override
            public void onBillingClientSetupFinished() {
                // The item's type is not known, so both types are queried. A query that finds the
                // sku starts the purchase.
                for (final String type : new String[]{"subs", "inapp"}) {
                    client[0].querySkuDetails(type, Collections.singletonList(item.getSubscribeId()),
                            new BillingCallbacks.SkuDetailsListener() {
                                @Override
                                public void onSkuDetailsResponse(StatusCode result, List<SkuDetails> skuDetailsList) {
                                    if (result == StatusCode.OK && !skuDetailsList.isEmpty()) {
                                        // The type is kept on the item so reportPayState below can
                                        // send it.
                                        item.setSkuType(type);
                                        PurchaseRecord.recordBuyClick(SubscribeActivity.this, item.getSubscribeId(), null);
                                        SubscribeStatistics.reportBusinessClick(SubscribeActivity.this, String.valueOf(item.getPriceId()),
                                                position, style, cfgType, ("subs".equals(type) ? "1-" : "2-") + item.getSubscribeId());
                                        client[0].launchBillingFlow(item.getSubscribeId(), manager.getCachedId(), type);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onPurchasesUpdated(PurchaseResult result) {
                // A failed launch also lands here, with null purchases, so the list is checked.
                // Only purchases of this item's sku are attached.
                SubscribeResult subscribeResult = new SubscribeResult(result.getStatusCode());
                String orderId = "";
                if (result.getPurchases() != null) {
                    for (Purchase purchase : result.getPurchases()) {
                        if (item.getSubscribeId().equals(purchase.getSku())) {
                            subscribeResult.setPurchase(purchase);
                            orderId = purchase.getOrderId();
                            PurchaseRecord.recordPurchase(SubscribeActivity.this, purchase.getSku(), orderId);
                        }
                    }
                }
                // The state is "1" on success and "2" otherwise; the order id stays "" when no
                // purchase matched.
                SubscribeStatistics.reportPayState(SubscribeActivity.this, result.isSuccess() ? "1" : "2", item.getSubscribeId(),
                        item.getSkuType(), String.valueOf(result.getStatusCode().codeValue), position, style, orderId, cfgType);
                params.iSubscribe.onResult(subscribeResult);
                // On failure or cancel the page stays open, so the user can try again.
                if (result.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onQueryPurchasesFinished(PurchaseResult result) {
                // a failed setup still answers the caller
                if (result.getStatusCode() == StatusCode.BILLING_UNAVAILABLE) {
                    params.iSubscribe.onResult(new SubscribeResult(result.getStatusCode()));
                }
            }
        });
    }
}

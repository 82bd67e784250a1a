/*
 * Starts the game's SDKs in a set order when the process starts. Each launch it reads the launch
 * state, works out whether the app was upgraded, and brings up statistics, the buy-channel SDK,
 * Firebase, two ad SDKs, purchase recovery and A/B testing. The buy channel and user type read
 * from the buy-channel SDK go into the ad, subscription and A/B setup. When the buy-channel SDK
 * later reports a new channel, onBuyChannelChanged pushes it to the same SDKs. startActivity adds
 * flags to every activity the Application starts.
 */
package com.pribenia.mrgunshooting;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.base.firebasesdk.FirebaseSdk;
import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuyChannelListener;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.subscribe.PurchaseRecovery;
import com.cs.bd.subscribe.client.ChannelInfo;
import com.cs.bd.subscribe.client.SubscribeParams;
import com.cs.statistic.StatisticsManager;
import com.pribenia.mrgunshooting.helper.AbTestHelper;
import com.pribenia.mrgunshooting.helper.LaunchStateStore;
import com.pribenia.mrgunshooting.helper.Protocol19Uploader;
import com.pribenia.mrgunshooting.helper.SubscribeController;
import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;
import com.pribenia.mrgunshooting.utils.CommerceConfig;
import com.pribenia.mrgunshooting.utils.DataUtils;
import com.pribenia.mrgunshooting.utils.Logger;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.ConfigParams;
import com.beldafen.advertisingsdk.util.LaunchTimeStore;

public class GameApplication extends Application implements BuyChannelListener {
    /**
     * Set in the constructor, so getAppContext and getApplication work from the moment the
     * Application object exists. Calling getAppContext before that throws NullPointerException.
     */
    public static GameApplication instance;

    public GameApplication() {
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
    public static Application getApplication(){
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes from secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * The version check compares the stored previous version with curVersion 5. On a first launch
     * the stored value is 0, so isUpgraded is false. A previous value of 4 gives true and an
     * immediate upload at the end, and a previous value of 5 gives false. The current version is
     * saved before anything else is set up.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.setShowLog(false);

        Logger.logDebug("GameApplication", "onCreate: Start ================================================");
        UnityEventHandler.getInstance().closeLog();
        // MARK: 记录激活时间
        LaunchStateStore.getInstance(this).getFirstStartTime();
        // 终端用户 新用户确认
        boolean isNewUser = LaunchStateStore.getInstance(this).isNewUser();
        // 上个版本
        int lastVersion = LaunchStateStore.getInstance(this).getLastOpenVersion();
        // MARK: 当前版本号
        int curVersion = 5;
        // 是否升级过
        boolean isUpgraded = (lastVersion!=0 && curVersion>lastVersion);
        // 保存当前版本号
        LaunchStateStore.getInstance(this).setLastOpenVersion(curVersion);
        // MARK: 获取安装时间
        long installTime = AppUtils.getAppInstallTime(this, this.getPackageName(), System.currentTimeMillis());
        // 包名
        String packageName = this.getPackageName();
        // MARK: 静态统计 provider 的 authority
        String authority = this.getPackageName() + ".staticsdkprovider";
        // The authority is the package name plus ".staticsdkprovider", registered together with
        // the data channel before the other statistics calls below.
        StatisticsManager.initBasicInfo(packageName, CommerceConfig.COMMERCE_DATA_CHANNEL, authority);
        // MARK: 开启App统计模块
        StatisticsManager.enableApplicationStateStatistic(this);
        // 开始调试静态统计还是关闭静态统计
        StatisticsManager.getInstance(this).enableLog(false);
        // 获取统计用户ID
        String userId = StatisticsManager.getUserId(this);
        // userId and googleAdId are passed only to AdSdkApi.initSDK further down.
        String googleAdId = StatisticsManager.getGoogleAdID(this);

        //买量SDK初始化
        BuySdkInitParams initParams = new BuySdkInitParams.Builder(
                CommerceConfig.COMMERCE_DATA_CHANNEL,
                1674,
                CommerceConfig.COMMERCE_CID,
                Protocol19Uploader.getInstance(this),
                false,
                CommerceConfig.COMMERCE_AD_PRODUCT_KEY,
                CommerceConfig.COMMERCE_AD_ACCESS_KEY)
                .build();
        // preInit and init come before getBuyChannelBean, so the bean is read from an initialised
        // SDK.
        BuyChannelApi.preInit(true, this);
        BuyChannelApi.init(this, initParams);
        BuyChannelBean buyChannelInfoBean = BuyChannelApi.getBuyChannelBean(this);
        // 设置 买量SDK 归因结果回调接口
        BuyChannelApi.registerBuyChannelListener(this,this);

        // buyChannel and userType feed ClientParams, AdSdk and the subscription ChannelInfo below.
        String buyChannel = buyChannelInfoBean.getBuyChannel();
        int userType = buyChannelInfoBean.getUserType();

        // Wrapped so that a Firebase failure is only printed and the remaining SDKs are still
        // initialised.
        try {
            FirebaseSdk.init(GameApplication.this);
        }catch (Exception e){
            e.printStackTrace();
        }

        // AB测试中心调试开关
        AbtestCenterService.setDebugMode(false);

        // onBuyChannelChanged builds the same ClientParams again with the new channel.
        ClientParams params = new ClientParams(buyChannel, installTime, isNewUser);
        AdSdkApi.initSDK(this, packageName,
                userId, googleAdId,
                CommerceConfig.COMMERCE_DATA_CHANNEL,
                params);
        // The CID is kept as a string in CommerceConfig and converted with DataUtils.parseInt
        // here.
        AdSdk.init(this, new ConfigParams.Builder()
                .setCid(DataUtils.parseInt(CommerceConfig.COMMERCE_CID))
                .setProductId(CommerceConfig.COMMERCE_STATISTIC_ID)
                .setBuyChannel(buyChannelInfoBean.getBuyChannel())
                .setUserType(buyChannelInfoBean.getUserType())
                .setNewUser(!isNewUser)//传入取反后的新用户标识
                .setInstallTime(installTime)
                .setDebug(false)
                .setConfigRes(R.xml.adsdkconfig)
                .build());

        // The builder is built only once, at PurchaseRecovery.init. Its ChannelInfo is later
        // replaced through updateChannelInfo when the channel changes.
        SubscribeParams.Builder sdkInfo = SubscribeParams.builder();
        sdkInfo.setChannelInfo(new ChannelInfo(buyChannel, userType))
                .setNewUser(isNewUser)
                .setInstallTime(installTime)
                .setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyi1D04xKJjKIM3AfZ68l/qEa0b4PxXoANqwwAka6MWZz1kOUb6NV9o0ZYKEigb2hWwzmGZCkYKaS9/lvWkYK+sMG/UR/CIfNb001ug7xmPvK/1xJa9YwZPsyKt25jI9XfJ29nm0kLIdbEgLh5HFJpOFsRw29Uds/haJaxisEk66P1J6wUbwmD3Dw6XDni2uRowNa/rJ0thGNyF0y+L0LpY1P113lOuXI0w1/f6QEV0f3uIGs+1+FodeVBf4fa9RTgE5kPNZ1t/v9zGhsWKT6sN4+F9kbxHIwKMTsMTeAKE053X8qfwRdnReW6CGaGvNmS3c0bmn5FP8YOyChIAaxqQIDAQAB")
                .setDebug(false);

        // 初始化订阅商品恢复
        PurchaseRecovery.init(getApplicationContext(), sdkInfo.build());

        // Requested after the ad and subscription SDKs are set up, and requested again on every
        // channel change.
        AbTestHelper.getInstance().requestAbTest();
        // 刷新订阅状态
        SubscribeController.getInstance(this).refreshSubscribedState();

        // 注册定时上传线程
        Protocol19Uploader.getInstance(this).scheduleUpload();

        // 通过了升级判断, 则进行一次数据上报
        if (isUpgraded) {
            Logger.logDebug("P19Handler", "H5GameApp:onCreate: 升级过，立即上传");
            // This one-off upload runs in addition to the periodic upload scheduled just above.
            Protocol19Uploader.getInstance(this).uploadProtocal19();
        }

        // 新用户直接标记 addCoins
        if (isNewUser){
            // GameActivity grants 100 coins only while this flag is false and then sets it. New
            // users therefore skip that grant, while existing users get it once.
            LaunchTimeStore.getInstance().putBoolean("addCoins", true);
        }

        Logger.logDebug("GameApplication","onCreate: End ===================================================");
    }

    /**
     * Called through the listener registered in onCreate. It recomputes the install time and
     * new-user flag, and reads the user type from the current bean each time.
     */
    @Override
    public void onBuyChannelChanged(String channel) {
        // MARK: 获取安装时间
        long installTime = AppUtils.getAppInstallTime(this, this.getPackageName(), System.currentTimeMillis());
        // 用户类型
        boolean isNewUser = LaunchStateStore.getInstance(this).isNewUser();
        // 重新设置参数
        AdSdkApi.setClientParams(this, new ClientParams(channel, installTime, isNewUser));
        // 同步广告SDK用户信息
        AdSdk.updateUserInfo(channel, BuyChannelApi.getBuyChannelBean(this).getUserType());
        AbTestHelper.getInstance().requestAbTest();

        int userType = BuyChannelApi.getBuyChannelBean(this).getUserType();
        PurchaseRecovery.updateChannelInfo(getApplicationContext(), new ChannelInfo(channel, userType));
    }

    @Override
    public void startActivity(Intent intent) {
        // A null intent goes to super unchanged. Starting an activity from an Application context
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fixAdActivityFlags(intent);
        }
        super.startActivity(intent);
    }

    /**
     * 判断是否有启动的广告activity，有则添加 FLAG_ACTIVITY_CLEAR_TOP
     */
    private void fixAdActivityFlags(Intent intent) {
        if (intent == null) {
            return;
        }

        // An implicit intent has no component, so no CLEAR_TOP is added to it. Only an exact
        // class-name match gets CLEAR_TOP.
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String className = componentName.getClassName();
            if (!TextUtils.isEmpty(className)) {
                if (TextUtils.equals(className, "com.google.android.gms.ads.AdActivity")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }
    }

}

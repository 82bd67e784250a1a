package com.pribenia.mrgunshooting.activity;

import android.os.Bundle;

import com.beldafen.advertisingsdk.util.LaunchTimeStore;
import com.pribenia.mrgunshooting.helper.SubscribeController;
import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;

/**
 * Unity game screen that also hosts the ad helper.
 */
public class GameActivity extends UnityPlayerActivity {


    private AdHelper adHelper;

    public AdHelper getAdHelper(){
        return adHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ad helper is registered before super.onCreate creates the UnityPlayer, so it exists
        // before Unity can send events.
        adHelper = new AdHelper(this);
        UnityEventHandler.getInstance().add(adHelper);

        super.onCreate(savedInstanceState);

        // This persisted flag makes the grant happen once per install; GameApplication pre-sets it
        // for new users, so only upgraded or returning users get it.
        if (!LaunchTimeStore.getInstance().getBoolean("addCoins", false)) {
            // 仅进行一次,更新状态
            LaunchTimeStore.getInstance().putBoolean("addCoins",true);
            UnityEventHandler.getInstance().addCoins(100);
        }

        if (!SubscribeController.getInstance(this).isSubscribed()) {
            // Runs on every creation, so a lapsed subscription is reported to Unity again each
            // time the activity is recreated.
            UnityEventHandler.getInstance().callSubscribeCancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adHelper.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adHelper.dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before release so no Unity event reaches a released ad helper.
        UnityEventHandler.getInstance().remove(adHelper);
        adHelper.release();
    }
}

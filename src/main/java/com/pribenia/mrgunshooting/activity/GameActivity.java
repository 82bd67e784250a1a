package com.pribenia.mrgunshooting.activity;

import android.os.Bundle;

import com.beldafen.advertisingsdk.util.LaunchTimeStore;
import com.pribenia.mrgunshooting.helper.SubscribeController;
import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;

/**
 * Unity game screen that also hosts the ad helper.
 */
public class GameActivity extends UnityPlayerActivity {


    private AdHelper tracker;

    public AdHelper getTracker(){
        return tracker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracker is registered before super.onCreate creates the UnityPlayer, so it exists
        // before Unity can send events.
        tracker = new AdHelper(this);
        UnityEventHandler.getInstance().add(tracker);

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
        tracker.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before release so no Unity event reaches a released tracker.
        UnityEventHandler.getInstance().remove(tracker);
        tracker.release();
    }
}

package com.beldafen.advertisingsdk.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The scheduled AB refresh (action scheduler_action_abtest): requests the AB data again. */
public class AbTestScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each alarm broadcast starts one new request, whatever the intent holds.
        AbTestManager.getInstance(context).requestData();
    }
}

package com.beldafen.advertisingsdk.adsdk.callback;

import android.app.Dialog;

import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;

/**
 * Hosts a dialog that displays one ad source in a given layout.
 */
public interface AdDialogHost {
    Dialog getDialog();

    void bindAd(AdSource adSource, int clickArea, int layoutId);

    void showDialog();
}

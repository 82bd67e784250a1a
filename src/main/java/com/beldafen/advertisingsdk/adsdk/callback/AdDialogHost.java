package com.beldafen.advertisingsdk.adsdk.callback;

import android.app.Dialog;

import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;

/**
 * Hosts a dialog that displays one ad source at a given size.
 */
public interface AdDialogHost {
    Dialog getDialog();

    void showDialog(AdSource adSource, int width, int height);

    void dismissDialog();
}

/*
 * A dialog that hosts one ad. The constructor inflates a root container; bindAd() inflates the
 * chosen ad layout and wires its click target, banner forwarding and close button. Dismissal
 * reports the ad closed and destroyed. The ad module receives it as an AdDialogHost and shows it
 * through showDialog() or getDialog().
 */
package com.beldafen.advertisingsdk.scene;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldafen.advertisingsdk.R;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.callback.AdDialogHost;
import com.beldafen.advertisingsdk.adsdk.view.CombinationAdLayout;

public class SceneAdDialog extends Dialog implements DialogInterface.OnDismissListener, AdDialogHost {

    private AdSource adItem;

    private ViewGroup rootLayout;

    private CombinationAdLayout adLayout;

    public SceneAdDialog(@NonNull Context context) {
        this(context, R.style.AdsdkTransparentDialog);
    }

    public SceneAdDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent so it can become the whole content view; the ad layout is
        // added later in bindAd().
        rootLayout = (ViewGroup) inflater.inflate(R.layout.adsdk_scene_ad_root_layout, null);
        setContentView(rootLayout);
        // Touches outside don't dismiss it, so it closes only through dismiss(), for example from
        // the close button or from a click handled by the manager.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void bindAd(AdSource adItem, int clickArea, int layoutId) {
        this.adItem = adItem;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // rootLayout is given as the parent only for layout parameters, because attachToRoot is
        // false.
        adLayout = (CombinationAdLayout) inflater.inflate(layoutId, rootLayout, false);
        adLayout.bindAd(this.adItem, null, rootLayout, resolveClickTargetId(clickArea));

        bindBannerClick(clickArea);
        bindCloseButton();

        // The dismiss listener is registered only here, after adItem is set, so onDismiss never
        // runs with adItem null.
        setOnDismissListener(this);
    }

    private void bindBannerClick(int clickArea) {
        // Only type 17 with clickArea 1 forwards banner taps to right_enter. clickArea 0 targets
        // right_enter too, but without this forwarding.
        if (adItem.getType() == 17 && clickArea == 1) {
            View view = adLayout.findViewById(R.id.adsdk_scene_banner_container);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 把点击转发到右侧按钮
                        adLayout.findViewById(R.id.right_enter).performClick();
                    }
                });
            }
        }
    }

    private int resolveClickTargetId(int clickArea) {
        // Example: type 17 with clickArea 2 targets the root view. Any type other than 17 targets
        // right_enter whatever clickArea is.
        if (adItem.getType() == 17) {
            // 点击区域为0或1时点击目标为右侧按钮，否则为根布局
            if (clickArea == 0 || clickArea == 1) {
                return R.id.right_enter;
            } else {
                return R.id.adsdk_scene_ad_root_view;
            }
        } else {
            return R.id.right_enter;
        }
    }

    private void bindCloseButton() {
        View view = adLayout.findViewById(R.id.ad_close);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The ad is reported closed, then destroyed. A later showAd() that gets this same AdSource
        // from the cache then returns false.
        adItem.reportClosed();
        adItem.reportDestroyed();
    }

    @Override
    public void showDialog() {
        super.show();
    }

    @Override
    public Dialog getDialog() {
        return this;
    }
}

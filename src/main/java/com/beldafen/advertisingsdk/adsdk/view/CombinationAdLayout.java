/*
 * A LinearLayout, inflated from XML, that shows one loaded ad inside a container given by the
 * caller. onFinishInflate looks up the child views and the screen size. bindAd then detaches this
 * layout, stores the AdSource, and uses its type code to pick a binder. Native binders fill the
 * text, icon and image views, use switchViews to choose which image view shows, size it to the
 * screen width, and register click views. Banner binders replace all children with the network's
 * own ad view, while Admob native ads are wrapped in a cached network view that becomes this
 * layout's parent. onClick handles the ad-choice view and the AdInfoBean ad's click view,
 * reporting the click and then passing it to an optional listener.
 */
package com.beldafen.advertisingsdk.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.beldafen.advertisingsdk.R;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.util.AdHelper;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.beldafen.advertisingsdk.imageload.KPNetworkImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.MoPubView;

import java.util.List;

/**
 * 各类型广告的集合布局
 */
public class CombinationAdLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Image used by the AdInfoBean binder; switchViews hides it whenever the Facebook media view
     * is shown and shows it otherwise.
     */
    protected KPNetworkImageView bannerImage;
    /**
     * FB大图的容器
     */
    protected MediaView fbMediaView;
    /**
     * admob大图的容器
     */
    protected com.google.android.gms.ads.formats.MediaView admobMediaView;
    /**
     * Computed once at class load from AdLogger.isRelease(), and used to gate the debug logs in
     * loadAdmobIcon.
     */
    public static final boolean isDebug = !AdLogger.isRelease();
    /**
     * icon小图
     */
    private KPNetworkImageView icon;
    /**
     * 摘要
     */
    private TextView summary;
    /**
     * 描述
     */
    private TextView tips;
    /**
     * 入口按钮
     */
    private Button enterButton;
    /**
     * adchoice的按钮
     */
    private View choiceView;
    /**
     * 显示广告kp的icon
     */
    private ImageView facebookIconView;
    /**
     * admob安装类原生广告的容器
     */
    private NativeAppInstallAdView installAdView;
    /**
     * admob内容类原生广告的容器
     */
    private NativeContentAdView contentAdView;
    /**
     * 屏幕的宽度跟高度
     */
    private int screenWidth, screenHeight;
    /**
     * 水平方向两边的留白
     */
    private int paddingLeft, paddingRight;
    /**
     * 广告标识的图标资源
     */
    private int adIconRes;
    /**
     * This stores the last bound ad. onClick uses it to report the click.
     */
    private AdSource adData;
    /**
     * Optional. onClick forwards both ad-choice clicks and ad clicks to it after its own handling.
     */
    private OnClickListener clickListener;

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only the inflation constructor exists; the view and screen fields set in onFinishInflate
     * stay null or 0 unless the layout is inflated from XML.
     */
    public CombinationAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any of these lookups returns null when the inflated layout lacks that id, so the binders
        // null-check these fields before use.
        fbMediaView = (MediaView) findViewById(R.id.fb_media_view);
        admobMediaView = (com.google.android.gms.ads.formats.MediaView) findViewById(R.id.admob_media_view);
        if (fbMediaView != null) {
            fbMediaView.setAutoplay(true);
        }

        //各种控件的对应
        icon = (KPNetworkImageView) findViewById(R.id.icon);
        summary = (TextView) findViewById(R.id.Summary);
        tips = (TextView) findViewById(R.id.tips);
        enterButton = (Button) findViewById(R.id.right_enter);
        choiceView = findViewById(R.id.choice);
        facebookIconView = (ImageView) findViewById(R.id.facebook_icon_ad);
        bannerImage = (KPNetworkImageView) findViewById(R.id.banner_image);

        //屏幕宽度
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen size is captured once here. Media and banner heights are later capped at a
        // third of screenHeight.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * 设置flag的图标
     *
     * @param adIconRes 资源id
     */
    public void setAdIconRes(int adIconRes) {
        // hideChoiceShowIcon reads this at bind time, so it must be set before bindAd to affect
        // that bind.
        this.adIconRes = adIconRes;
    }

    /**
     * 广告数据的绑定
     *
     * @param adData 广告的包装类对象
     * @param dialogIcon 默认图片
     * @param dialog 广告布局容器
     * @param closeId 点击区域id
     */
    public void bindAd(AdSource adData, Drawable dialogIcon, ViewGroup dialog, int closeId) {
        // A null AdSource returns before anything changes, which keeps the previous binding and
        // its click data.
        if (adData == null) {
            return;
        }

        //广告缓存数据的设置
        this.adData = adData;
        // Detaching first lets the binders add this layout to a new parent, since adding a view
        // that still has a parent throws IllegalStateException.
        removeFromParent(this);//先移除

        //依据广告类型决定绑定的方式
        Object adObj = adData.getAdObj();
        // The unit id is used as the scene name and the virtual id as the position, but only the
        // AdInfoBean binder uses them.
        String sceneName = adData.getUnitId();
        int virtualId = adData.getVirtualId();

        // A null ad object or container returns only after adData has been replaced and this
        // layout has been detached.
        if (adObj == null || dialog == null) {
            return;
        }
        // The container is made visible before the switch, so an unmatched type code leaves it
        // visible with nothing added by this method.
        dialog.setVisibility(VISIBLE);
        int type = adData.getType();

        // Each type code selects one binder and the class that adObj is cast to; an ad object of
        // another class makes the cast throw ClassCastException.
        switch (type) {
            case 65:
                AdLogger.log("CombinationAdLayout", "展示的是fungame广告");
                bindBeldafenAd((AdInfoBean) adObj, dialogIcon, closeId, dialog, sceneName, virtualId);
                break;
            case 17:
                AdLogger.log("CombinationAdLayout", "展示的是FbNative广告");
                bindFbNativeAd((NativeAd) adObj, dialog, closeId);
                break;
            case 18:
                AdLogger.log("CombinationAdLayout", "展示的是FbBanner广告");
                bindFbBanner((AdView) adObj, dialog);
                break;
            case 36:
                AdLogger.log("CombinationAdLayout", "展示的是AdmobInstall广告");
                bindAdmobInstallAd((NativeAppInstallAd) adObj, dialogIcon, dialog, closeId);
                break;
            case 37:
                AdLogger.log("CombinationAdLayout", "展示的是AdmobContent广告");
                bindAdmobContentAd((NativeContentAd) adObj, dialogIcon, dialog, closeId);
                break;
            case 34:
                AdLogger.log("CombinationAdLayout", "展示的是AdmobBanner广告");
                bindAdmobBannerView((com.google.android.gms.ads.AdView) adObj, dialog);
                break;
            case 49:
                AdLogger.log("CombinationAdLayout", "展示的是MopubNative广告");
                bindMopubNativeAd((com.mopub.nativeads.NativeAd) adObj, dialog, closeId);
                break;
            case 50:
                AdLogger.log("CombinationAdLayout", "展示的是MopubBanner广告");
                bindMopubBanner((MoPubView) adObj, dialog);
                break;
            default:
                doNothing();
                break;
        }
    }

    /**
     * 绑定fb原生广告，并且布局完毕
     *
     * @param nativeAd 广告对象
     */
    private void bindFbNativeAd(NativeAd nativeAd, ViewGroup container, int closeId) {
        //填充内容
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        if (adIcon != null && icon != null) {
            icon.setImageUrl(adIcon.getUrl());
        }
        if (enterButton != null && !TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
            enterButton.setText(nativeAd.getAdCallToAction());
        }
        //摘要
        if (summary != null) {
            summary.setText(nativeAd.getAdTitle());
        }
        //内容
        if (tips != null) {
            tips.setText(nativeAd.getAdBody());
        }
        // The Facebook media view must be shown first, because layoutFbCover returns early unless
        // fbMediaView is VISIBLE.
        switchViews(fbMediaView, admobMediaView, true);
        layoutFbCover(nativeAd);

        //自定义的广告view
        View adView = findViewById(closeId);

        //将属性注册到广告的点击监听器中
        nativeAd.unregisterView();
        // Unregistering first drops any registration left from an earlier bind, before the view
        // found by closeId is registered.
        nativeAd.registerViewForInteraction(adView);
        if (choiceView != null) {
            // Only the ad-choice view is wired to onClick here. Clicks on the closeId view go
            // through registerViewForInteraction, not through onClick.
            choiceView.setOnClickListener(this);
        }

        //再添加跟所有广告布局一样的属性
        container.addView(this);
    }

    /**
     * When shouldMax is true, the first view is shown and the second view and the bannerImage
     * field are hidden. When it is false, the reverse happens, so the second view and bannerImage
     * both become visible. Null views are skipped.
     */
    private void switchViews(View max, View admobMax, boolean shouldMax) {
        if (max != null) {
            max.setVisibility(shouldMax ? VISIBLE : GONE);
        }
        if (admobMax != null) {
            admobMax.setVisibility(shouldMax ? GONE : VISIBLE);
        }
        if (bannerImage != null) {
            bannerImage.setVisibility(shouldMax ? GONE : VISIBLE);
        }
    }

    /**
     * 布局FB广告的推广大图
     *
     * @param nativeAd 封装的nativead对象
     */
    protected void layoutFbCover(NativeAd nativeAd) {
        if (fbMediaView == null || fbMediaView.getVisibility() != VISIBLE) {
            return;
        }
        //获取到合适的宽度（不超过可视窗口宽度）
        int width = getDefinedWidth();
        int height;

        //布局大图
        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
        // Example: a width of 1080 and a 1200x628 cover give 1080 / 1200 * 628 = 565. With
        // screenHeight 1920 the cap is 640, so 565 is kept, while a square cover would give 1080
        // and be cut to 640.
        if (coverImage != null) {
            //封面图片尺寸原始尺寸
            int oWidth = coverImage.getWidth();
            int oHeight = coverImage.getHeight();

            //按原始比例计算高度
            height = (int) (width / (double) oWidth * oHeight);
            //限定最大高度为屏幕高度的三分之一
            height = Math.min(height, screenHeight / 3);
        } else {
            // Without a cover image, the height is a third of this layout's measured height, which
            // is 0 before the first measure pass.
            height = getMeasuredHeight() / 3;
        }

        //封面图片
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) fbMediaView.getLayoutParams();
        // The cast above requires fbMediaView's parent in the inflated layout to be a
        // RelativeLayout.
        layoutParams.width = width;
        layoutParams.height = height;

        fbMediaView.setLayoutParams(layoutParams);
        // The ad is attached to the media view only after its size has been set.
        fbMediaView.setNativeAd(nativeAd);
    }

    /**
     * 绑定admob的install native广告
     *
     * @param installAd admob原生安装包广告
     */
    private void bindAdmobInstallAd(NativeAppInstallAd installAd, Drawable dialogIcon,
            ViewGroup container, int closeId) {
        // Admob native ads hide the ad-choice view and, in its place, show the adIconRes image if
        // one was set.
        hideChoiceShowIcon(choiceView, facebookIconView);

        //内容布局
        if (summary != null) {
            summary.setText(installAd.getHeadline());
        }
        if (tips != null) {
            tips.setText(installAd.getBody());
        }
        if (enterButton != null && !TextUtils.isEmpty(installAd.getCallToAction())) {
            enterButton.setText(installAd.getCallToAction());
        }

        //icon
        loadAdmobIcon(installAd.getIcon(), icon);

        // Passing false makes admobMediaView visible, which layoutAdmobMedia needs before it does
        // any sizing.
        switchViews(fbMediaView, admobMediaView, false);
        layoutAdmobMedia(installAd, null, dialogIcon);

        //整理rootview
        NativeAppInstallAdView adView = this.installAdView != null
                ? this.installAdView : new NativeAppInstallAdView(getContext());
        // The wrapper is created once and cached. Detaching it from its previous container lets it
        // be added to the new one below.
        this.installAdView = adView;
        removeFromParent(adView);

        //绑定管理
        if (summary != null) {
            adView.setHeadlineView(summary);//摘要
        }
        if (tips != null) {
            adView.setBodyView(tips);
        }
        if (icon != null) {
            adView.setIconView(icon);//icon
        }
        if (admobMediaView != null) {
            adView.setMediaView(admobMediaView);
        }
        // The view with id closeId becomes the call-to-action view.
        adView.setCallToActionView(findViewById(closeId));
        adView.setNativeAd(installAd);//在该方法中将view与事件进行了绑定

        //开始将各种view加载到容器及布局中
        adView.addView(this);//本容器
        // This layout is added inside the wrapper, and the wrapper, not this layout, goes into the
        // container; the detach at the start of bindAd frees this layout from the wrapper on the
        // next bind.
        container.addView(adView);//广告布局容器
    }

    /**
     * 隐藏adchoice按钮并设置广告的icon
     *
     * @param adChoiceView adchoice按钮
     * @param kpIconView 广告的icon
     */
    private void hideChoiceShowIcon(View adChoiceView, ImageView kpIconView) {
        if (adChoiceView != null) {
            adChoiceView.setVisibility(GONE);
        }
        // An adIconRes of 0 means setAdIconRes set no icon, so the image view keeps its current
        // content.
        if (kpIconView != null && adIconRes != 0) {
            kpIconView.setImageResource(adIconRes);
        }
    }

    /**
     * 加载Admob的icon
     *
     * @param adImage 广告商提供的图片
     * @param attachedImageView 显示icon的控件
     */
    private void loadAdmobIcon(Image adImage, KPNetworkImageView attachedImageView) {
        if (attachedImageView == null) {
            return;
        }
        // The image's drawable is preferred, then its URI. With neither, or with no image at all,
        // the view is made INVISIBLE so it still holds its space in the layout.
        if (adImage != null) {
            attachedImageView.setVisibility(VISIBLE);
            Drawable drawable = adImage.getDrawable();
            if (drawable != null) {
                attachedImageView.setImageDrawable(drawable);
            } else {
                Uri uri = adImage.getUri();
                if (uri != null) {
                    attachedImageView.setImageURI(uri);
                } else {
                    attachedImageView.setVisibility(INVISIBLE);
                    if (isDebug) {
                        AdLogger
                                .log("CombinationAdLayout", "获取的icon的url为空，故展示不了icon");
                    }
                }
            }
        } else {
            attachedImageView.setVisibility(INVISIBLE);
            if (isDebug) {
                AdLogger.log("CombinationAdLayout", "获取的icon为空，故展示不了icon");
            }
        }
    }

    /**
     * 加载admob的主图
     *
     * @param installAd installAd广告对象（存在非空的）
     * @param contentAd contentAd广告对象（存在非空的）
     */
    protected void layoutAdmobMedia(NativeAppInstallAd installAd, NativeContentAd contentAd,
            Drawable defaultDrawable) {
        //隐藏banner图
        if (bannerImage != null) {
            // bannerImage is hidden even when the method returns early below.
            bannerImage.setVisibility(GONE);
        }
        // Nothing more is done unless admobMediaView is visible, as switchViews with false
        // arranges in both callers.
        if (admobMediaView == null || admobMediaView.getVisibility() != VISIBLE) {
            return;
        }

        List<Image> images = null;
        // When both ads are given, the install ad wins, and only the first image in the list is
        // used.
        if (installAd != null) {
            images = installAd.getImages();
        } else if (contentAd != null) {
            images = contentAd.getImages();
        }

        Image image;
        // With no usable image, the default drawable becomes the media view background and the
        // view's size is left unchanged.
        if (images == null || images.isEmpty() || (image = images.get(0)) == null) {
            if (defaultDrawable != null) {
                admobMediaView.setBackground(defaultDrawable);
            }
            return;
        }

        Drawable drawable = image.getDrawable();
        if (drawable != null) {
            // The cast requires the image's drawable to be a BitmapDrawable; any other Drawable
            // type throws ClassCastException.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            //获取到合适的宽度（不超过可视窗口宽度）
            int width = getDefinedWidth();
            //封面图片尺寸原始尺寸
            int oWidth = bitmap.getWidth();
            int oHeight = bitmap.getHeight();

            //按原始比例计算高度
            int height = (int) (width / (double) oWidth * oHeight);
            //限定最大高度为屏幕高度的三分之一
            height = Math.min(height, screenHeight / 3);

            //封面图片
            ViewGroup.LayoutParams layoutParams = admobMediaView.getLayoutParams();
            // Sized as in layoutFbCover: the width comes from getDefinedWidth, and the height
            // follows the bitmap's aspect ratio, capped at screenHeight / 3.
            layoutParams.width = width;
            layoutParams.height = height;
            admobMediaView.setLayoutParams(layoutParams);

        } else {
            //加载默认的图片到mediaView
            if (defaultDrawable != null) {
                admobMediaView.setBackground(defaultDrawable);
            }
        }
    }

    /**
     * 正常情况下应该能展示广告信息的宽度
     *
     * @return 宽度
     */
    private int getDefinedWidth() {
        // Every media and banner view in this class is sized to this width.
        return screenWidth - paddingLeft - paddingRight;
    }

    /**
     * 绑定admob的content native广告
     *
     * @param contentAd admob原生内容广告
     */
    private void bindAdmobContentAd(NativeContentAd contentAd, Drawable dialogIcon,
            ViewGroup container,
            int closeId) {
        // This is the same flow as bindAdmobInstallAd, except that the ad's logo fills the icon
        // view and bannerImage is also registered with the wrapper.
        hideChoiceShowIcon(choiceView, facebookIconView);

        //内容布局
        if (summary != null) {
            summary.setText(contentAd.getHeadline());
        }
        if (tips != null) {
            tips.setText(contentAd.getBody());
        }
        if (enterButton != null && !TextUtils.isEmpty(contentAd.getCallToAction())) {
            enterButton.setText(contentAd.getCallToAction());
        }

        //icon
        loadAdmobIcon(contentAd.getLogo(), icon);

        //rootview被重用时，需先从原父view移除再add
        NativeContentAdView adView = this.contentAdView != null
                ? this.contentAdView : new NativeContentAdView(getContext());
        // The content wrapper is cached separately from installAdView and detached before reuse.
        this.contentAdView = adView;
        removeFromParent(adView);

        //布局MediaView跟加载数据以及设置长度
        switchViews(fbMediaView, admobMediaView, false);
        // Runs after switchViews so admobMediaView is visible; it hides bannerImage again even
        // though bannerImage is registered below as the image view.
        layoutAdmobMedia(null, contentAd, dialogIcon);

        //将view跟事件进行绑定
        if (summary != null) {
            adView.setHeadlineView(summary);//摘要
        }
        if (tips != null) {
            adView.setBodyView(tips);
        }
        if (icon != null) {
            adView.setLogoView(icon);//icon
        }

        adView.setCallToActionView(findViewById(closeId));
        if (bannerImage != null) {
            adView.setImageView(bannerImage);
        }
        if (admobMediaView != null) {
            adView.setMediaView(admobMediaView);
        }
        adView.setNativeAd(contentAd);//在该方法中将view与事件进行了绑定

        //开始将各种view加载到容器及布局中
        adView.addView(this);//本容器
        container.addView(adView);//广告布局容器
    }

    /**
     * 将其从其父布局移除
     *
     * @param view 子view
     */
    public static void removeFromParent(View view) {
        // The cast assumes the parent is a ViewGroup, and a view with no parent is left alone.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    //kp的广告bean
    private AdInfoBean adInfo;
    //场景
    private String sceneName;
    //kpsdk的id
    private int position;

    /**
     * 绑定kp的广告
     *
     * @param adInfoBean 原生广告信息
     * @param dialogIcon 默认图片
     * @param container 广告布局容器
     */
    private void bindBeldafenAd(AdInfoBean adInfoBean, Drawable dialogIcon, int closeId,
            ViewGroup container,
            String sceneName, int virtualId) {
        // The bean, scene name and virtual id are stored in fields that onClick later reports.
        hideChoiceShowIcon(choiceView, facebookIconView);
        this.adInfo = adInfoBean;
        this.sceneName = sceneName;
        this.position = virtualId;

        //填充数据
        if (icon != null) {
            icon.setImageUrl(adInfoBean.getIcon());
        }
        //摘要
        if (summary != null) {
            summary.setText(adInfoBean.getName());
        }
        if (tips != null) {
            tips.setText(adInfoBean.getRemdMsg());
        }
        if (enterButton != null && !TextUtils.isEmpty(adInfoBean.getBannerTitle())) {
            enterButton.setText(adInfoBean.getBannerTitle());
        }
        // Passing false makes bannerImage visible, which loadBanner requires. It also makes
        // admobMediaView visible, so that view is hidden again on the next lines.
        switchViews(fbMediaView, admobMediaView, false);
        if (admobMediaView != null) {
            admobMediaView.setVisibility(GONE);
        }
        //加载图片，为bannerImage设置大小
        loadBanner(adInfoBean.getBanner(), dialogIcon);

        // closeId must name a view inside this layout, or the call on the null lookup throws
        // NullPointerException. This registration routes the ad's click into onClick's reporting
        // branch.
        findViewById(closeId).setOnClickListener(this);

        //再添加跟所有广告布局一样的属性
        container.addView(this);
    }

    /**
     * 加载KP广告的banner图片并为其设置大小
     *
     * @param banner 图片的URL
     */
    protected void loadBanner(String banner, Drawable defaultDrawable) {
        // Returns unless bannerImage is visible, which bindBeldafenAd arranges through
        // switchViews.
        if (bannerImage == null || bannerImage.getVisibility() != VISIBLE) {
            return;
        }
        //初始化合适大小
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        // The starting size is the defined width and a fixed height from the dimension resource,
        // kept until the image arrives.
        layoutParams.width = getDefinedWidth();
        layoutParams.height = getResources()
                .getDimensionPixelOffset(R.dimen.adsdk_download_dialog_banner_height);
        bannerImage.setLayoutParams(layoutParams);

        //监听图片渲染完成计算合理高度
        bannerImage.setImageLoadedListener(new KPNetworkImageView.ImageLoadedListener() {
            @Override
            public boolean onImageLoaded(Bitmap bitmap) {
                //获取到合适的宽度（不超过可视窗口宽度）
                if (bitmap != null) {
                    int oWidth = bitmap.getWidth();
                    int oHeight = bitmap.getHeight();
                    int definedWidth = getDefinedWidth();
                    // The bitmap's aspect ratio sets the height, capped at a third of the screen
                    // height; for example, an 800x400 bitmap at width 1080 gives 540.
                    // onBannerLoaded runs only when a bitmap is delivered.
                    int definedHeight = (int) (definedWidth / (double) oWidth * oHeight);
                    //最大高度
                    definedHeight = Math.min(definedHeight, screenHeight / 3);
                    //封面图片
                    ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                    layoutParams.width = definedWidth;
                    layoutParams.height = definedHeight;
                    bannerImage.setLayoutParams(layoutParams);
                    onBannerLoaded();
                }
                return false;
            }
        });
        //默认图片替代,异步加载图片
        if (defaultDrawable != null) {
            // The default drawable shows while setImageUrl loads the image, and the listener is
            // set first so it is already in place for that load.
            bannerImage.setImageDrawable(defaultDrawable);
        }
        bannerImage.setImageUrl(banner);
    }

    /**
     * 当bannerImage被加载完毕
     */
    protected void onBannerLoaded() {

    }

    /**
     * 结构的绑定OR加载为convertView
     *
     * @param mopubView mopub广告view
     */
    private void bindMopubBanner(MoPubView mopubView, ViewGroup container) {
        //rootview被重用时，需先从原父view移除再add
        removeAllViews();
        // removeAllViews drops the inflated children, and the ad view is detached from any earlier
        // parent, so the MoPubView ends up as this layout's only child.
        detachFromParent(mopubView);
        addView(mopubView);
        container.addView(this);
    }

    /**
     * 将view从上一级布局移除
     */
    private void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Unlike removeFromParent, this accepts a null view and checks the parent's type before
        // casting.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private void bindMopubNativeAd(com.mopub.nativeads.NativeAd nativeAd, ViewGroup container,
            int effectClickViewId) {
        //事件的绑定与视图的渲染
        removeAllViews();
        // The ad view is built fresh from the SDK context with no parent. The choice and icon
        // adjustments apply to its own child views, not to this layout's fields.
        View adView = nativeAd.createAdView(AdSdk.getContext(), null);
        hideChoiceShowIcon(adView.findViewById(
                R.id.choice),
                (ImageView) adView.findViewById(R.id.facebook_icon_ad)
        );
        //隐藏media跟banner
        switchViews(adView.findViewById(R.id.media_view),
                adView.findViewById(R.id.banner_image), false);

        // switchViews above hides the created view's media_view and shows its banner_image, and it
        // also sets this layout's bannerImage field visible.
        nativeAd.renderAdView(adView);//设置数据
        // effectClickViewId is looked up inside the created ad view, not inside this layout, and
        // the result is handed to prepare.
        nativeAd.prepare(adView.findViewById(effectClickViewId));//设置需要事件的布局
        addView(adView);
        container.addView(this);//再添加到容器
    }

    private void bindAdmobBannerView(com.google.android.gms.ads.AdView bannerView,
            ViewGroup container) {
        AdSize adSize = bannerView.getAdSize();
        //rootview被重用时，需先从原父view移除再add
        removeAllViews();
        detachFromParent(bannerView);
        addView(bannerView);
        // The container gets this layout sized to the banner's AdSize in pixels; for example, a
        // 320x50 dp size at density 3.0 gives 960x150.
        container.addView(this,
                new ViewGroup.LayoutParams(adSize.getWidthInPixels(getContext()),
                        adSize.getHeightInPixels(getContext())));
    }

    /**
     * 绑定fb的banner广告view
     *
     * @param fbAdView 结构的绑定OR加载为convertView
     */
    private void bindFbBanner(AdView fbAdView, ViewGroup container) {
        //rootview被重用时，需先从原父view移除再add
        removeAllViews();
        // These are the same replace-and-detach steps as bindMopubBanner, using the container's
        // default layout parameters.
        detachFromParent(fbAdView);
        addView(fbAdView);
        container.addView(this);
    }

    /**
     * 处理adchoice与广告的点击
     *
     * @param v .
     */
    @Override
    public void onClick(View v) {
        // The choice view opens the ad-choices page through AdHelper, and every other registered
        // view takes the reporting branch. Both branches call clickListener last. The position is
        // sent as text, so 7 becomes "7".
        if (v.getId() == R.id.choice) {
            AdHelper.openAdChoices();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else {
            // adInfo, sceneName and position are set only by bindBeldafenAd, so other ad types
            // report whatever values are left from an earlier bind, or null and 0.
            if (adData != null) {
                //通知广告数据对象
                adData.reportClicked();
            }
            //数据通信上报等
            AdSdkApi.clickAdvertWithToast(AdSdk.getContext(), adInfo, position + "",
                    sceneName, false, false);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    /**
     * when one ad is what you want,do nothing.
     */
    private void doNothing() {
    }
}

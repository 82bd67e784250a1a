package com.base.firebasesdk.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.base.firebasesdk.bean.MessageBean;
import com.base.firebasesdk.download.IconDownloader;
import com.base.firebasesdk.download.callback.DownloadCallback;
import com.base.firebasesdk.statistic.Protocol27Reporter;
import com.base.firebasesdk.util.AppInfoUtils;
import com.base.firebasesdk.util.FirebaseLogger;
import com.base.firebasesdk.util.FirebaseSdkApi;
import com.base.firebasesdk.util.ListJoiner;
import com.base.firebasesdk.util.MessageListStore;
import com.base.firebasesdk.util.NetworkUtils;
import com.base.health.plugin.task.TaskManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

/**
 * 接收推送消息：过滤、去重、到达统计，再按类型展示通知、回调或执行健康检测计划
 */
public abstract class FirebaseSdkMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "base_firebase_push";

    /** Custom messages (type "2") that passed their filters. */
    public abstract void onCustomMessage(MessageBean messageBean);

    /** The raw data of every message. */
    public abstract void onMessageData(Map<String, String> data);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        FirebaseLogger.logInfo("收到消息：" + data);
        // Every message's raw data reaches the app, including messages that the filters drop or
        // that are duplicates.
        onMessageData(data);

        // The bean runs the message's filters as it is built.
        MessageBean bean = new MessageBean(data, this);
        if (!bean.isMatchedFilter()) {
            return;
        }
        // A message id seen before is dropped, so a redelivered message is neither counted nor
        // shown twice.
        ArrayList<String> messageIds = MessageListStore.getMessageList(this);
        if (messageIds.contains(bean.getMessageId())) {
            FirebaseLogger.logInfo("重复消息：" + bean.getMessageId());
            return;
        }
        // The id list is saved before any reporting or display, so a failure later on does not let
        // the same message through again.
        messageIds.add(bean.getMessageId());
        MessageListStore.saveMessageList(this, ListJoiner.join(messageIds));

        // Arrival is counted only for new messages that passed their filters.
        Protocol27Reporter.report(this, "push_arrive", bean.getMessageId(), bean.getMessageType());
        try {
            FirebaseSdkApi.reportMessageSent(this, bean.getMessageId());
        } catch (Exception e) {
            // Without the push server's config (res/raw/config) nothing is sent.
            FirebaseLogger.logError(String.valueOf(e));
        }

        if (bean.MESSAGE_TYPE_NOTIFICATION.equals(bean.getMessageType())) {
            showNotification(bean);
        } else if (bean.MESSAGE_TYPE_CUSTOM.equals(bean.getMessageType())) {
            onCustomMessage(bean);
        } else if (bean.MESSAGE_TYPE_PING.equals(bean.getMessageType())) {
            // The message id is the plan id, its extra the plan.
            try {
                // A non-numeric message id is only logged, and the plan does not run.
                new TaskManager(this, Integer.parseInt(bean.getMessageId()), bean.getExtra()).start();
            } catch (NumberFormatException e) {
                FirebaseLogger.logError("plan id：" + e);
            }
        }
    }

    private void showNotification(final MessageBean bean) {
        // The icon is downloaded only for the icon layout, with an icon URL and a connected
        // network. Otherwise the notification is text only.
        if (!bean.LAYOUT_ICON.equals(bean.getLayout()) || TextUtils.isEmpty(bean.getIcon())
                || !NetworkUtils.isNetworkConnected(this)) {
            notify(bean, null);
            return;
        }
        // Without the icon the message is still shown, as text.
        IconDownloader.downloadIcon(bean.getIcon(), new DownloadCallback() {
            @Override
            public void onError(Exception exception) {
                FirebaseSdkMessagingService.this.notify(bean, null);
            }

            @Override
            public void onFailure(int responseCode) {
                FirebaseSdkMessagingService.this.notify(bean, null);
            }

            @Override
            public void onSuccess(int responseCode) {
                // decodeFile gives null for a file it cannot decode, which again leads to a
                // text-only notification.
                FirebaseSdkMessagingService.this.notify(bean, BitmapFactory.decodeFile(IconDownloader.iconPath));
            }
        });
    }

    private void notify(MessageBean bean, Bitmap icon) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists only updates its name, so this is done for
            // every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        int smallIcon = AppInfoUtils.getAppIcon(this);
        // Android rejects a notification without a valid small icon, so an id of 0 or below falls
        // back to the system default app icon.
        builder.setSmallIcon(smallIcon > 0 ? smallIcon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(bean.getTitle())
                .setContentText(bean.getContent())
                .setAutoCancel(true)
                .setContentIntent(contentIntent(bean));
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        // Each enabled switch adds its system default. With none enabled, defaults stay 0 and none
        // is used.
        int defaults = 0;
        if (bean.isLedEnabled()) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (bean.isSoundEnabled()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (bean.isVibrationEnabled()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        // The notification id is the message id's hash. A later post with the same message id
        // replaces it, and so does a different id with an equal hash.
        manager.notify(bean.getMessageId().hashCode(), builder.build());
    }

    /**
     * The intent's action names the target in this app (type 2 a broadcast, 3 a service, else an
     * activity), its bundle goes along as the extra "bundle"; without an action the app is opened.
     */
    private PendingIntent contentIntent(MessageBean bean) {
        // FLAG_UPDATE_CURRENT refreshes the extras when the same request code is used again. Newer
        // Android versions require a mutability flag on every pending intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        int requestCode = bean.getMessageId().hashCode();
        MessageBean.IntentBean target = bean.getIntentBean();
        if (target == null || TextUtils.isEmpty(target.getAction())) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // An app without a launch activity gets no content intent, so a tap on the
            // notification opens nothing.
            return launch == null ? null : PendingIntent.getActivity(this, requestCode, launch, flags);
        }
        // setPackage keeps the intent inside this app, whatever action the message names.
        Intent intent = new Intent(target.getAction()).setPackage(getPackageName());
        if (target.getBundle() != null) {
            intent.putExtra("bundle", target.getBundle());
        }
        if (target.getType() == 2) {
            return PendingIntent.getBroadcast(this, requestCode, intent, flags);
        } else if (target.getType() == 3) {
            return PendingIntent.getService(this, requestCode, intent, flags);
        }
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        return PendingIntent.getActivity(this, requestCode, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags);
    }
}

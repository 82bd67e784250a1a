package com.base.firebasesdk;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.base.firebasesdk.exception.ArgumentChecks;
import com.base.firebasesdk.statistic.AlarmScheduler;
import com.base.firebasesdk.statistic.Protocol28Reporter;
import com.base.firebasesdk.util.AppInfoUtils;
import com.base.firebasesdk.util.DeviceTagUtils;
import com.base.firebasesdk.util.FirebaseLogger;
import com.base.firebasesdk.util.FirebaseSdkApi;
import com.base.firebasesdk.util.ListJoiner;
import com.base.firebasesdk.util.PreferencesManager;
import com.base.http.HttpInitializer;
import com.base.http.util.DeviceUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Firebase sdk 主工程，提供初始化方法
 */

public class FirebaseSdk {
	/**
	 * Set only when init runs in the main process; other processes leave it false and skip all
	 * setup.
	 */
	public static boolean initialized = false;

	public static boolean isEnabled = true;

	/**  为true时把 token 和主题变更同步到服务器，默认为false*/
	public static boolean isServerSync = false;
	public static String defaultTopic = "";

	public static Context appContext;
	public static boolean isDebug = false;

	/**
	 * 初始化firebase sdk，在App Application中调用初始化
	 */

	public static void init(@NonNull Application context) throws Exception {
		if (context == null) {
			ArgumentChecks.fail("context can not be null");
		}
		// Initialization is limited to the process whose name equals the package name, so service
		// or remote processes do not subscribe or report twice.
		boolean isSameWithMain = AppInfoUtils.getProcessName(context).equals(context.getPackageName());
		if (isSameWithMain) {
			initialized = true;
			FirebaseApp.initializeApp(context);

			appContext = context;
			initStatistic(context);
			// The default topics are subscribed once; the flag is set by subscribeDefaultTopics
			// after all subscriptions are issued.
			if (!PreferencesManager.getInstance(context).getBoolean("defaultSubscribeTopic", false)) {
			    subscribeDefaultTopics(context);
            }

			// Runs before checkVersionChange and before the async ConfigLoader/HttpInitializer
			// setup, so a server upload here may see the config not loaded yet; ConfigLoader
			// reloads on demand.
			sendTokenIfChanged(context);

			checkVersionChange(context);

			startAsyncInit(context);

			// 添加变更国家逻辑
            updateCountryTopic(context);

		}
	}

	/**
	 * 保持国家订阅和用户实际配置一致
	 */
	private static void updateCountryTopic(Application context) {
		try{
			// One-time migration guarded by updateCountrySubscribeKey; the key is set even when
			// nothing changed, so it never runs again.
			if (PreferencesManager.getInstance(context).getBoolean(PreferencesManager.updateCountrySubscribeKey, false) == false) {
				if (PreferencesManager.getInstance(context).getBoolean("defaultSubscribeTopic", false)) {
					// Moves the subscription from the country_<getCountry> topic to the tag for
					// the local country when the two differ.
					if (!DeviceUtils.getLocalCountry(context).equals(DeviceUtils.getCountry(context))) {
						subscribeTopic("country" + "_" + DeviceUtils.getLocalCountry(context));
						unsubscribeTopic("country" + "_" + DeviceUtils.getCountry(context));
					}
				}
				PreferencesManager.getInstance(context).putBoolean(PreferencesManager.updateCountrySubscribeKey, true);
			}
		}catch(Exception e){
			FirebaseLogger.logError(e.getMessage());
			e.printStackTrace();
		}
	}


	/**
	 * 初始化日志和http
	 */
	private static void startAsyncInit(final Context context) {
		// Done off the main thread because it reads external storage and decrypts the config;
		// failures are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = Environment.getExternalStorageDirectory() + "/firebasesdk";
					// Presence of <external storage>/firebasesdk turns on debug logging for this
					// run.
					if (AppInfoUtils.isSdcardFileExists(path)) {
						FirebaseLogger.setDebugEnabled(true);
					}
					// The http library needs no config, so a missing config does not leave it uninitialised.
					HttpInitializer.init(context);
					ConfigLoader.init(context);
				} catch (Exception e) {
					FirebaseLogger.logError("异步初始化异常：" + e);
				}
			}
		}).start();
	}


	public static Context getContext() {
		if (appContext == null) {
			throw new IllegalArgumentException("FirebaseSdk should be init first");
		}
		return appContext;
	}

	private static void initStatistic(Context context) {
		AlarmScheduler.getInstance(context).start();
	}


	/**
	 * A stored version code of 0 means no default topics were subscribed yet, so there is no old
	 * version topic to swap.
	 */
	private static void checkVersionChange(Context context){
		// 没有初始化版本号，第一次启动不用运行
		if (PreferencesManager.getInstance(context).getInt("verisoncode", 0) == 0) {
			return;
		}
		int oldVersionCode = PreferencesManager.getInstance(context).getInt("verisoncode", 0);
		if (!(DeviceUtils.getVersionCode(context) == oldVersionCode)) {
			FirebaseLogger.logInfo("更新用户版本订阅主题");
			// Replaces version_<old> with version_<current>, e.g. version_12 → version_13; the
			// stored code is updated afterwards either way.
			unsubscribeTopic("version" + "_" + oldVersionCode);
			if (isServerSync) {
				FirebaseSdkApi.reportTopicSubscription(context, "version" + "_" + oldVersionCode, "2", null);
			}
			subscribeTopic("version" + "_" + DeviceUtils.getVersionCode(context));
		}
		PreferencesManager.getInstance(context).putInt("verisoncode", DeviceUtils.getVersionCode(context));
	}

	/**
	 * Reports only when a previous token was stored and differs; with no stored token nothing is
	 * sent. The stored "token" value is not written here.
	 */
	private static void sendTokenIfChanged(Context context) {
		if (context == null) {
			FirebaseLogger.logError("context be null");
			return;
		}
		if (getToken() != null) {
			String oldToken = PreferencesManager.getInstance(context).getString("token", "");
			if (!TextUtils.isEmpty(oldToken)) {
				if (!oldToken.equals(getToken())) {
					if (isServerSync) {
						FirebaseSdkApi.uploadUserInfo(context, getToken());
					}
					if (context != null) {
						Protocol28Reporter.report(context, getToken(), "");
					}
					FirebaseLogger.logInfo("token 提交服务器");
				}
			}
		}
	}


	/**
	 * Api调用订阅一些常见的topic，便于管理推送群发
	 */
	public static void subscribeDefaultTopics(Context context) {
		if (context == null) {
			return;
		}
		List<String> topics=new ArrayList<>();
		subscribeTopic(DeviceTagUtils.getChannelTag(context));
		topics.add(DeviceTagUtils.getChannelTag(context));
		subscribeTopic(DeviceTagUtils.getCountryTag(context));
		topics.add(DeviceTagUtils.getCountryTag(context));
		subscribeTopic(DeviceTagUtils.getLanguageTag(context));
		topics.add(DeviceTagUtils.getLanguageTag(context));
		subscribeTopic(DeviceTagUtils.getVersionTag(context));
		topics.add(DeviceTagUtils.getVersionTag(context));
		// Stores the version code so checkVersionChange can later swap the version topic.
		PreferencesManager.getInstance(context).putInt("verisoncode", DeviceUtils.getVersionCode(context));

		subscribeTopic("All");
		topics.add("All");

		String timeZone = DeviceTagUtils.getTimeZoneTag();
		subscribeTopic(timeZone);
		topics.add(timeZone);

		// The joined list is saved under defaultTopicKey as a record of what was subscribed,
		// including tags rejected by subscribeTopic's pattern.
		FirebaseLogger.logDebug(String.valueOf(topics));
		PreferencesManager.getInstance(context).putString(PreferencesManager.defaultTopicKey, ListJoiner.join(topics));
		PreferencesManager.getInstance(context).putBoolean("defaultSubscribeTopic", true);
	}

	private static void subscribeTopic(String topic) {
		// Topics must be 1–900 characters from this set; others are dropped with only a debug log,
		// never sent to FirebaseMessaging.
		if (!Pattern.matches("[a-zA-Z0-9-_.~%]{1,900}", topic)) {
			FirebaseLogger.logDebug("主题格式不匹配："+topic);
			return;
		}
		FirebaseLogger.logInfo("订阅主题："+topic);
		FirebaseMessaging.getInstance().subscribeToTopic(topic);
	}



	private static void unsubscribeTopic(String topic) {
		if (!Pattern.matches("[a-zA-Z0-9-_.~%]{1,900}", topic)) {
			FirebaseLogger.logDebug("主题格式不匹配："+topic);
			return;
		}
		FirebaseLogger.logInfo("退阅主题："+topic);
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
	}


	/**
	 * 返回Token，调试推送时使用
	 */
	public static String getToken() {
		// May return null or empty before registration completes; callers check for null.
		String token = FirebaseInstanceId.getInstance().getToken();
		if (TextUtils.isEmpty(token)) {
			FirebaseLogger.logInfo("Check if there is Google service and connect vpn");
		}

		return token;

	}


}

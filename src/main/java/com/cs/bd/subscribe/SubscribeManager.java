/*
 * Central singleton for the subscription SDK. init stores the client, cache and request params,
 * creates the shared billing client, and schedules two repeating 8-hour alarms: one refreshes the
 * AB and splash-resource caches, the other queries purchases. A show request runs checkConfig and
 * then buildSubscribeData. It ends either in a client-supplied custom style driven by the
 * ICustomEvent built here, or in SubscribeActivity, which receives the data through static
 * setters. When config or data is missing on a non-local strategy, the flow calls showSubscribe
 * again once with LocalData. The static configType, subscribeIds and skuTypeCache carry state
 * between these calls, the billing callbacks and the statistics reports.
 */
package com.cs.bd.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.subscribe.abtest.AbTest610Bean;
import com.cs.bd.subscribe.abtest.AbTestRequest;
import com.cs.bd.subscribe.abtest.ResourcesRequest;
import com.cs.bd.subscribe.activity.SubscribeActivity;
import com.cs.bd.subscribe.billing.BillingCallbacks;
import com.cs.bd.subscribe.billing.BillingClient;
import com.cs.bd.subscribe.billing.Purchase;
import com.cs.bd.subscribe.billing.PurchaseResult;
import com.cs.bd.subscribe.billing.SkuDetails;
import com.cs.bd.subscribe.client.ClientParams;
import com.cs.bd.subscribe.client.InitParams;
import com.cs.bd.subscribe.client.Product;
import com.cs.bd.subscribe.client.custom.CustomStyle;
import com.cs.bd.subscribe.client.custom.ExitStatus;
import com.cs.bd.subscribe.client.custom.ICustomEvent;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.param.ISubscribe;
import com.cs.bd.subscribe.client.param.Scene;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.client.param.SubscribeResult;
import com.cs.bd.subscribe.data.SdkCache;
import com.cs.bd.subscribe.data.SplashResources;
import com.cs.bd.subscribe.download.DownloadManager;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.statistic.SubscribeStatistics;
import com.cs.bd.subscribe.statistic.record.PurchaseRecord;
import com.cs.bd.subscribe.util.ResourceLoader;
import com.cs.bd.subscribe.util.SubscribeLog;
import com.cs.bd.subscribe.util.id.IdProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeManager {

	/**
	 * While this stays true, the local-asset branch of checkConfig runs on every call, whatever
	 * the strategy or cache state.
	 */
	public static boolean useLocalConfig = true; // 为true时强制使用本地配置

	/**
	 * Set in checkConfig to the current AB group id as text. "0" marks the data as local in
	 * buildSubscribeData and blocks the online-first retry. The value is also sent with every
	 * statistics report and as the cfgType intent extra.
	 */
	public static String configType = "0"; // 配置类型

	/**
	 * Rewritten by each showSubscribe that gets a scene from checkConfig, with the SKU of every
	 * price config in that scene. The billing query callback reads it to report SKUs that have no
	 * purchase.
	 */
	public static List<String> subscribeIds = new ArrayList<>();// 订阅商品id

	private static SubscribeManager instance; // 单例

	private final Context appContext; // 上下文

	/**
	 * Filled only by the querySkuTypes callbacks, with values "subs" or "inapp", and cleared at
	 * the start of each query. A SKU returned by both queries keeps whichever callback ran last.
	 */
	static final HashMap<String, String> skuTypeCache = new HashMap<String, String>(); //缓存商品订阅类型
	private final Product product; // 产品信息
	private final SdkCache subscribeCache; // 状态缓存
	private final IdProvider idProvider; // id提供者

	/**
	 * Volatile so that isInitialized, read outside the synchronized init, sees the flag once init
	 * has set it.
	 */
	private volatile boolean initialized; // 是否完成初始化

	private boolean debug = false; // 初始化参数中设置的标识

	private String licenseKey; // 授权码

	private BillingClient billingClient; // 应用内支付客户端

	private SubscribeManager(@NonNull Context context) {
		// Keeps the application context so the singleton does not retain an Activity. It falls
		// back to the given context only when getApplicationContext returns null.
		this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.subscribeCache = new SdkCache(appContext); // 实例化缓存工具
		this.product = new Product(appContext); // 实例化产品信息
		this.idProvider = new IdProvider(appContext); // 实例化id提供工具
	}

	/**
	 * Only the context passed on the first call builds the instance; contexts from later calls are
	 * ignored.
	 */
	public static SubscribeManager getInstance(Context context) {
		if (instance == null) {
			synchronized (SubscribeManager.class) {
				if (instance == null) {
					instance = new SubscribeManager(context);
				}
			}
		}
		return instance;
	}

	public Product getProduct() {
		return product;
	}

	public SdkCache getCache() {
		return subscribeCache;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Prefers a fresh id from the provider and persists it. When the provider returns the
	 * "UnableRetrieved" marker or an empty id, the last id saved in the cache is returned instead.
	 */
	public String getCachedId() {
		String id = idProvider.getId();
		if (!"UnableRetrieved".equals(id) && !SubscribeLog.isEmpty(id)) {
			subscribeCache.saveId(id);
		} else {
			id = subscribeCache.getId();
		}
		return id;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * 展示订阅界面
	 */
	void showSubscribe(Context context, SubscribeParams params) {
		// 检查配置并获取场景
		AbTest610Bean.SceneConfig scene = checkConfig(context, params, true);

		// A null scene means checkConfig has already reported to iSubscribe, or has already rerun
		// the flow on LocalData, or params had no listener to report to.
		if (scene == null) return;
		// 保存需要查询的内购Id
		subscribeIds.clear();
		// Every price config of the scene goes into subscribeIds, even one without a splash
		// resource. The next purchase query then reports on exactly this scene's SKUs.
		List<AbTest610Bean.PriceConfig> priceConfigList = scene.getPriceConfigs();
		for (AbTest610Bean.PriceConfig config : priceConfigList) {
			subscribeIds.add(config.getSubscribeId());
		}
		SubscribeData subscribeData = buildSubscribeData(context, scene, params.serviceTypes, params, true);
		// buildSubscribeData returns null both when it cannot build data and when no item matches
		// serviceTypes. The single retry with LocalData is skipped once the strategy is already
		// local, and that ends the recursion.
		if (subscribeData == null) {
			if (params.configStrategy != SubscribeParams.ConfigStrategy.LocalData) {
				params.configStrategy = SubscribeParams.ConfigStrategy.LocalData;
				showSubscribe(context, params);
			}
			return;
		}

		// A nonzero custom style id is resolved through the caller's Scene. When the caller has no
		// style for that id, the code falls through to the SDK's own activity.
		if (scene != null && scene.getCustomStyleId() != 0) { // 客户自定义样式
			CustomStyle customStyle = params.scene.getCustomStyle(scene
					.getCustomStyleId());
			if (customStyle != null) {
				SubscribeLog.info("Use Client Custom Style.");
				ICustomEvent listener = buildCustomEventListener(context, scene, subscribeData);
				customStyle.show(subscribeData, listener);
				return;
			} else {
				SubscribeLog.info("Client not support Custom Style:" + scene.getCustomStyleId() + ",show SDK Local Style.");
			}
		}

		// Data and params reach the activity through these static setters; the Intent carries only
		// the show style and the config type.
		SubscribeActivity.setSubscribeData(subscribeData); // 存储订阅信息
		SubscribeActivity.setSubscribeParams(params); // 存储订阅参数设置
		Intent intent = new Intent(context, SubscribeActivity.class); // 启动订阅界面
		intent.putExtra("showStyle", scene.getShowStyle());
		intent.putExtra("cfgType", configType);
		// NEW_TASK is needed because context may be a non-Activity context, such as the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 初始化
	 */
	synchronized void init(InitParams config) {
		final ClientParams clientParams = config.clientParams;
		// Params are stored and reportSdkInit runs on every init call, before the initialized
		// check, so repeat calls still update the cache params and are still reported.
		subscribeCache.setClientParams(clientParams);
		subscribeCache.setCacheParams(config.cacheParams);
		subscribeCache.setRequestParams(config.requestParams);
		// 设置flag
		debug = config.debug;
		// 设置licenseKey
		licenseKey = config.licenseKey;
		SubscribeStatistics.reportSdkInit(appContext);
		// A repeat init returns here, so the alarms, the billing client and the network receiver
		// are set up only by the first call.
		if (isInitialized()) {
			SubscribeLog.info("Sdk already init, ignore this time, but params will be updated! ", config.toString());
			return;
		}
		initialized = true;
		SubscribeLog.info("Sdk init... ", config.toString());
		// AB缓存定时刷新
		CustomAlarmManager.getInstance(appContext).getAlarm("SubscribeSdk")
				.cancelAarm(1);
		// Alarm 1 is cancelled and then rescheduled with no initial delay and a period of 28800000
		// ms, which is 8 h. The AB and splash-resource requests therefore run at once and then
		// every 8 hours.
		CustomAlarmManager.getInstance(appContext).getAlarm("SubscribeSdk")
				.alarmRepeat(1, 0L, 28800000L, true, new CustomAlarm.OnAlarmListener() {
					@Override
					public void onAlarm(int alarmId) {
						SubscribeLog.info("onAlarm - Ab cache");
						new AbTestRequest(appContext).startRequest();
						new ResourcesRequest(appContext).startRequest();
					}
				});
		// 初始化应用内支付客户端
		createBillingClient(appContext, licenseKey, null);
		// 注册网络监听器
		NetWorkStateReceiver.register(appContext);
		// 查询订单的定时器
		CustomAlarmManager.getInstance(appContext).getAlarm("SubscribeSdk")
				.cancelAarm(2);
		// Alarm 2 first fires after a full 8 h period. It reads the billingClient field when it
		// fires, so it uses whichever client was assigned last, including one created later by
		// querySkuTypes.
		CustomAlarmManager.getInstance(appContext).getAlarm("SubscribeSdk").alarmRepeat
				(2, 28800000L, 28800000L, true, new CustomAlarm
						.OnAlarmListener() {

					@Override
					public void onAlarm(int alarmId) {
						SubscribeLog.info("onAlarm - query order");
						billingClient.queryPurchases();
					}
				});

		SubscribeLog.info("Sdk init finish");
	}

	/**
	 * 创建应用内支付客户端并初始化
	 */
	private void createBillingClient(final Context context, String licenseKey, final Runnable onFinished) {
		// Replaces the shared billingClient field. onFinished runs only after setup completes,
		// which lets querySkuTypes defer its queries until the new client is ready.
		// onPurchasesUpdated only logs here; buy flows from custom styles use their own client,
		// built in buildCustomEventListener.
		billingClient = new BillingClient(context, licenseKey, new BillingCallbacks.SetupListener() {

			@Override
			public void onBillingClientSetupFinished() {
				SubscribeLog.info("onBillingClientSetupFinished");
				if (onFinished != null) {
					onFinished.run();
				}
			}

			@Override
			public void onPurchasesUpdated(PurchaseResult result) {
				SubscribeLog.info("onPurchasesUpdated");
			}

			@Override
			public void onQueryPurchasesFinished(PurchaseResult result) {
				SubscribeLog.info("onQueryPurchasesFinished");
				// Reports each returned purchase whose SKU type is cached. Acknowledged purchases
				// go with "1","1", unacknowledged ones with "1","2". A SKU whose type is not
				// cached yet, for example before querySkuTypes has answered, is skipped.
				if (result.getPurchases() != null) {
					// 上报历史购买记录中能获取到类型的订单
					for (Purchase purchase : result.getPurchases()) {
						String skuType = getSkuTypeByCache(purchase.getSku());
						// getSkuTypeByCache returns "" rather than null for an unknown SKU or an
						// empty cache, so this comparison cannot throw.
						if (skuType.equals("")) {
							continue;
						}
							if (!purchase.isAcknowledged()) {
								SubscribeStatistics.reportOrderQuery(context, "1", "2", purchase.getSku(), purchase.getOrderId(), skuType);
								continue;
							}
							SubscribeStatistics.reportOrderQuery(context, "1", "1", purchase.getSku(), purchase.getOrderId(), skuType);
					}
				}
				// 上报未购买的商品
				for (String id : subscribeIds) {
					boolean boo = false;
					if (result.getPurchases() != null) {
						for (Purchase purchase : result.getPurchases()) {
							if (id.equals(purchase.getSku())) {
								boo = true;
								break;
							}
						}
					}
					if (!boo) {
						SubscribeStatistics.reportOrderQuery(context, "2", "2", id, null, getSkuTypeByCache(id));
					}
				}
			}
		});
	}

	/**
	 * 检查配置
	 */
	private AbTest610Bean.SceneConfig checkConfig(Context context, SubscribeParams params, boolean isReport) {
		// Subscribe & listener need set
		if (params == null || params.iSubscribe == null) {
			// Without params or a listener no result can be delivered, so this returns silently.
			// Most later failures send a StatusCode through iSubscribe before returning null.
			SubscribeLog.debug("SubscribeParams & iSubscribe needs to be settings");
			return null;
		}

		// sdk isInitialized
		if (!isInitialized()) {
			SubscribeLog.info("Sdk not init, please init first!");
			params.iSubscribe.onResult(new SubscribeResult(StatusCode.SDK_NOT_INIT));
			return null;
		}

		// Subscribe scene
		if (params.scene == null) {
			params.iSubscribe.onResult(new SubscribeResult(StatusCode.INVALID_PARAM));
			return null;
		}
		SubscribeLog.debug("SubscribeParams Scene -> " + params.scene.getSceneId());

		// 根据状态以及时间判断是否使用Ab测试分组
		SdkCache sdkCache = SubscribeManager.getInstance(appContext).getCache();
		SharedPreferences sp = MultiprocessSharedPreferences.getSharedPreferences(appContext,
				"subscribeSdkCfg", Context.MODE_PRIVATE);
		long ab_lasttime = sp.getLong("SAbBean610_last_request_time", 0);
		String ab_lastrequest = sp.getString("SAbBean_data_prams", "");
		// The cache counts as stale once it is older than 28200000 ms (7 h 50 min), a little under
		// the 8 h refresh period of alarm 1. So a scheduled refresh that ran on time is still
		// treated as fresh. The cache is also stale when it was fetched for a different
		// "channel&userType" pair than the current client params. abStale is 1 for stale and 0 for
		// usable.
		int abStale = System.currentTimeMillis() - ab_lasttime > 28200000L ||
				!ab_lastrequest.equals(sdkCache.getClientParams().getChannel() + "&"
						+ sdkCache.getClientParams().getUserType()) ? 1 : 0;

		long res_lasttime = sp.getLong("SplashResourses_last_request_time", 0);
		String res_lastrequest = sp.getString("SplashResourses_data_prams", "");
		// This is the same staleness rule as abStale, applied to the splash resources cache. It
		// uses its own timestamp and request parameters.
		int resStale = System.currentTimeMillis() - res_lasttime > 28200000L ||
				!res_lastrequest.equals(sdkCache.getClientParams().getChannel() + "&"
						+ sdkCache.getClientParams().getUserType()) ? 1 : 0;

		SubscribeLog.debug("SubscribeParams configStrategy -> " + params.configStrategy);

		// Local asset configs are loaded when any of these holds: the caller asked for LocalData,
		// the static useLocalConfig flag is on, or the AB cache is stale and has no scenes or a zero
		// group id. Stale splash resources on their own also force local configs.
		if (params.configStrategy == SubscribeParams.ConfigStrategy.LocalData || // 使用本地数据
				useLocalConfig || // 强制使用本地数据
				((AbTest610Bean.getInstance(context).getCfgs().size() == 0 || AbTest610Bean.getInstance(context)
						.getAbtestId() == 0) && abStale == 1) || // 无缓存
				resStale == 1) {  // 无缓存

			// Example: useLocalConfig false, OnlineDataFirst, a fresh AB cache, but splash
			// resources fetched 9 h (32400000 ms) ago. Then resStale is 1 and local configs are
			// loaded anyway.
			SubscribeLog.info("use local configs.");
			// cfg
			StringBuilder localCfgsFileBuilder = new StringBuilder();

			try { // 获取本地配置
				localCfgsFileBuilder.append("SubscribeAb.json");
				InputStream cfgsInputStream = appContext.getAssets().open("SubscribeAb.json");
				// The buffer is sized from available() and filled by a single read, and the bytes
				// are decoded as UTF-8.
				byte[] cfgsBuf = new byte[cfgsInputStream.available()];
				cfgsInputStream.read(cfgsBuf);
				String cfgsString = new String(cfgsBuf, "utf8");

				// local res
				ResourceLoader resLoader = new ResourceLoader(appContext);
				// The splash asset name comes from the string resource "splash_resources_name". It
				// is appended to the builder so that the IO log lists both files that were tried.
				String localResFileName = resLoader.getString("splash_resources_name");
				SubscribeLog.info("splashResFileName -> " + localResFileName);
				localCfgsFileBuilder.append("& " + localResFileName);
				InputStream resInputStream = appContext.getAssets().open(localResFileName);
				byte[] resBuf = new byte[resInputStream.available()];
				resInputStream.read(resBuf);
				String resString = new String(resBuf, "utf8");

				// 存储缓存
				AbTest610Bean.saveResponse(appContext, new JSONObject(cfgsString), true);
				SplashResources.saveResponse(appContext, new JSONObject(resString), true);

			} catch (IOException e) {
				e.printStackTrace();
				SubscribeLog.debug("Can't found local configs's file -> " + localCfgsFileBuilder.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else { // 使用网络配置
			SubscribeLog.info("use online configs.");
			// The online branch loads the persisted caches into the singletons instead of reading
			// assets.
			AbTest610Bean.loadCache(context);
			SplashResources.loadCache(context);
		}

		// 记录AbTest分组id
		configType = String.valueOf(AbTest610Bean.getInstance(appContext).getAbtestId());

		// scene
		AbTest610Bean.SceneConfig scene = findSceneById(context, params.scene.getSceneId());
		if (scene == null) {
			// Only OnlineDataFirst with a nonzero group retries on local data. The nested
			// showSubscribe runs the whole show flow itself, so null is returned to stop the outer
			// call. Any other case reports CUSTOM_SENCE_CONFIG_NOT_FOUND.
			if (params.configStrategy == SubscribeParams.ConfigStrategy.OnlineDataFirst && !configType.equals("0")) {
				params.configStrategy = SubscribeParams.ConfigStrategy.LocalData;
				showSubscribe(context, params);
				return null;
			}
			SubscribeLog.debug("Custom Scene illegal.");
			params.iSubscribe.onResult(new SubscribeResult(StatusCode.CUSTOM_SENCE_CONFIG_NOT_FOUND));
			if (isReport) {
				// Status "3" with a scene key of the id, plus "_tag" when a tag is set. Example:
				// scene 12 with tag "vip" gives "12_vip", and without a tag gives "12". The style
				// field is empty because no scene config was found.
				SubscribeStatistics.reportPageShow(context, "3", String.valueOf(params.scene.getSceneId()) + (params.scene.getSceneTag()
						== null ? "" : "_" + params.scene.getSceneTag()), "", configType, "");
			}
			return null;
		}
		// switch
		if (!scene.isSwitchOpen()) {
			SubscribeLog.debug("Subscribe Switch is close.");
			params.iSubscribe.onResult(new SubscribeResult(StatusCode.SUBSCRIBE_SWITCH_IS_COLOSE));
			if (scene.getCustomStyleId() != 0) {
				if (isReport) {
					SubscribeStatistics.reportPageShow(context, "2", String.valueOf(params.scene.getSceneId()) + (params.scene
									.getSceneTag() == null ? "" : "_" + params.scene.getSceneTag()), "2." +
									scene.getCustomStyleId(),
							configType, "");
				}
			} else {
				if (isReport) {
					SubscribeStatistics.reportPageShow(context, "2", String.valueOf(params.scene.getSceneId()) + (params.scene
							.getSceneTag() == null ? "" : "_" + params.scene.getSceneTag()), "1." +
							scene
									.getShowStyle(),
							configType, "");
				}
			}
			return null;
		}
		// SplashResources
		HashMap<String, SplashResources.SplashResource> resMap = SplashResources
				.getInstance(context).getResources();
		List<AbTest610Bean.PriceConfig> priceConfigList = scene.getPriceConfigs();
		SplashResources.SplashResource resBean = null;
		// Resources are keyed by the resource id as text. Only whether one exists matters here;
		// the first hit ends the search.
		for (AbTest610Bean.PriceConfig priceConfig : priceConfigList) { // 这个场景是否有可展示的订阅信息
			resBean = resMap.get(String.valueOf(priceConfig.getResourceId())); // 根据资源id
			// 获取数据
			if (resBean != null) {
				break;
			}
		}
		// A scene is only usable if at least one of its price configs has a matching splash
		// resource. Otherwise the whole flow reruns once on local data, and this call returns null
		// so the outer caller does nothing more; on local data already, the caller hears no data.
		if (resBean == null) {
			SubscribeLog.debug("this Scene can't find any SplashResources");
			if (params.configStrategy != SubscribeParams.ConfigStrategy.LocalData) {
				params.configStrategy = SubscribeParams.ConfigStrategy.LocalData;
				showSubscribe(context, params);
			} else {
				params.iSubscribe.onResult(new SubscribeResult(StatusCode.SUBSCRIBE_DATA_IS_NULL));
			}
			return null;
		}
		return scene;
	}

	/**
	 * 创建订阅数据对象
	 */
	private SubscribeData buildSubscribeData(Context context, AbTest610Bean.SceneConfig scene,
	                                         int[] serviceTypes,
	                                         SubscribeParams
			                                                 params, boolean isReport) {

		// subscribeData stays null, which leads to the SUBSCRIBE_DATA_IS_NULL report below, only
		// when SplashResources gives no instance or the scene has no price configs. A missing
		// resource further down returns null directly, without reporting.
		SubscribeData subscribeData = null;
		if (SplashResources.getInstance(context) != null) {
			List<AbTest610Bean.PriceConfig> priceConfigList = scene.getPriceConfigs();
			if (priceConfigList.size() > 0) {
				HashMap<String, SplashResources.SplashResource> resMap = SplashResources
						.getInstance(context).getResources();
				subscribeData = new SubscribeData();
				// Data counts as local when the AB group id recorded in configType is "0".
				subscribeData.setLocalData(configType.equals("0"));

				subscribeData.setCloseButtonPosition(scene.getCloseButtonPosition());
				subscribeData.setDefaultSelectPrice(scene.getDefaultSelectPrice());
				subscribeData.setDefaultButtonEffect(scene.getDefaultButtonEffect());
				subscribeData.setIfHijackHomeKey(scene.getIfHijackHomeKey());
				subscribeData.setIfHijackReturnKey(scene.getIfHijackReturnKey());
				subscribeData.setHijackReturnKey(scene.getHijackReturnKey());
				subscribeData.setUserProperty(scene.getUserProperty());
				SplashResources.SplashResource resBean = null;
				// Header fields such as title, banner and video come from the resource of the
				// default-selected price when that id is nonzero and its resource exists.
				// Otherwise the first price config that has a resource is used. Example: prices 1
				// and 2 with default 2 and no resource for 2: the resource of price 1 is used.
				if (scene.getDefaultSelectPrice() != 0) {
					for (AbTest610Bean.PriceConfig priceConfig : priceConfigList) {
						if(priceConfig.getPriceId()!=scene.getDefaultSelectPrice()) continue;
						resBean = resMap.get(String.valueOf(priceConfig.getResourceId())); // 根据资源id
						// 获取数据
						break;
					}
					SubscribeLog.info("can find default Price Res");
				}
				if (resBean == null) {
					for (AbTest610Bean.PriceConfig priceConfig : priceConfigList) {
						resBean = resMap.get(String.valueOf(priceConfig.getResourceId())); // 根据资源id
						// 获取数据
						if (resBean != null) {
							break;
						}
					}
				}
				if (resBean == null) return null;
				// "<br>" becomes a newline in the title, subtitle, description and more text, but
				// not in the button text. A description of the literal text "null" becomes empty.
				subscribeData.setTitle(resBean.getTitle().replaceAll("<br>", "\n"));
				subscribeData.setSubTitle(resBean.getSubTitle().replaceAll("<br>", "\n"));
				subscribeData.setBanner(resBean.getBanner());
				subscribeData.setDescription(resBean.getDescription().equals("null") ? "" : resBean.getDescription()
						.replaceAll("<br>", "\n"));
				subscribeData.setButtonConfirmText(resBean.getButtonConfirmText());
				subscribeData.setMoreText(resBean.getMoreText().replaceAll("<br>", "\n"));
				subscribeData.setVideoUrl(resBean.getVideoUrl());
				// videoPath
				if (!resBean.getVideoUrl().isEmpty() && !resBean.getVideoUrl().equals("null")) {
					String path = DownloadManager.getDownloadPath(context, resBean.getVideoUrl());
					if (FileUtil.isFileExist(path)) {
						subscribeData.setVideoFilePath(path);
					}
				}
				// priceData
				List<SubscribeData.SubscribeItem> subscribeItems = new ArrayList<>();
				// One item is built per price config that has a resource; configs without a
				// resource are skipped. resBean is reused here, so the header resource chosen
				// above is no longer held.
				for (AbTest610Bean.PriceConfig priceConfig : priceConfigList) {
					resBean = resMap.get(String.valueOf(priceConfig.getResourceId())); // 根据资源id获取数据
					if (resBean == null) {
						continue;
					}
					SubscribeData.SubscribeItem subscribeItem = new SubscribeData.SubscribeItem();
					subscribeItem.setItemTitle(resBean.getItemTitle());
					subscribeItem.setItemSubTitle(resBean.getItemSubTitle());
					subscribeItem.setLabel(priceConfig.getLabel());
					subscribeItem.setSubscribeId(priceConfig.getSubscribeId());
					subscribeItem.setPriceId(priceConfig.getPriceId());
					subscribeItem.setServiceType(priceConfig.getServiceType());
					// 判断是否属于选择类型
					if (serviceTypes == null) {
						subscribeItems.add(subscribeItem);
					} else {
						for (int type : serviceTypes) {
							if (subscribeItem.getServiceType() == type) {
								subscribeItems.add(subscribeItem);
							}
						}
					}
				}
				subscribeData.setSubscribeItems(subscribeItems);
			}
		}
		// Status "4" means no data could be built. The style field follows the same "2." / "1."
		// rule as the closed-switch report.
		if (subscribeData == null) {
			SubscribeLog.debug("Subscribe Data is null.");
			params.iSubscribe.onResult(new SubscribeResult(StatusCode.SUBSCRIBE_DATA_IS_NULL));
			if (scene.getCustomStyleId() != 0) {
				if (isReport) {
					SubscribeStatistics.reportPageShow(context, "4", String.valueOf(params.scene.getSceneId()) + (params.scene
							.getSceneTag() == null ? "" : "_" + params.scene.getSceneTag()), "2." + scene.getCustomStyleId(), configType, "");
				}
			} else {
				if (isReport) {
					SubscribeStatistics.reportPageShow(context, "4", String.valueOf(params.scene.getSceneId()) + (params.scene
							.getSceneTag() == null ? "" : "_" + params.scene.getSceneTag()), "1." + scene
							.getShowStyle(), configType, "");
				}
			}
			return null;
		}
		// Status "5" means data was built but no item passed the serviceTypes filter. This path
		// sends nothing to iSubscribe.
		if (subscribeData.getSubscribeItems().size() == 0) {
			SubscribeLog.debug("not have support subscribe item.");
			if (scene.getCustomStyleId() != 0) {
				if (isReport) {
					SubscribeStatistics.reportPageShow(context, "5", String.valueOf(params.scene.getSceneId()) + (params.scene
							.getSceneTag() == null ? "" : "_" + params.scene.getSceneTag()), "2." + scene.getCustomStyleId(), configType, "");
				}
			} else {
				if (isReport) {
					SubscribeStatistics.reportPageShow(context, "5", String.valueOf(params.scene.getSceneId()) + (params.scene
							.getSceneTag() == null ? "" : "_" + params.scene.getSceneTag()), "1." + scene
							.getShowStyle(), configType, "");
				}
			}
			return null;
		}

		return subscribeData;
	}

	/**
	 * 根据场景id,在配置中查找符合条件的场景
	 *
	 * @param sceneId
	 * @return
	 */
	private AbTest610Bean.SceneConfig findSceneById(Context context, int sceneId) {
		// The first scene with a matching id wins. null comes back when no scene matches or the
		// config list is empty.
		List<AbTest610Bean.SceneConfig> scenes = AbTest610Bean.getInstance(context).getCfgs(); // 获取全部场景配置
		for (AbTest610Bean.SceneConfig scene : scenes) {
			if (sceneId == scene.getSceneId()) {
				return scene;
			}
		}
		return null;
	}

	/*类型查询相关*/

	/**
	 * 查询订阅类型
	 *
	 * @param itemIdList
	 */
	public void querySkuTypes(final List<String> itemIdList) {
		// Clearing first means lookups return "" until the callbacks answer. The same id list is
		// queried separately as "subs" and as "inapp", and each callback records only the SKUs it
		// received.
		skuTypeCache.clear();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				billingClient.querySkuDetails("subs",
						itemIdList, new BillingCallbacks.SkuDetailsListener() {
							@Override
							public void onSkuDetailsResponse(StatusCode result, List<SkuDetails> skuDetailsList) {
								if (result != StatusCode.OK) {
									SubscribeLog.debug("Unsuccessful query for type: " + "subs"
											+ ". Error code: " + result);
								} else if (skuDetailsList != null
										&& skuDetailsList.size() > 0) {
									// If we successfully got some match, record it.
									for (int i = 0; i < skuDetailsList.size(); i++) {
										SkuDetails skuDetails = skuDetailsList.get(i);
										skuTypeCache.put(skuDetails.getSku(), "subs");
									}
								}
							}
						}
				);
				billingClient.querySkuDetails("inapp",
						itemIdList,
						new BillingCallbacks.SkuDetailsListener() {
							@Override
							public void onSkuDetailsResponse(StatusCode result,
							              List<SkuDetails> skuDetailsList) {
								if (result != StatusCode.OK) {
									SubscribeLog.debug("Unsuccessful query for type: " + "inapp"
											+ ". Error code: " + result);
								} else if (skuDetailsList != null
										&& skuDetailsList.size() > 0) {
									// If we successfully got some match, record it.
									for (int i = 0; i < skuDetailsList.size(); i++) {
										SkuDetails skuDetails = skuDetailsList.get(i);
										skuTypeCache.put(skuDetails.getSku(), "inapp");
									}
								}
							}
						});
			}
		};
		// Without a client, a new one is created only after init, and the queries run from its
		// setup callback. Before init nothing is queried and the cache stays empty.
		if (billingClient != null) {
			runnable.run();
		} else {
			if (isInitialized()) {
				createBillingClient(appContext, licenseKey, runnable);
			}
		}
	}

	/**
	 * 根据sdk缓存的订阅项刷新类型缓存
	 */
	public void refreshSkuTypes() {
		// Collects each distinct SKU across all cached scenes. An empty list skips the query, so
		// the type cache is left as it was.
		List<String> itemIdList = new ArrayList<String>();
		List<AbTest610Bean.SceneConfig> sceneConfigList = AbTest610Bean.getInstance(appContext).getCfgs();
		for (AbTest610Bean.SceneConfig sceneConfig : sceneConfigList) {
			for (AbTest610Bean.PriceConfig priceConfig : sceneConfig.getPriceConfigs()) {
				if (!itemIdList.contains(priceConfig.getSubscribeId()))
					itemIdList.add(priceConfig.getSubscribeId());
			}
		}
		if (itemIdList.size() > 0) {
			SubscribeLog.info("parseSkuTypeMap: " + itemIdList.toString());
			querySkuTypes(itemIdList);
		}
	}

	/**
	 * 根据type缓存生成type参数
	 *
	 * @param subscribeData
	 * @return
	 */
	public String buildSkuTypeString(SubscribeData subscribeData) {
		// An empty cache gives "". Each item's SKU becomes "1-id" for subs or "2-id" for inapp,
		// and "#" separates positions. Example: A subs, B unknown, C inapp gives "1-A##2-C". When
		// no item's type is known, only "#"s remain and "-1" is returned.
		if (skuTypeCache == null || skuTypeCache.isEmpty()) return "";
		List<String> skuIds = new ArrayList<String>();
		for (SubscribeData.SubscribeItem s : subscribeData.getSubscribeItems()) {
			skuIds.add(s.getSubscribeId());
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < skuIds.size(); i++) {
			String skuId = skuIds.get(i);
			if (skuTypeCache.containsKey(skuId)) {
				String type = skuTypeCache.get(skuId);
				if ("subs".equals(type)) {
					buffer.append("1-");
					buffer.append(skuId);
				} else if ("inapp".equals(type)) {
					buffer.append("2-");
					buffer.append(skuId);
				}
			}
			if (i != skuIds.size() - 1) {
				buffer.append("#");
			}
		}
		return buffer.toString().replaceAll("#", "").equals("") ? "-1" :
				buffer.toString();
	}

	/**
	 * 根据商品id,查找订阅类型
	 *
	 * @param subscribeId
	 * @return
	 */
	public String getSkuTypeByCache(String subscribeId) {
		SubscribeLog.debug("getSkuTypeByCache ->" + subscribeId + " : " + skuTypeCache.toString());
		// Returns "1" for subs, "2" for inapp, and "" for a SKU that is absent or of any other
		// type; never null.
		if (skuTypeCache == null || skuTypeCache.isEmpty()) return "";
		if (skuTypeCache.containsKey(subscribeId)) {
			String type = skuTypeCache.get(subscribeId);
			String typeCode = "";
			if ("subs".equals(type))
				typeCode = "1";
			else if ("inapp".equals(type)) {
				typeCode = "2";
			}
			return typeCode;
		}
		return "";
	}

	/**
	 * 获取应用内支付客户端
	 * @return
	 */
	public BillingClient getBillingClient() {
		return billingClient;
	}

	/*自定义界面相关*/

	/**
	 * 创建自定义界面相关回调
	 *
	 * @return
	 */
	private ICustomEvent buildCustomEventListener(final Context context,
	                                              final AbTest610Bean.SceneConfig
			                                              config, final SubscribeData data) {
		// A one-element array lets the anonymous callbacks reach the client that is assigned only
		// at the end of onBuyClick. Each buy click creates a new BillingClient tied to that
		// activity.
		final BillingClient[] clientTemp = new BillingClient[1]; // 用于订阅界面时的应用内支付客户端
		ICustomEvent listener = new ICustomEvent() {

			@Override
			public void onShow(Scene event) {
				SubscribeLog.info("ICustomEvent#onShow");
				// Status "1" is the page-show report for custom styles, with the SKU type string
				// of the shown items.
				SubscribeStatistics.reportPageShow(context, "1", String.valueOf(event
						.getSceneId()) + (event.getSceneTag() == null ? "" : "_" + event.getSceneTag()), "2." + config.getCustomStyleId(), configType,
						buildSkuTypeString
								(data));
			}

			@Override
			public void onBuyClick(final Activity activity, final Scene event, final SubscribeData.SubscribeItem item,
			              final String uid, final ISubscribe callback) {
				SubscribeLog.info("ICustomEvent#onBuyClick");
				// A one-element flag so that callback.onResult fires at most once across the
				// failure, success and recovery paths of onPurchasesUpdated.
				final boolean[] goOn = {false};
				BillingCallbacks.SetupListener setupListener = new BillingCallbacks
						.SetupListener() {
					@Override
					public void onBillingClientSetupFinished() {
						SubscribeLog.info("onBillingClientSetupFinished");
						// 查询商品类型后发起购买
						List<String> itemIdList = new ArrayList<String>();
						itemIdList.add(item.getSubscribeId());
						billingClient.querySkuDetails("subs",
								itemIdList, new BillingCallbacks.SkuDetailsListener() {
									@Override
									public void onSkuDetailsResponse(StatusCode result, List<SkuDetails> skuDetailsList) {
										if (result != StatusCode.OK) {
											SubscribeLog.debug("Unsuccessful query for type: " + "subs"
													+ ". Error code: " + result);
										} else if (skuDetailsList != null
												&& skuDetailsList.size() > 0) {
											// If we successfully got some match, record it.
											for (int i = 0; i < skuDetailsList.size(); i++) {
												SkuDetails skuDetails = skuDetailsList.get(i);
												if (skuDetails.getSku().equals(item.getSubscribeId())) {
													item.setSkuType("subs");
													PurchaseRecord.recordBuyClick(appContext, item.getSubscribeId(), null);
													// The last field carries "1-<sku>" for subs here and
													// "2-<sku>" for inapp below, the same format
													// buildSkuTypeString uses.
													SubscribeStatistics.reportBusinessClick(appContext, String.valueOf(item.getPriceId()), String.valueOf(event
																	.getSceneId()) + (event.getSceneTag() == null ? "" : "_" + event.getSceneTag()), "2." + config.getCustomStyleId(),
															configType, "1-" + skuDetails.getSku());
													clientTemp[0].launchBillingFlow(skuDetails.getSku(), uid, "subs");
												}
											}
										}

									}
								}
						);
						billingClient.querySkuDetails("inapp",
								itemIdList,
								new BillingCallbacks.SkuDetailsListener() {
									@Override
									public void onSkuDetailsResponse(StatusCode result,
									              List<SkuDetails> skuDetailsList) {
										if (result != StatusCode.OK) {
											SubscribeLog.debug("Unsuccessful query for type: " + "inapp"
													+ ". Error code: " + result);
										} else if (skuDetailsList != null
												&& skuDetailsList.size() > 0) {
											// If we successfully got some match, record it.
											for (int i = 0; i < skuDetailsList.size(); i++) {
												SkuDetails skuDetails = skuDetailsList.get(i);
												if (skuDetails.getSku().equals(item.getSubscribeId())) {
													item.setSkuType("inapp");
													PurchaseRecord.recordBuyClick(appContext, item.getSubscribeId(), null);
													SubscribeStatistics.reportBusinessClick(appContext, String.valueOf(item.getPriceId()), String.valueOf(event
																	.getSceneId()) + (event.getSceneTag() == null ? "" : "_" + event.getSceneTag()), "2." + config.getCustomStyleId(),
															configType, "2-" + skuDetails.getSku());
													clientTemp[0].launchBillingFlow(skuDetails.getSku(), uid, "inapp");
												}
											}
										}
									}
								});
					}

					@Override
					public void onPurchasesUpdated(PurchaseResult result) {
						SubscribeLog.info("onPurchasesUpdated");
						SubscribeResult responseTemp = new SubscribeResult(result.getStatusCode());
						// A failed purchase is reported with status "2" and the numeric status
						// code, then passed once to the caller.
						if (!result.getStatusCode().equals(StatusCode.OK)) {
							SubscribeStatistics.reportPayState(appContext, "2", item.getSubscribeId(), item
									.getSkuType(), String.valueOf(result.getStatusCode().codeValue), String.valueOf(event
									.getSceneId()) + (event.getSceneTag() == null ? "" : "_" + event.getSceneTag()), "2." + config.getCustomStyleId(), "",
									configType);
							// 购买失败
							if (!goOn[0]) {
								callback.onResult(responseTemp);
								goOn[0] = true;
							}
							return;
						}
						// A successful update whose purchase list lacks the clicked SKU triggers
						// PurchaseRecovery. The caller then gets the recovered purchase if found,
						// or an OK result without a purchase.
						boolean contain = false;
						if (result.getPurchases() != null) {
							for (Purchase purchase : result.getPurchases()) {
								if (item.getSubscribeId().equals(purchase.getSku())) {
									contain = true;
									responseTemp.setPurchase(purchase);
									PurchaseRecord.recordPurchase(appContext, purchase.getSku(), purchase.getOrderId());
									SubscribeStatistics.reportPayState(appContext, "1", item.getSubscribeId(), item
											.getSkuType(), String.valueOf(result.getStatusCode().codeValue), String.valueOf(event
											.getSceneId()) + (event.getSceneTag() == null ? "" : "_" + event.getSceneTag()), "2." + config.getCustomStyleId(),
											purchase.getOrderId(), configType);
									break;
								}
							}
						}
						if (contain) {
							if (!goOn[0]) {
								// 正常购买
								callback.onResult(responseTemp);
								goOn[0] = true;
							}
						} else {
							PurchaseRecovery.recover(context, new BillingCallbacks.PurchaseListener() {
								@Override
								public void onQueryPurchasesFinished(PurchaseResult result) {
									if (result.getPurchases() != null) {
										for (Purchase purchase : result.getPurchases()) {
											if (item.getSubscribeId().equals(purchase.getSku())) {
												responseTemp.setPurchase(purchase);
												PurchaseRecord.recordPurchase(appContext, purchase.getSku(), purchase.getOrderId());
												SubscribeStatistics.reportPayState(appContext, "1", item.getSubscribeId
														(), item
														.getSkuType(), String.valueOf(result.getStatusCode().codeValue), String
														.valueOf(event
														.getSceneId()) + (event.getSceneTag() == null ? "" : "_" + event.getSceneTag()), "2." + config.getCustomStyleId(),
														purchase.getOrderId(), configType);
												break;
											}
										}
									}
									if (!goOn[0]) {
										// 订单修复后回调结果
										callback.onResult(responseTemp);
										goOn[0] = true;
									}
								}
							});
						}
					}

					@Override
					public void onQueryPurchasesFinished(PurchaseResult result) {
						SubscribeLog.info("onBuyClick -> onQueryPurchasesFinished");
						// Only BILLING_UNAVAILABLE is forwarded from this callback; other query
						// results are ignored here. This path does not check or set goOn.
						if (result.getStatusCode() == StatusCode.BILLING_UNAVAILABLE) {
							SubscribeResult responseTemp = new SubscribeResult(result.getStatusCode());
							callback.onResult(responseTemp);
						}
					}
				};
				clientTemp[0] = new BillingClient(activity, licenseKey, setupListener);

			}

			@Override
			public void onExit(Scene event, ExitStatus
					exitStatus) {
				SubscribeLog.info("ICustomEvent#onExit" + exitStatus.toString());
				String closeStyle = null;
				// Close style: the close button uses the data's close-button position as text,
				// back is "5" and home is "6". Any other status leaves closeStyle null.
				switch (exitStatus) {
					case CLOSE_BUTTON:
						closeStyle = String.valueOf(data.getCloseButtonPosition());
						break;

					case BACK_BUTON:
						closeStyle = "5";
						break;

					case HOME_BUTTON:
						closeStyle = "6";
						break;
				}
				SubscribeStatistics.reportPageClose(context, closeStyle, String
						.valueOf(event.getSceneId()) + (event.getSceneTag() == null ? "" : "_" + event.getSceneTag()), "2." + config.getCustomStyleId(), configType,
						buildSkuTypeString(data));

			}
		};
		return listener;
	}
}

/*
 * Builds and sends an HTTP request through Retrofit on an OkHttp client, with optional caching,
 * retry once the network comes back, and alarm-driven repeating. Callers set a RetrofitRequest up
 * with chained setters, then call enqueue or execute. enqueue picks a path from which of
 * RequestRepeat, RequestRetryAfterNetOk and RepeatType are set, and each path ends in enqueueRaw,
 * which calls buildCall and hands the Call to the chosen callback. The two special repeat types
 * change this object's own fields and then call enqueue again, so one request object passes
 * through several phases. cancel stops the latest Call, the repeat and retry registrations by key,
 * and any associated request.
 */
package com.cs.bd.commerce.util.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.retrofit.Interceptor.RepeatRequestCtrl;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;
import com.cs.bd.commerce.util.retrofit.cache.CustomCacheInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * <br>Description: 封装retrofit的请求参数类</br>
 */
public class RetrofitRequest {

	/**
	 * Picks the CommonService call in buildCall; any value other than get, post or put is sent as
	 * delete.
	 */
	public static enum Method {
		get,
		post,
		put,
		delete
	}

	/**
	 * Only takes effect while mRequestRepeat is set; checkValid rejects a non-default type without
	 * one.
	 */
	public static enum RepeatType {
		repeat_noraml,//单纯的有或无轮询
		cache_first_then_repeat,//先触发缓存请求，然后再开始轮询
		force_network_repeat,//直接触发一次网络请求，后续开始轮询
	}

	/**
	 * Full request URL; buildCall uses everything up to and including its last "/" as the Retrofit
	 * base URL.
	 */
	String mUrl;
	Method mMethod;

	/**
	 * Created lazily by the add methods or by buildCall; the set methods store the caller's map
	 * itself, so later add calls write into that map.
	 */
	Map<String, String> mHeaderMap;
	Map<String, String> mQueryMap;
	Map<String, String> mFieldMap;
	RequestBody mRequestBody;
	//同mCallback只能二选一
	RetrofitProxy.HttpCallback mHttpCallback;
	//同mHttpCallback只能二选一
	Callback<ResponseBody> mCallback;
	/**
	 * Which of these three are non-null decides the branch enqueue takes.
	 */
	RequestCache mRequestCache;
	RequestRetryAfterNetOk mRequestRetryAfterNetOk;
	RequestRepeat mRequestRepeat;
	//mRepeatType被设置后，必须同时设置mRequestRepeat!
	RepeatType mRepeatType = RepeatType.repeat_noraml;
	//关联请求,主要用于实现类似cache_first_then_repeat的效果
	private RetrofitRequest mAssociatedRequest;

	/**
	 * When true, buildCall adds a log_switch_key header whose value is the URL.
	 */
	boolean mIsLog = false;

	public RetrofitRequest(String url, Method method) {
		mUrl = url;
		mMethod = method;
	}

	//返回一个带有相同请求参数的RetrofitRequest
	public RetrofitRequest newBuilder() {
		// Maps and body are shared by reference, not copied, so an add call on either request
		// changes both; the log flag, the current Call and the associated request are not carried
		// over.
		RetrofitRequest result = new RetrofitRequest(mUrl, mMethod);
		result.mHeaderMap = mHeaderMap;
		result.mQueryMap = mQueryMap;
		result.mFieldMap = mFieldMap;
		result.mRequestBody = mRequestBody;
		result.mCallback = mCallback;
		result.mHttpCallback = mHttpCallback;
		result.mRequestCache = mRequestCache;
		result.mRequestRetryAfterNetOk = mRequestRetryAfterNetOk;
		result.mRequestRepeat = mRequestRepeat;
		result.mRepeatType = mRepeatType;
		return result;
	}

	/**
	 * Run first by enqueue and execute, before any Call is built.
	 */
	private void checkValid() {
		if (mRepeatType != RepeatType.repeat_noraml && mRequestRepeat == null) {
			throw new IllegalArgumentException("mRepeatType被设置后，必须同时设置mRequestRepeat!");
		}
	}

	//二选一
	public RetrofitRequest setCallback(Callback<ResponseBody> callback) {
		// enqueueRaw prefers this callback when both kinds are set and throws when neither is.
		mCallback = callback;
		return this;
	}

	//二选一
	public RetrofitRequest setCallback(RetrofitProxy.HttpCallback<ResponseBody> httpCallback) {
		mHttpCallback = httpCallback;
		return this;
	}

	/**
	 * A second value for the same key replaces the first.
	 */
	public RetrofitRequest addHeader(String key, String value) {
		if (mHeaderMap == null) {
			mHeaderMap = new HashMap<String, String>();
		}
		mHeaderMap.put(key, value);
		return this;
	}

	public RetrofitRequest setHeaders(Map<String, String> headerMap) {
		mHeaderMap = headerMap;
		return this;
	}

	public RetrofitRequest addQuery(String key, String value) {
		if (mQueryMap == null) {
			mQueryMap = new HashMap<String, String>();
		}
		mQueryMap.put(key, value);
		return this;
	}

	public RetrofitRequest setQueryMap(Map<String, String> queryMap) {
		mQueryMap = queryMap;
		return this;
	}

	public RetrofitRequest addField(String key, String value) {
		if (mFieldMap == null) {
			mFieldMap = new HashMap<String, String>();
		}
		mFieldMap.put(key, value);
		return this;
	}

	public RetrofitRequest setFieldMap(Map<String, String> fieldMap) {
		mFieldMap = fieldMap;
		return this;
	}

	public RetrofitRequest setRequestBody(RequestBody requestBody) {
		mRequestBody = requestBody;
		return this;
	}

	public RetrofitRequest setRequestCache(RequestCache cache) {
		mRequestCache = cache;
		return this;
	}

	public RetrofitRequest setRequestRetryAfterNetOk(RequestRetryAfterNetOk retry) {
		mRequestRetryAfterNetOk = retry;
		return this;
	}

	public RetrofitRequest setRequestRepeat(RequestRepeat repeat) {
		mRequestRepeat = repeat;
		return this;
	}

	public RetrofitRequest setLog(boolean isLog) {
		mIsLog = isLog;
		return this;
	}

	/**
	 * Stops only the repeat registration; cancel also stops the Call, the retry registration and
	 * the associated request.
	 */
	@Deprecated
	public void cancelRepeatCall() {
		if (mRequestRepeat != null) {
			RepeatRequestCtrl.getInstance().cancelRepeatCall(mRequestRepeat.mRequestKey);
		}
	}

	public RetrofitRequest setRepeatType(RepeatType type) {
		mRepeatType = type;
		return this;
	}

	/**
	 * <br>Description: 异步执行请求</br>
	 */
	public void enqueue(final Context context) {
		// With a repeat set, the two special types take their own paths; otherwise the request
		// goes out directly or through the retry controller, wrapped in repeat scheduling when a
		// repeat is set.
		checkValid();
		if (mRequestRepeat != null && mRepeatType == RepeatType.cache_first_then_repeat) {
			enqueueCacheFirstThenRepeat(context);
		} else if (mRequestRepeat != null && mRepeatType == RepeatType.force_network_repeat) {
			enqueueForceNetworkRepeat(context);
		} else if (mRequestRepeat == null && mRequestRetryAfterNetOk == null) {
			enqueueRaw(context);
		} else if (mRequestRepeat == null && mRequestRetryAfterNetOk != null) {
			enqueueRetryAfterNetOk(context);
		} else if (mRequestRepeat != null && mRequestRetryAfterNetOk == null) {
			// The Runnable goes to RepeatRequestCtrl, which decides when it runs; each run sends
			// the request directly.
			enqueueRepeat(context, new Runnable() {
				@Override
				public void run() {
					enqueueRaw(context);
				}
			});
		} else {
			// Repeat and retry both set: each scheduled run goes through the retry controller.
			enqueueRepeat(context, new Runnable() {
				@Override
				public void run() {
					enqueueRetryAfterNetOk(context);
				}
			});
		}
	}

	/**
	 * Reads the cached copy first, then starts the repeating network request. Because the retry
	 * setting is added before newBuilder, the associated copy has retry but no repeat and takes
	 * the enqueueRetryAfterNetOk path.
	 */
	void enqueueCacheFirstThenRepeat(Context context) {
		// The reset must come before newBuilder: the copy inherits repeat_noraml, and the later
		// calls to enqueue reach the repeat-plus-retry branch instead of this method.
		setRepeatType(RepeatType.repeat_noraml);//把mRepeatType还原，避免关联请求时再次触发

		final String requestKey = mRequestRepeat.mRequestKey;
		// Resolved once so the associated request's callbacks can forward to whichever callback
		// the caller supplied.
		final Callback<ResponseBody> callback = mCallback != null ? mCallback : new RetrofitProxy.RetrofitCallback<ResponseBody>(mHttpCallback);
		//原始请求在网络恢复后最多重试一次
		setRequestRetryAfterNetOk(new RequestRetryAfterNetOk(requestKey, 1));

		//构造关联请求（强制读缓存）
		mAssociatedRequest = newBuilder()//关联的请求= 原请求的复制，在此基础上进行修改
				.setRequestCache(RequestCache.forceCache(requestKey))//设置强制缓存
				.setRequestRepeat(null)//将关联请求的轮询置为null，强制不轮询！
				.setCallback((RetrofitProxy.HttpCallback) null)//先置为null，在最底下重新赋值
				.setCallback(new Callback<ResponseBody>() {
					// A response with a network part updates the saved trigger time. After
					// forwarding, this request switches to network-only and calls enqueue; with
					// repeat and retry both set, it schedules repeats of the retry path.
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						//只要有网络数据过来就算成功
						if (response.raw().networkResponse() != null) {
							//更新下次轮询的时间（写入sp)
							mRequestRepeat.mAlarm.saveTriggerTime(mRequestRepeat.mSp, mRequestRepeat.mAlarmId);
						}
						//回调原始请求的callback
						callback.onResponse(call, response);
						//关联请求完成，直接开始原始请求的网络读取
						setRequestCache(RequestCache.forceNetworkOnly(requestKey)).enqueue(context);
					}

					// Failure is forwarded too. The original request is then started with its own
					// cache settings, unless the call was cancelled or the retry controller
					// already reports this key as retrying.
					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						//只要关联请求失败，就走原始请求的失败代码
						callback.onFailure(call, t);
						//针对cancel状态不进行有网络再试的触发
						if (!call.isCanceled() && !RetryAfterNetOkCtrl.getInstance(context).isRetry(requestKey)) {
							//开始原始请求，走正常的原始参数逻辑
							enqueue(context);
						}
					}
				});
		//执行关联请求
		mAssociatedRequest.enqueue(context);
	}

	/**
	 * Resetting the type stops the later enqueue from coming back here. enqueue then sees repeat
	 * and retry both set and schedules repeats of a network-only send that retries at most once.
	 */
	void enqueueForceNetworkRepeat(Context context) {
		setRepeatType(RepeatType.repeat_noraml);//把mRepeatType还原，避免这里的repeat成为死循环
		//配置轮询请求外的设置
		final String requestKey = mRequestRepeat.mRequestKey;
		setRequestRetryAfterNetOk(new RequestRetryAfterNetOk(requestKey, 1));
		setRequestCache(RequestCache.forceNetworkOnly(requestKey))
				.enqueue(context);
	}

	/**
	 * The Call is stored before dispatch so cancel can reach it; it is built even when no callback
	 * is set and the method then throws.
	 */
	void enqueueRaw(Context context) {
		mCall = buildCall(context);
		if (mCallback != null) {
			mCall.enqueue(mCallback);
		} else if (mHttpCallback != null) {
			mCall.enqueue(new RetrofitProxy.RetrofitCallback(mHttpCallback));
		} else {
			throw new IllegalArgumentException("执行enqueue方法，callback不能为空！");
		}
	}

	/**
	 * The key goes out as a header. The controller receives the count and the raw send and decides
	 * when and how often it runs.
	 */
	void enqueueRetryAfterNetOk(final Context context) {
		final String requestKey = mRequestRetryAfterNetOk.mRequestKey;
		final int maxRetryCount = mRequestRetryAfterNetOk.mMaxRetryCount;
		addHeader("retry_after_net_ok_key", requestKey);
		RetryAfterNetOkCtrl.getInstance(context).call(requestKey, maxRetryCount,
			new Runnable() {
				@Override
				public void run() {
					enqueueRaw(context);
				}
			}
		);
	}

	/**
	 * Copies the repeat settings out, tags the request with a repeat_request_key header, and
	 * passes everything to RepeatRequestCtrl.
	 */
	void enqueueRepeat(final Context context, Runnable targetTask) {
		SharedPreferences sp = mRequestRepeat.mSp;
		CustomAlarm alarm = mRequestRepeat.mAlarm;
		int alarmId = mRequestRepeat.mAlarmId;
		long delay = mRequestRepeat.mDelay;
		long interval = mRequestRepeat.mInterval;
		String requestKey = mRequestRepeat.mRequestKey;

		addHeader("repeat_request_key", requestKey);
		RepeatRequestCtrl.getInstance().callRepeat(sp, alarm, alarmId, delay, interval, requestKey, targetTask);
	}

	/**
	 * Holds only the most recent Call, since each enqueueRaw or execute overwrites it.
	 */
	private Call mCall;
	/**
	 * <br>Description: 同步执行请求。在主线程调用时，会抛异常。在子线程调用时，会阻塞当前线程。</br>
	 */
	public Response execute(Context context) throws IOException {
		// Retry and repeat are rejected because both hand the send to a controller instead of
		// returning a Response here.
		checkValid();
		if (mRequestRetryAfterNetOk != null) {
			throw new IllegalArgumentException("execute方法不支持RequestFailRetry");
		}
		if (mRequestRepeat != null) {
			throw new IllegalArgumentException("execute方法不支持RequestRepeat");
		}
		mCall = buildCall(context);
		return mCall.execute();
	}

	/**
	 * Each part is cancelled separately; the associated request cancels its own Call and retry
	 * registration in turn.
	 */
	public void cancel(Context context) {
		if (mCall != null) {
			mCall.cancel();
		}
		if (mRequestRepeat != null) {
			RepeatRequestCtrl.getInstance().cancelRepeatCall(mRequestRepeat.mRequestKey);
		}
		if (mRequestRetryAfterNetOk != null) {
			RetryAfterNetOkCtrl.getInstance(context).cancel(mRequestRetryAfterNetOk.mRequestKey);
		}
		if (mAssociatedRequest != null) {
			mAssociatedRequest.cancel(context);
		}
	}

	/**
	 * Each call builds a fresh Retrofit. When a RequestCache is set it derives a client with a
	 * CustomCacheInterceptor; otherwise it uses the shared client from ClientProvider.
	 */
	Call buildCall(Context context) {
		if (mIsLog) {
			addHeader("log_switch_key", mUrl);
		}
		OkHttpClient client = ClientProvider.getInstance(context).get();
		if (mRequestCache != null) {
			client = client.newBuilder()
					.addInterceptor(new CustomCacheInterceptor.Builder(context, mRequestCache.mCacheType)
							.setCacheControl(mRequestCache.mCacheControl)
							.setCacheKey(mRequestCache.mCacheKey)
							.setCache(mRequestCache.mCache)
							.build())
					.build();
		}
		// For a URL ending in "/v1/list" the base is the part ending in "/v1/"; a URL without "/"
		// gets an empty base.
		Retrofit retrofit = new Retrofit.Builder()
				.client(client)
				.baseUrl(mUrl.substring(0, mUrl.lastIndexOf("/") + 1))
				.build();

		if (mHeaderMap == null) {
			mHeaderMap = new HashMap<>();
		}
		// Null maps are replaced with empty ones. Only get sends the query map; the other methods
		// send the body if set, or else the form fields.
		if (mMethod == Method.get) {
			if (mQueryMap == null) {
				mQueryMap = new HashMap<>();
			}
			return retrofit.create(CommonService.class).get(mUrl, mHeaderMap, mQueryMap);
		} else if (mMethod == Method.post) {
			if (mRequestBody != null) {
				return retrofit.create(CommonService.class).post(mUrl, mHeaderMap, mRequestBody);
			} else {
				if (mFieldMap == null) {
					mFieldMap = new HashMap<>();
				}
				return retrofit.create(CommonService.class).post(mUrl, mHeaderMap, mFieldMap);
			}
		} else if (mMethod == Method.put) {
			if (mRequestBody != null) {
				return retrofit.create(CommonService.class).put(mUrl, mHeaderMap, mRequestBody);
			} else {
				if (mFieldMap == null) {
					mFieldMap = new HashMap<>();
				}
				return retrofit.create(CommonService.class).put(mUrl, mHeaderMap, mFieldMap);
			}
		} else {
			if (mRequestBody != null) {
				return retrofit.create(CommonService.class).delete(mUrl, mHeaderMap, mRequestBody);
			} else {
				if (mFieldMap == null) {
					mFieldMap = new HashMap<>();
				}
				return retrofit.create(CommonService.class).delete(mUrl, mHeaderMap, mFieldMap);
			}
		}
	}

	/**
	 * <br>Description: 缓存请求的封装类</br>
	 */
	public static class RequestCache {
		/**
		 * Settings passed to CustomCacheInterceptor.Builder in buildCall; mCache is optional and
		 * set through setCache.
		 */
		CustomCacheInterceptor.CacheType mCacheType;
		CacheControl mCacheControl;
		String mCacheKey;
		Cache mCache;

		public RequestCache(CustomCacheInterceptor.CacheType cacheType, CacheControl cacheControl, String cacheKey) {
			mCacheType = cacheType;
			mCacheControl = cacheControl;
			mCacheKey = cacheKey;
		}

		public RequestCache setCache(Cache cache) {
			mCache = cache;
			return this;
		}

		/**
		 * A max age of Integer.MAX_VALUE seconds, about 68 years, makes almost any cached entry
		 * count as fresh.
		 */
		public static RequestCache forceCache(String cacheKey) {
			return new RequestCache(CustomCacheInterceptor.CacheType.cache_period_of_validity,
					new CacheControl.Builder().maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS).build(), cacheKey);
		}

		/**
		 * Uses OkHttp's FORCE_CACHE, which answers from the cache only.
		 */
		public static RequestCache forceCacheOnly(String cacheKey) {
			return new RequestCache(CustomCacheInterceptor.CacheType.cache_period_of_validity,
					CacheControl.FORCE_CACHE, cacheKey);
		}

		/**
		 * No cache control is given; the cache_only_net type drives the interceptor.
		 */
		public static RequestCache forceNetworkOnly(String cacheKey) {
			return new RequestCache(CustomCacheInterceptor.CacheType.cache_only_net,
					null, cacheKey);
		}
	}

	/**
	 * <br>Description: 重试的封装类</br>
	 */
	public static class RequestRetryAfterNetOk {
		/**
		 * In the repeat flows here the key is the repeat key and the count is 1.
		 */
		String mRequestKey;
		int mMaxRetryCount;

		public RequestRetryAfterNetOk(String requestKey, int maxRetryCount) {
			mRequestKey = requestKey;
			mMaxRetryCount = maxRetryCount;
		}
	}

	/**
	 * <br>Description: 重复请求的封装类</br>
	 */
	public static class RequestRepeat {
		/**
		 * mSp, mAlarm and mAlarmId are also used to save the next trigger time after a network
		 * response; delay, interval and key go to RepeatRequestCtrl.
		 */
		SharedPreferences mSp;
		CustomAlarm mAlarm;
		int mAlarmId;
		long mDelay;
		long mInterval;
		String mRequestKey;

		public RequestRepeat(SharedPreferences sp, CustomAlarm alarm, int alarmId, long delay, long interval, String requestKey) {
			mSp = sp;
			mAlarm = alarm;
			mAlarmId = alarmId;
			mDelay = delay;
			mInterval = interval;
			mRequestKey = requestKey;
		}

	}

}

/*
 * Sends push-related reports to the server named by the server.address system property: the client
 * token, topic subscribe and unsubscribe events, and message arrival and click events. Each method
 * builds a JSON body and attaches the API secret as a header. It adds the API key, a millisecond
 * timestamp and the encrypted device info as parameters, then enqueues the call on the shared
 * HttpDispatcher without blocking. Only status 200 counts as success. uploadUserInfo persists the
 * token through PreferencesManager, and reportTopicSubscription relays the outcome to a
 * ResultCallback on the main thread.
 */
package com.base.firebasesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.firebasesdk.ConfigLoader;
import com.base.firebasesdk.FirebaseSdk;
import com.base.firebasesdk.device.DeviceInfo;
import com.base.firebasesdk.firebase.callback.ResultCallback;
import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.HttpDispatcher;
import com.base.http.call.RequestCall;
import com.base.http.request.Request;
import com.base.http.response.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseSdkApi {

    /**
     * Set once in the static initializer and reused by every request; no method changes it
     * afterwards.
     */
    private static String baseUrl = "";
    private static boolean useNewUrl = true;
    /**
     * Bound to the main looper, so ResultCallback methods run on the main thread whatever thread
     * delivers the HTTP response.
     */
    static Handler mainHandler;

    static {
        //使用新的域名 (both push-server addresses stand at the one setting server.address)
        useNewUrl = SdkConfig.getInstance(FirebaseSdk.getContext()).getBoolean("cfg_commerce_is_new_url");
        if (useNewUrl) {
            baseUrl = System.getProperty("server.address");
        } else {
            baseUrl = System.getProperty("server.address");
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 向firebase服务器提交用户信息
     *
     * @param context 上下文
     * @param token   token
     */
    public static void uploadUserInfo(final Context context, String token) {
        JSONObject params = new JSONObject();
        FirebaseLogger.logDebug("FirebaseSdkApi.mContext:" + FirebaseSdk.appContext);
        // Device info is encrypted from FirebaseSdk.appContext rather than the context argument,
        // which only supplies the API key and secret.
        String encryptDeviceInfo = DeviceInfo.encryptDeviceInfo(FirebaseSdk.appContext);

        String rawContent = "";
        try {
            FirebaseLogger.logInfo("最新提交服务器的token：" + token);
            params.put("firebase_client_id", token);
            // "activate" is always sent as 1 alongside the token.
            params.put("activate", 1);
            rawContent = params.toString();
        } catch (JSONException e) {
            // If a put fails, rawContent stays "" and the request is still sent with an empty
            // body.
            e.printStackTrace();
        }
        // All four reports share this request shape; only the path and the JSON body differ. The
        // secret travels in the X-Auth-Token header, while the key, the current time in
        // milliseconds and the encrypted device string go as request parameters.
        Request request = HttpClient.requestBuilder().baseUrl(baseUrl)
                .path("/api/v1/userInfo")
                .header(true, "X-Auth-Token", ConfigLoader.getApiSecret(context))
                .addHeader("Content-Type", "application/json")
                .addParam("app_key", ConfigLoader.getApiKey(context))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("device", encryptDeviceInfo)
                .body(rawContent)
                .build();
        RequestCall callImp = new RequestCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response res) {
                // Any code other than 200 is only logged, and nothing is written to preferences.
                if (res.code() == 200) {
                    FirebaseLogger.logInfo("向服务器提交用户信息成功");
                    // What gets persisted is FirebaseSdk.getToken(), not the token argument, and
                    // nothing is stored when it is null. The commit time is recorded only together
                    // with the token.
                    if (FirebaseSdk.getToken() != null) {
                        PreferencesManager.getInstance(FirebaseSdk.appContext).putString("token", FirebaseSdk.getToken());
                        // Each put commits on its own, so the token is written before its commit
                        // time.
                        PreferencesManager.getInstance(FirebaseSdk.appContext).putLong("commitUserinfoTime", System.currentTimeMillis());
                    }
                } else {
                    FirebaseLogger.logError("请求网络返回状态码：" + res.code());
                }
            }

            @Override
            public void onFailure(Exception e) {
                FirebaseLogger.logError(String.valueOf(e));
            }
        });
        // enqueue returns at once; the callbacks run later, on whatever thread HttpDispatcher
        // delivers them.
        HttpDispatcher.getInstance().enqueue(callImp);
    }

    /**
     * 汇报服务端topic订阅
     *
     * @param context    上下文
     * @param topicNames 主题
     * @param type       类型  1 订阅 2 退订
     */
    public static void reportTopicSubscription(final Context context, final String topicNames, final String type, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        String encryptDeviceInfo = DeviceInfo.encryptDeviceInfo(FirebaseSdk.appContext);
        String rawContent = "";
        try {
            params.put("topic_names", topicNames);
            // type is sent as a string, "1" to subscribe and "2" to unsubscribe.
            params.put("type", type);
            rawContent = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = HttpClient.requestBuilder().baseUrl(baseUrl)
                .path("/api/v1/statistics/subscriber/topic")
                .header(true, "X-Auth-Token", ConfigLoader.getApiSecret(context))
                .addHeader("Content-Type", "application/json")
                .addParam("app_key", ConfigLoader.getApiKey(context))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("device", encryptDeviceInfo)
                .body(rawContent)
                .build();
        RequestCall callImp = new RequestCall(request, new HttpCallback() {
            @Override
            public void onResponse(final Response res) {
                // The raw body is logged before the status code is checked.
                FirebaseLogger.logDebug(res.body());
                if (res.code() == 200) {
                    // On 200 the callback gets onSuccess only when type is "1" or "2". Any other
                    // type value with a 200 response never reaches the callback.
                    if (type.equals("1")) {
                        FirebaseLogger.logInfo("主题：" + topicNames + ",订阅统计成功");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // callback may be null; each posted Runnable checks it, so a null
                                // callback simply receives no notification.
                                if (callback != null) {
                                    callback.onSuccess("Statistics are successful");
                                }
                            }
                        });
                    }
                    if (type.equals("2")) {
                        FirebaseLogger.logInfo("主题：" + topicNames + ",退订统计成功");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("Statistics are successful");
                                }
                            }
                        });
                    }
                } else {
                    FirebaseLogger.logError("请求网络返回状态码：" + res.code());
                    // Non-200 codes and transport failures both reach callback.onError on the main
                    // thread; here the code is wrapped in a new Exception.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(new Exception("状态码：" + res.code()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception e) {
                FirebaseLogger.logError(String.valueOf(e));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }
        });
        HttpDispatcher.getInstance().enqueue(callImp);
    }

    /**
     * 消息到达统计，向服务器统计数据
     *
     * @param context   上下文
     * @param messageId 消息id
     */
    public static void reportMessageSent(final Context context, final String messageId) {

        JSONObject params = new JSONObject();
        String encryptDeviceInfo = DeviceInfo.encryptDeviceInfo(FirebaseSdk.appContext);
        String rawContent = "";
        try {
            params.put("message_id", messageId);
            rawContent = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = HttpClient.requestBuilder().baseUrl(baseUrl)
                .path("/api/v1/statistics/message/send")
                .header(true, "X-Auth-Token", ConfigLoader.getApiSecret(context))
                .addHeader("Content-Type", "application/json")
                .addParam("app_key", ConfigLoader.getApiKey(context))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("device", encryptDeviceInfo)
                .body(rawContent)
                .build();
        RequestCall callImp = new RequestCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response res) {
                // Arrival and click reports only log the outcome; no callback or retry follows a
                // failure.
                if (res.code() == 200) {
                    FirebaseLogger.logInfo("消息id：" + messageId + "向服务端统计到达成功");
                } else {
                    FirebaseLogger.logError("请求网络返回状态码：" + res.code());
                }
            }

            @Override
            public void onFailure(Exception e) {
                FirebaseLogger.logError(String.valueOf(e));
            }
        });
        HttpDispatcher.getInstance().enqueue(callImp);
    }

    /**
     * 点击消息统计，向服务器统计数据
     *
     * @param context   上下文
     * @param messageId 消息id
     */
    public static void reportMessageClick(final Context context, final String messageId) {
        JSONObject params = new JSONObject();
        // Unlike the other three reports, this one encrypts device info from the context argument.
        String encryptDeviceInfo = DeviceInfo.encryptDeviceInfo(context);
        String rawContent = "";
        try {
            params.put("message_id", messageId);
            rawContent = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseLogger.logError(String.valueOf(e));
        }

        Request request = HttpClient.requestBuilder().baseUrl(baseUrl)
                .path("/api/v1/statistics/message/click")
                .header(true, "X-Auth-Token", ConfigLoader.getApiSecret(context))
                .addHeader("Content-Type", "application/json")
                .addParam("app_key", ConfigLoader.getApiKey(context))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("device", encryptDeviceInfo)
                .body(rawContent)
                .build();
        RequestCall callImp = new RequestCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response res) {
                if (res.code() == 200) {
                    FirebaseLogger.logInfo("消息id：" + messageId + ",向服务端统计点击成功");
                } else {
                    FirebaseLogger.logError("请求网络返回状态码：" + res.code());
                }
            }

            @Override
            public void onFailure(Exception e) {
                FirebaseLogger.logError(String.valueOf(e));
            }
        });
        HttpDispatcher.getInstance().enqueue(callImp);
    }
}

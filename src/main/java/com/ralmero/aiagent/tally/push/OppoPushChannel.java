/*
 * OPPO push channel. isSupport initializes HeytapPushManager before asking whether the device
 * supports its push, so the SDK is already initialized by the time PushManager calls initPush.
 * initPush registers with the APP_KEY and APP_SECRET constants and passes a callback object. Only
 * a successful onRegister changes shared state, storing the reg id in
 * MyApplication.currentPushToken; every other callback just logs.
 */
package com.ralmero.aiagent.tally.push;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.ralmero.aiagent.tally.core.MyApplication;

public class OppoPushChannel implements IPushChannel {
    private static final String TAG = "OppoPushChannel";
    private static final String APP_KEY = "temp"; // 替换为控制台获取的 Key
    private static final String APP_SECRET = "temp"; // 替换为控制台获取的 Secret

    /**
     * The check has a side effect: it initializes the SDK on every call, even on devices then
     * reported unsupported. PushManager reaches it only when neither the vivo nor the Xiaomi
     * channel claimed the device.
     */
    @Override
    public boolean isSupport(Context context) {
        // 初始化并检查是否支持 OPPO Push 服务
        HeytapPushManager.init(context, true);
        return HeytapPushManager.isSupportPush(context);
    }

    @Override
    public void initPush(Context context) {
        Log.d(TAG, "正在初始化 OPPO Push...");

        // 注册 OPPO 推送
        // 注意：APP_KEY 和 APP_SECRET 必须在开放平台申请
        HeytapPushManager.register(context, APP_KEY, APP_SECRET, new ICallBackResultService() {
            @Override
            public void onRegister(int code, String regId, String packageName, String extra) {
                // Code 0 is success. Unlike the vivo channel, this branch does not set
                // MyApplication.currentPushChannel, so that field keeps whatever value it already
                // had.
                if (code == 0) {
                    Log.d(TAG, "====================================================");
                    Log.d(TAG, "OPPO Push 注册成功，RegID: " + regId);
                    Log.d(TAG, "====================================================");
                    MyApplication.currentPushToken = regId;
                } else {
                    Log.e(TAG, "OPPO Push 注册失败，错误码: " + code);
                }
            }

            @Override
            public void onUnRegister(int code, String packageName, String extra) {
                // A nonzero unregister code is dropped without any log.
                if (code == 0) {
                    Log.i(TAG, "OPPO Push 注销成功");
                }
            }

            @Override
            public void onError(int code, String message, String detail, String extra) {
                Log.e(TAG, "OPPO Push 错误: " + code + ", " + message);
            }

            @Override public void onGetPushStatus(int code, int status) {
                Log.i(TAG, "OPPO Push 状态: " + status);
            }

            @Override public void onGetNotificationStatus(int code, int status) {
                Log.i(TAG, "OPPO 通知栏权限状态: " + status);
            }

            @Override
            public void onSetPushTime(int code, String s) {
                Log.i(TAG, "OPPO 设置推送时间结果: " + code);
            }
        });
    }

    @Override
    public String getChannelName() { return "OPPO_PUSH"; }
}

/*
 * vivo push channel. isSupport asks PushClient whether the device supports vivo push and treats
 * any exception as unsupported, which lets PushManager move on to the next channel. initPush runs
 * three steps in order: it initializes with a config that marks privacy consent, turns push on,
 * and queries the reg id only after the switch reports state 0. A successful query writes the
 * token and the name "vivo" into MyApplication's shared static fields.
 */
package com.ralmero.aiagent.tally.push;

import android.content.Context;
import android.util.Log;

import com.ralmero.aiagent.tally.core.MyApplication;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public class VivoPushChannel implements IPushChannel {
    private static final String TAG = "VivoPushChannel";

    @Override
    public boolean isSupport(Context context) {
        try {
            return PushClient.getInstance(context).isSupport();
        } catch (Exception e) {
            Log.e(TAG, "检测 VIVO 设备支持异常: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void initPush(Context context) {
        Log.d(TAG, "正在初始化 VIVO Push...");
        // Only VivoPushException is caught here. Other runtime exceptions from initialize or
        // turnOnPush propagate up to PushManager.init.
        try {
            PushConfig config = new PushConfig.Builder()
                    // 告知 SDK 用户已同意隐私声明
                    .agreePrivacyStatement(true)
                    .build();

            // 使用该 config 初始化
            PushClient.getInstance(context).initialize(config);

            // 打开 vivo 推送服务，并注册开关状态监听器
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // The token fetch is chained inside this callback, so the reg id is requested
                    // only after push is switched on. A nonzero state ends the flow with a log and
                    // no token.
                    if (state == 0) {
                        // state 为 0 表示开启成功
                        Log.d(TAG, "VIVO Push 开关打开成功，准备获取 Token");
                        fetchVivoToken(context);
                    } else {
                        Log.e(TAG, "VIVO Push 开关打开失败，状态码: " + state);
                    }
                }
            });
        } catch (VivoPushException e) {
            Log.e(TAG, "VIVO SDK 初始化异常，请检查 Manifest 配置是否正确: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // 获取 vivo 推送 Token 的辅助方法
    private void fetchVivoToken(Context context) {
        PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
            @Override
            public void onSuccess(String regId) {
                Log.d(TAG, "====================================================");
                Log.d(TAG, "VIVO Token 获取成功: " + regId);
                Log.d(TAG, "====================================================");
                // 把 Token 存在内存里
                MyApplication.currentPushToken = regId;
                MyApplication.currentPushChannel = "vivo";
            }

            @Override
            public void onFail(Integer errorCode) {
                Log.e(TAG, "VIVO Token 获取失败，错误码: " + errorCode);
            }
        });
    }

    @Override
    public String getChannelName() { return "VIVO_PUSH"; }
}

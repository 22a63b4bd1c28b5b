/*
 * Starts push setup as the app process launches, and keeps the device's push token and its channel
 * in static fields shared across the process.
 */
package com.ralmero.aiagent.tally.core;

import android.app.Application;

import com.ralmero.aiagent.tally.push.PushManager;

public class MyApplication extends Application {
    // 当前设备的推送 Token 与其所属厂商通道，由各厂商通道在注册成功后写入
    public static String currentPushToken;
    public static String currentPushChannel;

    @Override
    public void onCreate() {
        super.onCreate();
        // 应用启动时注册通知通道并拉起匹配的厂商推送
        PushManager.init(this);
    }
}

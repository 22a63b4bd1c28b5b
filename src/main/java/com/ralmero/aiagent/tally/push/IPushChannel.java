package com.ralmero.aiagent.tally.push;

import android.content.Context;

/**
 * 离线推送引擎核心接口
 * 规范所有厂商推送 SDK 的接入行为
 */
public interface IPushChannel {
    // 判断当前设备是否属于该厂商
    boolean isSupport(Context context);

    // 初始化推送服务并注册 Token
    void initPush(Context context);

    // 获取当前通道的名称
    String getChannelName();
}

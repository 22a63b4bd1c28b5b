/*
 * Starts offline push for the app. init first creates the high-importance notification channel,
 * then tries the vivo, Xiaomi and OPPO channels in that order. Only the first channel whose
 * isSupport returns true is started, and its name is recorded in activeChannel. Order matters
 * because the OPPO check initializes its SDK, and a device claimed earlier is never checked by
 * later channels. If none match, only a warning is logged.
 */
package com.ralmero.aiagent.tally.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final String TAG = "PushEngine_Manager";

    // 全局静态变量：记录当前匹配到的底层通道
    public static String activeChannel = "UNKNOWN";

    public static void init(Context context) {
        // 在拉起推送前，先注册通知通道
        createNotificationChannels(context);

        List<IPushChannel> channels = new ArrayList<>();

        // 接入的厂商通道清单
        channels.add(new VivoPushChannel());
        channels.add(new MiPushChannel());
        channels.add(new OppoPushChannel());

        // 遍历所有预置通道，寻找支持当前设备的通道
        for (IPushChannel channel : channels) {
            if (channel.isSupport(context)) {
                Log.d(TAG, "匹配到目标机型，正在启动通道: " + channel.getChannelName());
                activeChannel = channel.getChannelName();
                channel.initPush(context);
                return;
            }
        }

        Log.w(TAG, "未匹配到特定厂商通道，将无法接收离线推送。");
    }

    // 统一注册全局通知通道
    private static void createNotificationChannels(Context context) {
        // Android 8.0 (API 26) 及以上版本必须先注册通道才能发通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                String channelId = "tally_msg_channel";
                String channelName = "通讯与服务";

                // 设置重要性 (IMPORTANCE_HIGH = 4 表示高优先级，会弹出横幅并发出声音)
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("用于接收重要的系统消息和提醒");

                notificationManager.createNotificationChannel(channel);
                Log.d(TAG, "系统通知通道 [" + channelId + "] 注册完成");
            }
        }
    }
}

/*
 * vivo push receiver that only logs. Clicked notifications log their message id and title,
 * pass-through messages log their payload, and reg id callbacks log the id. Null messages are
 * skipped. The token is stored by VivoPushChannel's getRegId query, not by this receiver.
 */
package com.ralmero.aiagent.tally.push;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo 推送消息接收器
 * 继承框架提供的 OpenClientPushMessageReceiver，接收系统的推送回调
 */
public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    private static final String TAG = "VivoPushReceiver";

    /**
     * 通知被点击时回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        if (msg != null) {
            Log.d(TAG, "通知被点击了: msgId = " + msg.getMsgId() + ", title = " + msg.getTitle());
        }
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        if (message != null) {
            Log.d(TAG, "接收到透传消息: " + message.getMessage());
        }
    }

    /**
     * regId is logged without a null check, so a null id prints as null.
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "====================================================");
        Log.d(TAG, "Receiver 回调成功拿到 vivo regId: " + regId);
        Log.d(TAG, "====================================================");
    }
}

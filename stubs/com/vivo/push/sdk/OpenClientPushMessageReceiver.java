/*
 * Stand-in for the vivo push SDK's receiver (stubs/, see README). A PushClient.ACTION_RECEIVE
 * broadcast carries "command" ("click", "message" or "regId") and its "data".
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object data = intent.getSerializableExtra("data");
        String command = String.valueOf(intent.getStringExtra("command"));
        if (command.equals("click")) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) data);
        } else if (command.equals("message")) {
            onTransmissionMessage(context, (UnvarnishedMessage) data);
        } else if (command.equals("regId")) {
            onReceiveRegId(context, (String) data);
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}

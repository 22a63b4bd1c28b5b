/*
 * Stand-in for the Xiaomi push SDK's client (stubs/, see README): the phone's push service and
 * Xiaomi's server are played here. The register result is broadcast to the app's PushMessageReceiver.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    /** Action of the broadcast that delivers results to the app's PushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";
    private static final long ERROR_INVALID_APP = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage message;
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            message = new MiPushCommandMessage(COMMAND_REGISTER, ERROR_INVALID_APP, "invalid app id or app key", null);
        } else {
            String regId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + appId + ":" + appKey).getBytes()).toString();
            ArrayList<String> arguments = new ArrayList<>();
            arguments.add(regId);
            message = new MiPushCommandMessage(COMMAND_REGISTER, 0L, null, arguments);
        }
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("message", message));
    }
}

/*
 * Stand-in for the vivo push SDK's client (stubs/, see README): the phone's push service and vivo's
 * server are played here. A vivo phone is one whose Build.MANUFACTURER is "vivo"; the regId is
 * derived from the app's package and the manifest's app id and api key.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    /** Action of the broadcast that delivers messages to the app's OpenClientPushMessageReceiver. */
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    private static final int STATE_NOT_INITIALIZED = 101;
    private static final int ERROR_PUSH_OFF = 1002;

    private static PushClient instance;

    private final Context context;
    private String regId;
    private boolean turnedOn;

    private PushClient(Context context) {
        this.context = context;
    }

    public static PushClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException("the privacy statement is not agreed");
        }
        Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new VivoPushException(e.getMessage());
        }
        String appId = metaData == null ? null : metaData.getString("com.vivo.push.app_id");
        String apiKey = metaData == null ? null : metaData.getString("com.vivo.push.api_key");
        if (appId == null || appId.isEmpty() || apiKey == null || apiKey.isEmpty()) {
            throw new VivoPushException("com.vivo.push.app_id or com.vivo.push.api_key missing in the manifest");
        }
        // The regId is made locally as a name-based UUID, with no server round trip, so equal
        // inputs always give the same regId.
        regId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + appId + ":" + apiKey).getBytes()).toString();
    }

    public void turnOnPush(IPushActionListener listener) {
        turnedOn = regId != null;
        // The listener call and the regId broadcast both happen before turnOnPush returns; the
        // real SDK reports through its push service later.
        listener.onStateChanged(turnedOn ? 0 : STATE_NOT_INITIALIZED);
        if (turnedOn) {
            context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                    .putExtra("command", "regId").putExtra("data", regId));
        }
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (turnedOn) {
            listener.onSuccess(regId);
        } else {
            listener.onFail(ERROR_PUSH_OFF);
        }
    }
}

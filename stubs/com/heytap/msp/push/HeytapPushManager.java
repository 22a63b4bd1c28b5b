/*
 * Stand-in for the OPPO (Heytap) push SDK (stubs/, see README): the phone's push service and OPPO's
 * server are played here. An OPPO, realme or OnePlus phone supports it.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.Locale;
import java.util.UUID;

public class HeytapPushManager {
    private static final int ERROR_NOT_INITIALIZED = -1;
    private static final int ERROR_INVALID_APP = -2;
    private static Context appContext;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        String maker = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.equals("oppo") || maker.equals("realme") || maker.equals("oneplus");
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String packageName = context.getPackageName();
        if (appContext == null) {
            callback.onRegister(ERROR_NOT_INITIALIZED, null, packageName, null);
        } else if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onRegister(ERROR_INVALID_APP, null, packageName, null);
        } else {
            // This stub calls onRegister before returning, with a UUID of package, key and secret;
            // the real SDK reports later from the push service.
            String regId = UUID.nameUUIDFromBytes((packageName + ":" + appKey + ":" + appSecret).getBytes()).toString();
            callback.onRegister(0, regId, packageName, null);
        }
    }
}

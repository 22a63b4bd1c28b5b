/*
 * Xiaomi push channel. It claims the device when the lowercased manufacturer string contains one
 * of four brand names. On init it asks the MiPush SDK to register with a fixed app id and key; the
 * result comes back through a PushMessageReceiver callback rather than from this call.
 */
package com.ralmero.aiagent.tally.push;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushChannel implements IPushChannel {
    private static final String TAG = "PushEngine_Xiaomi";

    @Override
    public boolean isSupport(Context context) {
        // Matching is by substring, so a manufacturer of "Xiaomi" becomes "xiaomi" and passes the
        // first test.
        String brand = Build.MANUFACTURER.toLowerCase();

        // 1. 传统小米品牌
        // 2. 红米 (Redmi)
        // 3. POCO
        // 4. 黑鲨 (Black Shark)
        return brand.contains("xiaomi") ||
                brand.contains("redmi") ||
                brand.contains("poco") ||
                brand.contains("blackshark");
    }

    @Override
    public void initPush(Context context) {
        // 注册小米推送服务
        MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        // 打印发起注册的信号
        Log.d(TAG, "小米推送注册请求已发出");
    }

    @Override
    public String getChannelName() {return "XIAOMI"; }
}

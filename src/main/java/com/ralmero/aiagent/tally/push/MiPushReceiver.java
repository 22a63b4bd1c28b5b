/*
 * Receives MiPush's registration result and only logs it. A "register" command with result code 0
 * logs the reg id taken from the first command argument. A nonzero code logs the code followed by
 * the reason, and any other command is logged as unexpected. Nothing is stored, so the token never
 * reaches MyApplication from here.
 */
package com.ralmero.aiagent.tally.push;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    // 全局 TAG，方便过滤
    private static final String TAG = "com.ralmero.aiagent.tally";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // 1. 打印入口，证明成功拿到了小米这边的 Callback
        Log.e(TAG, "=> 3. 收到小米服务器的注册结果回调！");

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The reg id is read before the command check. With a null or empty argument list it is
        // null, and the success branch then logs null.
        String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;

        // 2. 只处理注册命令
        if ("register".equals(command)) {
            // 3. 判断是否成功 (0 为成功状态码)
            if (message.getResultCode() == 0L) {
                Log.e(TAG, "===============================================");
                Log.e(TAG, "=> 4. [成功] 小米推送注册成功！");
                Log.e(TAG, "=> 5. 核心数据 RegId: " + regId);
                Log.e(TAG, "===============================================");
            } else {
                Log.e(TAG, "=> [失败] 注册失败！" + message.getResultCode() + message.getReason());
            }
        } else {
            // 如果这里触发，说明走到这个方法的不是注册结果
            Log.e(TAG, "=> [意外] 收到的不是注册命令: " + command);
        }
    }
}

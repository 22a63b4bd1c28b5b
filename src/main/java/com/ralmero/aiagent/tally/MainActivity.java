/*
 * Runs the app's web page inside a Capacitor bridge activity and adds the WeChat bridge plugin the
 * page calls.
 */
package com.ralmero.aiagent.tally;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.ralmero.aiagent.tally.plugins.wechat.WechatBridgePlugin;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 自定义插件须在 Bridge 创建之前注册
        registerPlugin(WechatBridgePlugin.class);
        super.onCreate(savedInstanceState);
    }
}

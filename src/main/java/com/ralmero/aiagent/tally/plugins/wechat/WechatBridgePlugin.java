/*
 * Starts WeChat OAuth login for a Capacitor web caller. On first use it creates the WeChat API
 * client and registers it with WX_APP_ID. It rejects the call when the WeChat app is not
 * installed, then parks the call in a static field and sends a SendAuth request for the
 * snsapi_userinfo scope. After a successful send the call is left unresolved and stays reachable
 * through that public static field.
 */
package com.ralmero.aiagent.tally.plugins.wechat;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@CapacitorPlugin(name = "WechatBridge")
public class WechatBridgePlugin extends Plugin {
    /**
     * Holds at most one pending login; a second login before a response overwrites the earlier
     * call.
     */
    public static PluginCall wechatAuthCall;
    private IWXAPI wxAPI;

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String TAG = "WechatBridgePlugin";

    @PluginMethod
    public void doWechatLogin(PluginCall call) {
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(getContext(), WX_APP_ID, true);
            wxAPI.registerApp(WX_APP_ID);
        }

        if (!wxAPI.isWXAppInstalled()) {
            call.reject("未安装微信客户端");
            return;
        }

        wechatAuthCall = call;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "app_tally_login";

        boolean sendSuccess = wxAPI.sendReq(req);
        // A false result means WeChat could not be launched, so the call is rejected and the
        // static field cleared, leaving no stale pending call.
        if (!sendSuccess) {
            call.reject("无法唤起微信");
            wechatAuthCall = null;
        }
    }
}

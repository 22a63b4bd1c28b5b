/*
 * Receives the reply WeChat sends back after a login authorization request and passes it to the
 * Capacitor call that WechatBridgePlugin keeps in its static wechatAuthCall field. Both onCreate
 * and onNewIntent give the incoming intent to the SDK, which then calls onResp. On success onResp
 * resolves that call with the auth code, and otherwise rejects it; it then clears the field and
 * closes the activity. The plugin must store the call before WeChat replies, or the reply is only
 * logged.
 */
package com.ralmero.aiagent.tally.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralmero.aiagent.tally.plugins.wechat.WechatBridgePlugin;

/**
 * 微信授权回调接收 Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Uses the plugin's app id; the false argument turns off signature checking.
        wxAPI = WXAPIFactory.createWXAPI(this, WechatBridgePlugin.WX_APP_ID, false);
        
        try {
            wxAPI.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            // If the SDK cannot handle the intent, the activity closes without answering the saved
            // call.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent() returns this callback, not the one
        // that started the activity.
        setIntent(intent);
        wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 接收微信发来的请求
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "收到微信回调, errCode = " + baseResp.errCode);
        
        PluginCall savedCall = WechatBridgePlugin.wechatAuthCall;
        
        // With no stored call there is nothing to answer, so the activity just closes.
        if (savedCall == null) {
            Log.e(TAG, "wechatAuthCall 为空，无法回调给前端 Vue");
            finish();
            return;
        }

        // Only a SendAuth response carries a code; any other response type rejects the call.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = resp.code;
                Log.d(TAG, "授权成功, code: " + code);
                
                JSObject result = new JSObject();
                result.put("success", true);
                result.put("code", code);
                
                savedCall.resolve(result);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.d(TAG, "用户主动取消授权");
                // Rejects with the fixed message "user_cancel", so the front end can tell a user
                // cancellation apart from an error code.
                savedCall.reject("user_cancel");
            } else {
                Log.e(TAG, "授权失败，错误码：" + resp.errCode);
                savedCall.reject("微信登录授权失败，错误码：" + resp.errCode);
            }
        } else {
            savedCall.reject("未获得有效的授权信息类型");
        }

        // 调用完成后销毁全局缓存并关闭 Activity
        WechatBridgePlugin.wechatAuthCall = null;
        finish();
    }
}

/*
 * Drives the WeChat login with Robolectric, from the page's plugin call to the JavaScript the
 * bridge answers with. startApp fakes a WebView provider and builds MainActivity, whose bridge
 * every helper reuses. login posts a plugin call through the WebView's "androidBridge" interface.
 * answer packs a WeChat response into a Bundle, sends it with the SDK's MMessageActV2, and creates
 * WXEntryActivity from the Intent that results. Both helpers end in idle, which drains the loopers
 * and returns the last JavaScript the WebView evaluated, so each assertion reads the bridge's
 * reply; tests that need WeChat present call installWechat first.
 */
package com.ralmero.aiagent.tally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;
import com.ralmero.aiagent.tally.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Runs the app's MainActivity with its real Capacitor bridge; the test plays the WebView provider, the page and WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WechatLoginTest.ShadowServiceWorkerController.class)
public class WechatLoginTest {
    private Application app;
    private Bridge bridge;
    private WebView webView;

    /** Robolectric's ServiceWorkerController.getInstance() throws; the phone's WebView provider gives one. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            // The controller returned here gives null settings and drops any client passed to it.
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {
                }
            };
        }
    }

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo webViewProvider = new PackageInfo();
        webViewProvider.packageName = "com.google.android.webview";
        webViewProvider.versionName = "120.0.0.0";
        // Set before setupActivity, because the bridge creates its WebView during that setup.
        ShadowWebView.setCurrentWebViewPackage(webViewProvider);
        // setupActivity drives the activity through creation, so onCreate has registered the
        // plugin and built the bridge by the time it returns.
        bridge = Robolectric.setupActivity(MainActivity.class).getBridge();
        webView = bridge.getWebView();
    }

    @Test
    public void appOpensItsWebPageWithWechatBridge() {
        assertNotNull(bridge.getPlugin("WechatBridge"));
        // The bridge loaded its own app URL into the WebView, possibly with a path after it.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(bridge.getAppUrl()));
    }

    @Test
    public void loginWithoutWechatIsRejected() {
        // No WeChat package is installed here, so the call is rejected without any answer from
        // WeChat.
        assertTrue(login().contains("\"message\":\"未安装微信客户端\""));
    }

    @Test
    public void loginSendsAuthRequestAndResolvesWithCode() throws Exception {
        installWechat();
        login();
        // The plugin started an activity toward WeChat, and that activity's extras rebuild the
        // SendAuth request it carried.
        SendAuth.Req req = new SendAuth.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("app_tally_login", req.state);

        // An ERR_OK answer resolves the pending call with the code that auth() set.
        String js = answer(auth(BaseResp.ErrCode.ERR_OK));
        assertTrue(js, js.contains("\"success\":true") && js.contains("\"code\":\"wx-code\""));
    }

    @Test
    public void cancelledFailedOrOtherAnswersAreRejected() throws Exception {
        installWechat();
        // Each login opens a new pending call under the same callbackId "1", and the answer that
        // follows settles it: first a cancel, then a denied auth whose code appears in the
        // message, then a response of the wrong type.
        login();
        assertTrue(answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL)).contains("\"message\":\"user_cancel\""));
        login();
        assertTrue(answer(auth(BaseResp.ErrCode.ERR_AUTH_DENIED)).contains("错误码：" + BaseResp.ErrCode.ERR_AUTH_DENIED));
        login();
        assertTrue(answer(new SendMessageToWX.Resp()).contains("\"message\":\"未获得有效的授权信息类型\""));
    }

    @Test
    public void wechatThatCannotBeOpenedRejectsAndLateAnswerIsIgnored() throws Exception {
        installWechat();
        // checkActivities(true) makes Robolectric throw when no activity resolves a started
        // Intent, so the WeChat package is installed but cannot be opened.
        shadowOf(app).checkActivities(true);
        String rejected = login();
        assertTrue(rejected.contains("\"message\":\"无法唤起微信\""));
        // The late ERR_OK answer evaluates no new JavaScript, so the last evaluated script is
        // still the rejection.
        assertEquals(rejected, answer(auth(BaseResp.ErrCode.ERR_OK)));
    }

    private void installWechat() throws Exception {
        // Copies the SDK's private WX_APP_SIGNATURE string onto the fake package as its signature.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** What the page's Capacitor.Plugins.WechatBridge.doWechatLogin() posts; returns the JS the bridge answers with. */
    private String login() {
        MessageHandler handler = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        // The JSON names the callback id, plugin id, method and options that the bridge dispatches
        // on; the reply is evaluated only after idle runs the queued work.
        handler.postMessage("{\"callbackId\":\"1\",\"pluginId\":\"WechatBridge\",\"methodName\":\"doWechatLogin\",\"options\":{}}");
        return idle();
    }

    /** WeChat's answer to the auth request, as WeChat sends it to the app's WXEntryActivity. */
    private static SendAuth.Resp auth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code";
        return resp;
    }

    private String answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The SDK's token key and value go in beside the fields that toBundle wrote.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addressed to this app, so the Intent that send starts can be read back on the next line.
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent callback = shadowOf(app).getNextStartedActivity();
        // Creating WXEntryActivity with that Intent hands the response to the app's WeChat entry
        // point.
        Robolectric.buildActivity(WXEntryActivity.class, callback).create();
        return idle();
    }

    private String idle() {
        // Every looper is idled, then the main looper again so that work they posted back to it
        // also runs; if nothing new was evaluated, the earlier script is returned.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}

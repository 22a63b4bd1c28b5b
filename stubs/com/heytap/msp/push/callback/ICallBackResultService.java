/* Stand-in for the OPPO (Heytap) push SDK's result callback (stubs/, see README). */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String regId, String packageName, String extra);

    void onUnRegister(int code, String packageName, String extra);

    void onError(int code, String message, String packageName, String extra);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}

/*
 * Checks push setup for each phone maker with Robolectric. Each test sets Build.MANUFACTURER
 * through ShadowBuild, reruns MyApplication.onCreate, and idles the main looper so the broadcasts
 * the push stubs send reach the app's receivers. Results are read from PushManager.activeChannel,
 * from the static token and channel on MyApplication, and from log lines captured by ShadowLog.
 * Tokens are matched against a UUID pattern because the stubs derive each regId as a name-based
 * UUID.
 */
package com.ralmero.aiagent.tally.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.ralmero.aiagent.tally.core.MyApplication;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** Starts the real MyApplication on phones of each maker; its onCreate runs PushManager.init. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    /**
     * Lowercase hex in 8-4-4-4-12 groups, as UUID.toString gives.
     */
    private static final String UUID = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
    private MyApplication app;

    @Before
    public void reset() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // These fields are static and outlive a single test, so each test starts from no token and
        // no matched channel.
        MyApplication.currentPushToken = null;
        MyApplication.currentPushChannel = null;
        PushManager.activeChannel = "UNKNOWN";
        ShadowLog.clear();
    }

    private void startOn(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        // Robolectric already ran onCreate when it built the application; calling it again reruns
        // PushManager.init with the maker just set.
        app.onCreate();
        // Idling delivers the broadcasts the stubs sent while onCreate ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean logged(String tag, String regex) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.matches(regex));
    }

    @Test
    public void vivoPhoneStoresTokenAndReceiverGetsRegId() {
        startOn("vivo");
        assertEquals("VIVO_PUSH", PushManager.activeChannel);
        assertEquals("vivo", MyApplication.currentPushChannel);
        assertTrue(MyApplication.currentPushToken.matches(UUID));
        // The vivo stub broadcasts the same regId to the app's receiver, which logs it.
        assertTrue(logged("VivoPushReceiver", ".*regId: " + MyApplication.currentPushToken));
    }

    @Test
    public void vivoPhoneWithoutApiKeyKeepsNoToken() {
        // Without the api key the vivo stub's initialize throws, so the channel is still chosen
        // but no token is stored.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("com.vivo.push.api_key");
        startOn("vivo");
        assertEquals("VIVO_PUSH", PushManager.activeChannel);
        assertNull(MyApplication.currentPushToken);
    }

    @Test
    public void redmiPhoneRegistersThroughMiPushReceiver() {
        // A "Redmi" maker still selects the XIAOMI channel, and its regId arrives through the
        // broadcast to the app's Xiaomi receiver.
        startOn("Redmi");
        assertEquals("XIAOMI", PushManager.activeChannel);
        assertTrue(logged("com.ralmero.aiagent.tally", ".*RegId: " + UUID));
    }

    @Test
    public void oppoPhoneStoresToken() {
        startOn("OPPO");
        assertEquals("OPPO_PUSH", PushManager.activeChannel);
        assertTrue(MyApplication.currentPushToken.matches(UUID));
    }

    @Test
    public void otherPhoneMatchesNoChannel() {
        // None of the stubs supports this maker, so activeChannel stays as reset and PushManager
        // logs a warning.
        startOn("Google");
        assertEquals("UNKNOWN", PushManager.activeChannel);
        assertNull(MyApplication.currentPushToken);
        assertTrue(ShadowLog.getLogsForTag("PushEngine_Manager").stream().anyMatch(log -> log.type == Log.WARN));
    }

    @Test
    public void startCreatesHighImportanceChannel() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // There is no startOn here: the channel comes from the onCreate that Robolectric ran when
        // building the application.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("tally_msg_channel").getImportance());
    }

    @Test
    public void vivoReceiverHandsMessagesToCallbacksAndIgnoresNullOnes() {
        deliver("click", new UPSNotificationMessage(7L, "账单提醒"));
        deliver("message", new UnvarnishedMessage("{\"bill\":1}"));
        deliver("click", null);
        deliver("message", null);
        assertTrue(logged("VivoPushReceiver", ".*msgId = 7, title = 账单提醒"));
        assertTrue(logged("VivoPushReceiver", ".*\\{\"bill\":1}"));
        // Exactly two lines, because the two deliveries with null data logged nothing.
        assertEquals(2, ShadowLog.getLogsForTag("VivoPushReceiver").size());
    }

    private void deliver(String command, Serializable data) {
        // setPackage limits the broadcast to this app, where its vivo receiver picks it up.
        app.sendBroadcast(new Intent(PushClient.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("command", command).putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

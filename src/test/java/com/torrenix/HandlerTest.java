package com.torrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.torrenix.keyboard.TopAppWatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HandlerTest {
    final Context context = RuntimeEnvironment.getApplication();

    // the keyboard is hidden while a package whose keyboard is hidden is on top
    @Test
    public void virtualKeyboardFollowsTheAppOnTop() throws Exception {
        TopAppWatcher watcher = Robolectric.setupService(TopAppWatcher.class);
        watcher.onServiceConnected();
        WsClient client = WsClient.connect(WsClient.serve(), "/?event=virtualkey");
        onTop(watcher, "com.example.shop");
        assertTrue(client.request("{\"event\":\"hiddenkey\",\"packagename\":\"com.example.shop\"}").getBoolean("success"));
        assertEquals(AccessibilityService.SHOW_MODE_HIDDEN, watcher.getSoftKeyboardController().getShowMode());
        onTop(watcher, "com.example.other");
        assertEquals(AccessibilityService.SHOW_MODE_AUTO, watcher.getSoftKeyboardController().getShowMode());
        onTop(watcher, "com.example.shop");
        assertEquals(AccessibilityService.SHOW_MODE_HIDDEN, watcher.getSoftKeyboardController().getShowMode());
        client.request("{\"event\":\"showkey\",\"packagename\":\"com.example.shop\"}");
        assertEquals(AccessibilityService.SHOW_MODE_AUTO, watcher.getSoftKeyboardController().getShowMode());
        client.closeBlocking();
    }

    private static void onTop(TopAppWatcher watcher, String packageName) {
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        watcher.onAccessibilityEvent(event);
    }

    // each card broadcast reaches the clients subscribed to "card" only
    @Test
    public void cardsReachCardSubscribers() throws Exception {
        int port = WsClient.serve();
        WsClient cardClient = WsClient.connect(port, "/?event=card");
        WsClient dkClient = WsClient.connect(port, "/?event=dk");
        context.sendBroadcast(new Intent("giot.in.card").putExtra("card", "0012345678"));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject card = cardClient.next();
        assertEquals("card", card.getString("event"));
        assertEquals("0012345678", card.getString("message"));
        assertNull(dkClient.messages.poll(300, TimeUnit.MILLISECONDS));
        cardClient.closeBlocking();
        dkClient.closeBlocking();
    }

    // an installed app is started; a package without a launch intent fails
    @Test
    public void appOpensByPackageName() throws Exception {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.shop";
        launcher.activityInfo.name = "com.example.shop.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.shop"), launcher);
        WsClient client = WsClient.connect(WsClient.serve(), "/?event=app");
        JSONObject reply = client.request(open("com.example.shop"));
        assertTrue(reply.getBoolean("success"));
        assertEquals("a1", reply.getString("commandid"));
        assertEquals("com.example.shop", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(client.request(open("com.example.missing")).getBoolean("success"));
        client.closeBlocking();
    }

    private static String open(String packageName) {
        return "{\"event\":\"app\",\"commandid\":\"a1\",\"params\":{\"commandtype\":\"open\",\"packagename\":\"" + packageName + "\"}}";
    }

    // a command runs in the root shell; its exit code decides success
    @Test
    public void commandRunsAsRoot() throws Exception {
        File marker = new File(System.getProperty("java.io.tmpdir"), "command-" + System.nanoTime());
        try {
            WsClient client = WsClient.connect(WsClient.serve(), "/?event=command");
            assertTrue(client.request(command("touch " + marker)).getBoolean("success"));
            assertTrue(marker.exists());
            JSONObject failed = client.request(command("exit 3"));
            assertFalse(failed.getBoolean("success"));
            assertTrue(failed.getString("message").endsWith("3"));
            client.closeBlocking();
        } finally {
            marker.delete();
        }
    }

    private static String command(String command) {
        return "{\"event\":\"command\",\"commandid\":\"k1\",\"params\":{\"command\":\"" + command + "\"}}";
    }
}

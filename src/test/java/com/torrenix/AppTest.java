package com.torrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrenix.handler.RequestRouter;
import com.torrenix.keyboard.AppUtils;
import com.torrenix.keyboard.TopAppWatcher;
import com.torrenix.tools.view.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    final Context context = RuntimeEnvironment.getApplication();

    // the app starts from its manifest, enables its watcher, and serves at the saved address
    @Test
    public void appStartsAndServesAtTheSavedAddress() throws Exception {
        assertTrue(context instanceof Application);
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        assertTrue(enabled.contains(TopAppWatcher.class.getName()));
        WsClient client = WsClient.connect(WsClient.serve(), "/?event=all");
        JSONObject reply = client.request("{\"event\":\"virtualkey\",\"commandid\":\"7\",\"params\":{\"commandtype\":\"open\",\"packagename\":\"a.b\"}}");
        assertTrue(reply.getBoolean("success"));
        assertEquals("7", reply.getString("commandid"));
        client.closeBlocking();
    }

    // the status text shows version and serial, then each card broadcast
    @Test
    public void mainScreenShowsVersionSerialAndCards() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("version:1.0      serial_number:" + Build.SERIAL, activity.statusView.getText().toString());
        context.sendBroadcast(new Intent("giot.in.card").putExtra("card", "0012345678"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0012345678", activity.statusView.getText().toString());
    }

    // a long press edits the saved server address; an empty entry changes nothing
    @Test
    public void longPressSavesTheServerAddress() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int port = WsClient.freePort();
        String address = "127.0.0.1:" + port;
        assertEquals("demo.server.example", enterAddress(activity, address));
        WsClient.awaitServer(port);
        assertEquals(address, enterAddress(activity, ""));
        assertEquals(address, AppUtils.getUserData(context, "ip_port", null));
    }

    /** Long-presses the status text, types text into the dialog and presses OK; returns the prefilled value. */
    private String enterAddress(MainActivity activity, String text) {
        activity.statusView.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText editText = (EditText) shadowOf(dialog).getView();
        String prefilled = editText.getText().toString();
        editText.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return prefilled;
    }

    // seven taps under a second apart open the hidden screen; a longer gap starts the count again
    @Test
    public void sevenQuickTapsOpenSplash() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tap(activity, 6, 300);
        tap(activity, 1, 1100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, 6, 300);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals("Torrenix", ((TextView) content.getChildAt(0)).getText().toString());
    }

    private void tap(MainActivity activity, int times, long gapMillis) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gapMillis));
            activity.statusView.performClick();
        }
    }

    // a client subscribes to events; bad requests are closed; closing releases it everywhere
    @Test
    public void connectionsSubscribeOrAreRefused() throws Exception {
        int port = WsClient.serve();
        assertEquals("\u53c2\u6570\u4e0d\u5408\u6cd5", WsClient.connect(port, "").awaitClose());
        assertEquals("\u53c2\u6570\u4e0d\u6b63\u786e", WsClient.connect(port, "/?event=nothing").awaitClose());

        RequestRouter router = ServiceController.getInstance().router;
        WsClient client = WsClient.connect(port, "/?event=card*dk");
        client.request("{\"event\":\"virtualkey\",\"params\":{\"commandtype\":\"open\"}}");
        assertEquals(1, router.cardHandler.connections.size());
        assertEquals(1, router.dkHandler.connections.size());
        assertEquals(0, router.appHandler.connections.size());
        client.closeBlocking();
        for (int i = 0; i < 100 && !router.dkHandler.connections.isEmpty(); i++) Thread.sleep(20);
        assertTrue(router.cardHandler.connections.isEmpty());
        assertTrue(router.dkHandler.connections.isEmpty());
    }
}

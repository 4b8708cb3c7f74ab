package com.torrenix;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.torrenix.keyboard.AppUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A web page's side: a WebSocket client of the app's server that keeps what it receives.
 */
public class WsClient extends WebSocketClient {
    final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<>();
    final LinkedBlockingQueue<byte[]> binaries = new LinkedBlockingQueue<>();
    final CountDownLatch closed = new CountDownLatch(1);
    volatile String closeReason;

    WsClient(URI uri) {
        super(uri);
    }

    /** Points "ip_port" at a free local port the way the dialog does, and waits for the server. */
    static int serve() throws Exception {
        int port = freePort();
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.putUserData(context, "ip_port", "127.0.0.1:" + port);
        AppUtils.restartServices(context);
        awaitServer(port);
        return port;
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void awaitServer(int port) throws InterruptedException {
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (i > 100) throw new AssertionError("no server at " + port);
                Thread.sleep(50);
            }
        }
    }

    static WsClient connect(int port, String pathAndQuery) throws Exception {
        WsClient client = new WsClient(new URI("ws://127.0.0.1:" + port + pathAndQuery));
        client.connectBlocking(5, TimeUnit.SECONDS);
        return client;
    }

    /** Sends a request and returns the next reply. */
    JSONObject request(String json) throws Exception {
        send(json);
        return next();
    }

    JSONObject next() throws Exception {
        String message = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply", message);
        return new JSONObject(message);
    }

    String awaitClose() throws InterruptedException {
        closed.await(10, TimeUnit.SECONDS);
        return closeReason;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        messages.add(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        binaries.add(data);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        closeReason = reason;
        closed.countDown();
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }
}

package com.torrenix;

import com.torrenix.handler.RequestRouter;
import com.torrenix.keyboard.AppUtils;

import org.a.c_2;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Runs the WebSocket server at the saved "ip_port" (host:port) and hands its events to the router.
 */
public class ServiceController {
    private static ServiceController instance;
    public final RequestRouter router = new RequestRouter();
    private WebSocketServer server;

    public static synchronized ServiceController getInstance() {
        if (instance == null) instance = new ServiceController();
        return instance;
    }

    public synchronized void init() throws Exception {
        router.init();
        if (server != null) server.stop();
        String[] ipPort = AppUtils.getUserData(Application.getContext(), "ip_port", "demo.server.example").split(":");
        server = new WebSocketServer(new InetSocketAddress(ipPort[0], Integer.parseInt(ipPort[1]))) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.setAttachment(new c_2(conn));
                router.dispatchRequest(conn.getAttachment(), new org.a.f.a_2(handshake));
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                router.release(conn.getAttachment());
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                router.dispatchText(conn.getAttachment(), message);
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                router.dispatchBinary(conn.getAttachment(), message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                ex.printStackTrace();
            }

            @Override
            public void onStart() {
                System.out.println("WebSocket server started at " + getAddress());
            }
        };
        server.setReuseAddr(true);
        server.start();
    }
}

package com.torrenix;

import com.torrenix.handler.RequestRouter;
import com.torrenix.keyboard.AppUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.WebSocketListener;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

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
                router.dispatchRequest(conn, handshake);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                router.release(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                router.dispatchText(conn, message);
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                router.dispatchBinary(conn, message);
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
        server.setWebSocketFactory(new DefaultWebSocketServerFactory() {
            @Override
            public WebSocketImpl createWebSocket(WebSocketAdapter adapter, List<Draft> drafts) {
                return new FlushingWebSocket(adapter, drafts);
            }
        });
        server.setReuseAddr(true);
        server.start();
    }

    /**
     * A connection whose sends wait until the library has written them. Java-WebSocket's selector
     * can drop a write demand that comes while it finishes an earlier write, which leaves the data
     * queued until the next write; a send asks again until its queue is sent.
     */
    static class FlushingWebSocket extends WebSocketImpl {
        FlushingWebSocket(WebSocketListener listener, List<Draft> drafts) {
            super(listener, drafts);
        }

        @Override
        public void send(String text) {
            super.send(text);
            flush();
        }

        @Override
        public void send(ByteBuffer bytes) {
            super.send(bytes);
            flush();
        }

        private void flush() {
            for (int i = 1; i <= 1000 && !outQueue.isEmpty() && isOpen(); i++) {
                LockSupport.parkNanos(1_000_000);
                if (i % 20 == 0) getWebSocketListener().onWriteDemand(this);
            }
        }
    }
}

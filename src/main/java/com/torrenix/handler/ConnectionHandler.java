package com.torrenix.handler;

import com.torrenix.handler.bean.HandleBean;
import com.torrenix.keyboard.JsonUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

/**
 * Base of the handlers: the connections subscribed to its event, and the requests sent to it.
 */
public abstract class ConnectionHandler {
    public final List<WebSocket> connections = new CopyOnWriteArrayList<>();

    // called at every router init, and again by DkHandler's monitor
    public void start() {
    }

    public void addConnection(WebSocket conn) {
        if (!connections.contains(conn)) connections.add(conn);
    }

    public void removeConnection(WebSocket conn) {
        connections.remove(conn);
    }

    public void dispatch(WebSocket conn, JSONObject json) {
        try {
            handle(conn, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void dispatchBinary(WebSocket conn, ByteBuffer buffer) {
        try {
            onBinaryMessage(conn, buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public abstract void handle(WebSocket conn, JSONObject json) throws IOException;

    public void onBinaryMessage(WebSocket conn, ByteBuffer buffer) throws IOException {
    }

    public void sendTo(HandleBean bean, WebSocket conn) {
        conn.send(JsonUtils.toJson(bean));
    }
}

package com.torrenix.handler;

import com.torrenix.handler.bean.HandleBean;
import com.torrenix.keyboard.JsonUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.a.c_2;
import org.json.JSONObject;

/**
 * Base of the handlers: the connections subscribed to its event, and the requests sent to it.
 */
public abstract class ConnectionHandler {
    public final List<c_2> connections = new CopyOnWriteArrayList<>();

    // called at every router init, and again by DkHandler's monitor
    public void start2() {
    }

    public void addConnection(c_2 conn) {
        if (!connections.contains(conn)) connections.add(conn);
    }

    public void removeConnection(c_2 conn) {
        connections.remove(conn);
    }

    public void dispatch(c_2 conn, JSONObject json) {
        try {
            handle(conn, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void dispatchBinary(c_2 conn, ByteBuffer buffer) {
        try {
            onBinaryMessage(conn, buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public abstract void handle(c_2 conn, JSONObject json) throws IOException;

    public void onBinaryMessage(c_2 conn, ByteBuffer buffer) throws IOException {
    }

    public void sendTo(HandleBean bean, c_2 conn) {
        conn.a(JsonUtils.toJson(bean));
    }
}

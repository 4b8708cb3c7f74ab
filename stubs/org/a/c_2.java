package org.a;

import org.java_websocket.WebSocket;

/**
 * Stand-in for the WebSocket connection under its obfuscated name: hands each call on to
 * org.java-websocket's WebSocket. One c_2 is made per connection and kept as its attachment.
 */
public class c_2 {
    private final WebSocket conn;

    public c_2(WebSocket conn) {
        this.conn = conn;
    }

    // resource descriptor
    public String d() {
        return conn.getResourceDescriptor();
    }

    public void a(byte[] data) {
        conn.send(data);
    }

    public void a(String text) {
        conn.send(text);
    }

    public void a(int code, String message) {
        conn.close(code, message);
    }

    // isClosed
    public boolean c() {
        return conn.isClosed();
    }

    // isClosing
    public boolean a() {
        return conn.isClosing();
    }

    // isFlushAndClose
    public boolean b() {
        return conn.isFlushAndClose();
    }
}

package org.a;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;

import java.util.concurrent.locks.LockSupport;

/**
 * Stand-in for the WebSocket connection under its obfuscated name: hands each call on to
 * org.java-websocket's WebSocket. One c_2 is made per connection and kept as its attachment.
 * Java-WebSocket's selector can drop a write demand that comes while it finishes an earlier write,
 * which leaves the data queued until the next write; a send asks again until its queue is sent.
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
        flush();
    }

    public void a(String text) {
        conn.send(text);
        flush();
    }

    private void flush() {
        WebSocketImpl impl = (WebSocketImpl) conn;
        for (int i = 1; i <= 1000 && !impl.outQueue.isEmpty() && impl.isOpen(); i++) {
            LockSupport.parkNanos(1_000_000);
            if (i % 20 == 0) impl.getWebSocketListener().onWriteDemand(impl);
        }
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

package org.a.f;

import org.java_websocket.handshake.ClientHandshake;

/**
 * Stand-in for the client handshake under its obfuscated name: wraps org.java-websocket's
 * ClientHandshake.
 */
public class a_2 {
    final ClientHandshake handshake;

    public a_2(ClientHandshake handshake) {
        this.handshake = handshake;
    }
}

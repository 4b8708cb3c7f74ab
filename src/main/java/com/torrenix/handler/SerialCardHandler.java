package com.torrenix.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torrenix.Application;
import com.torrenix.handler.bean.HandleBean;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

/**
 * Sends the card of each "giot.in.card" broadcast to the connections subscribed to "card".
 */
public class SerialCardHandler extends ConnectionHandler {
    Context registeredContext;
    BroadcastReceiver cardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HandleBean bean = new HandleBean();
            bean.success = true;
            bean.message = intent.getStringExtra("card");
            bean.event = "card";
            for (WebSocket conn : connections) {
                sendTo(bean, conn);
            }
        }
    };

    @Override
    public void start() {
        super.start();
        // registered once for each application context
        if (registeredContext == Application.getContext()) return;
        registeredContext = Application.getContext();
        registeredContext.registerReceiver(cardReceiver, new IntentFilter("giot.in.card"));
    }

    @Override
    public void handle(WebSocket conn, JSONObject param) {
    }
}

/*
 * Turns virtualkey commands into TopAppWatcher calls that show or hide the on-screen keyboard for
 * a named package, then replies on the same connection with the command's commandid.
 */
package com.torrenix.handler;

import com.torrenix.handler.bean.HandleBean;
import com.torrenix.keyboard.TopAppWatcher;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

public class VirtualKeyHandler extends ConnectionHandler {
    @Override
    public void handle(WebSocket conn, JSONObject data) {
        JSONObject params = data.optJSONObject("params");
        String commandtype = params.optString("commandtype");
        // packagename is passed on as given; a missing value arrives as an empty string from
        // optString.
        String packageName = params.optString("packagename");
        HandleBean bean = new HandleBean();
        String message;
        switch (commandtype) {
            case "open":
                TopAppWatcher.showKeyboard(packageName);
                bean.success = true;
                message = "虚拟键盘打开成功";
                break;
            case "close":
                TopAppWatcher.hideKeyboard(packageName);
                bean.success = true;
                message = "虚拟键盘隐藏成功";
                break;
            // Any other command type returns without sending a reply.
            default:
                return;
        }
        bean.message = message;
        bean.event = "virtualkey";
        bean.commandid = data.optString("commandid");
        sendTo(bean, conn);
    }
}

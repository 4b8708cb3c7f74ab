package com.torrenix.handler;

import com.hd.serialport.help.RootShell;
import com.torrenix.handler.bean.HandleBean;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

/**
 * Runs "params.command" in the root shell.
 */
public class CommandHandler extends ConnectionHandler {
    @Override
    public void handle(WebSocket conn, JSONObject data) {
        int exitCode = RootShell.INSTANCE.execute(data.optJSONObject("params").optString("command"));
        HandleBean bean = new HandleBean();
        bean.success = exitCode == 0;
        bean.message = "命令执行结果" + exitCode;
        bean.event = "command";
        bean.commandid = data.optString("commandid");
        sendTo(bean, conn);
    }
}

package com.torrenix.handler;

import android.content.Context;
import android.content.Intent;

import com.torrenix.Application;
import com.torrenix.handler.bean.HandleBean;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

/**
 * Opens the app named by "packagename".
 */
public class AppCommandHandler extends ConnectionHandler {
    @Override
    public void handle(WebSocket conn, JSONObject data) {
        JSONObject params = data.optJSONObject("params");
        if (!"open".equals(params.optString("commandtype"))) return;
        Context context = Application.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(params.optString("packagename"));
        HandleBean bean = new HandleBean();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            bean.success = true;
            bean.message = "应用打开成功";
        } else {
            bean.success = false;
            bean.message = "未找到该应用";
        }
        bean.event = "app";
        bean.commandid = data.optString("commandid");
        sendTo(bean, conn);
    }
}

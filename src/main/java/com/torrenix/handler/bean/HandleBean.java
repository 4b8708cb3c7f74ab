package com.torrenix.handler.bean;

import com.google.gson.JsonElement;

/**
 * The reply sent to a client, as JSON.
 */
public class HandleBean {
    public boolean success;
    public String message;
    public String event;
    public String commandid;
    public JsonElement result;
}

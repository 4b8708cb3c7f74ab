/*
 * Sends debug and error messages to the Android log through one shared instance. Nothing is
 * printed until setEnabled(true) is called. A null tag falls back to the default tag.
 */
package com.hd.serialport.log;

import android.util.Log;

/**
 * 日志工具类
 */
public final class SerialLog {
    public static final SerialLog INSTANCE=new SerialLog();

    private static final String tag="usb-serial-port";

    /**
     * Static and false by default, so setEnabled on INSTANCE switches logging for the whole
     * process.
     */
    private static boolean enabled=false;

    private SerialLog() {

    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 用于打印一般日志，使用默认tag
     */
    public final void debug(String d) {
        debugWithTag(tag,d);
    }

    /**
     * 用于打印一般日志，可自定义tag
     */
    public final void debugWithTag(String tag, String d) {
        // When disabled, the message is dropped before any Log call.
        if (enabled) {
            if (tag==null){
                tag= SerialLog.tag;
            }
            Log.d(tag,d);
        }
    }

    /**
     * 用于打印错误日志，使用默认tag
     */
    public final void error(String e) {
        errorWithTag(tag,e);
    }

    /**
     * 用于打印错误日志，可自定义tag
     */
    public final void errorWithTag(String tag, String e) {
        // Same enabled check and null-tag fallback as debugWithTag, but logged at error level.
        if (enabled) {
            if (tag==null){
                tag= SerialLog.tag;
            }
            Log.e(tag,e);
        }
    }
}

package com.hd.serialport.c;

import com.hd.serialport.listener.MeasureListener;

import java.io.OutputStream;

/**
 * 串口监听: 打开后, 每次读到数据和出错时回调
 */
public abstract class b implements MeasureListener {
    private final String path;
    private final int baudrate;

    public b(String path, int baudrate) {
        this.path = path;
        this.baudrate = baudrate;
    }

    public String a() {
        return path;
    }

    public int b() {
        return baudrate;
    }

    public abstract void a(OutputStream outputStream);

    public abstract void a(String path, byte[] data);

    public abstract void a(String error);

    @Override
    public void measureError(String message) {
        a(message);
    }
}

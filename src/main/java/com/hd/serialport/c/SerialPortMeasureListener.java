package com.hd.serialport.c;

import com.hd.serialport.listener.MeasureListener;

import java.io.OutputStream;

/**
 * 串口监听: 打开后, 每次读到数据和出错时回调
 */
public abstract class SerialPortMeasureListener implements MeasureListener {
    private final String path;
    private final int baudrate;

    public SerialPortMeasureListener(String path, int baudrate) {
        this.path = path;
        this.baudrate = baudrate;
    }

    public String getPath() {
        return path;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public abstract void onConnected(OutputStream outputStream);

    public abstract void measuring(String path, byte[] data);

    public abstract void onError(String error);

    @Override
    public void measureError(String message) {
        onError(message);
    }
}

package com.hd.serialport.c;

import com.hd.serialport.listener.MeasureListener;

/**
 * usb串口监听: 打开后, 每次读到数据和出错时回调
 */
public abstract class c implements MeasureListener {
    private final int vendorId;
    private final int productId;
    private final int baudrate;

    public c(int vendorId, int productId, int baudrate) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.baudrate = baudrate;
    }

    public int a() {
        return vendorId;
    }

    public int b() {
        return productId;
    }

    public int c() {
        return baudrate;
    }

    public abstract void a(com.hd.serialport.usb_driver.d port);

    public abstract void a(com.hd.serialport.usb_driver.d port, byte[] data);

    public abstract void a(String error);

    @Override
    public void measureError(String message) {
        a(message);
    }
}

package com.hd.serialport.c;

import com.hd.serialport.listener.MeasureListener;
import com.hd.serialport.usb_driver.UsbSerialPort;

/**
 * usb串口监听: 打开后, 每次读到数据和出错时回调
 */
public abstract class UsbSerialPortMeasureListener implements MeasureListener {
    private final int vendorId;
    private final int productId;
    private final int baudrate;

    public UsbSerialPortMeasureListener(int vendorId, int productId, int baudrate) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.baudrate = baudrate;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public abstract void onConnected(UsbSerialPort port);

    public abstract void measuring(UsbSerialPort port, byte[] data);

    public abstract void onError(String error);

    @Override
    public void measureError(String message) {
        onError(message);
    }
}

package com.hd.serialport.usb_driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * usb串口驱动: 一个设备和它的端口
 */
public interface c {
    UsbDevice getDevice();

    List<d> getPorts();

    com.hd.serialport.a.b getDeviceType();
}

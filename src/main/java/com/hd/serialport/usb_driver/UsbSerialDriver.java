package com.hd.serialport.usb_driver;

import android.hardware.usb.UsbDevice;

import com.hd.serialport.a.UsbSerialDeviceType;

import java.util.List;

/**
 * usb串口驱动: 一个设备和它的端口
 */
public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();

    UsbSerialDeviceType getDeviceType();
}

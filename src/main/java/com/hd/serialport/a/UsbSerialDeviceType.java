package com.hd.serialport.a;

/**
 * usb串口设备类型
 */
public enum UsbSerialDeviceType {
    CDC_ACM
}

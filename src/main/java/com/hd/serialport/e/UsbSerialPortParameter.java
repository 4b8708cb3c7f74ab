package com.hd.serialport.e;

import com.hd.serialport.a.UsbSerialDeviceType;

/**
 * usb串口参数: 设备类型, 波特率, 数据位, 停止位, 校验位
 */
public class UsbSerialPortParameter {
    public final UsbSerialDeviceType type;
    public final int baudrate;
    public final int dataBits;
    public final int stopBits;
    public final int parity;

    public UsbSerialPortParameter(UsbSerialDeviceType type, int baudrate, int dataBits, int stopBits, int parity) {
        this.type = type;
        this.baudrate = baudrate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }
}

package com.hd.serialport.e;

/**
 * usb串口参数: 设备类型, 波特率, 数据位, 停止位, 校验位
 */
public class c {
    public final com.hd.serialport.a.b a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;

    public c(com.hd.serialport.a.b type, int baudrate, int dataBits, int stopBits, int parity) {
        this.a = type;
        this.b = baudrate;
        this.c = dataBits;
        this.d = stopBits;
        this.e = parity;
    }
}

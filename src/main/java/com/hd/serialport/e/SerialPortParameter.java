package com.hd.serialport.e;

/**
 * 串口参数: 路径, 波特率, 打开标志
 */
public class SerialPortParameter {
    public final String path;
    public final int baudrate;
    public final int flags;

    public SerialPortParameter(String path, int baudrate, int flags) {
        this.path = path;
        this.baudrate = baudrate;
        this.flags = flags;
    }
}

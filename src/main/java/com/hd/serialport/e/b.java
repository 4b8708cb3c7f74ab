package com.hd.serialport.e;

/**
 * 串口参数: 路径, 波特率, 打开标志
 */
public class b {
    public final String a;
    public final int b;
    public final int c;

    public b(String path, int baudrate, int flags) {
        this.a = path;
        this.b = baudrate;
        this.c = flags;
    }
}

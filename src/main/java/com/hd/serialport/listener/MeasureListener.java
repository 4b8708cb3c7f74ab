package com.hd.serialport.listener;

/**
 * 串口读写错误监听
 */
public interface MeasureListener {
    void measureError(String message);
}

package com.hd.serialport.state;

/**
 * 串口读写线程的状态
 */
public enum WorkState {
    PREPARE, RUNNING, STOPPING, STOPPED
}

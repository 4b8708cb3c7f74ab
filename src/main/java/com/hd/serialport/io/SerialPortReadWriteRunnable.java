package com.hd.serialport.io;

import android.content.Context;

import com.hd.serialport.c.SerialPortMeasureListener;
import com.hd.serialport.state.WorkState;

import java.io.IOException;
import java.util.Arrays;

/**
 * 串口(tty)读写线程
 */
public final class SerialPortReadWriteRunnable extends SerialReadWriteRunnable {
    private final SerialPort serialPort;
    private final SerialPortMeasureListener listener;

    public SerialPortReadWriteRunnable(Context context, SerialPort serialPort, SerialPortMeasureListener listener) {
        super(context, listener);
        this.serialPort = serialPort;
        this.listener = listener;
    }

    @Override
    public void doWrite(byte[] data) throws IOException {
        serialPort.getOutputStream().write(data);
    }

    // only what is available is read, so the thread never blocks and stop() can close the port
    @Override
    public synchronized void read() throws IOException {
        if (getState() != WorkState.RUNNING || serialPort.getInputStream().available() <= 0) return;
        int length = serialPort.getInputStream().read(getReadBuffer().array());
        if (length > 0) listener.measuring(listener.getPath(), Arrays.copyOf(getReadBuffer().array(), length));
    }

    @Override
    public synchronized void close() throws IOException {
        serialPort.close();
    }
}

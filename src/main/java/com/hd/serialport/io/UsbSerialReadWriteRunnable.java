package com.hd.serialport.io;

import android.content.Context;

import com.hd.serialport.c.UsbSerialPortMeasureListener;
import com.hd.serialport.state.WorkState;
import com.hd.serialport.usb_driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

/**
 * usb串口读写线程
 */
public final class UsbSerialReadWriteRunnable extends SerialReadWriteRunnable {
    private final UsbSerialPort port;
    private final UsbSerialPortMeasureListener listener;

    public UsbSerialReadWriteRunnable(Context context, UsbSerialPort port, UsbSerialPortMeasureListener listener) {
        super(context, listener);
        this.port = port;
        this.listener = listener;
    }

    @Override
    public void doWrite(byte[] data) throws IOException {
        port.write(data, getTimeout());
    }

    // read and close share the lock, so a port closed by stop() is not read again
    @Override
    public synchronized void read() throws IOException {
        if (getState() != WorkState.RUNNING) return;
        int length = port.read(getReadBuffer().array(), getTimeout());
        if (length > 0) listener.measuring(port, Arrays.copyOf(getReadBuffer().array(), length));
    }

    @Override
    public synchronized void close() throws IOException {
        port.close();
    }
}

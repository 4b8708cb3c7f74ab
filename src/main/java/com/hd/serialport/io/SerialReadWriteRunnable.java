/*
 * Base class for one serial port's read loop. Subclasses supply read, doWrite and close. run calls
 * read about every 10 ms until the state becomes STOPPED. If a read throws, run sends a localized
 * error message to every registered listener, closes the port and ends. Otherwise stop, called
 * from another thread, closes the port and sets STOPPED. That field is volatile so run sees the
 * change on its next check.
 */
package com.hd.serialport.io;

import android.content.Context;
import android.os.SystemClock;

import com.hd.serialport.Resources;
import com.hd.serialport.state.WorkState;
import com.hd.serialport.listener.MeasureListener;
import com.hd.serialport.log.SerialLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 串口读写线程
 */
public abstract class SerialReadWriteRunnable implements Runnable {
    private final Context context;
    private final MeasureListener measureListener;
    private final int timeout;
    /**
     * Written by both stop and run on different threads; volatile makes each write visible to the
     * other.
     */
    private volatile WorkState state;
    private final int bufferSize;
    private final ByteBuffer readBuffer;
    private final ByteBuffer writeBuffer;
    private ArrayList<MeasureListener> listeners;

    public SerialReadWriteRunnable(Context context,MeasureListener measureListener) {
        this.context=context;
        this.measureListener = measureListener;
        // Read and write buffers are 65536 bytes each.
        bufferSize = 65536;
        timeout = 100;
        // PREPARE is replaced by RUNNING a few lines later, so a new instance is always RUNNING.
        state = WorkState.PREPARE;
        readBuffer = ByteBuffer.allocate(bufferSize);
        writeBuffer = ByteBuffer.allocate(bufferSize);
        listeners = new ArrayList<>();
        state=WorkState.RUNNING;
        // The constructor's listener is always first in the list and gets errors even if no other
        // listener is added.
        listeners.add(measureListener);
    }

    /**
     * Fixed at 100 and only exposed to subclasses for their own reads.
     */
    protected final int getTimeout() {
        return timeout;
    }

    public final void addListener(MeasureListener measureListener) {
        listeners.add(measureListener);
    }

    public final void notifyListeners(String message) {
        for (MeasureListener listener:listeners) {
            listener.measureError(message);
        }
    }

    /**
     * Passes data straight to doWrite without checking state, so a write after stop reaches the
     * subclass unchanged.
     */
    public final void write(byte[] data) throws IOException {
        doWrite(data);
    }

    public final WorkState getState() {
        return state;
    }

    public abstract void doWrite(byte[] data) throws IOException;

    protected final ByteBuffer getReadBuffer() {
        return readBuffer;
    }

    /**
     * Returns the live list, so callers' changes affect who notifyListeners reaches.
     */
    public final ArrayList<MeasureListener> getListeners() {
        return listeners;
    }

    public final void stop() throws IOException {
        SerialLog.INSTANCE.debug("read-write runnable stop 1 :" + state);
        // Skips repeat or overlapping calls so close runs once per stop. STOPPING is set before
        // the buffers are cleared and close is called.
        if (state != WorkState.STOPPED && state != WorkState.STOPPING) {
            state = WorkState.STOPPING;
            readBuffer.clear();
            writeBuffer.clear();
            close();
            state = WorkState.STOPPED;
            SerialLog.INSTANCE.debug("read-write runnable stop 2 :" + state);
        }
    }

    /**
     * 串口读取数据
     */
    public abstract void read() throws IOException;


    /**
     * 串口关闭
     */
    public abstract void close() throws IOException;

    @Override
    public void run() {
        // While state is STOPPING the loop can still call read once more before it sees STOPPED.
        while (state != WorkState.STOPPED) {
            try {
                read();
            } catch (Exception e) {
                SerialLog.INSTANCE.debug("reading into port error :" + e);
                String message=context.getResources().getString(Resources.StringRes.measure_target_device_error);
                notifyListeners(message);
                try {
                    close();
                } catch (Exception e2) {
                    SerialLog.INSTANCE.debug("close error :" + e2);
                }
                // Set directly rather than through stop, so this path does not clear the buffers.
                state=WorkState.STOPPED;
                return;
            }
            // Pause between reads so an empty read does not spin the CPU.
            SystemClock.sleep(10L);
        }
    }
}

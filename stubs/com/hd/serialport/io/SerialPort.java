package com.hd.serialport.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the native tty open (a JNI library that also sets the line speed and flags): it
 * opens the path for reading and writing and leaves the line settings as they are.
 */
public final class SerialPort {
    private final RandomAccessFile file;
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        file = new RandomAccessFile(device, "rw");
        FileDescriptor fd = file.getFD();
        inputStream = new FileInputStream(fd);
        outputStream = new FileOutputStream(fd);
    }

    public FileInputStream getInputStream() {
        return inputStream;
    }

    public FileOutputStream getOutputStream() {
        return outputStream;
    }

    public void close() throws IOException {
        file.close();
    }
}

package com.hd.serialport.usb_driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.hd.serialport.a.UsbSerialDeviceType;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * CDC-ACM usb串口驱动: 控制传输设置线路参数, 批量传输读写数据
 */
public final class CdcAcmSerialDriver implements UsbSerialDriver {
    private static final int SET_LINE_CODING = 0x20;
    private final UsbDevice device;
    private final List<UsbSerialPort> ports;

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        this.ports = Collections.singletonList(new Port());
    }

    /**
     * 设备有CDC数据接口时可用本驱动
     */
    public static boolean probe(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) return true;
        }
        return false;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return ports;
    }

    @Override
    public UsbSerialDeviceType getDeviceType() {
        return UsbSerialDeviceType.CDC_ACM;
    }

    private final class Port implements UsbSerialPort {
        private UsbDeviceConnection connection;
        private int controlIndex;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;

        @Override
        public UsbDevice getDevice() {
            return device;
        }

        @Override
        public void open(UsbDeviceConnection connection) {
            this.connection = connection;
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                    controlIndex = usbInterface.getId();
                    connection.claimInterface(usbInterface, true);
                } else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                    connection.claimInterface(usbInterface, true);
                    for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                        if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) readEndpoint = endpoint;
                        else writeEndpoint = endpoint;
                    }
                }
            }
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
            int result = connection.controlTransfer(UsbConstants.USB_TYPE_CLASS | 0x01, SET_LINE_CODING, 0, controlIndex,
                    lineCoding, lineCoding.length, 5000);
            if (result < 0) throw new IOException("set line coding failed");
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) {
            return connection.bulkTransfer(readEndpoint, dest, dest.length, timeoutMillis);
        }

        @Override
        public void write(byte[] src, int timeoutMillis) throws IOException {
            if (connection.bulkTransfer(writeEndpoint, src, src.length, timeoutMillis) < 0) throw new IOException("write failed");
        }

        @Override
        public void close() {
            connection.close();
        }
    }
}

package com.torrenix;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the USB device at the other end of a connection: bulk OUT transfers land in
 * {@link #received}, and bulk IN transfers return what the test put in {@link #toSend}, up to
 * the length asked, or -1 after the timeout.
 */
@Implements(value = UsbDeviceConnection.class, isInAndroidSdk = false)
public class ShadowUsbDevice extends ShadowUsbDeviceConnection {
    public static final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    public static final LinkedBlockingQueue<byte[]> toSend = new LinkedBlockingQueue<>();

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            received.add(Arrays.copyOf(buffer, length));
            return length;
        }
        try {
            byte[] data = toSend.poll(timeout, TimeUnit.MILLISECONDS);
            if (data == null) return -1;
            int count = Math.min(length, data.length);
            System.arraycopy(data, 0, buffer, 0, count);
            return count;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Resetter
    public static void reset() {
        received.clear();
        toSend.clear();
    }
}

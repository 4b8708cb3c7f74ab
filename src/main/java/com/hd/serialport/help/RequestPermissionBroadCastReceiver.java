/*
 * Logs USB attach and detach broadcasts and does nothing else. On attach it reads the UsbDevice
 * extra and logs it; on detach it logs a fixed note. Output appears only when SerialLog is
 * enabled.
 */
package com.hd.serialport.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.hd.serialport.log.SerialLog;

/**
 * USB设备插拔广播接收者
 */
public final class RequestPermissionBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        // Broadcasts without an action are ignored, so the switch never sees null.
        if (action==null){
            return;
        }
        switch (action){
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                UsbDevice usbDevice=intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                SerialLog.INSTANCE.debug("Note: midway equipment access ===> "+usbDevice);
                break;
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                SerialLog.INSTANCE.debug("Note: there is a device to be removed!");
                break;
        }
    }
}

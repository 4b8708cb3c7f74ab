package com.hd.serialport.d;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.hd.serialport.Resources;
import com.hd.serialport.c.SerialPortMeasureListener;
import com.hd.serialport.c.UsbSerialPortMeasureListener;
import com.hd.serialport.e.SerialPortParameter;
import com.hd.serialport.e.UsbSerialPortParameter;
import com.hd.serialport.help.RequestPermissionBroadCastReceiver;
import com.hd.serialport.help.RootShell;
import com.hd.serialport.io.SerialPort;
import com.hd.serialport.io.SerialPortReadWriteRunnable;
import com.hd.serialport.io.SerialReadWriteRunnable;
import com.hd.serialport.io.UsbSerialReadWriteRunnable;
import com.hd.serialport.listener.MeasureListener;
import com.hd.serialport.log.SerialLog;
import com.hd.serialport.usb_driver.CdcAcmSerialDriver;
import com.hd.serialport.usb_driver.UsbSerialDriver;
import com.hd.serialport.usb_driver.UsbSerialPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 串口管理
 */
public final class SerialPortManager {
    private static Context context;
    // 每个监听对应一个读写线程
    private static final Map<MeasureListener, SerialReadWriteRunnable> runnables = new ConcurrentHashMap<>();

    /**
     * 初始化: 日志开关, 是否用root开放权限(命令为空时用默认命令), 注册usb插拔广播
     */
    public static void init(Context ctx, boolean log, boolean root, String rootCommand) {
        context = ctx;
        SerialLog.INSTANCE.setEnabled(log);
        if (root) RootShell.execute$default(RootShell.INSTANCE, rootCommand, rootCommand == null ? 1 : 0, null);
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(new RequestPermissionBroadCastReceiver(), filter);
    }

    /**
     * 已接入的usb串口设备驱动
     */
    public static List<UsbSerialDriver> getUsbSerialDrivers() {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        // none before init
        if (context == null) return drivers;
        for (UsbDevice device : usbManager().getDeviceList().values()) {
            if (CdcAcmSerialDriver.probe(device)) drivers.add(new CdcAcmSerialDriver(device));
        }
        return drivers;
    }

    /**
     * 打开usb串口并在读写线程中读取
     */
    public static void open(UsbSerialPort port, UsbSerialPortParameter parameter, UsbSerialPortMeasureListener listener) {
        try {
            port.open(usbManager().openDevice(port.getDevice()));
            port.setParameters(parameter.baudrate, parameter.dataBits, parameter.stopBits, parameter.parity);
            SerialReadWriteRunnable runnable = new UsbSerialReadWriteRunnable(context, port, listener);
            runnables.put(listener, runnable);
            listener.onConnected(port);
            new Thread(runnable).start();
        } catch (Exception e) {
            SerialLog.INSTANCE.error("open usb port error :" + e);
            listener.measureError(context.getString(Resources.StringRes.measure_target_device_error));
        }
    }

    /**
     * 串口名称 -> 路径, 取自/proc/tty/drivers中类型为serial的驱动
     */
    public static Map<String, String> getSerialPorts() {
        Map<String, String> ports = new TreeMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] words = line.trim().split(" +");
                if (words.length < 5 || !words[words.length - 1].equals("serial")) continue;
                for (File file : new File("/dev").listFiles()) {
                    if (file.getAbsolutePath().startsWith(words[words.length - 4]))
                        ports.put(file.getName() + " (" + words[0] + ")", file.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            SerialLog.INSTANCE.error("read serial drivers error :" + e);
        }
        return ports;
    }

    /**
     * 打开串口并在读写线程中读取
     */
    public static void open(SerialPortParameter parameter, SerialPortMeasureListener listener) {
        try {
            SerialPort serialPort = new SerialPort(new File(parameter.path), parameter.baudrate, parameter.flags);
            SerialReadWriteRunnable runnable = new SerialPortReadWriteRunnable(context, serialPort, listener);
            runnables.put(listener, runnable);
            listener.onConnected(serialPort.getOutputStream());
            new Thread(runnable).start();
        } catch (IOException e) {
            SerialLog.INSTANCE.error("open serial port error :" + e);
            listener.measureError(context.getString(Resources.StringRes.measure_target_device_error));
        }
    }

    public static void write(MeasureListener listener, byte[] data) throws IOException {
        runnables.get(listener).write(data);
    }

    public static void close(MeasureListener listener) {
        SerialReadWriteRunnable runnable = runnables.remove(listener);
        try {
            if (runnable != null) runnable.stop();
        } catch (IOException e) {
            SerialLog.INSTANCE.error("stop error :" + e);
        }
    }

    private static UsbManager usbManager() {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }
}

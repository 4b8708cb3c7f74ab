/*
 * Drives one USB serial power controller, found by a fixed vendor/product id pair, and switches it
 * on or off for WebSocket clients by writing one of two fixed hex frames. start() first starts the
 * monitor thread, then closes any earlier session on the shared listener, looks the device up and
 * opens it at 38400 baud. The listener callbacks set or clear the connected flag. The monitor
 * reads that flag every five seconds and calls start() again while it is false and the device is
 * present. handle() rejects commands while the flag is false and otherwise sends "open" to powerOn
 * and "close" to powerOff.
 */
package com.torrenix.handler;

import android.os.SystemClock;

import com.torrenix.handler.bean.HandleBean;

import java.io.IOException;
import java.util.Iterator;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

public class DkHandler extends ConnectionHandler {
    /**
     * Field initializers run in textual order, so these ids and baudRate already hold their values
     * when the listener field further down passes them to its constructor.
     */
    int vendorId = 0x0483, productId = 0x5740;
    int baudRate = 38400 ;
    /**
     * Written by the listener callbacks and read by handle() and by the monitor thread; it starts
     * false, so every command is refused until onConnected or the first incoming data sets it.
     */
    boolean connected = false;
    /**
     * Turned into bytes by HexUtils.toByteArray in powerOn/powerOff and written unchanged to the
     * device.
     */
    String openCommand = "aa0c0000000100000124ff7d";
    String closeCommand = "aa0c00000001000001240082";
    Thread monitorThread =null;

    @Override
    public void start(){
        super.start();
        // The monitor is started before the device lookup, so a controller that is absent now is
        // still retried every few seconds after the early return below.
        startMonitor();
        try {
            // Ends any session opened earlier on this same listener, so a reopen from the monitor
            // thread does not add a second session; an exception is printed and ignored so the
            // open attempt still goes ahead.
            com.hd.serialport.d.SerialPortManager.close(listener);
        }catch (Exception e){
            e.printStackTrace();
        }
        com.hd.serialport.usb_driver.UsbSerialPort port = findPort(vendorId,productId);
        // With no matching device the handler stays disconnected and the monitor thread retries
        // later.
        if(port==null){
            connected = false;
            return;
        }
        System.out.println("getUsbSerialPortType(vid, pid)====="+findDeviceType(vendorId, productId));
        // findDeviceType walks the driver list a second time to supply the device type that the
        // port parameters need.
        com.hd.serialport.d.SerialPortManager.open(port, new com.hd.serialport.e.UsbSerialPortParameter(findDeviceType(vendorId, productId), baudRate, 8, 1, 0), listener);

    }
    /**
     * One listener instance serves the whole handler: it is the key passed to open, close and both
     * write calls, so commands always reach the session that start() opened.
     */
    com.hd.serialport.c.UsbSerialPortMeasureListener listener = new com.hd.serialport.c.UsbSerialPortMeasureListener(vendorId, productId, baudRate) {
        @Override
        public void onConnected(com.hd.serialport.usb_driver.UsbSerialPort port) {
            connected = true;
        }

        @Override
        public void measuring(com.hd.serialport.usb_driver.UsbSerialPort port, byte[] data) {
            // Any incoming data also marks the device connected, so the flag recovers even without
            // an onConnected call.
            connected = true;
            System.out.println("DkHandler-----measuring==data"+ com.hd.serialport.g.HexUtils.toHexString(data));
        }

        @Override
        public void onError(String error) {
            System.out.println("DkHandler=====measureErrormeasureError----"+error);
            // Clearing the flag makes the monitor's next check call start() again.
            connected = false;
        }

    };

    @Override
    public void handle(WebSocket conn, JSONObject param) throws IOException {
        // The failure reply echoes the request's commandid with event "dk" so the client can match
        // it to its command.
        if(!connected){
            HandleBean resultBean = new HandleBean();
            resultBean.success = false;
            resultBean.message = "\u7535\u6e90\u63a7\u5236\u5668\u672a\u8fde\u63a5";
            resultBean.event = "dk";
            resultBean.commandid = param.optString("commandid");
            this.sendTo(resultBean,conn);
            return;
        }
        // A commandtype other than "open" or "close" gets no reply at all.
        switch (param.optJSONObject("params").optString("commandtype")){
            case "open":
                powerOn(conn,param);
                break;
            case "close":
                powerOff(conn,param);
                break;
        }
    }
    //根据vid pid 获取com端口
    public com.hd.serialport.usb_driver.UsbSerialPort findPort(int vid, int pid) {
        Iterator<com.hd.serialport.usb_driver.UsbSerialDriver> iterator = com.hd.serialport.d.SerialPortManager.getUsbSerialDrivers().iterator();
        while(iterator.hasNext()) {
            com.hd.serialport.usb_driver.UsbSerialDriver driver = iterator.next();
            if(driver.getDevice().getVendorId() == vid && driver.getDevice().getProductId()==pid) {
                // Only the first port of the first matching driver is returned; other ports of
                // that device are never used.
                return driver.getPorts().get(0);
            }
        }
        return null;
    }
    //根据vid pid获取端口类型
    public com.hd.serialport.a.UsbSerialDeviceType findDeviceType(int vid, int pid) {
        Iterator<com.hd.serialport.usb_driver.UsbSerialDriver> iterator = com.hd.serialport.d.SerialPortManager.getUsbSerialDrivers().iterator();
        while(iterator.hasNext()) {
            com.hd.serialport.usb_driver.UsbSerialDriver driver = iterator.next();
            if(driver.getDevice().getVendorId() == vid && driver.getDevice().getProductId()==pid) {
                return driver.getDeviceType();
            }
        }
        return null;
    }

    public void startMonitor(){
        // A new thread is made only when there is none or the old one has ended, so the start()
        // calls made from inside the monitor never create extra monitors.
        if(monitorThread==null||monitorThread.isInterrupted()||!monitorThread.isAlive()){
            monitorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop keeps running until this thread is interrupted; exceptions in one
                    // pass are printed and the loop goes on.
                    while (monitorThread.isAlive()&&!monitorThread.isInterrupted()){
                        try {
                            SystemClock.sleep(5000);
                            System.out.println("DK---getUsbSerialPort---open=========="+connected);
                            if(!connected){
                                com.hd.serialport.usb_driver.UsbSerialPort port = findPort(vendorId,productId);
                                if(port!=null){
                                    // start() runs on the monitor thread itself; the 2000 ms pause
                                    // after it makes the next check come about 7 s after a reopen
                                    // attempt instead of 5 s.
                                    start();
                                    SystemClock.sleep(2000);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
            monitorThread.start();
        }
    }

    /**
     * Success is reported as soon as the write call returns; no reply from the device is waited
     * for or checked.
     */
    public void powerOn(WebSocket conn,JSONObject params) throws IOException {
        byte[] command = com.hd.serialport.g.HexUtils.toByteArray(openCommand);
        com.hd.serialport.d.SerialPortManager.write(listener, command);
        HandleBean resultBean = new HandleBean();
        resultBean.success = true;
        resultBean.message = "\u7535\u6e90\u63a7\u5236\u5668\u6253\u5f00\u6210\u529f";
        resultBean.event = "dk";
        resultBean.commandid = params.optString("commandid");
        this.sendTo(resultBean,conn);
    }
    /**
     * Same flow as powerOn, using the close frame.
     */
    public void powerOff(WebSocket conn,JSONObject params) throws IOException {
        byte[] command = com.hd.serialport.g.HexUtils.toByteArray(closeCommand);
        com.hd.serialport.d.SerialPortManager.write(listener, command);
        HandleBean resultBean = new HandleBean();
        resultBean.success = true;
        resultBean.message = "\u7535\u6e90\u63a7\u5236\u5668\u5173\u95ed\u6210\u529f";
        resultBean.event = "dk";
        resultBean.commandid = params.optString("commandid");
        this.sendTo(resultBean,conn);
    }

}

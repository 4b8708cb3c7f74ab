/*
 * Bridges WebSocket connections to USB serial ports: JSON commands routed through handle open,
 * write, close or list ports, and binary frames are written straight to ports the connection has
 * opened. Each open builds a UsbSerialPortMeasureListener keyed by vendor id, product id and baud
 * rate, and it joins the per-connection listeners map only when its onConnected callback runs.
 * Data read from a port comes back through measuring, either as a JSON event holding a hex string
 * or as a raw binary frame. isOpen, writePort, dispatchData and the close methods all look
 * listeners up in that map, and removeConnection closes whatever a dropped connection still holds.
 */
package com.torrenix.handler;

import android.text.TextUtils;

import com.torrenix.handler.bean.HandleBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

public class UsbSerialHandler extends ConnectionHandler {
    /**
     * Open listeners per connection. A port is identified by the triple vid, pid and baudrate, so
     * the same device opened at two baud rates counts as two entries; an entry is dropped when its
     * list empties in removeListeners or when closeListeners runs.
     */
    HashMap<WebSocket, ArrayList<com.hd.serialport.c.UsbSerialPortMeasureListener>> listeners = new HashMap<>();


    @Override
    public void onBinaryMessage(WebSocket conn, ByteBuffer data) throws IOException {
        // 二进制数据直接写入查询参数指定的串口
        String baudrateStr = RequestRouter.getQueryParam(conn, "baudrate");
        String vidStr = RequestRouter.getQueryParam(conn, "vid");
        String pidStr = RequestRouter.getQueryParam(conn, "pid");
        // Missing query parameters become 0, and with all three missing dispatchData writes the
        // frame to every listener of this connection; a frame on a URL without vid, pid or
        // baudrate therefore reaches each open port.
        dispatchData(conn, data.array(), TextUtils.isEmpty(vidStr) ? 0 : Integer.parseInt(vidStr),
                TextUtils.isEmpty(pidStr) ? 0 : Integer.parseInt(pidStr), TextUtils.isEmpty(baudrateStr) ? 0 : Integer.parseInt(baudrateStr));
    }
    @Override
    public void removeConnection(WebSocket conn) {
        super.removeConnection(conn);
        // Listeners are closed after the base cleanup, so the serial ports opened by this
        // connection are closed when it goes away.
        this.closeListeners(conn);
    }

    @Override
    public void handle(WebSocket conn, JSONObject data) throws IOException {
        JSONObject params = data.optJSONObject("params");
        String commandtype = params.optString("commandtype");
        // Unknown or missing command types fall through without sending any reply.
        switch (commandtype) {
            case "open":
                this.openPort(conn, data);
                break;
            case "close":
                this.closePort(conn, data);
                break;
            case "write":
                this.writePort(conn, data);
                break;
            case "getusbports":
                this.listPorts(conn, data);
                break;
        }
    }

    // 查询serialObjects
    public com.hd.serialport.usb_driver.UsbSerialPort findPort(int vid, int pid) {
        // Matches the exact vid/pid pair and returns the first port of the first matching driver;
        // returns null when no attached driver matches, which openPort reports as not found.
        List<com.hd.serialport.usb_driver.UsbSerialDriver> allDriver = com.hd.serialport.d.SerialPortManager.getUsbSerialDrivers();
        for (com.hd.serialport.usb_driver.UsbSerialDriver driver: allDriver) {
            int vendorId = driver.getDevice().getVendorId();
            int productId = driver.getDevice().getProductId();
            if (vendorId == vid && productId == pid) {
                return driver.getPorts().get(0);
            }
        }
        return null;
    }
    // 查询设备类型
    public com.hd.serialport.a.UsbSerialDeviceType findDeviceType(int vid, int pid) {
        // Same lookup as findPort, but yields the driver's device type, which openPort passes into
        // the port parameters.
        List<com.hd.serialport.usb_driver.UsbSerialDriver> allDriver = com.hd.serialport.d.SerialPortManager.getUsbSerialDrivers();
        for (com.hd.serialport.usb_driver.UsbSerialDriver driver: allDriver) {
            int vendorId = driver.getDevice().getVendorId();
            int productId = driver.getDevice().getProductId();
            if (vendorId == vid && productId == pid) {
                return  driver.getDeviceType();
            }
        }
        return null;
    }

    // 添加到listeners
    public void addListener(WebSocket conn, com.hd.serialport.c.UsbSerialPortMeasureListener listener) {
        // A listener already in the list (by equals) is not added twice; the first listener for a
        // connection creates its list.
        ArrayList<com.hd.serialport.c.UsbSerialPortMeasureListener> arr = listeners.get(conn);
        if (arr != null) {
            if (!arr.contains(listener)) arr.add(listener);
        } else {
            ArrayList<com.hd.serialport.c.UsbSerialPortMeasureListener> new_arr = new ArrayList<>();
            new_arr.add(listener);
            listeners.put(conn, new_arr);
        }
    }
    // 关闭对应的listener
    public int removeListeners(WebSocket conn, int vid, int pid, int baudrate) {
        // All three values at or below zero means close everything for the connection; closePort
        // lands here when params omit vid, pid and baudrate, because optInt then yields 0.
        if (vid <= 0 && pid <= 0 && baudrate <= 0) return this.closeListeners(conn);
        ArrayList<com.hd.serialport.c.UsbSerialPortMeasureListener> arr = listeners.get(conn);
        int count = 0;
        if (arr != null && arr.size() > 0) {
            // Iterates a copy because removing from arr inside a for-each over arr itself would
            // throw ConcurrentModificationException.
            ArrayList<com.hd.serialport.c.UsbSerialPortMeasureListener> clone_arr = new ArrayList<>(arr);
            for (com.hd.serialport.c.UsbSerialPortMeasureListener li:clone_arr) {
                if (li.getVendorId() == vid && li.getProductId() == pid && baudrate == li.getBaudrate()) {
                    arr.remove(li);
                    com.hd.serialport.d.SerialPortManager.close(li);
                    count += 1;
                }
            }
            // Drops the map entry once nothing is left, so later lookups get null rather than an
            // empty list.
            if (arr.size() == 0) {
                listeners.remove(conn);
            }
        }
        return count;
    }
    // 关闭所有listener
    public int closeListeners(WebSocket conn) {
        // Returns how many listeners were closed, 0 when the connection had none; the map entry is
        // removed either way.
        int count = 0;
        ArrayList<com.hd.serialport.c.UsbSerialPortMeasureListener> arr = listeners.get(conn);
        if (arr != null && arr.size() > 0) {
            for (com.hd.serialport.c.UsbSerialPortMeasureListener listener:arr) {
                com.hd.serialport.d.SerialPortManager.close(listener);
                count += 1;
            }
        }
        listeners.remove(conn);
        return count;
    }
    // 把数据写入匹配的串口
    public void dispatchData(WebSocket conn, byte[] data, int vid, int pid, int baudrate) throws IOException {
        ArrayList<com.hd.serialport.c.UsbSerialPortMeasureListener> arr = listeners.get(conn);
        if (arr != null && arr.size() > 0) {
            for (com.hd.serialport.c.UsbSerialPortMeasureListener listener: arr) {
                // The all-unset triple broadcasts to every open port; otherwise only listeners
                // matching vid, pid and baudrate exactly receive the bytes, and no match means
                // nothing is written.
                if (vid <= 0 && pid <= 0 && baudrate <= 0) {
                    com.hd.serialport.d.SerialPortManager.write(listener, data);
                } else {
                    if (listener.getVendorId() == vid && listener.getProductId() == pid && baudrate == listener.getBaudrate()) {
                        com.hd.serialport.d.SerialPortManager.write(listener, data);
                    }
                }
            }
        }
    }
    public void openPort(WebSocket conn, JSONObject data) {
        JSONObject params = data.optJSONObject("params");
        int vid = params.optInt("vid");
        int pid = params.optInt("pid");
        int baudrate = params.optInt("baudrate");
        com.hd.serialport.usb_driver.UsbSerialPort serialObject = this.findPort(vid, pid);
        if (serialObject != null) {
            // Refuses a second open of the same vid, pid and baudrate on this connection; the same
            // device at a different baud rate passes this check.
            if (this.isOpen(conn, vid, pid, baudrate)) {
                HandleBean bean = new HandleBean();
                bean.success = false;
                bean.message = "该连接已经打开了这个串口，不要重复打开";
                bean.event = "usbserialport";
                bean.commandid = data.optString("commandid");
                this.sendTo(bean, conn);
            } else {
                com.hd.serialport.c.UsbSerialPortMeasureListener listener = new com.hd.serialport.c.UsbSerialPortMeasureListener(vid, pid, baudrate) {
                    @Override
                    public void onConnected(com.hd.serialport.usb_driver.UsbSerialPort port) {
                        // Registration happens here rather than in openPort, so isOpen, writePort
                        // and closePort see this port only after the connection succeeds.
                        addListener(conn, this);
                        // The success reply is skipped when RequestRouter.isSerialPath is true for
                        // the connection; writePort follows the same rule.
                        if (!RequestRouter.isSerialPath(conn)) {
                            HandleBean bean = new HandleBean();
                            bean.success = true;
                            bean.message = "打开usb串口成功";
                            bean.event = "usbserialport";
                            bean.commandid = data.optString("commandid");
                            sendTo(bean, conn);
                        }
                    }

                    @Override
                    public void measuring(com.hd.serialport.usb_driver.UsbSerialPort port, byte[] bytes) {
                        // 数据模式优先从查询变量获取，获取不到再从json数据获取
                        String datatype = RequestRouter.getQueryParam(conn, "mode");
                        // params is the JSON of the open command, so its datatype fixes the output
                        // format for the life of this listener unless the query mode is set.
                        if (TextUtils.isEmpty(datatype)) {
                            datatype = params.optString("datatype");
                        }
                        // Only "hex" yields a JSON event carrying the hex string plus the port's
                        // vid, pid and baudrate; any other value, including empty, falls to the
                        // raw binary send.
                        switch (datatype) {
                            case "hex":
                                // 把byte数组变成16进制字符串
                                String hexStr = com.hd.serialport.g.HexUtils.toHexString(bytes);
                                try {
                                    HandleBean bean = new HandleBean();
                                    JsonObject obj = new JsonObject();
                                    obj.addProperty("data", hexStr);
                                    obj.addProperty("vid", vid);
                                    obj.addProperty("pid", pid);
                                    obj.addProperty("baudrate", baudrate);
                                    bean.event = "usbserialport";
                                    bean.result = obj;
                                    bean.success = true;
                                    sendTo(bean, conn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                // 返回binary原始数据
                                conn.send(bytes);
                                break;
                        }



                    }

                    @Override
                    public void onError(String error) {
                        // This error event is sent without a commandid, unlike the open replies.
                        HandleBean bean = new HandleBean();
                        bean.success = false;
                        bean.message = error;
                        bean.event = "usbserialport";
                        sendTo(bean, conn);
                        // An error closes this port's listener only.
                        removeListeners(conn, vid, pid, baudrate);
                    }
                };
                com.hd.serialport.a.UsbSerialDeviceType deviceType = this.findDeviceType(vid, pid);
                // On this branch the method itself sends nothing; the client hears about the open
                // only through the listener callbacks.
                com.hd.serialport.d.SerialPortManager.open(serialObject, new com.hd.serialport.e.UsbSerialPortParameter(deviceType, baudrate, 8, 1, 0), listener);
            }
        } else {
            // No attached device matches the vid/pid pair; the failure reply carries no commandid.
            HandleBean bean = new HandleBean();
            bean.success = false;
            bean.message = "未找到该串口";
            bean.event = "usbserialport";
            this.sendTo(bean, conn);
        }
    }

    /**
     * True when a listener of this connection matches all three of vid, pid and baudrate.
     */
    public boolean isOpen(WebSocket conn, int vid, int pid, int baudrate) {
        boolean isOpen = false;
        ArrayList<com.hd.serialport.c.UsbSerialPortMeasureListener> arr = listeners.get(conn);
        if (arr != null && arr.size() > 0) {
            for (com.hd.serialport.c.UsbSerialPortMeasureListener listener: arr) {
                if (listener.getProductId() == pid && listener.getVendorId() == vid && baudrate == listener.getBaudrate()) {
                    isOpen = true;
                    break;
                }
            }
        }
        return isOpen;
    }
    public void writePort(WebSocket conn, JSONObject data) throws IOException {
        JSONObject params = data.optJSONObject("params");
        int vid = params.optInt("vid");
        int pid = params.optInt("pid");
        int baudrate = params.optInt("baudrate");
        // Writing requires an open port with the same triple; otherwise the client gets a failure
        // reply carrying its commandid.
        if (this.isOpen(conn, vid, pid, baudrate)) {
            String inputStr = params.optString("data");
            String datatype = RequestRouter.getQueryParam(conn, "mode");
            // 如果从查询查询变量获取不到，就从json数据获取
            if (TextUtils.isEmpty(datatype)) {
                datatype = params.optString("datatype");
            }
            byte[] dataBuf;
            // Mode resolution mirrors measuring: query mode first, then params datatype; anything
            // but "hex" is sent as the UTF-8 bytes of the data string, e.g. "AB" becomes the two
            // bytes 0x41 0x42.
            if ("hex".equals(datatype)) {
                dataBuf = com.hd.serialport.g.HexUtils.toByteArray(inputStr);
            } else {
                // 默认是utf-8
                dataBuf = inputStr.getBytes("UTF-8");
            }
           // Passes the specific triple, so only the matching port receives the bytes, not every
           // port of the connection.
           this.dispatchData(conn, dataBuf, vid, pid, baudrate);
            if (!RequestRouter.isSerialPath(conn)) {
                HandleBean bean = new HandleBean();
                bean.success = true;
                bean.message = "数据写入成功";
                bean.event = "usbserialport";
                bean.commandid = data.optString("commandid");
                this.sendTo(bean, conn);
            }
        } else {
            HandleBean bean = new HandleBean();
            bean.success = false;
            bean.message = "该连接未打开这个usb串口，请打开后再操作";
            bean.event = "usbserialport";
            bean.commandid = data.optString("commandid");
            this.sendTo(bean, conn);
        }
    }
    public void closePort(WebSocket conn, JSONObject data) {
        JSONObject params = data.optJSONObject("params");
        int vid = params.optInt("vid");
        int pid = params.optInt("pid");
        int baudrate = params.optInt("baudrate");
        // count drives the reply: on success the number of closed listeners is appended to the
        // message, e.g. 2 when a close without vid, pid and baudrate shuts two ports.
        int count = this.removeListeners(conn, vid, pid, baudrate);
        if (count > 0) {
            HandleBean bean = new HandleBean();
            bean.success = true;
            bean.message = "关闭成功" + count;
            bean.event = "usbserialport";
            bean.commandid = data.optString("commandid");
            this.sendTo(bean, conn);
        } else {
            HandleBean bean = new HandleBean();
            bean.success = false;
            bean.message = "关闭失败,该连接下该串口未打开或已经关闭";
            bean.event = "usbserialport";
            bean.commandid = data.optString("commandid");
            this.sendTo(bean, conn);
        }
    }
    public void listPorts(WebSocket conn, JSONObject data) {
        HandleBean bean = new HandleBean();
        JsonArray arr = new JsonArray();
        // Lists every attached driver as vid, pid and deviceName, whether or not any connection
        // has it open; with no devices the result is an empty array and success is still true.
        List<com.hd.serialport.usb_driver.UsbSerialDriver> allDriver = com.hd.serialport.d.SerialPortManager.getUsbSerialDrivers();
        for (com.hd.serialport.usb_driver.UsbSerialDriver driver: allDriver) {
            int vid = driver.getDevice().getVendorId();
            int pid = driver.getDevice().getProductId();
            String name =driver.getDevice().getDeviceName();
            JsonObject obj = new JsonObject();
            obj.addProperty("vid", vid);
            obj.addProperty("pid", pid);
            obj.addProperty("deviceName", name);
            arr.add(obj);
        }
        bean.result = arr;
        bean.success = true;
        bean.event = "usbserialport";
        bean.commandid = data.optString("commandid");
        this.sendTo(bean, conn);
    }
}

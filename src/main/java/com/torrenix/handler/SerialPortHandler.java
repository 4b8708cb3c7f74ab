/*
 * Opens native serial ports for WebSocket connections and keeps, for each connection, the listener
 * of every port it opened, matched by path and baud rate. handle() routes open, write, close and
 * getserialports. openPort checks the path against the manager's port list and refuses a second
 * open of the same port on the same connection. A listener is registered in portsByConnection only
 * when its onConnected fires. Data read from a port goes back to the owning connection either as
 * hex inside JSON or as a raw binary frame. Writes and binary frames reach ports through
 * forwardData, and removing a connection closes all of its ports.
 */
package com.torrenix.handler;

import android.text.TextUtils;

import com.torrenix.handler.bean.HandleBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

public class SerialPortHandler extends ConnectionHandler {
    /**
     * Each connection keeps the listeners of the ports it has open. An entry is added only from
     * onConnected and is dropped once its list is empty.
     */
    HashMap<WebSocket,ArrayList<com.hd.serialport.c.SerialPortMeasureListener>> portsByConnection = new HashMap<>();
    public int closePorts(WebSocket conn,String portPathClose,int baudrateClose){
        // Empty path together with baud rate 0 or less means close every port of the connection; a
        // path with baud 0 matches only listeners whose baud rate is 0.
        if(TextUtils.isEmpty(portPathClose)&&baudrateClose<=0){//关闭conn所有串口
            return closeAllPorts(conn);
        }
        int result = 0;
        ArrayList<com.hd.serialport.c.SerialPortMeasureListener> ports = portsByConnection.get(conn);
        if(ports!=null&&ports.size()>0){
            // Iterates over a copy so that removing matches from the live list cannot break the
            // loop with a ConcurrentModificationException.
            ArrayList<com.hd.serialport.c.SerialPortMeasureListener> reserved = new ArrayList<>(ports);
            for (com.hd.serialport.c.SerialPortMeasureListener port : reserved) {
                if(port.getPath().equals(portPathClose)&&baudrateClose==port.getBaudrate()){
                    ports.remove(port);
                    com.hd.serialport.d.SerialPortManager.close(port);
                    result++;
                }
            }
            // Drops the map entry once nothing is left, so later lookups see null rather than an
            // empty list.
            if(ports.size()==0) portsByConnection.remove(conn);
        }
        return result;
    }
    public void addPort(WebSocket conn,com.hd.serialport.c.SerialPortMeasureListener port){
        ArrayList<com.hd.serialport.c.SerialPortMeasureListener> ports = portsByConnection.get(conn);
        if(ports!=null){
            // The contains check keeps one listener from being registered twice for the same
            // connection.
            if(!ports.contains(port)) ports.add(port);
        }else{
            ports = new ArrayList<>();
            ports.add(port);
            portsByConnection.put(conn,ports);
        }

    }

    @Override
    public void onBinaryMessage(WebSocket conn, ByteBuffer buffer) throws IOException{
        // The target port comes from the connection's URL, not from the frame; a missing baudrate
        // counts as 0, and a non-numeric one throws NumberFormatException. With path also empty,
        // the frame goes to every port the connection has open.
        String baudrateStr = RequestRouter.getQueryParam(conn,"baudrate");
        String portStr = RequestRouter.getQueryParam(conn,"path");
        int baudrate = TextUtils.isEmpty(baudrateStr)?0:Integer.parseInt(baudrateStr);
        this.forwardData(conn,buffer.array(),portStr,baudrate);
    }

    @Override
    public void handle(WebSocket conn, JSONObject param) throws IOException {
        // An unknown commandtype gets no reply.
        switch (param.optJSONObject("params").optString("commandtype")){
            case "open":
                openPort(conn,param);
                break;
            case "write":
                writePort(conn,param);
                break;
            case "close":
                closePort(conn,param);
                break;
            case "getserialports":
                listPorts(conn,param);
                break;
        }
    }
    /**
     * 将消息转发到对应串口
     * @throws IOException
     */
    public void forwardData(WebSocket conn ,byte[] cmd,String portStrName,int baudrate) throws IOException {

        ArrayList<com.hd.serialport.c.SerialPortMeasureListener> ports = portsByConnection.get(conn);
        if(ports!=null&&ports.size()>0){
            for (com.hd.serialport.c.SerialPortMeasureListener port : ports) {
                // Empty name and baud 0 or less broadcast to every port of the connection;
                // otherwise only exact matches receive the bytes. For example, "/dev/ttyS1" with
                // 9600 skips a listener on "/dev/ttyS1" at 115200.
                if(TextUtils.isEmpty(portStrName)&&baudrate<=0){
                    com.hd.serialport.d.SerialPortManager.write(port,cmd);
                }else{
                    if(port.getPath().equals(portStrName)&&baudrate==port.getBaudrate()){
                        com.hd.serialport.d.SerialPortManager.write(port,cmd);
                    }
                }
            }
        }
    }
    public boolean hasPortValue(String value){
        Map<String,String> ports = com.hd.serialport.d.SerialPortManager.getSerialPorts();
        for (Map.Entry<String,String> entry : ports.entrySet()){
            // Matches against the map's values, not its keys. listPorts reports those values as
            // "value", so that is the string a client must send as "path" when opening a port.
            if(entry.getValue().equals(value))  return true;
        }
        return false;
    }

    @Override
    public void removeConnection(WebSocket conn) {
        // Detaches the connection first, then closes every port it opened.
        super.removeConnection(conn);
        this.closeAllPorts(conn);
    }

    /**
     * 列出全部串口
     */
    public void listPorts(WebSocket conn, JSONObject param) {
        HandleBean resultBean = new HandleBean();
        JsonArray resultArr = new JsonArray();
        Map<String,String> ports = com.hd.serialport.d.SerialPortManager.getSerialPorts();
        for (Map.Entry<String,String> entry : ports.entrySet()){
            JsonObject item = new JsonObject();
            // Each entry becomes {"path": key, "value": value}; only "value" is accepted later by
            // openPort.
            item.addProperty("path",entry.getKey());
            item.addProperty("value",entry.getValue());
            resultArr.add(item);
        }
        resultBean.result = resultArr;
        resultBean.success = true;
        resultBean.event = "serialport";
        resultBean.commandid = param.optString("commandid");
        this.sendTo(resultBean,conn);
    }
    public boolean isPortOpen(WebSocket conn,String portPathClose,int baudrateClose){
        ArrayList<com.hd.serialport.c.SerialPortMeasureListener> ports = portsByConnection.get(conn);
        if(ports!=null&&ports.size()>0){
            for (com.hd.serialport.c.SerialPortMeasureListener port : ports) {
                // Both path and baud rate must match, so the same path opened at a different baud
                // rate counts as not open and may be opened again.
                if(port.getPath().equals(portPathClose)&&baudrateClose==port.getBaudrate()){
                    return true;
                }
            }
        }
        return false;
    }
    public void openPort(WebSocket conn, JSONObject params) {
        JSONObject paramsJson = params.optJSONObject("params");
        int baudrate = paramsJson.optInt("baudrate");
        String portVal = paramsJson.optString("path");
        // The path must be one of the values the manager lists.
        if(!this.hasPortValue(portVal)){
            HandleBean resultBean = new HandleBean();
            resultBean.success = false;
            resultBean.message = "\u672a\u627e\u5230\u8be5\u8def\u5f84\u4e32\u53e3";
            resultBean.event = "serialport";
            this.sendTo(resultBean,conn);
            return;
        }
        if(this.isPortOpen(conn,portVal,baudrate)){//串口已打开，不要重复打开
            HandleBean resultBean = new HandleBean();
            resultBean.success = false;
            resultBean.message = "\u8be5\u8fde\u63a5\u5df2\u7ecf\u6253\u5f00\u4e86\u8fd9\u4e2a\u4e32\u53e3\uff0c\u4e0d\u8981\u91cd\u590d\u6253\u5f00";
            resultBean.event = "serialport";
            resultBean.commandid = params.optString("commandid");
            this.sendTo(resultBean,conn);
            return;
        }
        com.hd.serialport.d.SerialPortManager.open(
                new com.hd.serialport.e.SerialPortParameter(portVal,baudrate,0),//串口信息
                new com.hd.serialport.c.SerialPortMeasureListener(portVal,baudrate) {
                    @Override
                    public void onConnected(OutputStream outputStream) {
                        // Registration happens only here, so until the port reports connected,
                        // isPortOpen is false and writes to it are refused. On serial URL paths no
                        // acknowledgement is sent, so the socket carries port data only.
                        addPort(conn,this);
                        boolean isSerialPortPath = RequestRouter.isSerialPath(conn);
                        if(!isSerialPortPath){
                            HandleBean resultBean = new HandleBean();
                            resultBean.success = true;
                            resultBean.message = "\u6253\u5f00\u4e32\u53e3\u6210\u529f";
                            resultBean.event = "serialport";
                            resultBean.commandid = params.optString("commandid");
                            sendTo(resultBean,conn);
                        }
                    }
                    @Override
                    public void onError(String error) {
                        HandleBean resultBean = new HandleBean();
                        resultBean.success = false;
                        resultBean.message = error;
                        resultBean.event = "serialport";
                        sendTo(resultBean,conn);
                        // After reporting the error the listener is removed and closed if it was
                        // registered; if onConnected never fired, closePorts finds nothing to
                        // close.
                        closePorts(conn,portVal,baudrate);
                    }
                    @Override
                    public void measuring(String path, byte[] data) {
                        // The URL's "mode" parameter overrides the request's datatype. "hex" wraps
                        // the bytes as a hex string with baudrate and path in a JSON reply; any
                        // other value, including none, sends the bytes unchanged as a binary
                        // frame.
                        String otherParam = RequestRouter.getQueryParam(conn,"mode");
                        String datatype = TextUtils.isEmpty(otherParam)?paramsJson.optString("datatype"):otherParam;
                        switch (datatype){
                            case "hex":
                                String msgData = com.hd.serialport.g.HexUtils.toHexString(data);
                                try {
                                    HandleBean resultBean = new HandleBean();
                                    JsonObject resultData = new JsonObject();
                                    resultData.addProperty("data",msgData);
                                    resultData.addProperty("baudrate",baudrate);
                                    resultData.addProperty("path",path);
                                    resultBean.event = "serialport";
                                    resultBean.success = true;
                                    resultBean.result = resultData;
                                    sendTo(resultBean,conn);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                conn.send(data);
                                break;
                        }

                    }
                }
        );
    }


    public int closeAllPorts(WebSocket conn){
        ArrayList<com.hd.serialport.c.SerialPortMeasureListener> ports = portsByConnection.get(conn);
        int result = 0;
        if(ports!=null&&ports.size()>0){
            for (com.hd.serialport.c.SerialPortMeasureListener port : ports) {
                com.hd.serialport.d.SerialPortManager.close(port);
                result++;
            }
        }
        // The entry is removed even when there were no ports, so the returned count can be 0.
        portsByConnection.remove(conn);
        return result;
    }

    public void writePort(WebSocket conn, JSONObject params) throws IOException {

        JSONObject paramsJson = params.optJSONObject("params");
        int baudrate = paramsJson.optInt("baudrate");
        String portVal = paramsJson.optString("path");

        // Writes go only to a port this connection has already opened at the same path and baud
        // rate.
        if(!this.isPortOpen(conn,portVal,baudrate)){
            HandleBean resultBean = new HandleBean();
            resultBean.success = false;
            resultBean.message = "\u8be5\u8fde\u63a5\u672a\u6253\u5f00\u8fd9\u4e2a\u4e32\u53e3\uff0c\u8bf7\u6253\u5f00\u540e\u518d\u64cd\u4f5c";
            resultBean.event = "serialport";
            resultBean.commandid = params.optString("commandid");
            this.sendTo(resultBean,conn);
            return;
        }
        String data = paramsJson.optString("data"); //获取业务参数
        byte[] cmd=null;
        String otherParam = RequestRouter.getQueryParam(conn,"mode");
        // As with incoming data, the URL "mode" beats the request's datatype. "hex" parses the
        // text as hex digits; anything else sends the UTF-8 bytes of the text, e.g. "AB" becomes
        // 0x41 0x42.
        String datatype = TextUtils.isEmpty(otherParam)?paramsJson.optString("datatype"):otherParam;
        switch (datatype){
            case "hex":
                cmd = com.hd.serialport.g.HexUtils.toByteArray(data);
                break;
            default:
                cmd = data.getBytes("UTF-8");
                break;
        }
        // The open check above guarantees that at least one listener matches, so forwardData
        // writes to exactly those.
        this.forwardData(conn,cmd,portVal,baudrate);
        boolean isSerialPortPath = RequestRouter.isSerialPath(conn);
        if(!isSerialPortPath){
            HandleBean resultBean = new HandleBean();
            resultBean.success = true;
            resultBean.message = "\u6570\u636e\u5199\u5165\u6210\u529f";
            resultBean.event = "serialport";
            resultBean.commandid = params.optString("commandid");
            this.sendTo(resultBean,conn);
        }
    }

    /**
     * 关闭串口
     *
     */
    public void closePort(WebSocket conn, JSONObject params) {
        JSONObject paramsJson = params.optJSONObject("params");
        String portVal = paramsJson.optString("path");
        int baudrate = paramsJson.optInt("baudrate");
        // The number of ports closed is appended to the success message; an empty path with baud
        // rate 0 closes all of the connection's ports.
        int result = this.closePorts(conn,portVal,baudrate);
        if(result>0){
            HandleBean resultBean = new HandleBean();
            resultBean.success = true;
            resultBean.message = "\u5173\u95ed\u6210\u529f"+result;
            resultBean.event = "serialport";
            resultBean.commandid = params.optString("commandid");
            this.sendTo(resultBean,conn);
        }else{
            HandleBean resultBean = new HandleBean();
            resultBean.success = false;
            resultBean.message = "\u5173\u95ed\u5931\u8d25,\u8be5\u8fde\u63a5\u4e0b\u8be5\u4e32\u53e3\u672a\u6253\u5f00\u6216\u5df2\u7ecf\u5173\u95ed";
            resultBean.event = "serialport";
            resultBean.commandid = params.optString("commandid");
            this.sendTo(resultBean,conn);
        }
    }
}

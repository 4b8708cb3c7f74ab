/*
 * Routes WebSocket traffic to seven handler singletons. At handshake, dispatchRequest subscribes
 * the connection to handlers, either by URL path or by the "*"-separated "event" query parameter.
 * On the two serial paths it also sends a made-up "open" request through dispatchText at once.
 * dispatchText parses each text message as JSON, looks up a handler from the "event" name and
 * rebuilds "params" for some events before dispatching. On serial paths, text that is not JSON
 * becomes a write command. dispatchBinary forwards raw frames by path only. init() must run before
 * any dispatch because all handler fields start null, and release() detaches a closed connection
 * from every handler.
 */
package com.torrenix.handler;

import android.text.TextUtils;

import com.torrenix.keyboard.JsonUtils;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONObject;

public class RequestRouter {
    public SerialCardHandler cardHandler = null;
    public AppCommandHandler appHandler = null;
    public DkHandler dkHandler = null;
    public CommandHandler commandHandler = null;
    public SerialPortHandler serialPortHandler = null;
    public UsbSerialHandler usbSerialPortHandler = null;
    public VirtualKeyHandler virtualKeyHandler = null;
    /**
     * Takes the descriptor part before '?' and deletes every '/', e.g. "/serialport?baudrate=9600"
     * gives "serialport"; any exception, such as a missing descriptor, yields "".
     */
    public static String getPath(WebSocket conn){
        try {
            String[] description = conn.getResourceDescriptor().split("\\?");
            String pathDesc= description[0].replaceAll("/","");
            return pathDesc;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the value of the first matching key, e.g. key "path" on
     * "/serialport?baudrate=9600&path=/dev/ttyS1" gives "/dev/ttyS1". Values are returned as they
     * appear, with no URL decoding, and a value containing '=' is cut at that '='. With no query
     * string, no match or any exception the result is "".
     */
    public static String getQueryParam(WebSocket conn,String key){
        try {
            String[] description = conn.getResourceDescriptor().split("\\?");
            String[] paramArray = description[1].split("&");
            for (String param:paramArray) {
                String paramsResult[] = param.split("=");
                if(paramsResult[0].equals(key)){
                    return paramsResult[1];
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decides three things elsewhere: lenient parsing of text messages, injection of query
     * parameters into serial requests, and suppression of success acknowledgements in the serial
     * handler.
     */
    public static boolean isSerialPath(WebSocket conn){
        String path  = getPath(conn);
        return path.equals("usbserialport")||path.equals("serialport");
    }


    /**
     * Creation is guarded, but start() runs on every call, so calling init() twice restarts
     * handlers that already exist; DkHandler, for example, closes and reopens its device.
     */
    public void init(){
        if(cardHandler==null) cardHandler = new SerialCardHandler();
        if(appHandler==null) appHandler = new AppCommandHandler();
        if(dkHandler==null) dkHandler = new DkHandler();
        if(commandHandler==null)commandHandler = new CommandHandler();
        if(serialPortHandler==null) serialPortHandler = new SerialPortHandler();
        if(usbSerialPortHandler==null) usbSerialPortHandler = new UsbSerialHandler();
        if(virtualKeyHandler==null) virtualKeyHandler = new VirtualKeyHandler();
        cardHandler.start();
        appHandler.start();
        dkHandler.start();
        commandHandler.start();
        serialPortHandler.start();
        usbSerialPortHandler.start();
        virtualKeyHandler.start();


    }
    public void dispatchText(WebSocket conn, String message){
        System.out.println("messag\u0065\u006d\u0065ssag\u0065------=====" + message);
        try {
            JSONObject params = new JSONObject();
            // On serial paths a client may send bare text instead of JSON.
            if(RequestRouter.isSerialPath(conn)) {
                try {
                    params = new JSONObject(message);
                }catch (Exception e){
                    // Wraps non-JSON text, e.g. "hello" on path "serialport", as
                    // {"event":"serialport","params":{"data":"hello","commandtype":"write"}};
                    // params is still the empty object from above because the failed parse never
                    // assigned it.
                    JSONObject data = new JSONObject();
                    data.put("data",message);
                    data.put("commandtype","write");
                    params.put("params",data);
                    params.put("event",RequestRouter.getPath(conn));
                }
            }else{
                params = new JSONObject(message);
            }
            System.out.println("paramsparamsparams--------============");
            System.out.println(params);
            // A missing or unknown event leaves evnetType at -1, which matches no case, so the
            // message is dropped without a reply.
            String event = params.optString("event");
            int evnetType = -1;
            // Names are first mapped to numbers. Codes 7 to 10 are aliases that build their own
            // params before reaching the dk or virtualkey handler.
            switch(event){
                case "card":
                    evnetType = 0;
                    break;
                case "app":
                    evnetType = 1;
                    break;
                case "serialport":
                    evnetType = 2;
                    break;
                case "usbserialport":
                    evnetType = 3;
                    break;
                case "dk":
                    evnetType = 4;
                    break;
                case "virtualkey":
                    evnetType = 5;
                    break;
                case "command":
                    evnetType = 6;
                    break;
                case "opendykzq":
                    evnetType = 7;
                    break;
                case "closedykzq":
                    evnetType = 8;
                    break;
                case "hiddenkey":
                    evnetType = 9;
                    break;
                case "showkey":
                    evnetType = 10;
                    break;
            }
            switch(evnetType){
                case 0:
                    cardHandler.dispatch(conn, params);
                    break;
                case 1:
                    appHandler.dispatch(conn, params);
                    break;
                case 2:
                    // On a serial path, baudrate and path from the URL overwrite any values in the
                    // message body as strings; SerialPortHandler reads baudrate with optInt, so
                    // "9600" becomes 9600 and an empty string becomes 0.
                    JSONObject params2 = params.optJSONObject("params");
                    if(RequestRouter.isSerialPath(conn)) {
                        params2.put("baudrate",getQueryParam(conn,"baudrate"));
                        params2.put("path",getQueryParam(conn,"path"));
                    }
                    params.put("params",params2);
                    System.out.println("params.toString()"+params.toString());
                    serialPortHandler.dispatch(conn, params);
                    break;
                case 3:
                    // Same override for the USB serial handler, with vid and pid in place of path.
                    JSONObject params3 = params.optJSONObject("params");
                    if(RequestRouter.isSerialPath(conn)) {
                        params3.put("baudrate",getQueryParam(conn,"baudrate"));
                        params3.put("vid",getQueryParam(conn,"vid"));
                        params3.put("pid",getQueryParam(conn,"pid"));
                    }
                    params.put("params",params3);
                    System.out.println("params.toString()"+params.toString());
                    usbSerialPortHandler.dispatch(conn, params);
                    break;
                case 4:
                    dkHandler.dispatch(conn, params);
                    break;
                case 5:
                    virtualKeyHandler.dispatch(conn, params);
                    break;
                case 6:
                    commandHandler.dispatch(conn, params);
                    break;
                case 7://打开电源
                    // Any params the client sent are replaced by {"commandtype":"open"}; top-level
                    // fields such as commandid stay, so DkHandler still echoes them.
                    JSONObject openDkParam = new JSONObject();
                    openDkParam.put("commandtype","open");
                    params.put("params",openDkParam);
                    dkHandler.dispatch(conn, params);
                    break;
                case 8://关闭电源
                    JSONObject closeDkParam = new JSONObject();
                    closeDkParam.put("commandtype","close");
                    params.put("params",closeDkParam);
                    dkHandler.dispatch(conn, params);
                    break;
                case 9://隐藏包名某一个虚拟按键
                    // "hiddenkey" is sent to the virtual key handler as commandtype "close", and
                    // "showkey" below as "open"; packagename is read from the top level of the
                    // message, not from params.
                    JSONObject hiddenKeyParam = new JSONObject();
                    hiddenKeyParam.put("commandtype","close");
                    hiddenKeyParam.put("packagename",params.optString("packagename"));
                    params.put("params",hiddenKeyParam);
                    virtualKeyHandler.dispatch(conn, params);
                    break;
                case 10://显示包名某一个虚拟按键
                    JSONObject showKeyParam = new JSONObject();
                    showKeyParam.put("commandtype","open");
                    showKeyParam.put("packagename",params.optString("packagename"));
                    params.put("params",showKeyParam);
                    virtualKeyHandler.dispatch(conn, params);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }
    /**
     * Binary frames are accepted only on the two serial paths; on any other path they are ignored.
     */
    public void dispatchBinary(WebSocket conn, ByteBuffer buffer){
        String path = RequestRouter.getPath(conn);
        switch(path){
            case "serialport":
                serialPortHandler.dispatchBinary(conn, buffer);
                break;
            case "usbserialport":
                usbSerialPortHandler.dispatchBinary(conn, buffer);
                break;
        }
    }

    public void dispatchRequest(WebSocket conn, ClientHandshake request){
        String path = RequestRouter.getPath(conn);
        String eventdesc = RequestRouter.getQueryParam(conn,"event");
        // A connection with neither a path nor an event query parameter is closed at once.
        if(TextUtils.isEmpty(eventdesc)&&TextUtils.isEmpty(path)){
            closeWithMessage(conn,"\u53c2\u6570\u4e0d\u5408\u6cd5");
            return;
        }
        System.out.println("eventdesc----======="+eventdesc);
        System.out.println("pathDesc----======="+path);
        // "card*app" gives ["card","app"]; an absent event parameter gives [""], which matches
        // nothing. The entry "all" subscribes the connection to every handler.
        List<String> eventList = Arrays.asList(eventdesc.split("\\*"));
        boolean has = eventList.contains("all");
        // A serial path takes priority over the event list: the connection joins only the serial
        // handler. The synthetic open request then goes through dispatchText, where the query
        // parameters are injected again.
        if(path.equals("serialport")){
            this.serialPortHandler.addConnection(conn);
            JsonObject openRequest = new JsonObject();
            openRequest.addProperty("event","serialport");
            JsonObject params = new JsonObject();
            params.addProperty("baudrate",getQueryParam(conn,"baudrate"));
            params.addProperty("path",getQueryParam(conn,"path"));
            params.addProperty("commandtype","open");
            openRequest.add("params",params);
            dispatchText(conn, JsonUtils.toJson(openRequest));
            return;
        }
        if(path.equals("usbserialport")){
            this.usbSerialPortHandler.addConnection(conn);
            JsonObject openRequest = new JsonObject();
            openRequest.addProperty("event","usbserialport");
            JsonObject params = new JsonObject();
            params.addProperty("baudrate",getQueryParam(conn,"baudrate"));
            params.addProperty("vid",getQueryParam(conn,"vid"));
            params.addProperty("pid",getQueryParam(conn,"pid"));
            params.addProperty("commandtype","open");
            openRequest.add("params",params);
            dispatchText(conn, JsonUtils.toJson(openRequest));
            return;
        }
        // Stays false when every listed event name is unknown, and the connection is then closed.
        boolean hasValue =false;
        if(eventList.contains("card")||has){
            hasValue = true;
            this.cardHandler.addConnection(conn);
        }
        if(eventList.contains("app")||has){
            hasValue = true;
            this.appHandler.addConnection(conn);
        }
        if(eventList.contains("dk")||has){
            hasValue = true;
            this.dkHandler.addConnection(conn);
        }
        if(eventList.contains("virtualkey")||has){
            hasValue = true;
            this.virtualKeyHandler.addConnection(conn);
        }
        if(eventList.contains("command")||has){
            hasValue = true;
            this.commandHandler.addConnection(conn);
        }
        if(eventList.contains("serialport")||has){
            hasValue = true;
            this.serialPortHandler.addConnection(conn);
        }
        if(eventList.contains("usbserialport")||has){
            hasValue = true;
            this.usbSerialPortHandler.addConnection(conn);
        }

        if(!hasValue){
            closeWithMessage(conn,"\u53c2\u6570\u4e0d\u6b63\u786e");
        }
    }



    /**
     * Removes the connection from every handler whether it joined them or not; SerialPortHandler's
     * removal also closes the ports it opened.
     */
    public void release(WebSocket conn){
        this.cardHandler.removeConnection(conn);
        this.appHandler.removeConnection(conn);
        this.dkHandler.removeConnection(conn);
        this.commandHandler.removeConnection(conn);
        this.serialPortHandler.removeConnection(conn);
        this.usbSerialPortHandler.removeConnection(conn);
        this.virtualKeyHandler.removeConnection(conn);
    }

    /**
     * Closes with the NORMAL code and the given reason; exceptions are ignored so the caller's
     * handshake handling finishes, and the printed flags show the socket state right after the
     * close request.
     */
    public void closeWithMessage(WebSocket conn, String message) {
        System.out.println("errCloseerrCloseerrCloseerrClose---------"+conn+"message="+message);
        try {
            conn.close(CloseFrame.NORMAL,message);
            System.out.println("conn.isClosed=="+conn.isClosed());
            System.out.println("conn.isClosing=="+conn.isClosing());
            System.out.println("conn.isFlushAndClose=="+conn.isFlushAndClose());
        } catch (Exception ignored) {
        }
    }

}

package com.torrenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.hd.serialport.log.SerialLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SerialTest {
    static final String TTY = "/dev/ttyS42";
    static final String PEER = "/tmp/ttyS42-peer";
    final Context context = RuntimeEnvironment.getApplication();

    // a tty port listed, opened, written in hex, read back as hex JSON and closed over events
    @Test
    public void ttyPortOverEvents() throws Exception {
        Process socat = startTty();
        try (RandomAccessFile device = new RandomAccessFile(PEER, "rw")) {
            WsClient client = WsClient.connect(WsClient.serve(), "/?event=serialport");
            JSONObject ports = client.request(tty("getserialports", ""));
            assertTrue(ports.getJSONArray("result").toString().contains(TTY.replace("/", "\\/")));
            String port = ",\"path\":\"" + TTY + "\",\"baudrate\":9600,\"datatype\":\"hex\"";
            assertFalse(client.request(tty("write", port + ",\"data\":\"00\"")).getBoolean("success"));
            assertTrue(client.request(tty("open", port)).getBoolean("success"));
            assertTrue(client.request(tty("write", port + ",\"data\":\"48656c6c6f\"")).getBoolean("success"));
            assertEquals("Hello", readDevice(device, 5));
            new FileOutputStream(device.getFD()).write("OK".getBytes(StandardCharsets.UTF_8));
            JSONObject data = client.next().getJSONObject("result");
            assertEquals("4f4b", data.getString("data"));
            assertEquals(TTY, data.getString("path"));
            // a second port on the same path with no baudrate: a write to it reaches that port only
            String noBaudrate = ",\"path\":\"" + TTY + "\",\"datatype\":\"hex\"";
            assertTrue(client.request(tty("open", noBaudrate)).getBoolean("success"));
            assertTrue(client.request(tty("write", noBaudrate + ",\"data\":\"21\"")).getBoolean("success"));
            assertEquals("!", readDevice(device, 2));
            assertEquals("\u5173\u95ed\u6210\u529f1", client.request(tty("close", port)).getString("message"));
            client.closeBlocking();
        } finally {
            socat.destroy();
            socat.waitFor();
        }
    }

    // the /serialport path opens the port at connect; text and binary frames go to the port
    @Test
    public void ttyPortOverPath() throws Exception {
        Process socat = startTty();
        try (RandomAccessFile device = new RandomAccessFile(PEER, "rw")) {
            WsClient client = WsClient.connect(WsClient.serve(), "/serialport?path=" + TTY + "&baudrate=9600&mode=hex");
            client.send("414243");
            assertEquals("ABC", readDevice(device, 3));
            client.send(new byte[]{'x', 'y'});
            assertEquals("xy", readDevice(device, 2));
            new FileOutputStream(device.getFD()).write('z');
            assertEquals("7a", client.next().getJSONObject("result").getString("data"));
            client.closeBlocking();
        } finally {
            socat.destroy();
            socat.waitFor();
        }
    }

    private static String tty(String commandtype, String fields) {
        return "{\"event\":\"serialport\",\"commandid\":\"c1\",\"params\":{\"commandtype\":\"" + commandtype + "\"" + fields + "}}";
    }

    private static Process startTty() throws Exception {
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + TTY, "pty,raw,echo=0,link=" + PEER)
                .inheritIO().start();
        for (int i = 0; i < 100 && !(new File(TTY).exists() && new File(PEER).exists()); i++) Thread.sleep(50);
        return socat;
    }

    private static String readDevice(RandomAccessFile device, int length) throws Exception {
        FileInputStream in = new FileInputStream(device.getFD());
        byte[] data = new byte[length];
        int count = 0;
        for (int i = 0; i < 80 && count < length; i++) {
            if (in.available() > 0) count += in.read(data, count, length - count);
            else Thread.sleep(25);
        }
        return new String(data, 0, count, StandardCharsets.UTF_8);
    }

    // a USB CDC device listed, opened, written, read back and closed
    @Test
    public void usbSerialPort() throws Exception {
        attachCdcDevice(0x1a86, 0x7523);
        WsClient client = WsClient.connect(WsClient.serve(), "/?event=usbserialport");
        JSONObject ports = client.request(usb("getusbports", ""));
        assertEquals(0x1a86, ports.getJSONArray("result").getJSONObject(0).getInt("vid"));
        assertEquals("\u672a\u627e\u5230\u8be5\u4e32\u53e3", client.request(usb("open", ",\"vid\":1,\"pid\":2,\"baudrate\":9600")).getString("message"));
        String port = ",\"vid\":" + 0x1a86 + ",\"pid\":" + 0x7523 + ",\"baudrate\":9600,\"datatype\":\"hex\"";
        assertTrue(client.request(usb("open", port)).getBoolean("success"));
        assertEquals("usbserialport", client.request(usb("open", port)).getString("event"));
        assertTrue(client.request(usb("write", port + ",\"data\":\"0102ff\"")).getBoolean("success"));
        assertArrayEquals(new byte[]{1, 2, -1}, ShadowUsbDevice.received.poll(5, TimeUnit.SECONDS));
        ShadowUsbDevice.toSend.add(new byte[]{0x10, 0x20});
        assertEquals("1020", client.next().getJSONObject("result").getString("data"));
        assertTrue(client.request(usb("close", port)).getBoolean("success"));
        assertFalse(client.request(usb("write", port + ",\"data\":\"00\"")).getBoolean("success"));
        client.closeBlocking();
    }

    private static String usb(String commandtype, String fields) {
        return "{\"event\":\"usbserialport\",\"commandid\":\"u1\",\"params\":{\"commandtype\":\"" + commandtype + "\"" + fields + "}}";
    }

    // the power controller answers "not connected" until the monitor finds it, then gets the open command
    @Test
    public void powerControllerReconnectsAndOpens() throws Exception {
        WsClient client = WsClient.connect(WsClient.serve(), "/?event=dk");
        String open = "{\"event\":\"opendykzq\",\"commandid\":\"d1\"}";
        JSONObject reply = client.request(open);
        assertEquals("\u7535\u6e90\u63a7\u5236\u5668\u672a\u8fde\u63a5", reply.getString("message"));
        attachCdcDevice(0x0483, 0x5740);
        for (int i = 0; i < 40 && !reply.getBoolean("success"); i++) {
            Thread.sleep(250);
            reply = client.request(open);
        }
        assertEquals("d1", reply.getString("commandid"));
        assertEquals("aa0c0000000100000124ff7d", com.hd.serialport.g.HexUtils.toHexString(ShadowUsbDevice.received.poll(5, TimeUnit.SECONDS)));
        client.closeBlocking();
    }

    private void attachCdcDevice(int vid, int pid) {
        UsbInterface control = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_COMM, 2, 1);
        UsbInterface data = new UsbInterface(1, 0, null, UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new Parcelable[]{control, data});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + pid, vid, pid, UsbConstants.USB_CLASS_COMM, 0, 0,
                "maker", "serial", "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    // init with logging logs USB attach and detach; init with root runs the command as root
    @Test
    public void serialLibraryInit() throws Exception {
        File marker = new File(System.getProperty("java.io.tmpdir"), "root-" + System.nanoTime());
        try {
            com.hd.serialport.d.SerialPortManager.init(context, true, true, "touch " + marker);
            assertTrue(marker.exists());
            context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
            context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
            shadowOf(Looper.getMainLooper()).idle();
            String logs = ShadowLog.getLogsForTag("usb-serial-port").stream().map(log -> log.msg).toList().toString();
            assertTrue(logs, logs.contains("midway equipment access") && logs.contains("removed"));
        } finally {
            SerialLog.INSTANCE.setEnabled(false);
            marker.delete();
        }
    }
}

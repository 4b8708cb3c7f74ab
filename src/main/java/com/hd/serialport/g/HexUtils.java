package com.hd.serialport.g;

/**
 * 十六进制字符串与字节数组互转
 */
public final class HexUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte value : data) {
            builder.append(HEX[(value >> 4) & 0xf]).append(HEX[value & 0xf]);
        }
        return builder.toString();
    }

    public static byte[] toByteArray(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}

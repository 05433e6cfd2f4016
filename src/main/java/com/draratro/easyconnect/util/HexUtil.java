/*
 * Turns bytes into upper-case hex, two digits per byte: {0x0A, 0xFF} gives "0AFF", an empty array
 * gives "", and null gives the text "null".
 */
package com.draratro.easyconnect.util;

/**
 * Hex text of tag ids and payloads for the log.
 */
public final class HexUtil {
    private HexUtil() {
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}

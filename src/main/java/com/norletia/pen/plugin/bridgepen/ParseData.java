/*
 * Decodes pen notification packets and tags each point by comparing its action with the previous
 * one. parseData accepts only packets whose first byte is EMR and passes them to parseEmrData,
 * which reads little-endian x, y and pressure and updates last_type. The hex helpers build short
 * fixed byte commands.
 */
package com.norletia.pen.plugin.bridgepen;

import java.nio.ByteBuffer;

public class ParseData {
    public static final int EMR = 0x02;

    public static final int WRITE = 0x11;
    public static final int HOVER = 0x10;

    /**
     * Action of the previous packet; it starts at HOVER and is reset to HOVER, so the first write
     * packet counts as a stroke start.
     */
    public int last_type = HOVER;

    public DevicePoint parseData(byte[] bytes, int len) {
        if (bytes == null || len <= 0) {
            return null;
        }
        // Despite its name this is the packet kind byte; any other value, and null or empty input,
        // returns null.
        int length = bytes[0] & 0xff;

        if (length == EMR) {
            return parseEmrData(bytes, len);
        }

        return null;
    }

    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null rather than an empty string; each byte becomes two
        // lowercase digits, so 0x0A gives "0a".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] hexStringToByte(String hex) {
        // An odd trailing character is ignored; "F8" gives one byte, (15 << 4) | 8 = 0xF8.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        // Case-insensitive; a non-hex character gives indexOf -1, which becomes byte -1.
        return (byte) "0123456789abcdef".indexOf(Character.toLowerCase(c));
    }

    public short byteToShortHL(byte[] b, int index) {
        // Little-endian: bytes 0x34, 0x12 at index give 0x1234 = 4660; values from 0x8000 up turn
        // negative in the short cast, so 0xFF, 0xFF gives -1.
        return (short) ((b[index + 1] << 8) & 0xff00 | (b[index] & 0xff));
    }

    //解析emr 书写数据
    private DevicePoint parseEmrData(byte[] bytes, int len) {
        // Needs the kind byte, the action byte and three two-byte fields, eight bytes in all.
        if (len < 8) {
            return null;
        }

        DevicePoint devicePoint = new DevicePoint();
        int action = bytes[1] & 0xff;
        devicePoint.x = byteToShortHL(bytes, 2);
        devicePoint.y = byteToShortHL(bytes, 4);
        devicePoint.press = byteToShortHL(bytes, 6);

        // The type comes from the transition: hover to write gives 1, write to write 2, write to
        // hover 4, any other to hover 3; an unknown action leaves type at its default but still
        // becomes last_type.
        if (action == WRITE) {
            if (last_type == WRITE) {
                devicePoint.type = 2;
            } else if (last_type == HOVER) {
                devicePoint.type = 1;
            }
        } else if (action == HOVER) {
            if (last_type == WRITE) {
                devicePoint.type = 4;
            } else {
                devicePoint.type = 3;
            }
        }

        last_type = action;
        return devicePoint;
    }

    public void disconnected() {
        this.last_type = HOVER;
    }


    public byte[] getOpenDataByte() {

        byte[] a = hexStringToByte("F8");

        byte[] b = hexStringToByte("01");

        byte[] c = hexStringToByte("FF");

        // Three one-byte parts make a three-byte command, and array() returns the whole backing
        // array because it was allocated to fit exactly.
        ByteBuffer byffer = ByteBuffer.allocate(a.length + b.length + c.length);

        byffer.put(a);

        byffer.put(b);

        byffer.put(c);

        return byffer.array();
    }


    /**
     * Built the same way as getOpenDataByte, differing only in the first byte.
     */
    public byte[] getPinCode() {

        byte[] a = hexStringToByte("F3");

        byte[] b = hexStringToByte("01");

        byte[] c = hexStringToByte("FF");

        ByteBuffer byffer = ByteBuffer.allocate(a.length + b.length + c.length);

        byffer.put(a);

        byffer.put(b);

        byffer.put(c);

        return byffer.array();
    }

}

/*
 * Static helpers that put integers and a fixed-size string field into a caller's byte array at an
 * offset and read them back. Each writer has a matching reader using the same layout. None of them
 * check bounds, so callers must size the array.
 */
package com.norletia.im.core.im;

import java.nio.charset.Charset;

/**
 * 包内字段读写，网络字节序（大端）
 */
public class ABCBytePacket {

    /**
     * Fills bytes from the last toward the first, shifting 8 bits each time. For example, the
     * value 0x0102 ends up as 01 at off+6 and 02 at off+7.
     */
    public static void writeInt64(long v, byte[] b, int off) {
        for (int i = 7; i >= 0; i--) {
            b[off + i] = (byte) v;
            v >>>= 8;
        }
    }

    public static void writeInt32(int v, byte[] b, int off) {
        writeN(v, b, off, 4);
    }

    public static void writeInt16(short v, byte[] b, int off) {
        writeN(v, b, off, 2);
    }

    /**
     * Writes only the low n bytes, last byte first. When a short is widened to int, sign extension
     * only touches bytes that are never written.
     */
    private static void writeN(int v, byte[] b, int off, int n) {
        for (int i = n - 1; i >= 0; i--) {
            b[off + i] = (byte) v;
            v >>>= 8;
        }
    }

    public static void writeByte(byte[] src, byte[] b, int off) {
        System.arraycopy(src, 0, b, off, src.length);
    }

    /**
     * 定长 36 字节的 ID，不足补 0，超出截断
     */
    public static void writeString36(String s, byte[] b, int off) {
        // Null becomes 36 zero bytes. The cut happens at 36 UTF-8 bytes, not characters, so it can
        // split a multibyte character.
        byte[] v = s == null ? new byte[0] : s.getBytes(Charset.forName("UTF-8"));
        int n = Math.min(v.length, 36);
        System.arraycopy(v, 0, b, off, n);
        for (int i = n; i < 36; i++) {
            b[off + i] = 0;
        }
    }

    public static long readInt64(byte[] b, int off) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xff stops each signed byte from sign-extending over the bits already
            // shifted in.
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    public static int readInt32(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    public static short readInt16(byte[] b, int off) {
        // The int is narrowed to short, so bytes FF FF read as -1, not 65535.
        return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
    }

    public static String readString36(byte[] b, int off) {
        int n = 0;
        // Stops at the first zero byte or after 36 bytes, so padding from writeString36 is
        // dropped. A string with an embedded zero comes back shortened.
        while (n < 36 && b[off + n] != 0) {
            n++;
        }
        return new String(b, off, n, Charset.forName("UTF-8"));
    }
}

/*
 * Joins WAV files end to end. Each source must start with a RIFF/WAVE header, and its chunks are
 * read in order. The first fmt chunk found in any file is kept, and the bytes of every data chunk
 * are buffered in memory. One file is then written with a new RIFF header, that fmt chunk and a
 * single combined data chunk. Format fields of later files are not compared, so callers must pass
 * audio in matching formats.
 */
package com.abc.agency.baseui.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 把同一格式（同采样率、声道、位宽）的几段 WAV 录音按顺序接成一个 WAV 文件
 */
public class WavMergeUtil {

    public static void mergeWav(List<File> sources, File result) throws IOException {
        byte[] fmt = null;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (File f : sources) {
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try {
                // The 12-byte header is "RIFF", a 4-byte size that is not checked, then "WAVE".
                byte[] riff = new byte[12];
                in.readFully(riff);
                if (!"RIFF".equals(new String(riff, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(riff, 8, 4, "US-ASCII"))) {
                    throw new IOException("not a wav file: " + f);
                }
                // 逐个读 chunk，取第一段的 fmt，拼接所有 data
                byte[] head = new byte[8];
                while (true) {
                    try {
                        // Reaching end of file while reading a chunk's 8-byte header ends this
                        // source; a body shorter than its declared size throws EOFException from
                        // readFully.
                        in.readFully(head);
                    } catch (java.io.EOFException eof) {
                        break;
                    }
                    String id = new String(head, 0, 4, "US-ASCII");
                    // Chunk sizes are little-endian, so bytes 10 00 00 00 give 16. A size with the
                    // top bit set reads as negative and is replaced by the byte count available
                    // reports.
                    int size = (head[4] & 0xFF) | (head[5] & 0xFF) << 8 | (head[6] & 0xFF) << 16 | (head[7] & 0xFF) << 24;
                    if (size < 0) size = in.available();
                    byte[] body = new byte[size];
                    in.readFully(body);
                    // RIFF pads odd-sized chunks with one byte to an even length; that byte is
                    // skipped unless the file ends first.
                    if ((size & 1) == 1 && in.available() > 0) in.skipBytes(1);
                    // Any other chunk, such as LIST, is read and then dropped.
                    if ("fmt ".equals(id) && fmt == null) fmt = body;
                    else if ("data".equals(id)) pcm.write(body);
                }
            } finally {
                in.close();
            }
        }
        if (fmt == null) throw new IOException("no fmt chunk");
        OutputStream out = new FileOutputStream(result);
        try {
            int dataLen = pcm.size();
            out.write("RIFF".getBytes("US-ASCII"));
            // The RIFF size counts everything after its own field: "WAVE" (4), the fmt header and
            // body (8 + fmt.length), and the data header and body (8 + dataLen); a 16-byte fmt
            // with 1000 PCM bytes gives 1036.
            writeInt(out, 4 + 8 + fmt.length + 8 + dataLen);
            out.write("WAVE".getBytes("US-ASCII"));
            out.write("fmt ".getBytes("US-ASCII"));
            writeInt(out, fmt.length);
            out.write(fmt);
            out.write("data".getBytes("US-ASCII"));
            writeInt(out, dataLen);
            pcm.writeTo(out);
        } finally {
            out.close();
        }
    }

    /**
     * Writes v as four little-endian bytes; OutputStream.write keeps only the low 8 bits, and the
     * masks make that explicit.
     */
    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v & 0xFF);
        out.write(v >> 8 & 0xFF);
        out.write(v >> 16 & 0xFF);
        out.write(v >> 24 & 0xFF);
    }
}

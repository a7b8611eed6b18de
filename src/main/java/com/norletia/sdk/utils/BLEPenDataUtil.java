/*
 * Recognises and decodes the 10-byte BLE pen frames described below. isPenData classifies a frame
 * from its first four bytes. getPointList decodes one point from a full frame.
 */
package com.norletia.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE 笔的 10 字节数据帧：
 * [0]=0xA5 [1]=0x5A [2]=0x0A 帧长 [3]=类型（0x01 坐标，0x02 状态帧，跳过）
 * [4..5] x、[6..7] y（小端无符号），[8..9] 低 12 位压力、最高位为落笔
 */
public class BLEPenDataUtil {

    /**
     * 1 坐标帧，2 可跳过的帧，0 不是帧头
     */
    public static int isPenData(byte b0, byte b1, byte b2, byte b3) {
        // Java bytes are signed, so they are masked with 0xFF before being compared with 0xA5 and
        // 0x5A.
        if ((b0 & 0xFF) != 0xA5 || (b1 & 0xFF) != 0x5A || b2 != 0x0A) return 0;
        if (b3 == 0x01) return 1;
        if (b3 == 0x02) return 2;
        return 0;
    }

    public static List<PointObject> getPointList(byte[] frame) {
        List<PointObject> list = new ArrayList<>();
        // Null or frames shorter than 10 bytes give an empty list. The header bytes are not
        // checked here, only the fixed offsets are read.
        if (frame == null || frame.length < 10) return list;
        PointObject p = new PointObject();
        // Little-endian: bytes 0x34, 0x12 give 0x1234 = 4660.
        p.originalX = (frame[4] & 0xFF) | (frame[5] & 0xFF) << 8;
        p.originalY = (frame[6] & 0xFF) | (frame[7] & 0xFF) << 8;
        int v = (frame[8] & 0xFF) | (frame[9] & 0xFF) << 8;
        // For example, v = 0x8123 gives pressure 0x123 = 291 and isRoute true.
        p.pressure = v & 0x0FFF;
        p.isRoute = (v & 0x8000) != 0;
        list.add(p);
        return list;
    }
}

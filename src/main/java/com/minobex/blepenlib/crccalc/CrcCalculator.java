package com.minobex.blepenlib.crccalc;

/**
 * 查表法计算 CRC（高位在前）
 */
public class CrcCalculator {

    private final AlgoParams params;
    private final long mask;
    private final long[] table = new long[256];

    public CrcCalculator(AlgoParams params) {
        this.params = params;
        mask = params.width >= 64 ? -1L : (1L << params.width) - 1;
        long top = 1L << (params.width - 1);
        for (int i = 0; i < 256; i++) {
            long r = ((long) i) << (params.width - 8);
            for (int b = 0; b < 8; b++) {
                r = (r & top) != 0 ? (r << 1) ^ params.poly : r << 1;
            }
            table[i] = r & mask;
        }
    }

    public long Calc(byte[] data, int offset, int length) {
        long crc = params.init & mask;
        for (int i = offset; i < offset + length; i++) {
            int idx = (int) (((crc >> (params.width - 8)) ^ data[i]) & 0xFF);
            crc = ((crc << 8) ^ table[idx]) & mask;
        }
        return (crc ^ params.xorOut) & mask;
    }
}

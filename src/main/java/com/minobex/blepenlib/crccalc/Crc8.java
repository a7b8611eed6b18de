package com.minobex.blepenlib.crccalc;

/**
 * CRC-8/ITU：多项式 0x07，初值 0，结果异或 0x55
 */
public class Crc8 {

    public static final AlgoParams Crc8Itu = new AlgoParams(8, 0x07, 0x00, 0x55);
}

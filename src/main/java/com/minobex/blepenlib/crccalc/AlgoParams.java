package com.minobex.blepenlib.crccalc;

/**
 * CRC 参数：位宽、多项式、初值、结果异或值（不反转）
 */
public class AlgoParams {

    public final int width;
    public final long poly;
    public final long init;
    public final long xorOut;

    public AlgoParams(int width, long poly, long init, long xorOut) {
        this.width = width;
        this.poly = poly;
        this.init = init;
        this.xorOut = xorOut;
    }
}

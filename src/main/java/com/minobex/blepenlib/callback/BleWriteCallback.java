package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.exception.BleException;

/**
 * 写指令结果
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}

package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.exception.BleException;

/**
 * 通知通道：打开结果与收到的数据
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}

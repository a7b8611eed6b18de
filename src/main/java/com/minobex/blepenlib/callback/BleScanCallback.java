package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.data.BleDevice;

/**
 * 扫描到一支笔
 */
public interface BleScanCallback {

    void onScanning(BleDevice bleDevice);
}

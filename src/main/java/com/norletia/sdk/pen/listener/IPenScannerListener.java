/*
 * Scan callbacks from PenSession: each new device, a clear, and the full list when a scan ends.
 */
package com.norletia.sdk.pen.listener;

import com.vise.baseble.model.BluetoothLeDevice;

import java.util.List;

/**
 * 扫描到的笔
 */
public interface IPenScannerListener {

    void onScanResult(List<BluetoothLeDevice> devices);

    void onScanAdd(BluetoothLeDevice device);

    void onScanClear();
}

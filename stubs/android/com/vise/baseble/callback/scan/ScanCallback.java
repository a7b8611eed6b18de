// Stand-in for ViseBle (com.vise.baseble, not served): one scan: the devices found so far and its listener.
package com.vise.baseble.callback.scan;

import com.vise.baseble.model.BluetoothLeDeviceStore;

public class ScanCallback {
    public final IScanCallback scanCallback;
    public final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
    public boolean scanning;

    public ScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }
}

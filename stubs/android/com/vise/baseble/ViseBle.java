// Stand-in for ViseBle (com.vise.baseble, not served): there is no Bluetooth radio here. A scan finds only the devices
// a test puts in ViseBle.nearby, and connecting succeeds only for an address a test gives a DeviceMirror in
// ViseBle.mirrors; otherwise it reports failure.
package com.vise.baseble;

import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ViseBle {
    /** 测试用: 周围可被扫到的设备 */
    public static final List<BluetoothLeDevice> nearby = new CopyOnWriteArrayList<>();
    /** 测试用: 地址 -> 可连上的设备 */
    public static final Map<String, DeviceMirror> mirrors = new ConcurrentHashMap<>();
    private static final int SCAN_TIMEOUT = 20000;
    private static final ViseBle instance = new ViseBle();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, IConnectCallback> connected = new LinkedHashMap<>();

    public static ViseBle getInstance() {
        return instance;
    }

    public void startScan(final ScanCallback callback) {
        if (callback.scanning) return;
        callback.scanning = true;
        callback.store.clear();
        for (BluetoothLeDevice device : nearby) {
            main.post(() -> {
                if (!callback.scanning) return;
                callback.store.addDevice(device);
                callback.scanCallback.onDeviceFound(device);
            });
        }
        main.postAtTime(() -> {
            if (!callback.scanning) return;
            callback.scanning = false;
            callback.scanCallback.onScanTimeout();
        }, callback, android.os.SystemClock.uptimeMillis() + SCAN_TIMEOUT);
    }

    public void stopScan(ScanCallback callback) {
        main.removeCallbacksAndMessages(callback);
        if (!callback.scanning) return;
        callback.scanning = false;
        callback.scanCallback.onScanFinish(callback.store);
    }

    public void connect(final BluetoothLeDevice device, final IConnectCallback callback) {
        final DeviceMirror mirror = device == null ? null : mirrors.get(device.getAddress());
        main.post(() -> {
            if (mirror == null) {
                callback.onConnectFailure(new BleException("connect failed: no device " + (device == null ? null : device.getAddress())));
            } else {
                connected.put(device.getAddress(), callback);
                callback.onConnectSuccess(mirror);
            }
        });
    }

    public void disconnect(BluetoothLeDevice device) {
        IConnectCallback callback = device == null ? null : connected.remove(device.getAddress());
        if (callback != null) callback.onDisconnect(true);
    }

    public void disconnect() {
        for (String address : new LinkedHashMap<>(connected).keySet()) {
            connected.remove(address).onDisconnect(true);
        }
    }
}

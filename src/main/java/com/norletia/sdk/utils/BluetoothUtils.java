/*
 * Answers whether the device supports BLE and whether its Bluetooth adapter is switched on,
 * through a lazily created shared instance.
 */
package com.norletia.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 蓝牙开关与 BLE 支持的检查
 */
public class BluetoothUtils {

    private static BluetoothUtils instance;
    private final Context mContext;

    public BluetoothUtils(Context context) {
        mContext = context;
    }

    public static synchronized BluetoothUtils getInstance(Context context) {
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold an Activity. Later calls reuse the first instance, whatever context they pass.
        if (instance == null) instance = new BluetoothUtils(context.getApplicationContext());
        return instance;
    }

    public boolean isBluetoothLeSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOn() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // False when there is no Bluetooth service or adapter, as well as when Bluetooth is off.
        return adapter != null && adapter.isEnabled();
    }
}

package com.minobex.blepenlib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.minobex.blepenlib.callback.BleGattCallback;
import com.minobex.blepenlib.callback.BleNotifyCallback;
import com.minobex.blepenlib.callback.BleScanCallback;
import com.minobex.blepenlib.callback.BleWriteCallback;
import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.exception.BleException;
import com.minobex.blepenlib.utils.BleLog;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 笔库的蓝牙层：扫描、连接、通知与写通道，建在 ViseBle 之上，按 MAC 管理已连接的笔
 */
class BlePenManager {

    private static final BlePenManager instance = new BlePenManager();
    private static final int MTU = 128;

    private Context mContext;
    private ScanCallback scanCallback;
    private final Map<String, DeviceMirror> mirrors = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    // 已打开通知的笔
    private final Set<String> notifying = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    static BlePenManager getInstance() {
        return instance;
    }

    boolean init(Context context, byte[] serviceUuids) {
        if (context == null) return false;
        mContext = context.getApplicationContext();
        return true;
    }

    Context getmContext() {
        return mContext;
    }

    void enableLog(boolean enable) {
        BleLog.isPrint = enable;
    }

    String getSdkVersion() {
        return "1.0";
    }

    void scan(final BleScanCallback callback) {
        cancelScan();
        scanCallback = new ScanCallback(new IScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice device) {
                if (device.getAddress() == null) return;
                names.put(device.getAddress(), device.getName() == null ? "" : device.getName());
                callback.onScanning(new BleDevice(device.getName(), device.getAddress()));
            }

            @Override
            public void onScanFinish(BluetoothLeDeviceStore store) {
            }

            @Override
            public void onScanTimeout() {
            }
        });
        ViseBle.getInstance().startScan(scanCallback);
    }

    void cancelScan() {
        if (scanCallback != null) {
            ViseBle.getInstance().stopScan(scanCallback);
            scanCallback = null;
        }
    }

    BleDevice mac2BleDevice(String mac) {
        String name = names.get(mac);
        return new BleDevice(name, mac);
    }

    void connect(String mac, BleGattCallback callback) {
        connect(mac2BleDevice(mac), callback);
    }

    void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        callback.onStartConnect();
        ViseBle.getInstance().connect(new BluetoothLeDevice(bleDevice.getName(), bleDevice.getMac()), new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror deviceMirror) {
                mirrors.put(bleDevice.getMac(), deviceMirror);
                callback.onConnectSuccess(bleDevice, deviceMirror.getBluetoothGatt(), BluetoothGatt.GATT_SUCCESS);
            }

            @Override
            public void onConnectFailure(com.vise.baseble.exception.BleException e) {
                mirrors.remove(bleDevice.getMac());
                callback.onConnectFail(bleDevice, new BleException(e == null ? "connect fail" : e.getMessage()));
            }

            @Override
            public void onDisconnect(boolean isActive) {
                DeviceMirror m = mirrors.remove(bleDevice.getMac());
                callback.onDisConnected(isActive, bleDevice, m == null ? null : m.getBluetoothGatt(), 0);
            }
        });
    }

    void disconnect(BleDevice bleDevice) {
        disconnect(bleDevice.getMac());
    }

    void disconnect(String mac) {
        DeviceMirror m = mirrors.get(mac);
        if (m != null) ViseBle.getInstance().disconnect(m.getBluetoothLeDevice());
    }

    boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    boolean isConnected(String mac) {
        return mac != null && mirrors.containsKey(mac);
    }

    void setMtu(BleDevice bleDevice) {
        DeviceMirror m = mirrors.get(bleDevice.getMac());
        if (m != null && m.getBluetoothGatt() != null) m.getBluetoothGatt().requestMtu(MTU);
    }

    private BluetoothGattChannel channel(DeviceMirror m, PropertyType type, String service, String characteristic) {
        return new BluetoothGattChannel.Builder()
                .setBluetoothGatt(m.getBluetoothGatt())
                .setPropertyType(type)
                .setServiceUUID(UUID.fromString(service))
                .setCharacteristicUUID(UUID.fromString(characteristic))
                .setDescriptorUUID(null)
                .builder();
    }

    void notify(final BleDevice bleDevice, String service, String characteristic, final BleNotifyCallback callback) {
        final DeviceMirror m = mirrors.get(bleDevice.getMac());
        if (m == null) {
            callback.onNotifyFailure(new BleException("device not connected"));
            return;
        }
        m.bindChannel(new IBleCallback() {
            @Override
            public void onSuccess(byte[] data, BluetoothGattChannel channel, BluetoothLeDevice device) {
                m.setNotifyListener(channel.getGattInfoKey(), new IBleCallback() {
                    @Override
                    public void onSuccess(byte[] data, BluetoothGattChannel c, BluetoothLeDevice d) {
                        if (notifying.contains(bleDevice.getMac())) callback.onCharacteristicChanged(data);
                    }

                    @Override
                    public void onFailure(com.vise.baseble.exception.BleException e) {
                    }
                });
                notifying.add(bleDevice.getMac());
                callback.onNotifySuccess();
            }

            @Override
            public void onFailure(com.vise.baseble.exception.BleException e) {
                callback.onNotifyFailure(new BleException(e == null ? "notify fail" : e.getMessage()));
            }
        }, channel(m, PropertyType.PROPERTY_NOTIFY, service, characteristic));
        m.registerNotify(false);
    }

    boolean stopNotify(BleDevice bleDevice, String service, String characteristic) {
        return notifying.remove(bleDevice.getMac());
    }

    /**
     * 写指令直接走 GATT 特征；没有 GATT 连接（或没有该特征）时报写失败
     */
    void write(BleDevice bleDevice, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        DeviceMirror m = bleDevice == null ? null : mirrors.get(bleDevice.getMac());
        BluetoothGatt gatt = m == null ? null : m.getBluetoothGatt();
        BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(service));
        BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        if (c == null) {
            callback.onWriteFailure(new BleException("no writable characteristic"));
            return;
        }
        c.setValue(data);
        if (gatt.writeCharacteristic(c)) callback.onWriteSuccess(1, 1, data);
        else callback.onWriteFailure(new BleException("write fail"));
    }
}

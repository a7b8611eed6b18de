// Stand-in for ViseBle (com.vise.baseble, not served): a connected device. No BLE link exists here, so a test builds
// one with the device's GATT services and feeds notification data through receive().
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceMirror {
    private final BluetoothLeDevice device;
    private final List<BluetoothGattService> services;
    private final Map<String, BluetoothGattChannel> channels = new LinkedHashMap<>();
    private final Map<String, IBleCallback> bindCallbacks = new LinkedHashMap<>();
    private final Map<String, IBleCallback> notifyListeners = new LinkedHashMap<>();

    public DeviceMirror(BluetoothLeDevice device, List<BluetoothGattService> services) {
        this.device = device;
        this.services = services;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return device;
    }

    /** 没有真实的 GATT 连接 */
    public BluetoothGatt getBluetoothGatt() {
        return null;
    }

    public List<BluetoothGattService> getGattServiceList() {
        return services;
    }

    public void bindChannel(IBleCallback callback, BluetoothGattChannel channel) {
        channels.put(channel.getGattInfoKey(), channel);
        bindCallbacks.put(channel.getGattInfoKey(), callback);
    }

    /** 打开已绑定通道的通知; 写描述符成功即回调 onSuccess */
    public void registerNotify(boolean isIndication) {
        // Calls onSuccess at once for every bound channel and writes no descriptor, unlike
        // ViseBle, which reports success only after the GATT descriptor write completes.
        byte[] value = isIndication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        for (Map.Entry<String, IBleCallback> e : new LinkedHashMap<>(bindCallbacks).entrySet()) {
            e.getValue().onSuccess(value, channels.get(e.getKey()), device);
        }
        bindCallbacks.clear();
    }

    public void setNotifyListener(String key, IBleCallback listener) {
        notifyListeners.put(key, listener);
    }

    /** 测试用: 设备从某特征发来的通知数据 */
    public void receive(UUID characteristicUUID, byte[] data) {
        for (Map.Entry<String, IBleCallback> e : notifyListeners.entrySet()) {
            BluetoothGattChannel channel = channels.get(e.getKey());
            if (channel != null && characteristicUUID.equals(channel.characteristicUUID)) {
                e.getValue().onSuccess(data, channel, device);
            }
        }
    }
}

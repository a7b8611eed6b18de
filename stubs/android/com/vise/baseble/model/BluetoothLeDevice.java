// Stand-in for ViseBle (com.vise.baseble, not served): a BLE device seen by a scan, or known only by name and address.
package com.vise.baseble.model;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
    private final BluetoothDevice device;
    private final String address;
    private String name;

    /**
     * rssi, scanRecord and timestamp are dropped here, while the ViseBle class keeps them for its
     * getters.
     */
    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.address = device.getAddress();
    }

    public BluetoothLeDevice(String name, String address) {
        this.device = null;
        this.name = name;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name != null || device == null ? name : device.getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BluetoothLeDevice && address != null && address.equals(((BluetoothLeDevice) o).address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}

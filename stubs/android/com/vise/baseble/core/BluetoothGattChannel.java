// Stand-in for ViseBle (com.vise.baseble, not served): one GATT service/characteristic/descriptor channel.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;

import com.vise.baseble.common.PropertyType;

import java.util.UUID;

public class BluetoothGattChannel {
    final PropertyType propertyType;
    final UUID serviceUUID, characteristicUUID, descriptorUUID;

    private BluetoothGattChannel(Builder b) {
        propertyType = b.propertyType;
        serviceUUID = b.serviceUUID;
        characteristicUUID = b.characteristicUUID;
        descriptorUUID = b.descriptorUUID;
    }

    public String getGattInfoKey() {
        return serviceUUID + "+" + characteristicUUID + "+" + descriptorUUID + "+" + propertyType;
    }

    public static class Builder {
        private PropertyType propertyType;
        private UUID serviceUUID, characteristicUUID, descriptorUUID;

        /**
         * This stub ignores the gatt, unlike ViseBle, whose channel keeps it to look up the
         * service and characteristic by these UUIDs.
         */
        public Builder setBluetoothGatt(BluetoothGatt gatt) {
            return this;
        }

        public Builder setPropertyType(PropertyType type) {
            propertyType = type;
            return this;
        }

        public Builder setServiceUUID(UUID uuid) {
            serviceUUID = uuid;
            return this;
        }

        public Builder setCharacteristicUUID(UUID uuid) {
            characteristicUUID = uuid;
            return this;
        }

        public Builder setDescriptorUUID(UUID uuid) {
            descriptorUUID = uuid;
            return this;
        }

        public BluetoothGattChannel builder() {
            return new BluetoothGattChannel(this);
        }
    }
}

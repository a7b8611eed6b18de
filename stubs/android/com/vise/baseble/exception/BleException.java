// Stand-in for ViseBle (com.vise.baseble, not served): a BLE operation failure.
package com.vise.baseble.exception;

public class BleException extends Exception {
    public BleException(String description) {
        super(description);
    }
}

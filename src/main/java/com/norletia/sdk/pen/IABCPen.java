/*
 * Covers activity binding, connection, scanning and paper-region reset, with the connection state
 * reported as an int.
 */
package com.norletia.sdk.pen;

import android.app.Activity;

import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.vise.baseble.model.BluetoothLeDevice;

/**
 * 一种智能笔的实现，PenSDK 把调用转给当前选中的实现
 */
public interface IABCPen {

    void onPause();

    void setLimitedPenRegion(float width, float height, IPenRegionListener penRegionListener);

    void initPenRegion();

    void registerActivity(Activity activity);

    void unregisterActivity(Activity activity);

    // 0 未连接，1 已连接
    int getStateConnection();

    /**
     * True means a connection attempt was started, not that the pen is connected.
     */
    boolean connectDevice(BluetoothLeDevice device);

    void disconnectDevice();

    void startScan(int scanTimeout, boolean autoConnect);

    void stopScan();

    BluetoothLeDevice getConnectionDevice();
}

/*
 * Eager singleton that holds the app context, a main-thread Handler and the active IABCPen. It
 * forwards each call to that implementation, and when none is set it does nothing or returns a
 * default. init must run first, because pen plugins read the context from here and startScan uses
 * the Handler to schedule its timeout. Listener registration and scan or region notifications go
 * through PenSession.
 */
package com.norletia.sdk.pen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norletia.sdk.pen.equil.EquilSDK;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

/**
 * 智能笔入口：持有当前选中的笔实现，转发连接、扫描和区域设置，监听由 PenSession 分发
 */
public class PenSDK {

    private static final PenSDK instance = new PenSDK();

    private Context mContext;
    private Handler uiHandler;
    private BluetoothLeDeviceStore deviceStore;
    private IABCPen penImpl;
    // 为 true 时笔实现直接发送设备原始坐标
    private boolean orgPoint = false;
    /**
     * True from startScan until the next stopScan, so the scan result is announced once per scan.
     */
    private boolean scanning = false;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public static PenSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context avoids holding an Activity in this process-wide singleton.
        mContext = context.getApplicationContext();
        uiHandler = new Handler(Looper.getMainLooper());
        deviceStore = new BluetoothLeDeviceStore();
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getUIHandler() {
        return uiHandler;
    }

    public BluetoothLeDeviceStore getDeviceStore() {
        return deviceStore;
    }

    public boolean isOrgPoint() {
        return orgPoint;
    }

    public void setPenImpl(IABCPen impl) {
        // Switching to another plugin first stops the old one's scan and drops its pen; setting
        // the same plugin again changes nothing.
        if (penImpl != null && penImpl != impl) {
            penImpl.stopScan();
            penImpl.disconnectDevice();
        }
        penImpl = impl;
    }

    public IABCPen getPenImpl() {
        return penImpl;
    }

    public int getState() {
        return penImpl == null ? 0 : penImpl.getStateConnection();
    }

    public BluetoothLeDevice getConnectionDevice() {
        return penImpl == null ? null : penImpl.getConnectionDevice();
    }

    public void addOnPenListener(Object listener) {
        PenSession.getInstance().addListener(listener);
    }

    public void removeListener(Object listener) {
        PenSession.getInstance().removeListener(listener);
    }

    public void bind(Activity activity) {
        if (penImpl != null) penImpl.registerActivity(activity);
    }

    public void unBind(Activity activity) {
        if (penImpl != null) penImpl.unregisterActivity(activity);
    }

    /**
     * timeout 毫秒后停止扫描并把找到的设备交给 onScanResult
     */
    public void startScan(int timeout, boolean autoConnect) {
        if (penImpl == null) return;
        // Cancels a pending stop from an earlier scan, so a restart gets its full timeout.
        uiHandler.removeCallbacks(scanTimeout);
        PenSession.getInstance().clearScanned();
        scanning = true;
        penImpl.startScan(timeout, autoConnect);
        // A timeout of 0 or less leaves the scan running until stopScan is called.
        if (timeout > 0) uiHandler.postDelayed(scanTimeout, timeout);
    }

    public void stopScan() {
        // The null check lets stopScan run before init.
        if (uiHandler != null) uiHandler.removeCallbacks(scanTimeout);
        if (penImpl != null) penImpl.stopScan();
        if (scanning) {
            scanning = false;
            PenSession.getInstance().notifyScanResult();
        }
    }

    public boolean connectDevice(BluetoothLeDevice device) {
        if (penImpl == null || device == null) return false;
        return penImpl.connectDevice(device);
    }

    public void disconnectDevice() {
        if (penImpl != null) penImpl.disconnectDevice();
    }

    /**
     * 校准页返回的触控宽高：交给当前实现，并通知易方笔按新宽高计算书写区域
     */
    public void setLimitedPenRegion(float width, float height, IPenRegionListener listener) {
        PenSession.getInstance().setRegionListener(listener);
        if (penImpl != null) {
            penImpl.setLimitedPenRegion(width, height, listener);
            // Clears the plugin's cached region so the next point recomputes it with the new size.
            penImpl.initPenRegion();
        }
        if (mContext != null) {
            // Width and height travel as the float extras touchWidth and touchHeight.
            Intent intent = new Intent(EquilSDK.CHANGE_PEN_LIMIT);
            intent.putExtra("touchWidth", width);
            intent.putExtra("touchHeight", height);
            mContext.sendBroadcast(intent);
        }
    }
}

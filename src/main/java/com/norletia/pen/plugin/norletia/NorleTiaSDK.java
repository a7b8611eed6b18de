/*
 * Adapts a blepenlib Bluetooth pen to IABCPen as a lazily created singleton. A connection starts
 * with connect, and onConnectSuccess then opens the pen stream. Only a successful stream open sets
 * state 1 and saves the pen's MAC and name, so the next construction reconnects to that pen.
 * Coordinates arrive in onCoordDraw and pass through onPoint, which tracks penDown across packets,
 * maps each point into the paper region and forwards it to PenSession. Every state change funnels
 * through changeState.
 */
package com.norletia.pen.plugin.norletia;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;

import com.minobex.blepenlib.BlePenStreamManager;
import com.minobex.blepenlib.callback.BleGattCallback;
import com.minobex.blepenlib.callback.BlePenStreamCallback;
import com.minobex.blepenlib.callback.BleScanCallback;
import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.data.CoordinateInfo;
import com.minobex.blepenlib.exception.BleException;
import com.norletia.sdk.pen.IABCPen;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.PenSession;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.norletia.sdk.utils.PrefAppStore;
import com.vise.baseble.model.BluetoothLeDevice;

/**
 * 点阵笔（AiPen Note）：通过 blepenlib 的数据流接收坐标，换算到纸张区域后交给 PenSession
 */
public class NorleTiaSDK implements IABCPen {

    // 点阵纸 A5 的坐标范围
    private static final float WIDTH = 5600f, HEIGHT = 7920f;
    /**
     * Full-scale force value; onPoint divides by it, so a force of 1023 becomes 1.0.
     */
    private static final float MAX_PRE = 1023f;

    private final Context mContext;
    private int stateConnection = 0;
    private BleDevice mDevice;
    /**
     * Cached result of PaperType.calCenterParams: [0] left offset, [1] top offset, [2] width, [3]
     * height, [4] scale. Null means the region is recomputed on the next point.
     */
    private float[] limitedPenRegion;
    /**
     * True from the first coordinate of a stroke until the next end state; it decides between
     * PEN_DOWN and PEN_MOVE.
     */
    private boolean penDown = false;

    static class Holder {
        static final NorleTiaSDK instance = new NorleTiaSDK();
    }

    public static NorleTiaSDK getInstance() {
        return Holder.instance;
    }

    /**
     * 首次使用时若保存过上次连接的笔，则直接重连
     */
    private NorleTiaSDK() {
        // PenSDK.init must have run before the first getInstance, because the context is taken
        // from PenSDK here.
        mContext = PenSDK.getInstance().getContext();
        BlePenStreamManager.getInstance().init(mContext, null);
        String mac = PrefAppStore.getNorleTiaConnected(mContext);
        if (!TextUtils.isEmpty(mac)) {
            connect(new BleDevice(PrefAppStore.getNorleTiaConnectName(mContext), mac));
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setLimitedPenRegion(float width, float height, IPenRegionListener penRegionListener) {
    }

    @Override
    public void initPenRegion() {
        limitedPenRegion = null;
    }

    @Override
    public void registerActivity(Activity activity) {
        limitedPenRegion = null;
    }

    @Override
    public void unregisterActivity(Activity activity) {
    }

    @Override
    public int getStateConnection() {
        return stateConnection;
    }

    @Override
    public boolean connectDevice(BluetoothLeDevice device) {
        // Stops any running scan before the connection attempt; the outcome of the attempt arrives
        // later through changeState.
        if (device == null || TextUtils.isEmpty(device.getAddress())) return false;
        BlePenStreamManager.getInstance().cancelScan();
        connect(new BleDevice(device.getName(), device.getAddress()));
        return true;
    }

    private void connect(final BleDevice device) {
        BlePenStreamManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                changeState(0);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Held so the stream callback can save this device once the stream opens; the
                // state stays 0 until then.
                mDevice = bleDevice;
                BlePenStreamManager.getInstance().openPenStream(bleDevice, streamCallback);
            }

            @Override
            public void onDisConnected(boolean isActive, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                changeState(0);
            }
        });
    }

    private void changeState(int state) {
        // Clearing mDevice on 0 hides the pen from getConnectionDevice. Repeated failures that
        // report the same state notify listeners only once.
        if (state == 0) mDevice = null;
        if (stateConnection != state) {
            stateConnection = state;
            PenSession.getInstance().notifyStatusChange(state);
        }
    }

    private final BlePenStreamCallback streamCallback = new BlePenStreamCallback() {
        @Override
        public void onOpenPenStreamStatus(boolean isSuccess, String msg) {
            // mDevice is null if a disconnect arrived first, and in that case the open counts as a
            // failure.
            if (isSuccess && mDevice != null) {
                PrefAppStore.setNorleTiaConnected(mContext, mDevice.getMac());
                PrefAppStore.setNorleTiaConnectName(mContext, mDevice.getName());
                changeState(1);
            } else {
                changeState(0);
            }
        }

        @Override
        public void onCurrentTime(long time) {
        }

        @Override
        public void onWarnActiveReport(int type) {
        }

        @Override
        public void onVersionAndserialNumber(String hardVersion, String softVersion, String serialNumber) {
        }

        @Override
        public void onRemainBatteryAndMemory(int battery, int memory, int offlineDataLength) {
        }

        @Override
        public void onCoordDraw(CoordinateInfo info) {
            onPoint(info);
        }
    };

    private void onPoint(CoordinateInfo info) {
        // For either of these two states, a stroke in progress is closed with notifyTouchUp and
        // the packet is dropped; if no stroke is open, nothing is sent.
        if (info.state == -25 || info.state == -24) {
            if (penDown) {
                penDown = false;
                PenSession.getInstance().notifyTouchUp();
            }
            return;
        }
        // 落笔包可能不带坐标，等第一个带坐标的点
        if (info.coordX == 0 && info.coordY == 0) return;
        // The first coordinate after an end state starts a stroke, and later ones continue it.
        PenEventType type = penDown ? PenEventType.PEN_MOVE : PenEventType.PEN_DOWN;
        if (PenSDK.getInstance().isOrgPoint()) {
            penDown = true;
            PenSession.getInstance().notifyDataMsg(type, info.coordX, info.coordY, info.coordForce, -1);
            return;
        }
        if (limitedPenRegion == null) {
            // Computed once after each region reset and announced to PenSession as a left, top,
            // right, bottom rectangle.
            limitedPenRegion = PaperType.calCenterParams(WIDTH, HEIGHT);
            PenSession.getInstance().notifyPenRegionData(limitedPenRegion[0], limitedPenRegion[1],
                    limitedPenRegion[0] + limitedPenRegion[2], limitedPenRegion[1] + limitedPenRegion[3]);
        }
        float scale = limitedPenRegion[4];
        float x = info.coordX, y = info.coordY;
        // 横向纸张时坐标旋转 90 度
        if (!PaperType.getIsVertical()) {
            // Example: raw (1000, 2000) on landscape paper becomes (7920 - 2000, 1000) = (5920,
            // 1000) before scaling.
            float t = x;
            x = HEIGHT - y;
            y = t;
        }
        // Maps the point into the screen region: with scale 0.1 and left offset 50, x 5920 becomes
        // 642.
        x = x * scale + limitedPenRegion[0];
        y = y * scale + limitedPenRegion[1];
        penDown = true;
        PenSession.getInstance().notifyDataMsg(type, x, y, info.coordForce / MAX_PRE, -1);
    }

    @Override
    public void disconnectDevice() {
        if (mDevice != null) {
            BlePenStreamManager.getInstance().disconnect(mDevice);
        }
        changeState(0);
    }

    @Override
    public void startScan(int scanTimeout, boolean autoConnect) {
        // Clears the listener's list first so each scan starts empty; each device found is
        // converted to the BluetoothLeDevice type that PenSession uses.
        PenSession.getInstance().notifyScannerClear();
        BlePenStreamManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice bleDevice) {
                PenSession.getInstance().notifyScannerAdd(new BluetoothLeDevice(bleDevice.getName(), bleDevice.getMac()));
            }
        });
    }

    @Override
    public void stopScan() {
        BlePenStreamManager.getInstance().cancelScan();
    }

    @Override
    public BluetoothLeDevice getConnectionDevice() {
        // Returns a new wrapper on each call; the result is null unless the stream is open and a
        // device is held.
        if (stateConnection != 1 || mDevice == null) return null;
        return new BluetoothLeDevice(mDevice.getName(), mDevice.getMac());
    }
}

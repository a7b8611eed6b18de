/*
 * Adapts a ViseBle Bluetooth pen to IABCPen as a lazily created singleton guarded by synchronized.
 * Scanning and connecting go ahead only when isLicensed returns true. Once the pen connects,
 * bindNotify subscribes to every notify characteristic. Each packet is then queued on a
 * single-thread executor, where parse joins it with leftover bytes, cuts it into 10-byte frames
 * and passes the decoded points to onPoint. onPoint classifies each point, maps it into the paper
 * region and delivers it to PenSession. A found device whose address matches the saved one is
 * connected automatically, at most once per scan request.
 */
package com.norletia.pen.plugin.tsdpen;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import com.norletia.sdk.pen.IABCPen;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.PenSession;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.utils.BLEPenDataUtil;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.norletia.sdk.utils.PointObject;
import com.norletia.sdk.utils.PrefAppStore;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TSD 笔（TSD815）：需要授权文件，没有授权时不扫描也不连接；数据帧同 BLEPenDataUtil
 */
public class TSDPenSDK implements IABCPen {

    private static TSDPenSDK instance;

    private static final float WIDTH = 21000f, HEIGHT = 29700f;
    private static final float MAX_PRE = 4095f;

    private final Context mContext;
    private final byte[] license;
    /**
     * One thread runs every parse call in arrival order, so remain and penDown are only ever
     * touched by that thread while data streams in.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private int stateConnection = 0;
    private DeviceMirror curDevice;
    private BluetoothLeDevice mDevice;
    /**
     * Cleared after the first auto-connect so later matches in the same scan do not connect again;
     * each licensed startScan sets it anew.
     */
    private boolean autoConnect = true;
    private boolean penDown = false;
    private float[] limitedPenRegion;
    /**
     * Tail bytes of earlier packets that did not form a full 10-byte frame; after parse this is
     * always shorter than 10 bytes.
     */
    private byte[] remain = new byte[0];

    public static synchronized TSDPenSDK getInstance(byte[] license) {
        // A license passed on later calls is ignored; only the array from the first call is kept.
        if (instance == null) instance = new TSDPenSDK(license);
        return instance;
    }

    private TSDPenSDK(byte[] license) {
        this.license = license;
        mContext = PenSDK.getInstance().getContext();
    }

    // 授权文件由厂商库用其密钥验签；这里没有厂商库和有效密钥，任何授权都验不过（同无有效密钥时）
    private boolean isLicensed() {
        return false;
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
        stopScan();
    }

    @Override
    public int getStateConnection() {
        return stateConnection;
    }

    @Override
    public boolean connectDevice(final BluetoothLeDevice device) {
        if (!isLicensed() || device == null) return false;
        ViseBle.getInstance().connect(device, new IConnectCallback() {
            @Override
            public void onConnectSuccess(final DeviceMirror deviceMirror) {
                // Ends the scan begun by startScan. State 1 is set and announced before the
                // notifications are bound.
                ViseBle.getInstance().stopScan(scanCallback);
                curDevice = deviceMirror;
                mDevice = device;
                PrefAppStore.setTSPenAddress(mContext, device.getAddress());
                stateConnection = 1;
                PenSession.getInstance().notifyStatusChange(1);
                bindNotify(deviceMirror);
            }

            @Override
            public void onConnectFailure(BleException e) {
                // Failure and disconnect share one reset, which notifies 0 even if the state was
                // already 0.
                disconnected();
            }

            @Override
            public void onDisconnect(boolean isActiveDisconnect) {
                disconnected();
            }
        });
        return true;
    }

    private void disconnected() {
        curDevice = null;
        mDevice = null;
        stateConnection = 0;
        PenSession.getInstance().notifyStatusChange(0);
    }

    // 订阅所有可通知的特征
    private void bindNotify(final DeviceMirror dm) {
        // A mirror with no discovered services binds nothing, so no data will arrive.
        if (dm.getGattServiceList() == null) return;
        for (BluetoothGattService service : dm.getGattServiceList()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                // Skips characteristics that cannot notify. A device with several notify
                // characteristics has each one bound, and all their packets feed the same parse.
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) continue;
                BluetoothGattChannel channel = new BluetoothGattChannel.Builder()
                        .setBluetoothGatt(dm.getBluetoothGatt())
                        .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                        .setServiceUUID(service.getUuid())
                        .setCharacteristicUUID(c.getUuid())
                        .setDescriptorUUID(null)
                        .builder();
                dm.bindChannel(new IBleCallback() {
                    @Override
                    public void onSuccess(byte[] data, BluetoothGattChannel ch, BluetoothLeDevice d) {
                        dm.setNotifyListener(ch.getGattInfoKey(), new IBleCallback() {
                            @Override
                            public void onSuccess(final byte[] bytes, BluetoothGattChannel c2, BluetoothLeDevice d2) {
                                // Hands the packet to the executor so parsing runs off the
                                // Bluetooth callback and packets stay in order.
                                executor.submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        parse(bytes);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(BleException exception) {
                            }
                        });
                    }

                    @Override
                    public void onFailure(BleException exception) {
                    }
                }, channel);
                dm.registerNotify(false);
            }
        }
    }

    // 拼接上次剩下的字节，按 10 字节帧解析
    private void parse(byte[] data) {
        // Example: 4 leftover bytes plus a 20-byte packet give a 24-byte buffer; two valid frames
        // at 0 and 10 leave i at 20, and 4 bytes carry over.
        byte[] buf = new byte[remain.length + data.length];
        System.arraycopy(remain, 0, buf, 0, remain.length);
        System.arraycopy(data, 0, buf, remain.length, data.length);
        int i = 0;
        while (buf.length - i >= 10) {
            int type = BLEPenDataUtil.isPenData(buf[i], buf[i + 1], buf[i + 2], buf[i + 3]);
            // Nothing is recognised at this offset, so the loop slides one byte and tests again,
            // which realigns after a lost or partial frame.
            if (type == 0) {
                i++;
                continue;
            }
            // Only type 1 frames are decoded; any other nonzero type is skipped as a whole 10-byte
            // frame.
            if (type == 1) {
                byte[] frame = new byte[10];
                System.arraycopy(buf, i, frame, 0, 10);
                for (PointObject p : BLEPenDataUtil.getPointList(frame)) {
                    onPoint(p.originalX, p.originalY, p.pressure, p.isRoute);
                }
            }
            i += 10;
        }
        remain = new byte[buf.length - i];
        System.arraycopy(buf, i, remain, 0, remain.length);
    }

    private void onPoint(float x, float y, int pressure, boolean down) {
        PenEventType e;
        // The event depends on the down state of this point and the previous one: down then down
        // gives MOVE, up then down gives DOWN, down then up gives UP, and up then up gives HOVER.
        if (down) e = penDown ? PenEventType.PEN_MOVE : PenEventType.PEN_DOWN;
        else e = penDown ? PenEventType.PEN_UP : PenEventType.PEN_HOVER;
        // Updated before the raw-mode branch, so both paths track strokes the same way.
        penDown = down;
        if (PenSDK.getInstance().isOrgPoint()) {
            PenSession.getInstance().notifyDataMsg(e, x, y, pressure, -1);
            return;
        }
        float[] region = limitedPenRegion;
        if (region == null) {
            // Recomputed after any reset and announced as left, top, right, bottom; element [4]
            // holds the scale.
            region = PaperType.calCenterParams(WIDTH, HEIGHT);
            limitedPenRegion = region;
            PenSession.getInstance().notifyPenRegionData(region[0], region[1],
                    region[0] + region[2], region[1] + region[3]);
        }
        float scale = region[4];
        // On landscape paper (x, y) becomes (29700 - y, x); for example, (1000, 5000) turns into
        // (24700, 1000).
        if (!PaperType.getIsVertical()) {
            float t = x;
            x = HEIGHT - y;
            y = t;
        }
        // Applies scale, then offset: with scale 0.05 and left offset 20, x 24700 lands at 1255.
        PenSession.getInstance().notifyDataMsg(e, x * scale + region[0], y * scale + region[1],
                pressure / MAX_PRE, -1);
    }

    @Override
    public void disconnectDevice() {
        // Resets the fields directly; unlike disconnected(), it does not call notifyStatusChange
        // itself.
        if (curDevice != null) {
            ViseBle.getInstance().disconnect(curDevice.getBluetoothLeDevice());
        }
        curDevice = null;
        mDevice = null;
        stateConnection = 0;
    }

    @Override
    public void startScan(int scanTimeout, boolean autoConnect) {
        if (!isLicensed()) return;
        this.autoConnect = autoConnect;
        ViseBle.getInstance().startScan(scanCallback);
    }

    @Override
    public void stopScan() {
        ViseBle.getInstance().stopScan(scanCallback);
    }

    @Override
    public BluetoothLeDevice getConnectionDevice() {
        return stateConnection == 1 ? mDevice : null;
    }

    private final ScanCallback scanCallback = new ScanCallback(new IScanCallback() {
        @Override
        public void onDeviceFound(BluetoothLeDevice device) {
            // 自动连接上次连过的笔
            String saved = PrefAppStore.getTSPenAddress(mContext);
            // Connects only when idle and when the address equals the saved one; the device is
            // still listed either way.
            if (autoConnect && stateConnection == 0 && !TextUtils.isEmpty(saved) && saved.equals(device.getAddress())) {
                autoConnect = false;
                connectDevice(device);
            }
            PenSession.getInstance().notifyScannerAdd(device);
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore store) {
        }

        @Override
        public void onScanTimeout() {
        }
    });
}

/*
 * Drives a Bluetooth LE pen through the ViseBle library from a lazily created singleton that
 * starts a 10-second auto-connect scan as soon as it is built. After a connection succeeds, every
 * characteristic with the notify property is bound after a one-second delay, and incoming
 * notification bytes are queued to a single-thread executor. That executor reassembles 10-byte
 * packets across notifications, turns point packets into coordinates and forwards pen events to
 * PenSession. stateConnection (0 or 1) and curDeivce hold the connection state, and the connect
 * callbacks, the delayed bind and disconnectDevice all write to them.
 */
package com.norletia.pen.plugin.tsdpen;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norletia.sdk.pen.IABCPen;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.PenSession;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.utils.BLEPenDataUtil;
import com.norletia.sdk.utils.BluetoothUtils;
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

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UGPenSDK implements IABCPen {

    public static final String TAG = "UGPenSDK";
    public static final boolean ISLOG = true;

    private String mDeviceAddress;
    /**
     * -1 means the paper region has not been computed yet; the first transformed point computes it
     * and sets the value to 0x01.
     */
    private int mDeviceType = -1;
    /**
     * The down flag of the previous point, which both event paths compare with the current flag to
     * choose among DOWN, MOVE, UP and HOVER.
     */
    private boolean penDown = false;
    /**
     * 1 after a connect succeeds, 0 after a failure, a disconnect or disconnectDevice.
     */
    private int stateConnection = 0;
    private DeviceMirror curDeivce;
    private Context mContext;
    private Handler uiHandler;
    private boolean isAutoConnect;
    private ExecutorService mExecutorService = null;
    /**
     * Bytes from earlier notifications that did not complete a packet. Only parseData touches it,
     * and parseData runs on the single-thread mExecutorService, so one task at a time reads and
     * replaces it.
     */
    byte[] remain = new byte[0];
    /**
     * Filled by PaperType.calCenterParams: entries 0 and 1 are offsets added to scaled
     * coordinates, entries 2 and 3 are added to them to give the right and bottom edges, and entry
     * 4 is the scale factor.
     */
    private float[] limitedPenRegion;
    /**
     * Set to 30480 and 50800 on the first transformed point and then used as the bounds for ry and
     * rx respectively.
     */
    float WIDTH;
    float HEIGHT;

    BindRunnable bindRunnable;

    public static UGPenSDK getInstance() {
        return UGPenHolder.instance;
    }

    /**
     * The holder's static field is created during class initialization on the first getInstance
     * call, and the JVM runs that initialization once.
     */
    static class UGPenHolder {
        static final UGPenSDK instance = new UGPenSDK();
    }

    /**
     * The context and UI handler are read from PenSDK at creation time, so their values at the
     * first getInstance call are the ones this object keeps.
     */
    private UGPenSDK() {
        mExecutorService = Executors.newSingleThreadExecutor();
        this.mContext = PenSDK.getInstance().getContext();
        this.uiHandler = PenSDK.getInstance().getUIHandler();
        BluetoothUtils.getInstance(mContext);
        isAutoConnect = true;
        // 10 * 1000 ms is a 10-second scan with auto-connect enabled.
        startScan(10 * 1000, true);
    }


    @Override
    public void onPause() {
    }

    @Override
    public void setLimitedPenRegion(float width, float height, IPenRegionListener iPenRegionListener) {

    }

    @Override
    public void initPenRegion() {

    }

    @Override
    public void registerActivity(Activity context) {

    }

    /**
     * @param activity
     */
    @Override
    public void unregisterActivity(Activity activity) {
        // Stops scanning, then unregister also clears everything pending on uiHandler.
        stopScan();
        unregister();

    }


    public void onDestory() {

    }

    public void unregister() {
        if (uiHandler != null) {
            // A null token removes every pending callback and message on this handler.
            uiHandler.removeCallbacksAndMessages(null);
        }
        stopScan();
    }


    @Override
    public int getStateConnection() {
        return stateConnection;
    }


    @Override
    public boolean connectDevice(final BluetoothLeDevice device) {
        // Drops any current connection first. The method returns false in every case; the outcome
        // arrives later through notifyStatusChange.
        ViseBle.getInstance().disconnect();
        final IConnectCallback iConnectCallback = new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror deviceMirror) {
                // Stops the shared scan so no further devices are reported or auto-connected once
                // a link exists.
                ViseBle.getInstance().stopScan(callback);
                mDeviceAddress = device.getAddress();
                stateConnection = 1;
                PenSession.getInstance().notifyStatusChange(1);

                // The bind runs 1000 ms later on the UI handler. It is kept in bindRunnable so
                // failure, disconnect and disconnectDevice can cancel it before it runs against a
                // dropped device.
                bindRunnable = new BindRunnable(deviceMirror);
                PenSDK.getInstance().getUIHandler().postDelayed(bindRunnable, 1000);
            }

            @Override
            public void onConnectFailure(BleException e) {
                // Cancels a pending bind so bind() does not run on a device whose connection
                // failed.
                curDeivce = null;
                if(bindRunnable != null){
                    PenSDK.getInstance().getUIHandler().removeCallbacks(bindRunnable);
                }
                stateConnection = 0;
                PenSession.getInstance().notifyStatusChange(0);
            }

            @Override
            public void onDisconnect(boolean isActiveDisconnect) {

                if(bindRunnable != null){
                    PenSDK.getInstance().getUIHandler().removeCallbacks(bindRunnable);
                }
                stateConnection = 0;
                PenSession.getInstance().notifyStatusChange(0);
                curDeivce = null;

            }
        };
        ViseBle.getInstance().connect(device, iConnectCallback);
        return false;
    }

    class BindRunnable implements Runnable {
        DeviceMirror deviceMirror;

        public BindRunnable(DeviceMirror deviceMirror) {
            this.deviceMirror = deviceMirror;
        }

        @Override
        public void run() {
            bind(deviceMirror);
        }
    }

    /**
     * curDeivce is set only here, so between connect success and this call getConnectionDevice
     * falls back to the stored address. Each notify-capable characteristic in every service gets
     * its own channel.
     */
    private void bind(DeviceMirror deviceMirror) {
        this.curDeivce = deviceMirror;
        List<BluetoothGattService> serviceList = curDeivce.getGattServiceList();

        int charaProp = 0;

        for (BluetoothGattService service : serviceList) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                charaProp = characteristic.getProperties();
                // Bitmask test: the characteristic qualifies when its property bits include
                // PROPERTY_NOTIFY.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                    this.bindDeviceNotify(curDeivce, service.getUuid(), characteristic.getUuid());
                }
            }
        }
    }

    private void bindDeviceNotify(DeviceMirror dm, UUID serviceUUID, UUID notifyUUID) {
        BluetoothGattChannel gattChannel = new BluetoothGattChannel.Builder()
                .setBluetoothGatt(dm.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                .setServiceUUID(serviceUUID)
                .setCharacteristicUUID(notifyUUID)
                .setDescriptorUUID(null)
                .builder();

        dm.bindChannel(new IBleCallback() {
            @Override
            public void onSuccess(final byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                bindNotify(bluetoothGattChannel);
                // Saving the address here lets a later auto-connect scan recognise this pen in
                // onDeviceFound.
                PrefAppStore.setUGPenAddress(mContext, bluetoothLeDevice.getAddress());
            }

            @Override
            public void onFailure(BleException exception) {
            }
        }, gattChannel);
        // registerNotify is called right after bindChannel is queued for this channel.
        dm.registerNotify(false);
    }

    private void bindNotify(BluetoothGattChannel gattChannel) {
        curDeivce.setNotifyListener(gattChannel.getGattInfoKey(), new IBleCallback() {
            @Override
            public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                // Parsing is moved off the BLE callback onto the single executor, so notifications
                // are processed one after another in submission order.
                mExecutorService.submit(new DevicePointTask(data));

            }

            @Override
            public void onFailure(BleException exception) {

            }
        });
    }

    class DevicePointTask implements Runnable {
        private byte[] bytes;

        public DevicePointTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void run() {
            parseData(bytes);
        }
    }

    /**
     * Example: remain holds 4 bytes and 20 arrive, giving 24. A type-1 header at 0 parses bytes
     * 0–9; a type-2 header at 10 skips to 20. A type-1 header at 20 has only 4 bytes left, so the
     * loop breaks and those 4 bytes become remain. If the header at 20 is unknown instead, i
     * becomes 21, the loop ends, and the last 3 bytes are kept.
     */
    private void parseData(byte[] buffer) {
        byte[] buf;
        // Leftover bytes go in front of the new data so that a packet split across two
        // notifications is rebuilt in order.
        if (remain.length >= 1) {
            buf = new byte[buffer.length + remain.length];
            System.arraycopy(remain, 0, buf, 0, remain.length);
            System.arraycopy(buffer, 0, buf, remain.length, buffer.length);
            remain = new byte[0];
        } else {
            buf = new byte[buffer.length];
            System.arraycopy(buffer, 0, buf, 0, buffer.length);
        }
        int bufLen = buf.length;

        if (bufLen == 0) {
            return;
        }

        // Fewer than 10 bytes cannot hold a packet, so all of them wait for the next notification.
        if (bufLen < 10) {
            remain = new byte[bufLen];
            System.arraycopy(buf, 0, remain, 0, bufLen);
            return;
        }

        int i = 0;
        int len = 0;
        byte[] temp = null;
        // Each packet is 10 bytes; the 4-byte header tells a point packet (1) from a skipped packet (2)
        while (i < bufLen - 3) {
            // The loop bound i < bufLen - 3 keeps i + 3 inside the buffer for this 4-byte header
            // check.
            int type = BLEPenDataUtil.isPenData(buf[i], buf[i + 1], buf[i + 2], buf[i + 3]);
            if (type == 1) {
                if ((bufLen - i) >= 10) {
                    temp = new byte[10];
                    System.arraycopy(buf, i, temp, 0, 10);
                    i += 10;
                    List<PointObject> pointObjects = BLEPenDataUtil.getPointList(temp);
                    handleData(pointObjects);
                    continue;
                }
            } else if (type == 2) {
                if ((bufLen - i) >= 10) {
                    i += 10;
                    continue;
                }
            } else {
                // An unrecognised header moves forward one byte, searching for the next header.
                i += 1;
                continue;
            }
            // Reached only when a header is recognised but fewer than 10 bytes follow it; the
            // incomplete packet is left for the next call.
            break;
        }
        // Whatever is left from i onward, an incomplete packet or up to 3 unchecked bytes, is
        // carried into the next call.
        if (i < bufLen) {
            len = bufLen - i;
            remain = new byte[len];
            System.arraycopy(buf, i, remain, 0, len);
        }
    }

    /**
     * Points are forwarded in list order, so event sequencing follows packet order.
     */
    private void handleData(List<PointObject> originalPointList) {
        for (int i = 0; i < originalPointList.size(); i++) {
            PointObject object = originalPointList.get(i);
            onPenPositionChanged(object.originalX, object.originalY, object.pressure, object.isRoute);
        }
    }

    /**
     * Cancels a pending bind, then disconnects the bound device if there is one. If connected but
     * not yet bound, which is within the one-second delay, it disconnects through ViseBle without
     * naming a device.
     */
    @Override
    public void disconnectDevice() {
        if (bindRunnable != null) {
            PenSDK.getInstance().getUIHandler().removeCallbacks(bindRunnable);
        }
        if (this.curDeivce != null) {
            ViseBle.getInstance().disconnect(curDeivce.getBluetoothLeDevice());
            curDeivce = null;
            stateConnection = 0;
        } else if (stateConnection == 1) {
            ViseBle.getInstance().disconnect();
            stateConnection = 0;
        }
    }

    @Override
    public void startScan(int connectionScanTimeout, boolean isAutoConnect) {
        this.isAutoConnect = isAutoConnect;
        if (connectionScanTimeout > 0) {
            PenSDK.getInstance().getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViseBle.getInstance().stopScan(callback);
                }
            }, connectionScanTimeout);
        }
        ViseBle.getInstance().startScan(callback);
    }

    @Override
    public void stopScan() {
        ViseBle.getInstance().stopScan(callback);
    }

    /**
     * Returns the bound device, or, while connected but before bind has run, a device built from
     * the stored address with a fixed name; otherwise null.
     */
    @Override
    public BluetoothLeDevice getConnectionDevice() {
        if (stateConnection == 1 && curDeivce != null) {
            return curDeivce.getBluetoothLeDevice();
        }
        if (stateConnection == 1 && !TextUtils.isEmpty(mDeviceAddress)) {
            return new BluetoothLeDevice("AiPen FS", mDeviceAddress);
        }
        return null;
    }

    /**
     * One shared callback instance is used, because stopScan must receive the same object that
     * startScan was given.
     */
    ScanCallback callback = new ScanCallback(new IScanCallback() {
        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {

            // The address saved after an earlier successful bind; empty means no pen is
            // auto-connected.
            String address = PrefAppStore.getUGPenAddress(mContext);
            String address1 = bluetoothLeDevice.getAddress();

            // Only the saved pen address triggers an auto-connect, and just once per scan that asks
            // for it, because isAutoConnect is cleared afterwards. Every found device is still
            // reported to the session.
            if (isAutoConnect && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(address1) && address.equals(address1)) {
                connectDevice(bluetoothLeDevice);
                isAutoConnect = false;
            }
            PenSession.getInstance().notifyScannerAdd(bluetoothLeDevice);
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

        }

        @Override
        public void onScanTimeout() {

        }
    });


    /**
     * When PenSDK asks for original points, the raw values skip all scaling. Otherwise, in
     * landscape a point maps to (x·cv + left, y·cv + top). In portrait, rx = paperSmall − (y·cv +
     * left) and ry = x·cv + top.
     */
    private void onPenPositionChanged(int x, int y, int pressure, boolean down) {

        if (PenSDK.getInstance().isOrgPoint()) {
            sendOrgPoint(x, y, pressure, down);
            return;
        }
        // The region is computed lazily on the first point and announced once as left, top, right,
        // bottom.
        if (this.mDeviceType == -1) {
            this.WIDTH = 30480f;
            this.HEIGHT = 50800f;

            limitedPenRegion = PaperType.calCenterParams(this.WIDTH, this.HEIGHT);

            if (this.WIDTH > 0f && this.HEIGHT > 0f) {
                PenSession.getInstance().notifyPenRegionData(limitedPenRegion[0], limitedPenRegion[1],
                        limitedPenRegion[0] + limitedPenRegion[2], limitedPenRegion[1] + limitedPenRegion[3]);
            }
            this.mDeviceType = 0x01;
        }

        float rx, ry;

        float cv = limitedPenRegion[4];
        if (PaperType.getIsVertical()) {
            rx = PaperType.getPaperSmall() - (y * cv + limitedPenRegion[0]);
            ry = x * cv + limitedPenRegion[1];
        } else {
            rx = x * cv + limitedPenRegion[0];
            ry = y * cv + limitedPenRegion[1];
        }

        // Pressure is scaled by 4000, so a raw 2000 becomes 0.5.
        float cr = pressure / 4000f;

        // A point outside the bounds is dropped. If it is also an up point, a touch-up is still
        // sent and penDown is cleared, so the next in-range down point starts a new stroke.
        if (ry < 0 || ry > WIDTH || rx < 0 || rx > HEIGHT) {
            if (!down) {
                PenSession.getInstance().notifyTouchUp();
                penDown = false;
            }
            return;
        }

        // Previous and current down flags map to an event: false→true DOWN, true→true MOVE,
        // true→false UP, false→false HOVER.
        PenEventType e = null;
        if (!penDown && down) {
            e = PenEventType.PEN_DOWN;
        }

        if (penDown && down) {
            e = PenEventType.PEN_MOVE;
        }
        if (penDown && !down) {
            e = PenEventType.PEN_UP;
        }
        if (!penDown && !down) {
            e = PenEventType.PEN_HOVER;
        }

        PenSession.getInstance().notifyDataMsg(e, rx, ry, cr, -1);
        // penDown is updated only after the event is sent, so the next point compares against this
        // one.
        penDown = down;
    }

    /**
     * Uses the same event rules and the same penDown as the scaled path, but passes the integer
     * coordinates and the pressure unchanged, with no bounds check.
     */
    private void sendOrgPoint(int x, int y, int pressure, boolean down) {
        PenEventType e = null;
        if (!penDown && down) {
            e = PenEventType.PEN_DOWN;
        }

        if (penDown && down) {
            e = PenEventType.PEN_MOVE;
        }
        if (penDown && !down) {
            e = PenEventType.PEN_UP;
        }
        if (!penDown && !down) {
            e = PenEventType.PEN_HOVER;
        }

        PenSession.getInstance().notifyDataMsg(e, x, y, pressure, -1);
        penDown = down;
    }
}

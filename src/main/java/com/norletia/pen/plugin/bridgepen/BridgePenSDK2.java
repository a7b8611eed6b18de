/*
 * Bridges a BLE pen, reached through ViseBle, to PenSession as a singleton IABCPen. connectDevice
 * opens the link, and after two one-second delays bind and bindNotify subscribe to a notify
 * characteristic. Each packet from that characteristic is queued on a single-thread executor,
 * where a DevicePointTask decodes it with the shared ParseData and passes the point to handleData.
 * handleData either forwards the raw point or maps it into the paper region, filters small
 * movements and emits down, move, up and hover events. Connection state is kept in stateConnection
 * (0 or 1) and bluetoothLeDevice, which the connect callbacks set.
 */
package com.norletia.pen.plugin.bridgepen;

import android.app.Activity;
import android.os.Handler;

import com.norletia.sdk.pen.IABCPen;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.PenSession;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.fenlelio.sdk.wbui.util.PaperType;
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

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BridgePenSDK2 implements IABCPen {

    private final static String BRIDGE_KEY = "BridgePenKey";
    /**
     * One worker thread keeps packets in arrival order, which ParseData's last_type and the
     * lastx/lasty deltas depend on.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private int stateConnection = 0;
    private int mDeviceType = -1;
    private DeviceMirror curDeivce;
    /**
     * Device coordinate extent, used for rotation, for the out-of-area bounds and as the divisor
     * of the movement thresholds.
     */
    float WIDTH = 10000, HEIGHT = 17000;
    /**
     * Divisor that turns raw pressure into a fraction: a press of 370 gives 0.4.
     */
    private static final float MAX_PRE = 925.0f;
    private BluetoothLeDevice bluetoothLeDevice;
    /**
     * Filled by the first mapped point: indexes 0 and 1 are offsets, 2 and 3 are the extents
     * reported to PenSession, and 4 is the scale factor.
     */
    private float[] limitedPenRegion;
    /**
     * Only found devices matter here: each one is forwarded to PenSession, while scan finish and
     * timeout do nothing.
     */
    ScanCallback callback = new ScanCallback(new IScanCallback() {
        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
            PenSession.getInstance().notifyScannerAdd(bluetoothLeDevice);
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

        }

        @Override
        public void onScanTimeout() {

        }
    });
    private ParseData parseData = new ParseData();

    @Override
    public void setLimitedPenRegion(float width, float height, IPenRegionListener iPenRegionListener) {

    }

    @Override
    public void initPenRegion() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void registerActivity(Activity activity) {

    }

    @Override
    public void unregisterActivity(Activity activity) {

    }

    /**
     * Private, so the holder's single instance is the only one; -1 marks the paper region as not
     * yet computed.
     */
    private BridgePenSDK2() {
        mDeviceType = -1;
    }

    /**
     * Turns one decoded point into a PenSession event; when reached through DevicePointTask it
     * runs on the executor thread, so lastx and lasty are only touched there.
     */
    public void handleData(DevicePoint point) {
        if (PenSDK.getInstance().isOrgPoint()) {
            sendOrgPoint(point);
            return;
        }
        //处理点数据 确定当前设备的大小
        if (mDeviceType == -1) {
            // Computed on the first point only and then cached by setting mDeviceType to 1, so
            // later changes to WIDTH or HEIGHT are not picked up.
            limitedPenRegion = PaperType.calCenterParams(WIDTH, HEIGHT);

            if (WIDTH > 0 && HEIGHT > 0)
                PenSession.getInstance().notifyPenRegionData(limitedPenRegion[0], limitedPenRegion[1], limitedPenRegion[0] + limitedPenRegion[2], limitedPenRegion[1] + limitedPenRegion[3]);

            mDeviceType = 1;
        }

        float scale = limitedPenRegion[4];
        float x = point.x;
        float y = point.y;
        // Vertical paper rotates the point: raw (1000, 2000) becomes (2000, 17000 - 1000 = 16000)
        // before scaling.
        if (PaperType.getIsVertical()) {
            x = point.y;
            y = HEIGHT - point.x;
        }

        x = x * scale + limitedPenRegion[0];
        y = y * scale + limitedPenRegion[1];

        // Dividing by a float keeps the result fractional; the trailing / 1.0f leaves the value
        // unchanged.
        float pressure = (point.press / MAX_PRE) / 1.0f;
        //在规定注册区域外 通知抬笔
        if (PaperType.getIsVertical() ? (y < 0 || y > HEIGHT || x < 0 || x > WIDTH) : (y < 0 || y > WIDTH || x < 0 || x > HEIGHT)) {
            // Points outside the area emit nothing, except that a lift there still ends the
            // stroke.
            if (point.isPenActionUp()) {
                PenSession.getInstance().notifyTouchUp();
            }
            return;
        }

        // Later checks overwrite earlier ones, so up wins over down and move, and hover is decided
        // last; a type still null means the point is dropped.
        PenEventType type = null;
        //开始按下
        if (point.isPenActionDown()) {
            type = PenEventType.PEN_DOWN;
        }

        //移动过程中
        if (point.isPenActionMove()) {
            if (PaperType.getIsVertical()) {
                // A move counts only if it exceeds 0.0002 of the extent on either axis: with WIDTH
                // 10000 that is 2 units, so a step of 3 sends PEN_MOVE and a step of 1 does not.
                if (Math.abs(x - lastx) / HEIGHT > 0.0002f || Math.abs(y - lasty) / WIDTH > 0.0002f) {
                    type = PenEventType.PEN_MOVE;
                }
            } else {
                if (Math.abs(x - lastx) / WIDTH > 0.0002f || Math.abs(y - lasty) / HEIGHT > 0.0002f) {
                    type = PenEventType.PEN_MOVE;
                }
            }
        }

        if (point.isPenActionUp()) {
            type = PenEventType.PEN_UP;
        }
        if (point.isPenActionHover()) {
            if (PaperType.getIsVertical()) {
                // Vertical hover uses a coarser 0.0005 threshold, 8.5 units of HEIGHT 17000 on x;
                // horizontal hover uses the move threshold.
                if (Math.abs(x - lastx) / HEIGHT > 0.0005f || Math.abs(y - lasty) / WIDTH > 0.0005f) {
                    type = PenEventType.PEN_HOVER;
                }
            } else {
                if (Math.abs(x - lastx) / WIDTH > 0.0002f || Math.abs(y - lasty) / HEIGHT > 0.0002f) {
                    type = PenEventType.PEN_HOVER;
                }
            }
        }
        if (type != null) {
            PenSession.getInstance().notifyDataMsg(type, x, y, pressure, -1);
        }
        // The position is stored even when no event was sent, so the next delta is measured from
        // this point.
        lastx = x;
        lasty = y;
    }

    /**
     * Raw mode skips rotation, scaling, bounds and thresholds and passes coordinates and pressure
     * unchanged; a point with no action flag is sent as PEN_DOWN.
     */
    private void sendOrgPoint(DevicePoint point) {
        PenEventType type = PenEventType.PEN_DOWN;
        if (point.isPenActionDown()) {
            type = PenEventType.PEN_DOWN;
        } else if (point.isPenActionHover()) {
            type = PenEventType.PEN_HOVER;
        } else if (point.isPenActionMove()) {
            type = PenEventType.PEN_MOVE;
        } else if (point.isPenActionUp()) {
            type = PenEventType.PEN_UP;
        }
        float pressure = point.press;
        PenSession.getInstance().notifyDataMsg(type, point.x, point.y, pressure, -1);
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, on the first getInstance call.
     */
    static class BridegePenHolder {
        static final BridgePenSDK2 instance = new BridgePenSDK2();
    }

    public static BridgePenSDK2 getInstance() {
        return BridegePenHolder.instance;
    }

    @Override
    public int getStateConnection() {
        return stateConnection;
    }

    @Override
    public boolean connectDevice(BluetoothLeDevice addr) {
        // Drops any current link first; the outcome arrives only through the callback, and the
        // method returns false in every case.
        ViseBle.getInstance().disconnect();
        ViseBle.getInstance().connect(addr, new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror deviceMirror) {
                // Scanning stops once linked, and the notify channel is bound one second later on
                // the UI handler.
                ViseBle.getInstance().stopScan(callback);
                bluetoothLeDevice = addr;
                stateConnection = 1;
                PenSession.getInstance().notifyStatusChange(1);
                PenSDK.getInstance().getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bind(deviceMirror);
                    }
                }, 1000);
            }

            @Override
            public void onConnectFailure(BleException e) {
                bluetoothLeDevice = null;
                stateConnection = 0;
                PenSession.getInstance().notifyStatusChange(0);
            }

            @Override
            public void onDisconnect(boolean b) {
                // Like a failure, a disconnect sends a status notification.
                stateConnection = 0;
                bluetoothLeDevice = null;
                PenSession.getInstance().notifyStatusChange(0);
            }
        });
        return false;
    }

    private void bind(final DeviceMirror deviceMirror) {
        // Runs on the UI handler's thread, so the plain Handler below posts to that same looper;
        // binding waits another second, about two seconds after connection in all.
        curDeivce = deviceMirror;
        final BluetoothGattChannel notify = new BluetoothGattChannel.Builder()
                .setBluetoothGatt(deviceMirror.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                .setServiceUUID(UUID.fromString("f8c00001-159f-11e6-92f5-0002a5d5c51b"))
                .setCharacteristicUUID(UUID.fromString("f8c00003-159f-11e6-92f5-0002a5d5c51b"))
                .setDescriptorUUID(null)
                .builder();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                deviceMirror.bindChannel(new IBleCallback() {
                    @Override
                    public void onSuccess(byte[] bytes, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                        bindNotify(bluetoothGattChannel);
                    }

                    @Override
                    public void onFailure(BleException e) {
                        // A failed bind only resets the state field and sends no status change,
                        // unlike the connect failure path.
                        stateConnection = 0;
                    }
                }, notify);
                deviceMirror.registerNotify(false);
            }
        }, 1000);


    }

    private void bindNotify(BluetoothGattChannel bluetoothGattChannel) {
        // Each notification is handed to the executor, so parsing and event dispatch stay off the
        // BLE callback thread.
        curDeivce.setNotifyListener(bluetoothGattChannel.getGattInfoKey(), new IBleCallback() {
            @Override
            public void onSuccess(byte[] bytes, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                executorService.submit(new DevicePointTask(bytes));
            }

            @Override
            public void onFailure(BleException e) {
            }
        });

    }

    @Override
    public void disconnectDevice() {
        // Unlike onDisconnect, this clears curDeivce but not bluetoothLeDevice, and it sends no
        // status change itself.
        ViseBle.getInstance().disconnect();
        curDeivce = null;
        stateConnection = 0;
    }

    @Override
    public void startScan(int i, boolean b) {
        ViseBle.getInstance().startScan(callback);
    }

    @Override
    public void stopScan() {
        ViseBle.getInstance().stopScan(callback);
    }

    @Override
    public BluetoothLeDevice getConnectionDevice() {
        return bluetoothLeDevice;
    }

    /**
     * Last mapped position, read by the movement and hover thresholds in handleData.
     */
    float lastx, lasty;


    class DevicePointTask implements Runnable {
        private byte[] bytes;

        public DevicePointTask(byte[] bytes) {
            this.bytes = bytes;
        }


        @Override
        public void run() {
            // Uses the shared ParseData, whose last_type needs packets in order, which the single
            // executor provides.
            DevicePoint devicePoint = parseData.parseData(bytes, bytes.length);
            //非emr 数据包不处理
            if (devicePoint == null) {
                return;
            }

            handleData(devicePoint);
            String msg = devicePoint.x + "  " + devicePoint.y + "  " + devicePoint.press;
        }
    }

}

/*
 * Adapts a pen-control library to the app's PenSession as one shared instance. Building the
 * instance starts the pen controller with this object as its message and dot listener, registers a
 * Bluetooth discovery receiver, and tries to reconnect to the address saved after the last
 * successful connection. Connection messages and state changes update stateConnection and are
 * passed on as status changes. Each dot is shifted by the note's offsets, scaled into the region
 * computed for its note, checked against the paper, and sent on as a down, move or up event.
 * Scanning lists bonded devices with the allowed address prefix first, then reports new unbonded
 * ones as classic discovery finds them.
 */
package com.norletia.pen.plugin.napen;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norletia.sdk.pen.IABCPen;
import com.norletia.sdk.pen.OnDataCallback;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.PenSession;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.utils.BluetoothUtils;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kr.neolab.sdk.ink.structure.Dot;
import kr.neolab.sdk.ink.structure.DotType;
import kr.neolab.sdk.pen.PenCtrl;
import kr.neolab.sdk.pen.penmsg.IPenDotListener;
import kr.neolab.sdk.pen.penmsg.IPenMsgListener;
import kr.neolab.sdk.pen.penmsg.PenMsg;

public class NASDK implements IABCPen, OnDataCallback, IPenMsgListener, IPenDotListener {
    private static final String NA_KEY = "NA_KEY";

    private final static float DEF_WIDTH = 6300;
    private final static float DEF_HEIGHT = 9200;
    private final static float DEF_DY = 4f;
    private final static float DEF_DX = 4f;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization runs only once across threads.
     */
    static class NAHolder {
        final static NASDK instance = new NASDK();
    }

    /**
     * Size of a note (width, height) plus the offsets dx and dy that are subtracted from each raw
     * dot coordinate before scaling.
     */
    static class NoteDetail {
        public NoteDetail(float width, float height, float dx, float dy) {
            super();
            this.width = width;
            this.height = height;
            this.dx = dx;
            this.dy = dy;
        }

        float width;
        float height;
        float dx;
        float dy;
    }

    /**
     * Note id whose region is currently in use; -1 forces the next dot to look up its note and
     * send the pen region again.
     */
    private int lastNotId = -1;
    private PenCtrl penClientCtrl;
    private Context mContext;

    // 0 = disconnected, 1 = connected
    protected int stateConnection = 0;

    private BluetoothAdapter mBtAdapter;
    private BluetoothLeDevice mDevice;
    protected BluetoothLeDeviceStore mDeviceStore;

    /**
     * Pressure is divided by MAX_PRE to get a rate.
     */
    private static float MAX_PRE = 255;
    private static float MIN_PRE = 60;
    /**
     * Per-note sizes keyed by the dot's noteId; ids not in this table fall back to getDefaultNote.
     */
    Map<Integer, NoteDetail> notes = new HashMap<>();
    /**
     * Last offset-corrected position, used to drop move dots that repeat the same point.
     */
    private float lastx = 0, lasty = 0;
    private SharedPreferences preferences;
    private NoteDetail detail;

    /**
     * Order matters: both listeners are attached before startup so early messages reach this
     * object, and the receiver is registered before any scan can start discovery.
     */
    private NASDK() {
        notes.put(615, new NoteDetail(6300, 9200, 4, 4));
        notes.put(610, new NoteDetail(7300, 10600, 8, 8));
        notes.put(611, new NoteDetail(7400, 11000, 4, 4));
        notes.put(612, new NoteDetail(7543, 10649, 4.2f, 4.2f));

        mContext = PenSDK.getInstance().getContext();
        mDeviceStore = PenSDK.getInstance().getDeviceStore();

        // Get pen client control instance
        penClientCtrl = PenCtrl.getInstance();
        penClientCtrl.setContext(mContext);
        penClientCtrl.setListener(this);
        penClientCtrl.setDotListener(this);
        penClientCtrl.startup();

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // The same receiver handles both found-device and discovery-finished broadcasts.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter);

        if (stateConnection == 0) {
            // The saved address is written in onReceiveMessage on a successful connection; on a
            // first run the lookup falls back to the empty default.
            preferences = mContext.getSharedPreferences("na_sdk", Context.MODE_PRIVATE);
            String mac = preferences.getString(NA_KEY, "");
            penClientCtrl.setLeMode(false);
            penClientCtrl.connect(mac);
        }

    }

    public NoteDetail getDefaultNote() {
        return new NoteDetail(DEF_WIDTH, DEF_HEIGHT, DEF_DX, DEF_DY);
    }

    @Override
    public void onReceiveMessage(PenMsg msg) {
        // Only message types 2, 5, 3 and 4 are handled; any other type is ignored.
        switch (msg.penMsgType) {
            case 2:
                stateConnection = 1;
                // Stores the connected pen's address so the constructor can reconnect to it next
                // time.
                preferences.edit().putString(NA_KEY, msg.mac_address).apply();
                PenSession.getInstance().notifyStatusChange(1);
                break;

            case 5:
                // Request all notes and the offline data list.
                penClientCtrl.reqAddUsingNoteAll();
                penClientCtrl.reqOfflineDataList();

                break;

            // Types 3 and 4 both mark the pen as disconnected.
            case 3:
            case 4:
                stateConnection = 0;
                PenSession.getInstance().notifyStatusChange(stateConnection);
                break;

        }
    }

    @Override
    public void onReceiveDot(Dot dot) {
        // A dot arriving while the state reads disconnected is taken as proof of connection, so
        // the state is corrected and announced before the dot is handled.
        if (stateConnection == 0) {
            stateConnection = 1;
            PenSession.getInstance().notifyStatusChange(stateConnection);
        }
        onReceiveDot(dot.getX(), dot.getY(), dot.getPressure(), dot.getDotType(), dot.pageId, dot.noteId);
    }

    public static NASDK getInstance() {
        return NAHolder.instance;
    }

    @Override
    public void onPenPositionChanged(int pid, int nid, int sid, int x, byte angle) {

    }

    @Override
    public void onStateChanged(int currentState, String message) {
        // States other than 0 and 1 keep the current value but still notify it again.
        switch (currentState) {
            case 1:
                stateConnection = 1;
                break;
            case 0:
                stateConnection = 0;
                mDevice = null;
                break;
        }
        PenSession.getInstance().notifyStatusChange(stateConnection);
    }

    @Override
    public void initPenRegion() {

    }

    @Override
    public void setLimitedPenRegion(float width, float height, IPenRegionListener penRegionListener) {

    }

    /**
     * Filled by PaperType.calCenterParams: indices 0 and 1 are the left and top offsets, 2 and 3
     * the width and height added to them, and 4 the zoom rate.
     */
    private float[] limitedPenRegion;

    public void onReceiveDot(float x, float y, int pressure, int dotType, int pageID, int bookCode) {

        // In original-point mode the raw values bypass offsets, scaling and the bounds check.
        if (PenSDK.getInstance().isOrgPoint()) {
            sendOrgPoint(x, y, pressure, dotType, pageID, bookCode);
            return;
        }
        // The note size and region are recomputed only when the note id changes, so consecutive
        // dots on one note reuse detail and limitedPenRegion.
        if (lastNotId == -1 || lastNotId != bookCode) {
            detail = notes.get(bookCode);
            if (detail == null) {
                detail = getDefaultNote();
            }
            limitedPenRegion = PaperType.calCenterParams(detail.width, detail.height);
            // The region is sent as left, top, right and bottom, with right = left + width and
            // bottom = top + height.
            if (detail.width > 0 && detail.height > 0) {
                PenSession
                        .getInstance()
                        .notifyPenRegionData(limitedPenRegion[0],
                                limitedPenRegion[1],
                                limitedPenRegion[0] + limitedPenRegion[2],
                                limitedPenRegion[1] + limitedPenRegion[3]);
            }
            lastNotId = bookCode;
        }

        // For example, on the default note a raw dot (10, 20) becomes (6, 16).
        x = x - detail.dx;
        y = y - detail.dy;

        // Skip repeated move dots at the same position
        if (lastx == x && lasty == y) {
            if (DotType.isPenActionMove(dotType)) {
                return;
            }
        }

        lastx = x;
        lasty = y;
        // Continuing the example: (6, 16) becomes (600, 1600).
        x = x * 100;
        y = y * 100;
        float zoomRate = limitedPenRegion[4];
        float w = detail.width, h = detail.height;
        // On horizontal paper the axes are rotated: (600, 1600) with the default height 9200
        // becomes x = 9200 - 1600 = 7600, y = 600.
        if (!PaperType.getIsVertical()) {
            float t = x;
            x = h - y;
            y = t;
        }

        // 放大缩小x,y
        x = x * zoomRate + limitedPenRegion[0];
        y = y * zoomRate + limitedPenRegion[1];

        // A pressure of 204 gives 204 / 255 = 0.8, then 0.8 / 0.8 = 1.0; values above 204 give
        // rates above 1.
        float pressureRate = pressure / MAX_PRE;
        pressureRate /= 0.8f;

        // After the transform, x and y are checked against the note size as oriented: on vertical
        // paper x against the width and y against the height, otherwise the other way round.
        // A dot outside that box sends no data; only an up dot outside it sends a touch-up, so a
        // stroke that leaves the paper still ends.
        boolean vertical = PaperType.getIsVertical();
        if (!(y < 0 || y > (vertical ? h : w) || x < 0 || x > (vertical ? w : h))) {// 有数据
            // Each type check overwrites the previous one, so if several match, the last one wins.
            PenEventType orginAction = null;
            if (DotType.isPenActionDown(dotType)) {
                orginAction = PenEventType.PEN_DOWN;
            }
            if (DotType.isPenActionMove(dotType)) {
                orginAction = PenEventType.PEN_MOVE;
            }
            if (DotType.isPenActionUp(dotType)) {
                orginAction = PenEventType.PEN_UP;
            }
            PenSession.getInstance().notifyDataMsg(orginAction, x, y, pressureRate, pageID);
        } else {// 无数据
            if (DotType.isPenActionUp(dotType)) {
                PenSession.getInstance().notifyTouchUp();
            }
        }

    }

    /**
     * Sends the untransformed coordinates with the raw integer pressure rather than a rate.
     */
    private void sendOrgPoint(float x, float y, int pressure, int dotType, int pageID, int bookCode) {
        PenEventType orginAction = null;
        if (DotType.isPenActionDown(dotType)) {
            orginAction = PenEventType.PEN_DOWN;
        }
        if (DotType.isPenActionMove(dotType)) {
            orginAction = PenEventType.PEN_MOVE;
        }
        if (DotType.isPenActionUp(dotType)) {
            orginAction = PenEventType.PEN_UP;
        }
        PenSession.getInstance().notifyDataMsg(orginAction, x, y, pressure, pageID);
    }

    @Override
    public int getStateConnection() {
        return stateConnection;
    }

    public void release() {

    }

    @Override
    public void registerActivity(Activity activity) {

        // Resets the note cache so the first dot after an activity registers sends its pen region
        // again.
        lastNotId = -1;

    }

    @Override
    public void unregisterActivity(Activity activity) {

    }

    @Override
    public boolean connectDevice(BluetoothLeDevice device) {
        // Only a non-empty address starts a classic (non-LE) connection and records the device.
        // Connection progress reaches callers through onReceiveMessage and onStateChanged.
        if (!TextUtils.isEmpty(device.getAddress())) {
            penClientCtrl.setLeMode(false);
            penClientCtrl.connect(device.getAddress());
            mDevice = device;
        }
        return false;
    }

    @Override
    public void disconnectDevice() {
        // State is cleared locally before the controller disconnects, and the note cache is reset
        // so the next connection sends its region again.
        stateConnection = 0;
        penClientCtrl.disconnect();
        lastNotId = -1;
        mDevice = null;
    }


    @Override
    public void startScan(int scanTimeout, boolean scanContinusly) {
        // The reported-address list, the device store and the scanner UI are all cleared before
        // the Bluetooth check, so a scan with Bluetooth off still leaves an empty list.
        mDevices.clear();
        BluetoothUtils mBluetoothUtils = BluetoothUtils.getInstance(mContext);
        mDeviceStore.clear();
        PenSession.getInstance().notifyScannerClear();
        if (!mBluetoothUtils.isBluetoothOn() || !mBluetoothUtils.isBluetoothLeSupported()) {
            return;
        }
        startDiscovery();
    }


    @Override
    public void stopScan() {
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
    }

    /**
     * Only devices whose address begins with this prefix are reported to the scanner.
     */
    private String ALLOWED_MAC_PREFIX = "9C:7B:D";

    private void startDiscovery() {

        // Bonded devices are never sent in ACTION_FOUND broadcasts by the receiver, so they are
        // listed here with an RSSI of 0.
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().startsWith(ALLOWED_MAC_PREFIX)) {
                BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(device, 0, null, System.currentTimeMillis());
                mDeviceStore.addDevice(bluetoothLeDevice);
                mDevices.add(bluetoothLeDevice.getAddress());
                bluetoothLeDevice.setName("AiPen Air");

                PenSession.getInstance().notifyScannerAdd(bluetoothLeDevice);
            }
        }

        // A discovery already running is cancelled and started again, so the scan begins fresh.
        if (mBtAdapter != null) {
            if (!mBtAdapter.isDiscovering()) {
                mBtAdapter.startDiscovery();
            } else {
                mBtAdapter.cancelDiscovery();
                mBtAdapter.startDiscovery();
            }
        }
    }


    /**
     * Addresses already reported during the current scan; the receiver checks it so each address
     * is announced once.
     */
    private ArrayList<String> mDevices = new ArrayList<String>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                // Bonded devices are skipped because startDiscovery has already listed them.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(device, rssi, null, System.currentTimeMillis());
                    mDeviceStore.addDevice(bluetoothLeDevice);
                    // The whole store is rescanned after each add, but mDevices keeps any address
                    // from being announced twice.
                    for (BluetoothLeDevice one : mDeviceStore.getDeviceList()) {
                        if (one.getAddress().startsWith(ALLOWED_MAC_PREFIX) && !mDevices.contains(one.getAddress())) {
                            mDevices.add(one.getAddress());
                            one.setName("AiPen Air");
                            PenSession.getInstance().notifyScannerAdd(one);
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }
        }
    };


    @Override
    public BluetoothLeDevice getConnectionDevice() {
        return mDevice;
    }

    /**
     * The firmware, pause, key, error and offline-sync callbacks below take no action for this
     * pen.
     */
    @Override
    public void onUpdateFirmwareProgress(int process, int type, String message) {

    }

    @Override
    public void onUpdateFirmwareFinished() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRobotKeyEvent(int keyCode) {

    }

    @Override
    public void onPenServiceError(String message) {

    }

    @Override
    public void onOffLineNoteHeadReceived(String sNoteId) {

    }

    @Override
    public void onOffLineNoteSyncFinished(String sNoteId, byte[] data) {

    }

    @Override
    public void onSyncProgress(String sNoteId, int progress, int type) {

    }
}

/*
 * Lets the user pick one of five pen models, stores the choice and connects to a pen over
 * Bluetooth LE through the shared PenSDK singleton. Clicking a pen image first checks Bluetooth
 * and location permission. scannerBle then records the model locally and through UserPresenter,
 * installs the matching SDK implementation, clears the device dialog and starts a scan. Scan
 * callbacks fill DeviceDialog, and picking a device there calls connect. State callbacks then
 * update the dialog and show a toast. Both listeners are registered in onCreate and removed in
 * onDestroy, so their callbacks only reach this screen while it exists.
 */
package com.abc.agency.baseui.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.PenType;
import com.abc.agency.baseapi.mo.TsdLicense;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.user.UserPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.DeviceAdapter;
import com.abc.agency.baseui.ui.widget.dialog.DeviceDialog;
import com.norletia.pen.plugin.norletia.NorleTiaSDK;
import com.norletia.pen.plugin.bridgepen.BridgePenSDK2;
import com.norletia.pen.plugin.napen.NASDK;
import com.norletia.pen.plugin.tsdpen.TSDPenSDK;
import com.norletia.pen.plugin.tsdpen.UGPenSDK;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenScannerListener;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.List;

import org.norletia.common.util.util.ALog;

public class PenSettingActivity extends ActionBarActivity implements View.OnClickListener, DeviceAdapter.OnPenConnectListener {

    /**
     * Keys the tip icons pass to PenDetailActivity to choose which pen's detail page it opens.
     */
    public static final String AIR_PEN = "Air_Pen";
    public static final String TS_PEN = "TS_Pen";
    public static final String FS_PEN = "FS_Pen";
    public static final String NOTE_PEN = "Note_Pen";
    public static final String BRIDGE_PEN = "BRDIGE_PEN";
    private ImageView tsPen;
    private ImageView airPen, bridgePen, fsPen, notePen;
    private TextView txTsr, txAir, txFs, txNote, txBridge;
    private ImageView tipsFs, tipsNote, tipsAir, tipTsPen, tipsBridge;

    private Button btBuy;
    private DeviceDialog deviceDialog;
    private UserPresenter userPresenter;

    /**
     * Check-mark icon shared by all five labels; only one label shows it at a time because clear()
     * removes it from every label before a new one is marked.
     */
    private Drawable drawable;

    /**
     * Pen state read in onCreate and updated by each onStateChange, which compares the new state against it to choose
     * between the connected, disconnected and failure toasts.
     */
    private int lastStatus = 0;

    public static void startPensettingActivity(Context context) {
        context.startActivity(new Intent(context, PenSettingActivity.class));
    }


    /**
     * Handles the info icons and the buy button, which open detail pages or the shop page without
     * any Bluetooth or permission checks, unlike the pen images handled by onClick.
     */
    View.OnClickListener oTipAndBuyClickListener = v -> {

        switch (v.getId()) {
            case R.id.tips_Airpen:
                PenDetailActivity.startPenDetailActivity(this, AIR_PEN);
                break;
            case R.id.tips_Notepen:
                PenDetailActivity.startPenDetailActivity(this, NOTE_PEN);
                break;
            case R.id.tips_Fspen:
                PenDetailActivity.startPenDetailActivity(this, FS_PEN);
                break;
            case R.id.tips_bridge:
                PenDetailActivity.startPenDetailActivity(this, BRIDGE_PEN);
                break;
            case R.id.tips_tspen:
                PenDetailActivity.startPenDetailActivity(this, TS_PEN);
                break;
            case R.id.bt_buy_pen:

                CommonWebActivity.startWebActivity(this,"https://shop.example/");
                break;
            default:
                break;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen_setting);
        airPen = (ImageView) findViewById(R.id.im_Airpen);
        tsPen = (ImageView) findViewById(R.id.im_tsrpen);
        txTsr = (TextView) findViewById(R.id.tx_tsrpen);
        tsPen.setOnClickListener(this);
        airPen.setOnClickListener(this);


        fsPen = (ImageView) findViewById(R.id.im_Fspen);
        fsPen.setOnClickListener(this);
        notePen = (ImageView) findViewById(R.id.im_Notepen);
        notePen.setOnClickListener(this);
        txAir = (TextView) findViewById(R.id.tx_Airpen);
        txFs = (TextView) findViewById(R.id.tx_Fspen);
        txNote = (TextView) findViewById(R.id.tx_Notepen);


        bridgePen = (ImageView) findViewById(R.id.im_bridge);
        bridgePen.setOnClickListener(this);
        txBridge = (TextView) findViewById(R.id.tx_bridge);


        tipTsPen = (ImageView) findViewById(R.id.tips_tspen);
        tipsAir = (ImageView) findViewById(R.id.tips_Airpen);
        tipsAir.setOnClickListener(oTipAndBuyClickListener);
        tipsFs = (ImageView) findViewById(R.id.tips_Fspen);
        tipsFs.setOnClickListener(oTipAndBuyClickListener);
        tipsNote = (ImageView) findViewById(R.id.tips_Notepen);
        tipsNote.setOnClickListener(oTipAndBuyClickListener);
        btBuy = (Button) findViewById(R.id.bt_buy_pen);

        tipsBridge = (ImageView) findViewById(R.id.tips_bridge);
        tipsBridge.setOnClickListener(oTipAndBuyClickListener);

        tipTsPen = (ImageView) findViewById(R.id.tips_tspen);
        tipTsPen.setOnClickListener(oTipAndBuyClickListener);
        btBuy.setOnClickListener(oTipAndBuyClickListener);


        initData();
        userPresenter = new UserPresenter(this);

        // Posting defers the Bluetooth check until the view's message queue runs it after onCreate
        // returns, so the enable prompt is started once the screen is set up rather than during
        // creation.
        tipsNote.post(() -> {
            BluetoothAdapter bluetoothAdapter = checkPreBle();
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                openBluetooth();
            }
        });

        // The dialog must exist before any pen is tapped, since scannerBle and every scan callback
        // use deviceDialog.
        deviceDialog = new DeviceDialog(this, this);
        lastStatus = PenSDK.getInstance().getState();
        // Both listeners are held by the PenSDK singleton, which is why onDestroy removes them
        // again.
        PenSDK.getInstance().addOnPenListener(scannerListener);
        PenSDK.getInstance().addOnPenListener(penStateChange);
    }

    protected void openBluetooth() {
        // setAction replaces ACTION_REQUEST_ENABLE, so the intent actually started carries
        // ACTION_REQUEST_DISCOVERABLE.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        startActivity(intent);
    }

    /**
     * Returns null, after showing a toast, when the device has no Bluetooth service or no adapter;
     * callers treat null as a signal to do nothing further.
     */
    @Nullable
    private BluetoothAdapter checkPreBle() {
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            ToastUtils.showShort(R.string.permission_ble_defind);
            return null;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            ToastUtils.showShort(R.string.permission_ble_defind);
            return null;
        }
        return bluetoothAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initData() {
        setTitle(R.string.pen_setting);
        showBackIcon();
        int penType = SharePreferencesUtil.getInstance(this)
                .penSetting();
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
        // 12dp square; with empty bounds the icon would not appear.
        drawable = getResources().getDrawable(R.drawable.icon_select_t);
        drawable.setBounds(0, 0, SizeUtils.dp2px(12), SizeUtils.dp2px(12));
        // Stored values map 1 to Air, 2 to Fs, 3 to Note, 4 to Bridge and 5 to TS, the same
        // numbers scannerBle sends to updateUserPenSetting; any other value, such as 0, leaves
        // every label unmarked.
        switch (penType) {
            case 1:
                txAir.setCompoundDrawables(drawable, null, null, null);
                txAir.setTextColor(getResources().getColor(R.color.c1));
                break;

            case 2:
                txFs.setCompoundDrawables(drawable, null, null, null);
                txFs.setTextColor(getResources().getColor(R.color.c1));
                break;
            case 3:
                txNote.setCompoundDrawables(drawable, null, null, null);
                txNote.setTextColor(getResources().getColor(R.color.c1));
                break;
            case 4:
                txBridge.setCompoundDrawables(drawable, null, null, null);
                txBridge.setTextColor(getResources().getColor(R.color.c1));
                break;
            case 5:
                txTsr.setCompoundDrawables(drawable, null, null, null);
                txTsr.setTextColor(getResources().getColor(R.color.c1));
                break;
        }

    }

    /**
     * Starts a scan with 30 * 1000 and true as arguments. If a pen is already connected, that
     * device is also put into the dialog so it is listed alongside the scan results.
     */
    private void startScanner() {
        PenSDK.getInstance().startScan(30 * 1000, true);
        // state 1: a pen is connected
        if (PenSDK.getInstance().getState() == 1 && deviceDialog != null) {
            if (PenSDK.getInstance().getConnectionDevice() != null) {
                deviceDialog.addConnectionDevice(PenSDK.getInstance().getConnectionDevice());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK from this activity, stops any running scan and drops both listeners, so
        // the singleton no longer calls back into a destroyed screen or its dialog.
        PenSDK.getInstance().unBind(this);

        PenSDK.getInstance().stopScan();
        PenSDK.getInstance().removeListener(penStateChange);
        PenSDK.getInstance().removeListener(scannerListener);
        if (deviceDialog != null) {
            deviceDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Checks run in order: a missing adapter ends after the toast, and a disabled adapter
        // opens the system prompt and stops. Only an enabled adapter goes on to request location
        // permission, which Android requires for BLE scanning.
        BluetoothAdapter bluetoothAdapter = checkPreBle();
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            openBluetooth();
            return;
        }


        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        scannerBle(v);
                    } else {
                        ToastUtils.showShort(R.string.premiss_location);
                    }
                });


    }

    /**
     * Each case stores the local pen type, swaps the PenSDK implementation and reports the numeric
     * type through UserPresenter before scanning, so the scan below runs on the newly chosen pen's
     * SDK.
     */
    private void scannerBle(View view) {
        // Unmarks every label first so only the chosen pen ends up highlighted.
        clear();
        switch (view.getId()) {
            case R.id.im_tsrpen:
                SharePreferencesUtil.getInstance(this).setPenType(PenType.TS_PEN.value());
                PenSDK.getInstance().setPenImpl(TSDPenSDK.getInstance(TsdLicense.getLicense()));
                userPresenter.updateUserPenSetting(5);
                deviceDialog.show();
                txTsr.setCompoundDrawables(drawable, null, null, null);
                txTsr.setTextColor(getResources().getColor(R.color.c1));
                break;
            case R.id.im_Fspen:
                // The Fs and Note cases bind PenSDK to this activity before switching the
                // implementation; the other cases do not bind.
                PenSDK.getInstance().bind(this);
                SharePreferencesUtil.getInstance(this).setPenType(PenType.FS_PEN.value());
                PenSDK.getInstance().setPenImpl(UGPenSDK.getInstance());
                userPresenter.updateUserPenSetting(2);

                deviceDialog.show();
                txFs.setCompoundDrawables(drawable, null, null, null);
                txFs.setTextColor(getResources().getColor(R.color.c1));
                break;
            case R.id.im_Notepen:
                PenSDK.getInstance().bind(this);
                SharePreferencesUtil.getInstance(this).setPenType(PenType.Note_PEN.value());
                PenSDK.getInstance().setPenImpl(NorleTiaSDK.getInstance());
                userPresenter.updateUserPenSetting(3);
                deviceDialog.show();

                txNote.setCompoundDrawables(drawable, null, null, null);
                txNote.setTextColor(getResources().getColor(R.color.c1));
                break;

            case R.id.im_Airpen:
                SharePreferencesUtil.getInstance(this).setPenType(PenType.Air_PEN.value());
                PenSDK.getInstance().setPenImpl(NASDK.getInstance());
                userPresenter.updateUserPenSetting(1);
                txAir.setCompoundDrawables(drawable, null, null, null);
                txAir.setTextColor(getResources().getColor(R.color.c1));
                deviceDialog.show();
                break;

            case R.id.im_bridge:
                SharePreferencesUtil.getInstance(this).setPenType(PenType.BRIDGE_PEN.value());
                PenSDK.getInstance().setPenImpl(BridgePenSDK2.getInstance());
                userPresenter.updateUserPenSetting(4);
                deviceDialog.show();
                txBridge.setCompoundDrawables(drawable, null, null, null);
                txBridge.setTextColor(getResources().getColor(R.color.c1));
                break;

            default:
                break;
        }

        // Old results are cleared before scanning so devices found for the previously selected pen
        // are not shown.
        deviceDialog.clearData();
        startScanner();
        deviceDialog.show();
    }


    public void clear() {
        txAir.setCompoundDrawables(null, null, null, null);
        txFs.setCompoundDrawables(null, null, null, null);
        txNote.setCompoundDrawables(null, null, null, null);
        txBridge.setCompoundDrawables(null, null, null, null);
        txTsr.setCompoundDrawables(null, null, null, null);

        txAir.setTextColor(getResources().getColor(R.color.black));
        txFs.setTextColor(getResources().getColor(R.color.black));
        txNote.setTextColor(getResources().getColor(R.color.black));
        txBridge.setTextColor(getResources().getColor(R.color.black));
        txTsr.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Size of the last list handed to the dialog; scan results are forwarded only when the count
     * changes, and it is reset to 0 whenever results are cleared or a connection starts.
     */
    int lastSize = 0;

    IPenScannerListener scannerListener = new IPenScannerListener() {
        @Override
        public void onScanResult(List<BluetoothLeDevice> deviceInfos) {
            // Example: with lastSize 3, a new list of 3 devices is ignored, while a list of 4 is
            // passed to addDeviceList and sets lastSize to 4.
            if (deviceInfos != null && deviceInfos.size() != lastSize) {
                lastSize = deviceInfos.size();
                if (deviceDialog != null)
                    deviceDialog.addDeviceList(deviceInfos);
            }
        }

        @Override
        public void onScanClear() {

            if (deviceDialog != null) {
                deviceDialog.clearData();
            }

            // With the NorleTiaSDK implementation, the connected pen is re-added after the clear,
            // renamed "AiPen", so it stays visible in the emptied list.
            if (PenSDK.getInstance().getPenImpl() instanceof NorleTiaSDK) {
                if (PenSDK.getInstance().getConnectionDevice() != null) {
                    BluetoothLeDevice connDevice = PenSDK.getInstance().getConnectionDevice();
                    connDevice.setName("AiPen");
                    deviceDialog.addConnectionDevice(connDevice);
                }
            }

            // Reset so the next onScanResult is forwarded even if its count matches the list shown
            // before the clear.
            lastSize = 0;
        }

        @Override
        public void onScanAdd(BluetoothLeDevice device) {
            ALog.d("zc", "onScanAdd", device);
            if (deviceDialog != null)
                deviceDialog.addItem(device);
        }
    };

    IPenStateChange penStateChange = new IPenStateChange() {
        @Override
        public void onStateChange(int state) {
            // Closes the loading indicator opened in connect, whatever the new state is.
            hideLoading();
            if (null != deviceDialog) {
                deviceDialog.notifyItemStatusChange(state);
            }

            // state 1: connected, state 0: idle
            if (1 == state && lastStatus != 1) {
                ToastUtils.showShort(R.string.abc_pen_connection);
            } else if (0 != state) {
                if (lastStatus == 1) {
                    ToastUtils.showShort(R.string.norletia_disconnection);
                } else {
                    ToastUtils.showShort(R.string.norletia_fail);
                }
            }
            lastStatus = state;
        }
    };

    @Override
    public void connect(BluetoothLeDevice bluetoothLeDevice) {
        // Scanning stops before connecting and lastSize is reset so the next scan refreshes the
        // list; the loading indicator stays up until onStateChange runs.
        showLoading();
        PenSDK.getInstance().stopScan();
        lastSize = 0;
        PenSDK.getInstance().connectDevice(bluetoothLeDevice);
    }

    @Override
    public void disconnect() {
        // Delegates straight to PenSDK; no UI is changed here.
        PenSDK.getInstance().disconnectDevice();
    }
}

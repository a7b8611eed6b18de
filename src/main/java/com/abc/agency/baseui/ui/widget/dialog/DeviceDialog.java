/*
 * Lists Bluetooth pen devices in a dialog; mData backs a DeviceAdapter that also receives the
 * caller's connect listener. Callers add devices through addItem, addDeviceList or
 * addConnectionDevice. The search button clears the list and starts a new PenSDK scan. The scanner
 * image shows while the list is being refilled and is hidden once a device is added. Each add,
 * clear and notify method does nothing until onCreate has created the adapter.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.DeviceAdapter;
import com.norletia.sdk.pen.PenSDK;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceDialog extends Dialog {
    /**
     * Duplicates are detected with contains, that is through BluetoothLeDevice equality.
     */
    private List<BluetoothLeDevice> mData = new ArrayList<BluetoothLeDevice>();
    private ListView listView;
    private TextView cancel;
    private TextView search;
    private ImageView ivScanner;
    private DeviceAdapter deviceAdapter;
    private DeviceAdapter.OnPenConnectListener onPenConnectListener;
    private Context context;

    public DeviceDialog(@NonNull Context context, DeviceAdapter.OnPenConnectListener onPenConnectListener) {
        super(context);
        this.context = context;
        this.onPenConnectListener = onPenConnectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_devicelist);
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void init() {
        cancel = findViewById(R.id.cancel);
        search = findViewById(R.id.search);
        listView = findViewById(R.id.lv);
        ivScanner = findViewById(R.id.iv_scanner);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
                PenSDK.getInstance().startScan(10000, false);
            }
        });
        // The null check keeps a single adapter over the same mData if init is called again.
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(context, R.layout.dialog_device, mData);
            deviceAdapter.setOnPenConnectListener(onPenConnectListener);
            listView.setAdapter(deviceAdapter);
        }

    }

    /**
     * A connected device goes to the top of the list and, unlike addItem, is added even without a
     * name.
     */
    public void addConnectionDevice(BluetoothLeDevice device) {
        if(deviceAdapter != null && !mData.contains(device)){
            ivScanner.setVisibility(View.GONE);
            mData.add(0, device);
            deviceAdapter.notifyDataSetChanged();
        }
    }


    public void addItem(BluetoothLeDevice device) {
        if (deviceAdapter != null && !mData.contains(device) && !TextUtils.isEmpty(device.getName())) {
            ivScanner.setVisibility(View.GONE);
            mData.add(device);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Duplicate and nameless devices are skipped, the scanner image is hidden only when the list
     * ends up non-empty, and the adapter is notified once after the loop.
     */
    public void addDeviceList(List<BluetoothLeDevice> list) {
        if (deviceAdapter != null) {
            for (BluetoothLeDevice device : list) {
                if (!mData.contains(device) && !TextUtils.isEmpty(device.getName())) {
                    mData.add(device);
                }
            }
            if(mData.size() > 0){
                ivScanner.setVisibility(View.GONE);
            }
            deviceAdapter.notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (deviceAdapter != null) {
            mData.clear();
            // Shows the scanner image again, since the list is now empty.
            ivScanner.setVisibility(View.VISIBLE);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The position is ignored; the whole list is refreshed.
     */
    public void notifyItemStatusChange(int position) {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

}

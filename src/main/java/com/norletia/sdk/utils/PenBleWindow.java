/*
 * Shows a popup that lists Bluetooth LE pens found by a PenSDK scan and connects to the one the
 * user taps. Showing the window clears the list and starts a scan. Results arrive through
 * setScanResult or addScanItem, which fill PenAdapter and switch between the empty view and the
 * list. A tap stops the scan, shows a connecting dialog and asks PenSDK to connect. onStateChange
 * then closes the window on success or failure, and dismiss also stops the scan and closes the
 * dialog.
 */
package com.norletia.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norletia.sdk.R;
import com.norletia.sdk.adapter.PenAdapter;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.List;

public class PenBleWindow extends PopupWindow implements IPenStateChange {
    Activity activity;
    LinearLayout frameLayout;
    ProgressDialog loading;
    ListView listView;
    private PenAdapter mPenAdapter;
    private TextView searchingHint;
    private View emptyView;
    /**
     * Previous state from onStateChange; it starts at 0, so a failure before any connection shows
     * the fail toast rather than the disconnect toast.
     */
    private int lastState = 0;

    public PenBleWindow(final Activity aty,
                        int w,
                        int h) {
        super(w, h);
        this.activity = aty;
        View view = LayoutInflater.from(aty).inflate(R.layout.view_pen_window, null);
        // initView must run before initPen, because initPen attaches the adapter to the listView
        // that initView looks up.
        initView(view);
        initPen();
        setContentView(view);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();


        // A fully transparent background, so only the inflated layout's own half-transparent
        // backdrop is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        mPenAdapter.clearItems();
    }

    public void startScan() {
        mPenAdapter.clearItems();
        // The empty view stays visible until the first result arrives through addScanItem or
        // setScanResult.
        emptyView.setVisibility(View.VISIBLE);
        PenSDK.getInstance().startScan(20000, false);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // Each showing starts from an empty list, so devices from an earlier opening are not
        // offered again.
        mPenAdapter.clearItems();
        startScan();
    }

    @Override
    public void dismiss() {
        // This runs on a backdrop tap, after a connect result and on any other close, so the scan
        // never outlives the window. loading is null until the first tap on a device.
        super.dismiss();
        if (loading != null) {
            loading.dismiss();
        }
        stopScan();
    }

    public void release() {
        // Stops the scan without closing the window, for owners that tear down while it may still
        // be shown.
        stopScan();
    }

    public void stopScan() {
        PenSDK.getInstance().stopScan();
    }

    private void initPen() {

        mPenAdapter = new PenAdapter(activity);
        listView.setAdapter(mPenAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The scan is stopped before connecting and stays stopped even if the address
                // check below rejects the device.
                stopScan();
                BluetoothLeDevice blueD = mPenAdapter.getItem(position);
                if (TextUtils.isEmpty(blueD.getAddress())) {
                    Toast.makeText(activity, R.string.mac_emty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // state 1: a pen is already connected
                if (PenSDK.getInstance().getState() != 1) {
                    // The dialog is opened before the connect call so that the dismiss in
                    // onStateChange can close it when the result comes in.
                    showProgressDialog();
                    PenSDK.getInstance().connectDevice(blueD);
                } else {
                    Toast.makeText(activity, R.string.please_disconection_device, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void showProgressDialog() {
        // The last argument makes the dialog cancelable by the user. Each call replaces the stored
        // reference, so dismiss only closes the newest dialog.
        loading = ProgressDialog.show(activity, "", activity.getString(R.string.abc_connecting), false, true);
    }


    private void initView(View view) {
        frameLayout = (LinearLayout) view.findViewById(R.id.frame_content);
        searchingHint = (TextView) view.findViewById(R.id.searching_hint);
        emptyView = view.findViewById(R.id.emptyview);
        // The hint text is only set while the activity is alive.
        if (activity != null
                && !activity.isFinishing()) {
            searchingHint.setText(activity.getResources().getString(R.string.abcpenii_hint) + "");
        }
        // Drawable alpha runs from 0 to 255, so 100 leaves the backdrop about 39% opaque.
        frameLayout.getBackground().setAlpha(100);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop closes the window through the overridden dismiss, which
                // also stops the scan.
                PenBleWindow.this.dismiss();
            }
        });
        listView = (ListView) view.findViewById(R.id.list_view);
    }

    @Override
    public void onStateChange(int state) {
        // 1: connected, 2: connecting
        if (state == 1) {
            Toast.makeText(activity, R.string.abc_pen_connection, Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (state != 2) {
            // The toast depends on the previous state. For example, going 1 then 0 reports a
            // disconnection, while going 2 then 0 reports a failed connect.
            if (lastState == 1) {
                Toast.makeText(activity, R.string.norletia_disconnection, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.norletia_fail, Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }
        // This is recorded for every state, including 2, which otherwise triggers nothing.
        lastState = state;
    }


    public void setScanResult(List<BluetoothLeDevice> result) {
        // The check returns early if the adapter or list was never set up.
        if (mPenAdapter == null || listView == null) {
            return;
        }
        // A null result adds nothing, but the visibility and refresh below still run on the
        // existing items.
        if (result != null) {
            for (BluetoothLeDevice item : result) {
                mPenAdapter.addItem(item);
            }
        }

        // The view is chosen by the adapter's total count, not by this batch, so an empty batch
        // keeps earlier devices on screen.
        if (mPenAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        mPenAdapter.notifyDataSetChanged();
    }

    public void addScanItem(BluetoothLeDevice devD) {
        if (mPenAdapter == null || listView == null) {
            return;
        }
        // Devices without a name are skipped here, unlike in setScanResult, which adds every item
        // it is given.
        if (TextUtils.isEmpty(devD.getName())) {
            return;
        }
        mPenAdapter.addItem(devD);
        // Any added item makes the list non-empty, so the list is shown directly without checking
        // the count.
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        mPenAdapter.notifyDataSetChanged();
    }
}

/*
 * List adapter for Bluetooth devices, shown in Android's two-line item layout with the name above
 * the address.
 */
package com.norletia.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的笔列表：名称与 MAC 地址，同一地址只列一次
 */
public class PenAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<BluetoothLeDevice> items = new ArrayList<>();

    public PenAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Skips a device whose address is already listed but does not refresh the view, so callers
     * call notifyDataSetChanged after adding. A new device with a null address never matches, so
     * each such device is appended.
     */
    public void addItem(BluetoothLeDevice device) {
        for (BluetoothLeDevice d : items) {
            if (d.getAddress() != null && d.getAddress().equals(device.getAddress())) return;
        }
        items.add(device);
    }

    public void clearItems() {
        items.clear();
        // Refreshes here because the list shrank; addItem leaves refreshing to the caller.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BluetoothLeDevice getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable after clearItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; a recycled row is relabelled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothLeDevice device = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
        return convertView;
    }
}

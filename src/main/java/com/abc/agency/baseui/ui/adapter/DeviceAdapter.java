/*
 * Lists scanned Bluetooth LE pen devices in an ArrayAdapter, one row per device showing its name
 * and a single button. At bind time each row asks PenSDK which device is connected and in what
 * state. The matching row gets a disconnect button and every other row gets a connect button.
 * Button clicks go to an OnPenConnectListener that the host registers; the adapter itself never
 * connects or disconnects anything.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.sdk.pen.PenSDK;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<BluetoothLeDevice> {
    private Context context;
    private int resource;
    private List<BluetoothLeDevice> bluetoothLeDevicelist;
    /**
     * Callbacks for the row buttons: connect receives the device of the tapped row, while
     * disconnect takes no device because only the connected row offers it.
     */
    public interface OnPenConnectListener{
        void connect(BluetoothLeDevice bluetoothLeDevice);
        void disconnect();
    }
    /**
     * Read when a button is tapped, not when the row is bound, so a listener set after rows are
     * drawn still gets clicks; while it is null, taps do nothing.
     */
    private OnPenConnectListener onPenConnectListener;
    class ViewHolder{
        TextView textView;
        Button button;
    }
    public DeviceAdapter(@NonNull Context context, int resource, @NonNull List<BluetoothLeDevice> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.bluetoothLeDevicelist = objects;
    }
    public void setOnPenConnectListener(OnPenConnectListener onPenConnectListener){
        this.onPenConnectListener = onPenConnectListener;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v;
        ViewHolder holder;

        // Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null){
            v = LayoutInflater.from(context).inflate(resource,parent,false);
            holder = new ViewHolder();
            holder.textView = v.findViewById(R.id.tx);
            holder.button = v.findViewById(R.id.bt);
            v.setTag(holder);
        }else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        final BluetoothLeDevice bluetoothLeDevice = bluetoothLeDevicelist.get(position);
        holder.textView.setText(bluetoothLeDevice.getName());
        BluetoothLeDevice connectionDevice = PenSDK.getInstance().getConnectionDevice();
        // state 1: this device is the currently connected pen
        if (connectionDevice != null && bluetoothLeDevice.getAddress() != null && bluetoothLeDevice.getAddress().equals(connectionDevice.getAddress()) && PenSDK.getInstance().getState() == 1){
            holder.button.setText(R.string.disconnect);
            holder.button.setTextColor(context.getResources().getColor(R.color.c1));
            holder.button.setBackgroundResource(R.drawable.common_radius_b7_20);
            holder.button.setOnClickListener(v1 -> {
                if (onPenConnectListener != null){
                    onPenConnectListener.disconnect();
                }
            });
        }else{
            holder.button.setText(R.string.connect);
            holder.button.setTextColor(context.getResources().getColor(R.color.b7));
            holder.button.setBackgroundResource(R.drawable.common_radius_c1);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPenConnectListener != null){
                        onPenConnectListener.connect(bluetoothLeDevicelist.get(position));
                    }
                }
            });
        }
        return v;
    }
}

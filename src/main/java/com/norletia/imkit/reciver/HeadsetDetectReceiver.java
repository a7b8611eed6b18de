/*
 * Forwards headset plug broadcasts to a listener as 1 or 0.
 */
package com.norletia.imkit.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机插拔：插入时回调 1（耳机），拔出时回调 0（扬声器）
 */
public class HeadsetDetectReceiver extends BroadcastReceiver {
    private OnBroadcastReceiverListener listener;

    public interface OnBroadcastReceiverListener {
        void getHeadsetState(int state);
    }

    public void setOnBroadcastReceiverListener(OnBroadcastReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, a missing listener or a missing state extra are ignored.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && listener != null && intent.hasExtra("state")) {
            // Any state value other than 1 is reported as 0.
            listener.getHeadsetState(intent.getIntExtra("state", 0) == 1 ? 1 : 0);
        }
    }
}

/*
 * Keeps a few SDK settings (default camera and microphone state, a pen type, and manager and
 * recording flags) as key-value pairs in one private SharedPreferences file. A lazily created
 * singleton holds the application context, and every getter or setter reopens the file by name.
 * Setters write with apply, so later reads in the same process see the new value at once while the
 * disk write finishes in the background.
 */
package com.abc.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtil {

    private static final String ABC_SP = "abc_sdk_sp_app";

    private static volatile SharePreferencesUtil instance;
    private Context mContext;

    /**
     * Double-checked locking on the volatile field creates one instance. Only the first caller's
     * context is used, and later contexts are ignored. Storing the application context avoids
     * holding on to an Activity.
     */
    public static SharePreferencesUtil getInstance(Context ctx) {
        if (instance == null) {
            synchronized (SharePreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharePreferencesUtil(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SharePreferencesUtil(Context cx) {
        this.mContext = cx;
    }

    private SharedPreferences getSharedPreferences() {
        return this.mContext.getSharedPreferences(ABC_SP, Context.MODE_PRIVATE);
    }

    private static final String DEFAULT_OPEN_CAMERA = "default_open_camera";

    public boolean getDefaultOpenCamera() {
        SharedPreferences sp = getSharedPreferences();
        // The camera defaults to off until a value is stored.
        return sp.getBoolean(DEFAULT_OPEN_CAMERA, false);
    }

    public void setDefaultOpenCamera(boolean open) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putBoolean(DEFAULT_OPEN_CAMERA, open).apply();
    }

    private static final String DEFAULT_OPEN_AUDIO = "default_open_audio";

    public boolean getDefaultOpenMic() {
        SharedPreferences sp = getSharedPreferences();
        // Unlike the camera, the microphone defaults to on when nothing is stored.
        return sp.getBoolean(DEFAULT_OPEN_AUDIO, true);
    }

    public void setDefaultOpenMic(boolean open) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putBoolean(DEFAULT_OPEN_AUDIO, open).apply();
    }

    private static final String PEN_TYPE = "pen_type";

    public int penSetting() {
        SharedPreferences sp = getSharedPreferences();
        // Returns 0 if no pen type was ever stored. Any int passes through setPenType unchecked.
        return sp.getInt(PEN_TYPE, 0);
    }

    public void setPenType(int penType) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putInt(PEN_TYPE, penType).apply();
    }

    // The key values of IS_MANAGER and IS_RECORDING are swapped relative to their names.
    private static final String IS_MANAGER = "is_recoring";

    public void setIsManager(boolean isManager) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putBoolean(IS_MANAGER, isManager).apply();
    }

    public boolean getIsManager() {
        SharedPreferences sp = getSharedPreferences();
        // Both flags read false until first set.
        return sp.getBoolean(IS_MANAGER, false);
    }

    private static final String IS_RECORDING = "is_manager";

    public void setIsRecording(boolean isRecording) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putBoolean(IS_RECORDING, isRecording).apply();
    }

    public boolean getIsRecording() {
        SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean(IS_RECORDING, false);
    }



}

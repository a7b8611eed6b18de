/*
 * Static getters and setters over the app's default SharedPreferences. The stored values are a BLE
 * device, a BLE version, a connection type, an ID-to-video path and caller-keyed download entries.
 * Each setter writes one key and calls commit, which writes synchronously and blocks the calling
 * thread. Unset strings read as "", the BLE version defaults to 1 and the connect type to 0.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefAppStore {

    private static final String BLE_DEVICE = "ble_device";
    private static final String BLE_VERSION = "ble_version";

    private static final String CONNECT_TYPE = "connect_type";


    private static final String ID_TO_VIDEO = "id_to_video";


    /**
     * Package-private, so other classes in this package read the same preferences file.
     */
    static SharedPreferences getSharedPreferences(Context context) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getBleDevice(Context context) {
        return getSharedPreferences(context).getString(BLE_DEVICE, "");
    }

    public static void setBleDevice(Context context, String device) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BLE_DEVICE, device);
        editor.commit();
    }


    public static int getBleVersion(Context context) {
        return getSharedPreferences(context).getInt(BLE_VERSION, 1);
    }

    public static void setBleVersion(Context context, int version) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(BLE_VERSION, version);
        editor.commit();
    }

    public static void setConnectType(Context context, int type) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CONNECT_TYPE, type);
        editor.commit();
    }

    public static int getConnectType(Context context) {
        return getSharedPreferences(context).getInt(CONNECT_TYPE, 0);
    }

    /**
     * The caller's key shares one file with the fixed keys. A key equal to "ble_device",
     * "ble_version", "connect_type" or "id_to_video" overwrites that stored value.
     */
    public static void setDownloadObj(Context context, String key ,String content) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, content);
        editor.commit();
    }

    public static String getDownloadObj(Context context, String key ) {
        return getSharedPreferences(context).getString( key, "");
    }
    public static void setIDPath(Context context, String content) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ID_TO_VIDEO, content);
        editor.commit();
    }

    public static String getIDPath(Context context) {
        return getSharedPreferences(context).getString(ID_TO_VIDEO, "");
    }

}

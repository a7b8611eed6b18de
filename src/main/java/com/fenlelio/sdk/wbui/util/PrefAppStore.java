/*
 * Reads and writes app settings in the default SharedPreferences: a device string, a version
 * number, a connection type, an ID path, and download paths keyed by file ID. Each setter opens an
 * editor and commits one key. Each getter returns a fixed default when its key is absent.
 */
package com.fenlelio.sdk.wbui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefAppStore {

  private static final String BLE_DEVICE = "ble_device";
  private static final String BLE_VERSION="ble_version";

  private static final String ID_TO_VIDEO = "id_to_video";

  /**
   * <p>获取SharedPreferences</p>
   */
  static SharedPreferences getSharedPreferences(Context context) {
    if (context != null) {
      return PreferenceManager.getDefaultSharedPreferences(context);
    } else {
      return PreferenceManager.getDefaultSharedPreferences(context);
    }
  }

  public static String getBleDevice(Context context) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    // Returns an empty string when no device has been stored.
    return sharedPreferences.getString(BLE_DEVICE, "");
  }

  public static void setBleDevice(Context context, String bleDevice) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(BLE_DEVICE,bleDevice);
    // commit writes synchronously, and its boolean result is discarded here.
    editor.commit();
  }

  public static int getBleVersion(Context context) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    // Defaults to 1, not 0, when no version has been saved.
    return sharedPreferences.getInt(BLE_VERSION,1);
  }

  public static void setBleVersion(Context context,int version){
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(BLE_VERSION,version);
    editor.commit();
  }
  private final static String CONNECT_TYPE = "connect_type";
  public static void setConnectType(Context context,int connectType) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(CONNECT_TYPE,connectType);
    editor.commit();
  }
  public static int getConnectType(Context context) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    // Defaults to 0 when no connection type has been saved.
    return sharedPreferences.getInt(CONNECT_TYPE,0);
  }

  public static void setDownLoadPath(Context context,String fileID,String path) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // The fileID itself is the key, so an ID equal to a fixed key such as "connect_type" shares
    // that entry. Storing the same ID again overwrites its earlier path.
    editor.putString(fileID,path);
    editor.commit();
  }

  public static String getDownLoadPath(Context context,String fileID) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    // Returns an empty string when nothing is stored for this ID.
    return sharedPreferences.getString(fileID,"");
  }

  public static void setIDPath(Context context,String idpath) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Stored under "id_to_video"; each call replaces the previous value.
    editor.putString(ID_TO_VIDEO,idpath);
    editor.commit();
  }

  public static String getIDPath(Context context) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    return sharedPreferences.getString(ID_TO_VIDEO,"");
  }
}

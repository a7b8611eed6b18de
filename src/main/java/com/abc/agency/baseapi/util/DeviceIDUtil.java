/*
 * Builds a device identifier by joining several system values into one string and returning its
 * MD5 digest as lowercase hex. getDeviceID gathers the telephony device id through readDeviceId,
 * the ANDROID_ID setting, the Wi-Fi MAC, the Bluetooth adapter address and a digit string derived
 * from Build fields. It concatenates them in a fixed order and hashes the result. The same inputs
 * give the same 32-character value, or an empty string if MD5 is unavailable.
 */
package com.abc.agency.baseapi.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @describe 获取设备id
 */
public class DeviceIDUtil {
    private static final String TAG = DeviceIDUtil.class.getName();

    public static String getDeviceID(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, androidId, WifiAddress, getBluetoothAddress;
        // Prefixing "" turns a null id into the text "null", so a missing value still adds a fixed
        // string.
        tmDevice = "" + readDeviceId(tm);
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // "65" is followed by one digit per Build field, each the field's length mod 10, for 15
        // characters in all. For example, a field 12 characters long contributes 2.
        final String m_szDevIDShort =
            "65" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build
                .DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length()
                % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length()
                % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // A null WifiInfo here, or a null Bluetooth adapter below, leaves the address null, and
        // concatenation then writes it as "null".
        WifiAddress = (info == null) ? null : info.getMacAddress();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        getBluetoothAddress = (bluetoothAdapter == null) ? null : bluetoothAdapter.getAddress();

        String returnMd5 = "";
        try {
            // Reordering these parts changes the digest, so existing identifiers would no longer
            // match.
            String realDeviceId = androidId + WifiAddress + getBluetoothAddress + tmDevice + m_szDevIDShort;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(realDeviceId.getBytes(StandardCharsets.UTF_8), 0, realDeviceId.length());
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Bytes below 0x10 get a leading 0 so each byte yields two hex digits: 0x0A gives
                // 0a and 0xFF gives ff. The 16 digest bytes therefore give 32 characters.
                if (((int) byteArray[i] & 0xff) <= 0x0F) returnMd5 += "0";
                returnMd5 += Integer.toHexString(((int) byteArray[i] & 0xff));
            }
        } catch (NoSuchAlgorithmException e) {
        }

        // Stays empty when no MD5 provider exists, since that exception is caught with no
        // fallback.
        return returnMd5;
    }

    /**
     * Returns null instead of throwing when the app lacks permission for getDeviceId.
     */
    private static String readDeviceId(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

}

/*
 * Keeps pen addresses and names, the last room id, region sizes and four region points in the
 * app's default SharedPreferences, each under its own fixed key. Every getter and setter opens the
 * store through getSharedPreferences. String getters return "" when unset, except the TS address,
 * which returns null. Float getters return 0. String setters use commit, which writes
 * synchronously, while the float, point and TS address setters use apply, which writes
 * asynchronously.
 */
package com.norletia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.preference.PreferenceManager;

public class PrefAppStore {

    /**
     * All accessors go through here, so every key lives in the one default preferences file of
     * ctx.
     */
    static SharedPreferences getSharedPreferences(Context ctx) {
            if (null != ctx) {
                return PreferenceManager.getDefaultSharedPreferences(ctx);
            } else {
                return PreferenceManager.getDefaultSharedPreferences(ctx);
            }

    }

    /**
     * Key for the stored pen address, kept apart from the UG, norletia and TS addresses so each
     * can be saved and read on its own.
     */
    private static final String CONNECT_PEN = "connect_pen";

    public static void setConnectPenAddress(Context ctx, String deviceAddress) {
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // not used here.
        getSharedPreferences(ctx).edit().putString(CONNECT_PEN, deviceAddress).commit();
    }

    public static String getConnectPenAddress(Context ctx) {
        return getSharedPreferences(ctx).getString(CONNECT_PEN, "");
    }


    private static final String UG_CONNECT_PEN = "ug_connect_pen";

    public static void setUGPenAddress(Context ctx, String deviceAddress) {
        getSharedPreferences(ctx).edit().putString(UG_CONNECT_PEN, deviceAddress).commit();
    }

    public static String getUGPenAddress(Context ctx) {
        return getSharedPreferences(ctx).getString(UG_CONNECT_PEN, "");
    }

    /**
     * 上次加入房间号
     */
    private static final String LATEST_WB_ROOMID = "latest_wb_roomid";

    public static void setlatestRoomId(Context ctx, String roomId) {
        getSharedPreferences(ctx).edit().putString(LATEST_WB_ROOMID, roomId).commit();
    }

    public static String getLatestRoomId(Context ctx) {
        return getSharedPreferences(ctx).getString(LATEST_WB_ROOMID, "");
    }


    /**
     * Key for the connected norletia value. Its setter names the value mac.
     */
    private static final String NORLETIA_CONNECTED = "norletia_connected";

    public static void setNorleTiaConnected(Context ctx, String mac) {
        getSharedPreferences(ctx).edit().putString(NORLETIA_CONNECTED, mac).commit();
    }

    public static String getNorleTiaConnected(Context ctx) {
        return getSharedPreferences(ctx).getString(NORLETIA_CONNECTED, "");
    }

    /**
     * 点陈笔连接的设备名称
     */
    private static final String NORLETIA_CONNECTED_NAME = "NORLETIA_CONNECTED_NAME";

    public static String getNorleTiaConnectName(Context ctx) {
        return getSharedPreferences(ctx).getString(NORLETIA_CONNECTED_NAME, "");
    }

    public static void setNorleTiaConnectName(Context ctx, String penName) {
        getSharedPreferences(ctx).edit().putString(NORLETIA_CONNECTED_NAME, penName).commit();
    }

    /**
     * Region width is a float, so an unset value reads back as 0.
     */
    private static final String EQUIL_PEN_REGION_WIDTH = "equil_pen_region_width";

    public static void setEquilPenRegionWidth(Context ctx, float width) {
        getSharedPreferences(ctx).edit().putFloat(EQUIL_PEN_REGION_WIDTH, width).apply();
    }

    public static float getEquilPenRegionWidth(Context ctx) {
        return getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGION_WIDTH, 0);
    }

    private static final String EQUIL_PEN_REGION_HEIGHT = "equil_pen_region_height";

    public static void setEquilPenRegionHeight(Context ctx, float height) {
        getSharedPreferences(ctx).edit().putFloat(EQUIL_PEN_REGION_HEIGHT, height).apply();
    }

    public static float getEquilPenRegionHeight(Context ctx) {
        return getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGION_HEIGHT, 0);
    }

    /**
     * Prefix for the point keys. The index and axis are appended, so point 2's y is saved under
     * "EQUIL_PEN_REGIONS2_y".
     */
    private static final String EQUIL_PEN_REGIONS = "EQUIL_PEN_REGIONS";

    /**
     * Needs an array of at least four non-null points, because indexes 0 to 3 are read, and any
     * extra points are ignored. All eight values go in a single editor, so they are applied
     * together.
     */
    public static void setLastRestultPoint(Context ctx, PointF[] point) {
        getSharedPreferences(ctx).edit()
                .putFloat(EQUIL_PEN_REGIONS + "0_x", point[0].x)
                .putFloat(EQUIL_PEN_REGIONS + "0_y", point[0].y)
                .putFloat(EQUIL_PEN_REGIONS + "1_x", point[1].x)
                .putFloat(EQUIL_PEN_REGIONS + "1_y", point[1].y)
                .putFloat(EQUIL_PEN_REGIONS + "2_x", point[2].x)
                .putFloat(EQUIL_PEN_REGIONS + "2_y", point[2].y)
                .putFloat(EQUIL_PEN_REGIONS + "3_x", point[3].x)
                .putFloat(EQUIL_PEN_REGIONS + "3_y", point[3].y)
                .apply();
    }

    /**
     * Always returns a new array of four non-null points. Any value never saved reads as 0, so
     * before the first save the result is four (0, 0) points.
     */
    public static PointF[] getLastRestultPoint(Context ctx) {
        PointF[] lastPointF = new PointF[4];
        float x = getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGIONS + "0_x", 0);
        float y = getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGIONS + "0_y", 0);
        lastPointF[0] = new PointF(x, y);

        x = getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGIONS + "1_x", 0);
        y = getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGIONS + "1_y", 0);
        lastPointF[1] = new PointF(x, y);

        x = getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGIONS + "2_x", 0);
        y = getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGIONS + "2_y", 0);
        lastPointF[2] = new PointF(x, y);

        x = getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGIONS + "3_x", 0);
        y = getSharedPreferences(ctx).getFloat(EQUIL_PEN_REGIONS + "3_y", 0);
        lastPointF[3] = new PointF(x, y);
        return lastPointF;
    }
    //***************************TSD815************************
    private static final String TSD_PEN_ADDRESS = "TSD_ADDRESS";
    /**
     * Uses apply instead of commit, so a read right after the call may happen before the value
     * reaches disk, though the in-memory value is already updated.
     */
    public static void setTSPenAddress(Context ctx, String deviceAddress) {
        getSharedPreferences(ctx).edit().putString(TSD_PEN_ADDRESS, deviceAddress).apply();
    }

    public static String getTSPenAddress(Context ctx) {
        // The default here is null rather than "", so callers must check for null, not emptiness.
        return getSharedPreferences(ctx).getString(TSD_PEN_ADDRESS, null);
    }

}

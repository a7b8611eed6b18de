/*
 * Reads the full display size from WindowManager each time it is asked.
 */
package org.norletia.common.util.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 屏幕宽高（px）。
 */
public final class ScreenUtils {

    public static int getScreenWidth() {
        return size().x;
    }

    public static int getScreenHeight() {
        return size().y;
    }

    private static Point size() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes system decorations such as the status and navigation bars.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}

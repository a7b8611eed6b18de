/*
 * Converts between dp and px using the system display density.
 */
package org.norletia.common.util.util;

import android.content.res.Resources;

/**
 * dp 与 px 换算。
 */
public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds to nearest. For example, 10 dp at density 2.75 is
        // 27.5 + 0.5, giving 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

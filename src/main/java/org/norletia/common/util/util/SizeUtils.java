/*
 * Alias for ConvertUtils.dp2px, rounding the same way.
 */
package org.norletia.common.util.util;

/**
 * 尺寸换算。
 */
public final class SizeUtils {

    public static int dp2px(float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }
}

// Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served): library set-up.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    /** 记下屏幕参数供相机取景用; 这里没有相机取景, 无需记录 */
    public static void initDisplayOpinion(Context context) {
    }
}

/*
 * Defines the int codes that PhotoDialog passes to its listener, and a source-only annotation that
 * marks parameters taking them.
 */
package com.fenlelio.sdk.wbui.widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description:选择图片途径
 */
public class TakeMethod {
    //去相机
    public static final int TAKE_CAMERA = 1;
    //到相册
    public static final int TAKE_ALBUM = 2;
    //取消
    public static final int TAKE_CANCEL = 3;
    @Retention(RetentionPolicy.SOURCE)
    public @interface OnTakeMethod {
    }
}

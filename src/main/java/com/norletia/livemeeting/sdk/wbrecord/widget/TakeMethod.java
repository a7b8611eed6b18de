/*
 * Defines three distinct int codes, TAKE_CAMERA, TAKE_ALBUM and TAKE_CANCEL, and an empty
 * annotation kept only in source.
 */
package com.norletia.livemeeting.sdk.wbrecord.widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TakeMethod {
    public static final int TAKE_CAMERA = 1;
    public static final int TAKE_ALBUM = 2;
    public static final int TAKE_CANCEL = 3;
    @Retention(RetentionPolicy.SOURCE)
    public @interface OnTakeMethod{}
}

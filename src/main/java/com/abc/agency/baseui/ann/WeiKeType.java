/*
 * Codes whiteboard weike as 1 and picture weike as 2; the nested IntDef lets lint flag other ints
 * where it is applied.
 */
package com.abc.agency.baseui.ann;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WeiKeType {

    public static final int WHITE_BOARD_WEI_KE = 1;
    public static final int PIC_WEI_KE = 2;

    @IntDef({WHITE_BOARD_WEI_KE, PIC_WEI_KE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CourseOptionType {
    }
}

/*
 * IntDef annotation whose two int values, 1 and 2, separate note and weike whiteboards for lint
 * checks.
 */
package com.abc.agency.baseui.ann;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({WBType.NOTE_WB, WBType.WEIKE_WB})
@Retention(RetentionPolicy.SOURCE)
public @interface WBType {
    int NOTE_WB = 1;
    int WEIKE_WB = 2;
}

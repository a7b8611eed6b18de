/*
 * Source-retained int constants naming where a popup sits vertically against its anchor: centered,
 * above, below, or edge-aligned.
 */
package com.abc.live.widget.smartpopupwindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerticalPosition {
    int CENTER = 0x00;        //默认

    int ABOVE = 0x01;         //在上方

    int BELOW = 0x02;         //在下方

    int ALIGN_TOP = 0x03;      //顶部对齐

    int ALIGN_BOTTOM = 0x04;  //底部对齐
}

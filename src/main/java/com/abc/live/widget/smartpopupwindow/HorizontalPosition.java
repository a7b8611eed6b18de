/*
 * Source-retained int constants naming where a popup sits horizontally against its anchor:
 * centered, beside it, or edge-aligned.
 */
package com.abc.live.widget.smartpopupwindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalPosition {
    int CENTER = 0x00;        //默认

    int LEFT = 0x01;        //左边

    int RIGHT = 0x02;      //右边

    int ALIGN_LEFT = 0x03;       //左对齐

    int ALIGN_RIGHT = 0x04;     //右对齐
}

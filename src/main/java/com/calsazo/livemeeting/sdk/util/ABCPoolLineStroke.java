/*
 * Reusable stroke whose init clears all segments, so one instance can be refilled for each new
 * bounds calculation.
 */
package com.calsazo.livemeeting.sdk.util;

import com.calsazo.livemeeting.sdk.biz.core.ABCLineStroke;

/**
 * 实时绘制时用来计算外框的临时笔画
 */
public class ABCPoolLineStroke extends ABCLineStroke {

    public ABCPoolLineStroke(int color, float lineWidth, String uid) {
        super(color, lineWidth, uid);
    }

    public void init() {
        clearAllSegments();
    }
}

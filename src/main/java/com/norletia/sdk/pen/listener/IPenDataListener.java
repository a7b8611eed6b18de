/*
 * Callbacks for pen writing data, delivered by PenSession on the main thread.
 */
package com.norletia.sdk.pen.listener;

import com.norletia.sdk.pen.PenEventType;

/**
 * 笔的书写数据
 */
public interface IPenDataListener {

    void onDataSet(PenEventType type, float x, float y, float pressure, int pageId);

    // 笔离开书写区域，(-1,-1) 表示隐藏笔的图标
    void onResetTouchUp(int x, int y);

    void onError(Exception e);
}

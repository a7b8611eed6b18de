/*
 * Popup window that hosts a live or whiteboard panel, filling the window when fullScreen is true
 * and wrapping its content otherwise; it takes focus and closes on outside touches.
 */
package com.abc.live.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 承载直播/白板面板的弹窗；fullScreen 为真时铺满窗口
 */
public class ABCLivePopView extends PopupWindow {

    public ABCLivePopView(Context context, View contentView, boolean fullScreen) {
        super(contentView,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Without a non-null background, outside touches do not dismiss a PopupWindow on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}

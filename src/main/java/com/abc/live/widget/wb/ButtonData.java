/*
 * Immutable holder of one whiteboard menu button's icon resource id.
 */
package com.abc.live.widget.wb;

/**
 * 白板工具弹出菜单里的一个按钮(图标)
 */
public class ButtonData {
    private final int resId;

    public ButtonData(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}

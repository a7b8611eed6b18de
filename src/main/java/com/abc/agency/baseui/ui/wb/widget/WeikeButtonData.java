/*
 * An immutable option for WeiKeExpandableButton: text and color are shown, and value is what a
 * chosen option stands for.
 */
package com.abc.agency.baseui.ui.wb.widget;

/**
 * 可展开按钮的一个子项：显示的文字与颜色，以及它代表的值
 */
public class WeikeButtonData {

    public final String text;
    public final int color;
    public final int value;

    public WeikeButtonData(String text, int color, int value) {
        this.text = text;
        this.color = color;
        this.value = value;
    }
}

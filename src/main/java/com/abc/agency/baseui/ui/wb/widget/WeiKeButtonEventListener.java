package com.abc.agency.baseui.ui.wb.widget;

/**
 * Callbacks for WeiKeExpandableButton: the parent button, a child button, and expand or collapse
 * changes.
 */
public interface WeiKeButtonEventListener {
    /**
     * 父级按钮点击的回调
     *
     * @param expandableCameraButton
     */
    void onParentClicked(WeiKeExpandableButton expandableCameraButton);

    /**
     * 子级按钮点击的回调
     *
     * @param buttonData
     * @param index
     */
    void onButtonClicked(WeikeButtonData buttonData, int index);

    /**
     * 展开的回调
     *
     * @param expandableCameraButton
     */
    void onExpand(WeiKeExpandableButton expandableCameraButton);

    /**
     * 收起的回调
     *
     * @param expandableCameraButton
     */
    void onCollapse(WeiKeExpandableButton expandableCameraButton);
}

/*
 * Callbacks from the whiteboard to its toolbar: page position and size, undo and redo
 * availability, page text, outgoing whiteboard commands with a value, and a loading flag the
 * whiteboard can read and set.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider;

import com.norletia.livemeeting.sdk.WbProto3Jksdk;

/**
 * 白板工具栏事件接口
 *
 */

public interface OnWBUIListener {

    public void onPageChanged(int currentPageNumber, int totalPageNumber, int height, int width, boolean pageViewChanged);

    public void isCanUndo(boolean enableUndo);

    public void isCanRedo(boolean enableRedo);

    public void onPageTxt(int currentPageNumber, int totalPageNumber);

    public void sendWBMsg(WbProto3Jksdk.WLCommand cmd, int value);

    public boolean isLoading();

    public void setLoading(boolean loading);

}

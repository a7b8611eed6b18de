/*
 * Host-side callbacks letting the panel show or hide progress and start or stop media.
 */
package com.norletia.livemeeting.sdk.wbrecord.sketch;

/***
 * 由上层实现的面板回调，用于显示/隐藏进度以及媒体的启停
 *
 */
public interface OnPanelListener {
    void onShowProgress();
    void onDissmissProgress();

    //  启动媒体
    void onPanelMediaStart();

    //    停止媒体
    void onPanelMediaStop();
}

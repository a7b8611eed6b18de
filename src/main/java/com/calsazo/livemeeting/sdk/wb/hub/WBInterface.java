/*
 * Callbacks from the whiteboard fragment to its host: creation, page text and readiness, page
 * changes, share and watch switches, screenshots and log lines.
 */
package com.calsazo.livemeeting.sdk.wb.hub;

/**
 * 白板 fragment 通知宿主界面
 */
public interface WBInterface {
    void onFragmentCreated();

    void onPageTxt(int currentPage, int totalPage);

    void onPageReady(int currentPage, int totalPage);

    void onPageChanged(int oldPage, int newPage, int totalPage, int type);

    void onWbShared(String wbId, boolean isFirst);

    void onWBUnShared(String wbId);

    void onWatchChange(String wbId);

    void onScreenShot(String path);

    void onLog(int type, String msg, String... args);
}

/*
 * Callbacks the whiteboard sends to its host: outgoing sync messages, timer ticks, undo/redo
 * availability, enabled state, page changes, screenshot and PDF-load results, size once created,
 * and requests for the net disk or Bluetooth.
 */
package com.norletia.livemeeting.sdk.wbrecord.sketch;

public interface WBInterface {

    //发送同步数据
    void sendMsg(String msg, int userType);

    void onTimerTick(long millisUntilFinished, long millisPass);

    //upgrade undo redo btn state
    void isCanRedo(boolean canRedo);

    void isCanUndo(boolean canUndo);

    void onEnabledStateChanged(boolean enable);

    // 页码变化的回调
    void onPageChanged(int page, int curPage, int step, int totalStep, boolean show);

    // 截屏后的响应事件
    void onScreenShot(String path);

    // 跳转到网盘
    void onNetDiskClick();


    void onFragmentCreated(int fragmentWidth, int fragmentHeight);

    // 命令链接蓝牙
    void onBluetoothClick();

    void onPDFLoad(String screenShotPath, int page);
}

/*
 * Declares nine abstract callbacks with no default bodies, so an implementer must supply each one;
 * offline notes are keyed by a string note id, and a synced note arrives as raw bytes.
 */
package com.norletia.sdk.pen;

/**
 * 笔服务的回调：位置、状态、固件升级、按键与离线笔记
 */
public interface OnDataCallback {

    void onPenPositionChanged(int pid, int nid, int sid, int x, byte angle);

    void onStateChanged(int currentState, String message);

    void onUpdateFirmwareProgress(int process, int type, String message);

    void onUpdateFirmwareFinished();

    void onRobotKeyEvent(int keyCode);

    void onPenServiceError(String message);

    void onOffLineNoteHeadReceived(String sNoteId);

    void onOffLineNoteSyncFinished(String sNoteId, byte[] data);

    void onSyncProgress(String sNoteId, int progress, int type);
}

package com.minobex.blepenlib.callback;

/**
 * OTA 升级过程：开始、各步骤进度、结束（code 0 成功）
 */
public interface BleUpdateCallback {

    void onUpdateStart();

    void onUpdating(int step, String msg, int progress);

    void onUpdateFinished(int code, String msg);
}

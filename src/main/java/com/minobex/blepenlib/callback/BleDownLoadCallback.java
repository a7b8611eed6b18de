package com.minobex.blepenlib.callback;

import java.util.ArrayList;

/**
 * 固件下载进度与分包结果
 */
public interface BleDownLoadCallback {

    void onDownLoadFinished(ArrayList path);

    void onDownLoading(int progress);
}

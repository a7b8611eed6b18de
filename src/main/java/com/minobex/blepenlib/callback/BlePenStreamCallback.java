package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.data.CoordinateInfo;

/**
 * 笔数据流：通讯建立、笔信息、主动上报和坐标
 */
public interface BlePenStreamCallback {

    void onOpenPenStreamStatus(boolean isSuccess, String msg);

    void onCurrentTime(long time);

    void onWarnActiveReport(int type);

    void onVersionAndserialNumber(String hardVersion, String softVersion, String serialNumber);

    void onRemainBatteryAndMemory(int battery, int memory, int offlineDataLength);

    void onCoordDraw(CoordinateInfo coordinateInfo);
}

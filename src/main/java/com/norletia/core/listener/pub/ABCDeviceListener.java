/*
 * Device callbacks; the failures carry an int code, while camera success carries none.
 */
package com.norletia.core.listener.pub;

/**
 * 摄像头与麦克风的打开结果
 */
public interface ABCDeviceListener {
    void onOpenCameraSuccess();

    void onOpenCameraFail(int code);

    void openAudioFail(int code);
}

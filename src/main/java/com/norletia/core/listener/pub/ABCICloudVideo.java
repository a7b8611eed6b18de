/*
 * Contract for the media engine. It takes a token, a core callback, a device listener and stream
 * addresses, plays or closes audio per user, and is ended with release.
 */
package com.norletia.core.listener.pub;

import com.norletia.open.api.model.ABCUserMo;

/**
 * 房间使用的音视频引擎
 */
public interface ABCICloudVideo {
    void onInitICloudVideoToken(String appId, String token);

    void registeredCallBack(ABCICoreManagerCallBack callBack);

    void setDeviceListener(ABCDeviceListener listener);

    /**
     * 推流地址与拉流地址
     */
    void setAddress(String push, String play);

    void playAudioStream(ABCUserMo userMo);

    void closeAudioStream(ABCUserMo userMo);

    void release();
}

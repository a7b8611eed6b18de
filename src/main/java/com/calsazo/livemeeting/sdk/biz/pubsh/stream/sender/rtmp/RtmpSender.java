/*
 * Holds the listener interface that reports RTMP connection steps, publish failure and three
 * network quality levels.
 */
package com.calsazo.livemeeting.sdk.biz.pubsh.stream.sender.rtmp;

/**
 * RTMP 推流发送端；推流状态通过 OnSenderListener 通知
 */
public class RtmpSender {

    public interface OnSenderListener {
        void onConnecting();

        void onConnected();

        void onDisConnected();

        void onPublishFail();

        void onNetGood();

        void onNetBad();

        void onNetBusy();
    }
}

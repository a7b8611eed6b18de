/*
 * Two outbound stream notifications, speaker and downstream, each taking a type int.
 */
package com.norletia.core.listener.pub;

/**
 * 引擎把本地流的开关通知给房间信令
 */
public interface ABCICoreManagerCallBack {
    void sendSpeakerStreamNotify(int type);

    void sendDownStreamNotify(int type);
}

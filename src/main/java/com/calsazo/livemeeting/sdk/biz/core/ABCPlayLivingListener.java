/*
 * Callbacks for pulled-stream playback: loading, playing and ended.
 */
package com.calsazo.livemeeting.sdk.biz.core;

/**
 * 拉流播放状态
 */
public interface ABCPlayLivingListener {
    void onVideoLoading();

    void onVideoPlay();

    void onPlayEnd();
}

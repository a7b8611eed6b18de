/*
 * Per-user callbacks for remote audio and video joining or closing, plus one stream callback that
 * takes no argument.
 */
package com.norletia.core.listener.pub;

import com.norletia.open.api.model.ABCUserMo;

/**
 * 远端音视频流
 */
public interface ABCStreamListener {
    void onAudioStreamJoin(ABCUserMo userMo);

    void onVideoStreamJoin(ABCUserMo userMo);

    void onAudioStreamClose(ABCUserMo userMo);

    void onVideoStreamClose(ABCUserMo userMo);

    void onStreamNoting();
}

// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): live player. There is no streaming engine here:
// starting play reports loading, then that the stream could not be reached.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /**
     * The config is ignored here, unlike the SDK, which applies its settings to playback.
     */
    public void setConfig(TXLivePlayConfig config) {
    }

    /** 解码方式: 这里不解码 */
    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderMode(int mode) {
        if (view != null) view.setRenderMode(mode);
    }

    public void setRenderRotation(int rotation) {
        if (view != null) view.setRenderRotation(rotation);
    }

    private void event(int code, String msg) {
        Bundle b = new Bundle();
        b.putString(TXLiveConstants.EVT_DESCRIPTION, msg);
        main.post(() -> {
            if (listener != null) listener.onPlayEvent(code, b);
        });
    }

    /**
     * The play type is ignored here; the SDK picks its protocol and latency handling from it.
     */
    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) return -1;
        playing = true;
        event(TXLiveConstants.PLAY_EVT_PLAY_LOADING, "loading");
        main.post(() -> {
            if (!playing) return;
            playing = false;
            event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "no streaming engine, cannot reach " + url);
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        main.removeCallbacksAndMessages(null);
        if (clearLastFrame && view != null) view.clearLastFrame(true);
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}

// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): the player. There is no media engine here: it decodes nothing,
// but keeps a playback clock over the prepared windows (durations known for clipped sources) and reports its state.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private List<Long> windows = new ArrayList<>(); // 每个窗口的时长 ms, 未知为 C.TIME_UNSET
    private int state = STATE_IDLE, window;
    private boolean playWhenReady;
    private long basePosition, baseTime;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        windows = new ArrayList<>();
        source.addWindowDurations(windows);
        window = 0;
        basePosition = 0;
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (state == STATE_BUFFERING) setState(windows.isEmpty() ? STATE_ENDED : STATE_READY);
        });
    }

    private boolean running() {
        return playWhenReady && state == STATE_READY;
    }

    private void setState(int newState) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.elapsedRealtime();
        state = newState;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        handler.removeCallbacks(tick);
        if (running()) handler.postDelayed(tick, 200);
    }

    /** 走到窗口末尾则换下一个窗口, 最后一个放完即结束 */
    private void tick() {
        if (!running()) return;
        long duration = windows.get(window);
        // A window of unknown duration never ends here, so a plain URI source plays on forever;
        // the library reaches STATE_ENDED when the media runs out.
        if (duration != C.TIME_UNSET && getCurrentPosition() >= duration) {
            if (window + 1 < windows.size()) {
                window++;
                basePosition = 0;
                baseTime = SystemClock.elapsedRealtime();
                for (EventListener l : listeners) l.onPositionDiscontinuity();
            } else {
                basePosition = duration;
                setState(STATE_ENDED);
                return;
            }
        }
        handler.postDelayed(tick, 200);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    public void seekTo(int windowIndex, long positionMs) {
        // An out-of-range window index is silently ignored here, whereas the library throws
        // IllegalSeekPositionException.
        if (windowIndex < 0 || windowIndex >= Math.max(1, windows.size())) return;
        window = windowIndex;
        basePosition = Math.max(0, positionMs);
        baseTime = SystemClock.elapsedRealtime();
        for (EventListener l : listeners) l.onPositionDiscontinuity();
        if (state == STATE_ENDED) setState(STATE_READY);
    }

    public long getCurrentPosition() {
        long pos = basePosition + (running() ? SystemClock.elapsedRealtime() - baseTime : 0);
        long duration = windows.isEmpty() ? C.TIME_UNSET : windows.get(window);
        return duration == C.TIME_UNSET ? pos : Math.min(pos, duration);
    }

    public long getDuration() {
        return windows.isEmpty() ? C.TIME_UNSET : windows.get(window);
    }

    public int getCurrentWindowIndex() {
        return window;
    }

    public int getPlaybackState() {
        return state;
    }

    /** 时长已知的窗口才能定位 */
    public boolean isCurrentWindowSeekable() {
        // Windows of unknown duration are never seekable here, while the library reports seekable
        // for files whose container gives a seek map.
        return !windows.isEmpty() && windows.get(window) != C.TIME_UNSET;
    }

    public void stop() {
        if (state != STATE_IDLE) setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacks(tick);
        listeners.clear();
        state = STATE_IDLE;
    }
}

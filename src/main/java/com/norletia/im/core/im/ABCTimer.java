/*
 * Runs fire on an Android Handler once or repeatedly. setTimer stores an absolute uptime start and
 * an optional interval, resume arms the timer, suspend cancels it, and after each fire the handler
 * reschedules itself interval ms later.
 */
package com.norletia.im.core.im;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class ABCTimer {

    private static final int WHAT = 0;

    private long start;
    private long interval;
    private Handler handler;
    private boolean active = false;

    /**
     * The Handler binds to the Looper of the constructing thread, so that thread needs a Looper
     * and fire runs on it.
     */
    public ABCTimer() {
        handler = new TimerHandler();
    }

    /**
     * start is an absolute SystemClock.uptimeMillis time; while active, the pending message is
     * replaced with the new start.
     */
    public void setTimer(long start, long interval) {
        this.start = start;
        this.interval = interval;
        if (active) {
            handler.removeMessages(WHAT);
            handler.sendEmptyMessageAtTime(WHAT, start);
        }
    }

    public void setTimer(long start) {
        this.start = start;
        // An interval of -1 marks a one-shot timer.
        this.interval = -1;
        if (active) {
            handler.removeMessages(WHAT);
            handler.sendEmptyMessageAtTime(WHAT, start);
        }
    }

    public void resume() {
        active = true;
        // Calling resume again without suspend replaces the pending message rather than adding one.
        handler.removeMessages(WHAT);
        handler.sendEmptyMessageAtTime(WHAT, start);
    }

    public void suspend() {
        active = false;
        handler.removeMessages(WHAT);
    }

    protected abstract void fire();

    class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Drops a message that was already being delivered when suspend ran.
            if (!active)
                return;

            fire();

            if (interval != -1) {
                // The next run is measured from when fire returns, so the period drifts: an
                // interval of 1000 with a fire taking 50 ms gives about 1050 ms between starts.
                sendEmptyMessageAtTime(WHAT, SystemClock.uptimeMillis() + interval);
            }
        }
    }
}

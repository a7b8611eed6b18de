/*
 * Callbacks for media start and stop, showing and hiding progress, and timer ticks carrying
 * current and total times in milliseconds.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch;

public interface ABCOnPanelListener {

    /**
     * 媒体开始 callback
     */
    public void onPanelMediaStart();
    /**
     * 媒体停止 callback
     */
    public void onPanelMediaStop();

    public void onShowProgress();
    public void onDissmissProgress();

    public void onTimerTick(Long timeMs, Long timeTotalMs);
}

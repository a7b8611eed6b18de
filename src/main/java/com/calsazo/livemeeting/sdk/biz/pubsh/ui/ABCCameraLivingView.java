/*
 * Holds the listener that reports camera live start success or an int error.
 */
package com.calsazo.livemeeting.sdk.biz.pubsh.ui;

/**
 * 摄像头推流预览；推流开始的结果通过 LivingStartListener 通知
 */
public class ABCCameraLivingView {

    public interface LivingStartListener {
        void startSuccess();

        void startError(int error);
    }
}

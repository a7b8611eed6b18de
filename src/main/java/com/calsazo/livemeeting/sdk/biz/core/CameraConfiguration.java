/*
 * Holds the camera facing and orientation enums used by the push manager.
 */
package com.calsazo.livemeeting.sdk.biz.core;

/**
 * 摄像头朝向与方向
 */
public class CameraConfiguration {
    public enum Facing {
        FRONT, BACK
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }
}

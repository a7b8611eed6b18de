/*
 * Static, non-final whiteboard paper size, defaulting to 1080 by 1920.
 */
package com.calsazo.livemeeting.sdk;

/**
 * 白板标准纸张尺寸(短边、长边)，由白板 fragment 按纸张设置
 */
public class Constants {
    public static float STANDARD_WIDTH = 1080f;
    public static float STANDARD_HEIGHT = 1920f;
}

/*
 * Receives the pen's usable writing rectangle from PenSession on the main thread.
 */
package com.norletia.sdk.pen.listener;

/**
 * 笔的有效书写区域（左上、右下）
 */
public interface IPenRegionListener {

    void setPenRegion(float topLeftX, float topLeftY, float bottomRightX, float bottomRightY);
}

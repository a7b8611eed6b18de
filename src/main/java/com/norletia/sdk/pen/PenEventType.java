/*
 * Plugins choose a value from the down state of the current point and the previous one.
 */
package com.norletia.sdk.pen;

/**
 * 笔事件：落笔、移动、抬笔、悬停
 */
public enum PenEventType {
    PEN_DOWN, PEN_MOVE, PEN_UP, PEN_HOVER
}

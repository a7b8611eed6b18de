/*
 * Root of the bus events; subclasses set action to tell cases apart.
 */
package com.norletia.core.event.bus.event;

/**
 * 总线事件基类，action 为事件码
 */
public class ABCBaseEvent {
    public int action;
}

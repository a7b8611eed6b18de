/*
 * Lists the three threads on which a bus event can be delivered.
 */
package com.norletia.core.bus;

/**
 * 事件在哪个线程投递
 */
public enum ThreadMode {
    POSTING, MAIN, BACKGROUND
}

/*
 * Classifies event codes by an inclusive range check; for example, 993 passes and 995 does not.
 */
package com.norletia.core.event.bus.status;

/**
 * 流类事件码 991~994
 */
public class ABCStreamStatus {
    public static boolean isStreamStatus(int tag) {
        return tag >= 991 && tag <= 994;
    }
}

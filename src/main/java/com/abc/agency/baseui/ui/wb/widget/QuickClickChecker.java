/*
 * Treats a call to isQuick as quick when it comes at most threshold milliseconds after the
 * previous call; every call restarts the timer.
 */
package com.abc.agency.baseui.ui.wb.widget;

public class QuickClickChecker {

    private long lastClickTime = 0;
    private int threshold;

    public QuickClickChecker(int threshold) {
        this.threshold = threshold;
    }

    public boolean isQuick() {
        boolean quick = (System.currentTimeMillis() - lastClickTime) <= threshold;
        lastClickTime = System.currentTimeMillis();
        return quick;
    }
}

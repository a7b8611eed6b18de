/*
 * Round-robin pool of four paths handed out in turn, each created on first use.
 */
package com.calsazo.livemeeting.sdk.util;

import android.graphics.Path;

/**
 * 绘制时临时用的路径，轮流复用
 */
public class ABCPoolPath extends Path {
    private static final ABCPoolPath[] POOL = new ABCPoolPath[4];
    private static int next = 0;

    public static synchronized ABCPoolPath obtain() {
        ABCPoolPath path = POOL[next];
        if (path == null) {
            path = new ABCPoolPath();
            POOL[next] = path;
        }
        next = (next + 1) % POOL.length;
        // Unlike ABCPoolPaint.obtain, this does not reset the path, so it may still hold earlier
        // contents until init is called.
        return path;
    }

    public void init() {
        reset();
    }
}

/*
 * Round-robin pool of four paints handed out in turn, each created on first use and reset by every
 * obtain.
 */
package com.calsazo.livemeeting.sdk.util;

import android.graphics.Paint;

/**
 * 绘制时临时用的画笔，轮流复用几支，避免每段笔迹都新建
 */
public class ABCPoolPaint extends Paint {
    private static final ABCPoolPaint[] POOL = new ABCPoolPaint[4];
    private static int next = 0;

    public static synchronized ABCPoolPaint obtain() {
        ABCPoolPaint paint = POOL[next];
        if (paint == null) {
            paint = new ABCPoolPaint();
            POOL[next] = paint;
        }
        // Slots cycle 0, 1, 2, 3, 0, so the fifth obtain resets and returns the first paint again;
        // a paint stays the caller's only until three more obtains.
        next = (next + 1) % POOL.length;
        paint.init();
        return paint;
    }

    /**
     * 恢复为抗锯齿、圆头圆角的描边画笔
     */
    public void init() {
        reset();
        setAntiAlias(true);
        setDither(true);
        setStyle(Style.STROKE);
        setStrokeJoin(Join.ROUND);
        setStrokeCap(Cap.ROUND);
    }
}

/*
 * A PointF with getters and a helper that gives the signed angle between two vectors.
 */
package com.abc.agency.baseui.ui.wb.widget;

import android.graphics.PointF;

/**
 * 平面上的点或向量
 */
public class Vector2D extends PointF {

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    // 两个向量之间的夹角（度），逆时针为正
    public static float getAngle(Vector2D a, Vector2D b) {
        // a = (1, 0) and b = (0, 1) give 90; the atan2 values are not wrapped, so results range
        // between -360 and 360.
        return (float) Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }
}

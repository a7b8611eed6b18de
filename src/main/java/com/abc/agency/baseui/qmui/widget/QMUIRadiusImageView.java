/*
 * ImageView that scales its image to fill with center crop and clips all drawing to a rounded
 * rectangle with a fixed corner radius.
 */
package com.abc.agency.baseui.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆角图片（封面、头像），四角 4dp 圆角，居中裁剪。
 */
public class QMUIRadiusImageView extends AppCompatImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public QMUIRadiusImageView(Context context) {
        this(context, null);
    }

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is fixed at construction as 4 dp in pixels. For example, density 3 gives 12
        // px.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reused path is rebuilt on every draw from the current size. The save/restore pair
        // keeps the clip from affecting drawing after this view.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * An image view that, when both aspect values are positive, sizes itself to width times aspect_y
 * over aspect_x. In every other case it measures as a normal AppCompatImageView. The ratio is read
 * from the ScaleImageView styleable attributes or set through setAspect. Unlike ScaleCardView, it
 * has no children to measure.
 */
package com.abc.agency.baseui.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.abc.agency.baseui.R;
import com.sina.weibo.sdk.utils.LogUtil;

public class ScaleImageView extends AppCompatImageView {

    private static final String TAG = "ScaleImageView";
    int aspect_x = 0;
    int aspect_y = 0;

    public ScaleImageView(Context context) {
        // No attributes are read here, so ratio sizing stays off until setAspect is called with
        // two positive values.
        super(context);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, defStyleAttr, 0);
        // Attribute indexes 0 and 1 hold the width and height parts; a missing attribute defaults
        // to 0.
        aspect_x = a.getInt(0, 0);
        aspect_y = a.getInt(1, 0);
    }

    private void init() {
    }

    //宽高比设置

    /**
     * @param x width
     * @param y height
     */
    public void setAspect(int x, int y) {
        aspect_x = x;
        aspect_y = y;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspect_x > 0 && aspect_y > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // 16:9 at a width of 1080 gives 1080 * 9 / 16 = 607, because the .5 is truncated.
            int height = aspect_y == aspect_x ? widthSize : widthSize * aspect_y / aspect_x;
            LogUtil.d(TAG, "height-->" + height + "  width-->" + widthSize);
            // An EXACTLY height spec, or an AT_MOST limit below the computed height, overrides the
            // ratio through resolveSize.
            setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        } else {
            // Without a valid ratio, the size comes from the drawable and the specs, as in the
            // base class.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * A CardView that, when both aspect values are positive, sets its height from its width and the
 * ratio aspect_y:aspect_x. It measures its children against that computed size. In every other
 * case it falls back to normal CardView measuring. The ratio comes from the ScaleImageView
 * styleable attributes or from setAspect.
 */
package com.abc.agency.baseui.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.abc.agency.baseui.R;
import com.sina.weibo.sdk.utils.LogUtil;

public class ScaleCardView extends CardView {

    private static final String TAG = "ScaleImageView";
    int aspect_x = 0;
    int aspect_y = 0;

    public ScaleCardView(Context context) {
        // This constructor reads no attributes, so the aspect stays 0:0 and default measuring is
        // used until setAspect is called.
        super(context);
        init();
    }

    public ScaleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes 0 and 1 of the styleable give the width and height parts of the ratio; a missing
        // attribute yields 0, which turns off ratio sizing.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, defStyleAttr, 0);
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
            // Integer arithmetic truncates: a width of 300 with a 4:3 aspect gives 300 * 3 / 4 =
            // 225. Equal parts skip the multiply and give a square.
            int height = aspect_y == aspect_x ? widthSize : widthSize * aspect_y / aspect_x;
            LogUtil.d(TAG, "height-->" + height + "  width-->" + widthSize);
            // Children get the new sizes but keep the incoming spec modes.
            measureChildren(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
            // resolveSize keeps the computed size unless the spec is EXACTLY or a smaller AT_MOST
            // limit, so under those specs the ratio may not hold.
            setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

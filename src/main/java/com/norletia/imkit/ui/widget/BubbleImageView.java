/*
 * Draws a rounded-corner, center-cropped cover image and paints extras on top in a fixed order: an
 * optional bottom bar with left- and right-aligned labels, an optional full shadow, then an
 * optional centred percent label. Each setter only stores its value and calls invalidate, so all
 * painting happens in onDraw from the stored fields.
 */
package com.norletia.imkit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 白板视频消息的封面：圆角图片，底部一条半透明栏写左右两段文字（“白板”和时长）；
 * 上传时盖一层阴影并在中间显示进度百分比。
 */
public class BubbleImageView extends AppCompatImageView {

    /**
     * One paint fills both the bottom bar and the full shadow, so when both are shown the bar area
     * is covered twice and looks darker.
     */
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by all three labels; onDraw sets colour and alignment before each drawText, because
     * the previous label leaves its settings on the paint.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates nothing; reset before each rebuild.
     */
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private final float mDensity;
    private boolean mShowShadow;
    private boolean mProgressVisible;
    private int mPercent;
    private String mLeftText;
    private String mRightText;
    private int mLeftColor = Color.WHITE;
    private int mRightColor = Color.WHITE;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
        mShadowPaint.setColor(0x80000000);
        mTextPaint.setTextSize(12 * mDensity);
    }

    public void showShadow(boolean show) {
        mShowShadow = show;
        invalidate();
    }

    public void setProgressVisible(boolean visible) {
        mProgressVisible = visible;
        invalidate();
    }

    public void setPercent(int percent) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setLeftText(String text) {
        mLeftText = text;
        invalidate();
    }

    public void setRightText(String text) {
        mRightText = text;
        invalidate();
    }

    public void setBottomTextColor(int leftColor, int rightColor) {
        mLeftColor = leftColor;
        mRightColor = rightColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float radius = 6 * mDensity;
        mRect.set(0, 0, w, h);
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.save();
        // Clipping before super.onDraw rounds the image and every overlay to a 6dp corner; restore
        // at the end undoes the clip.
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        float pad = 6 * mDensity;
        // Bar height is the text size plus padding above and below: at density 2, 24px + 2*12px =
        // 48px.
        float barHeight = mTextPaint.getTextSize() + pad * 2;
        if (mLeftText != null || mRightText != null) {
            canvas.drawRect(0, h - barHeight, w, h, mShadowPaint);
            // The baseline sits one padding plus the font descent above the bottom, so descenders
            // stop exactly pad pixels from the edge.
            float baseline = h - pad - mTextPaint.descent();
            if (mLeftText != null) {
                mTextPaint.setColor(mLeftColor);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mLeftText, pad, baseline, mTextPaint);
            }
            if (mRightText != null) {
                mTextPaint.setColor(mRightColor);
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mRightText, w - pad, baseline, mTextPaint);
            }
        }
        if (mShowShadow) {
            canvas.drawRect(0, 0, w, h, mShadowPaint);
        }
        if (mProgressVisible) {
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of ascent+descent moves the baseline down
            // until the glyphs are vertically centred on h/2.
            canvas.drawText(mPercent + "%", w / 2f, h / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
        canvas.restore();
    }
}

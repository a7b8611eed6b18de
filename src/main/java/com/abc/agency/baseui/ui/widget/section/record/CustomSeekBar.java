/*
 * A seek bar that draws a white dot over its track at each progress value in progressPoints. The
 * add and remove methods change that list and call invalidate, and onDraw paints the dots on top
 * of the normal bar.
 */
package com.abc.agency.baseui.ui.widget.section.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ConvertUtils;

public class CustomSeekBar extends AppCompatSeekBar {

    private Paint mCirclePaint;

    /**
     * Marker positions in the same units as the bar's progress, so they are placed relative to
     * getMax().
     */
    private List<Integer> progressPoints = new ArrayList<>();

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);
        // The stroke width is used only as the dot radius in onDraw, giving dots 2dp in radius.
        mCirclePaint.setStrokeWidth(ConvertUtils.dp2px(2));

    }

    public void addPoint(Integer point) {
        progressPoints.add(point);
        invalidate();
    }

    public void removeAllPoint() {
        progressPoints.clear();
        invalidate();
    }

    /**
     * Because the argument is an Integer, this removes the first entry equal to that value, not
     * the entry at that index.
     */
    public void removePoint(Integer point) {
        progressPoints.remove(point);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (progressPoints) {
            for (int i = 0; i < progressPoints.size(); i++) {
                // Dot x position is its share of max times the track width inside the padding. For
                // example, point 30 with max 120 lands at 25% of the track width.
                float percent = (float) progressPoints.get(i) / this.getMax();
                float trackWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
                // Dots are centred vertically in the view.
                canvas.drawCircle(this.getPaddingLeft() + trackWidth * percent, this.getHeight() / 2.0f, mCirclePaint.getStrokeWidth(), mCirclePaint);
            }
        }
    }
}

/*
 * Draws a round recording-progress dial: a filled circle of fixed radius 250 centred in the view,
 * the elapsed recording time as text in its middle, and an arc that sweeps clockwise from the top
 * as progress grows. setCurrentProgress stores the value and triggers a redraw, and onDraw turns
 * that value into both a time (scaled by mMaxLength / mMaxProgress) and an arc angle (scaled to
 * 360 / mMaxProgress). The maximum and length setters do not redraw, so their new values appear at
 * the next draw.
 */
package com.abc.agency.baseui.ui.widget.section.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.CommonUtil;

public class RecordProgressView extends AppCompatImageView {

  public int currentProgress;
  Paint mPaint;
  private int mMaxProgress;
  private int mMaxLength;
  private int mMiddleWidth;
  private int mMiddleHeight;
  private int mRadius;

  private Context mContext;
  private RectF mRectF;

  public RecordProgressView(Context context) {
    this(context, null);
  }

  public RecordProgressView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecordProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initView();

  }

  private void initView() {
    mPaint = new Paint();
    mMaxProgress = 100;
    // Default length is 10 * 60 * 1000 = 600000, the time value passed to the formatter when
    // progress equals mMaxProgress.
    mMaxLength = 10 * 60 * 1000;
    currentProgress = 0;
  }

  /**
   * No invalidate here, so the new maximum only shows at the next redraw; it must not be zero
   * because onDraw divides by it.
   */
  public void setMaxProgress(int mMaxProgress) {
    this.mMaxProgress = mMaxProgress;
  }

  public void setMaxLength(int mMaxLength) {
    this.mMaxLength = mMaxLength;
  }

  public void setCurrentProgress(int currentProgress) {
    this.currentProgress = currentProgress;
    invalidate();
  }

  public int getCurrentProgress() {
    return currentProgress;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    mRadius = 250;
    mMiddleWidth = getWidth()/2;
    mMiddleHeight = getHeight()/2;

    // The arc's bounding box is the circle's bounds moved one pixel right and one pixel up, so the
    // arc traces the circle's outline.
    mRectF = new RectF(mMiddleWidth - mRadius + 1, mMiddleHeight - mRadius - 1,
        mMiddleWidth + mRadius + 1, mMiddleHeight + mRadius - 1);

    mPaint.setStyle(Style.FILL);
    mPaint.setColor(mContext.getResources().getColor(R.color.c1));
    canvas.drawCircle(mMiddleWidth, mMiddleHeight, mRadius, mPaint);

    // Multiplying before dividing keeps integer precision, e.g. 600000 * 50 / 100 = 300000; the
    // product must fit in an int, so progress above about 3579 with the default length goes out of
    // range.
    int recordTime = mMaxLength * currentProgress / mMaxProgress;

    mPaint.setColor(mContext.getResources().getColor(R.color.b7));
    mPaint.setStrokeWidth(5);
    mPaint.setTextSize(100);
    mPaint.setTextAlign(Align.CENTER);
    // drawText places the baseline at y, so shifting it 25 pixels down roughly centres the
    // 100-pixel text vertically.
    canvas.drawText(CommonUtil.getRecordTime(recordTime), mMiddleWidth, mMiddleHeight + 25, mPaint);

    mPaint.setStyle(Style.STROKE);

    // The integer division happens before the float conversion, e.g. 25 * 360 / 100 = 90, a
    // quarter arc starting from -90 (the top).
    float sweepAngle = currentProgress * 360 / mMaxProgress;
    canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);

  }

}

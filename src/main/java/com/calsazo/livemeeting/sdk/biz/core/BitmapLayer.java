/*
 * Keeps a View's contents in an off-screen ARGB_4444 bitmap that subclasses draw into through
 * mCanvas, and shows it in onDraw through the controller's main matrix. setViewSize leads to
 * changeSize, which allocates the bitmap only once, reuses it from BitmapLruCache under mTag when
 * present, and then clears it. After that, drawing calls go to mCanvas, and drawView schedules a
 * repaint from any thread. mPaint holds the stroke settings, which the setters adjust for callers.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

class BitmapLayer extends View {
    protected Bitmap mBitmap;
    protected Canvas mCanvas;
    protected Paint mPaint;
    /**
     * Uses CLEAR mode, so drawPaint with this paint makes every pixel transparent.
     */
    protected Paint mCleanPainter = new Paint();
    protected int mSketchWidth = 0;
    protected int mSketchHeight = 0;
    protected Context context;
    PorterDuffXfermode srcMode;
    PorterDuffXfermode clearMode;
    /**
     * Cache key for the bitmap; subclasses must set it before sizing, and layers with the same tag
     * share one bitmap.
     */
    protected String mTag = "";
    /**
     * Holds only what setPaintWidth last stored; it stays 0 while mPaint starts with a stroke
     * width of 6.
     */
    private float paintWidth = 0f;
    protected ABCWBController wbController;
    private OnViewSizeChangedListener onViewSizeChangedListener;

    public BitmapLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6.0f);

        if (clearMode == null) {
            clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        if (srcMode == null) {
            srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        }
        mCleanPainter.setXfermode(clearMode);
    }

    public void setOnViewSizeChangedListener(OnViewSizeChangedListener onViewSizeChangedListener) {
        this.onViewSizeChangedListener = onViewSizeChangedListener;
    }

    /**
     * Needs mCanvas, so it fails before the first successful changeSize.
     */
    public void clearLayer() {
        mCanvas.drawPaint(mCleanPainter);
        drawView(null);
    }

    public Canvas getMainCanvas() {

        return mCanvas;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until both the controller and its main matrix are present; the matrix
        // maps bitmap pixels to the screen.
        if (mBitmap != null) {
            if (wbController == null) {
                return;
            }
            Matrix matrix = wbController.mMainMatrix;
            if (matrix != null) {
                canvas.drawBitmap(mBitmap, matrix, null);
            }
        }


    }

    /**
     * Together with the call inside changeSize, the listener hears about the size twice per
     * setViewSize.
     */
    public void setViewSize(int width, int height) {
        mSketchWidth = width;
        mSketchHeight = height;
        changeSize(width, height);
        if (onViewSizeChangedListener != null) {
            onViewSizeChangedListener.onViewSizeChanged(mSketchWidth, mSketchHeight);
        }
    }

    protected void changeSize(int width, int height) {
        // Only the first call allocates; later sizes leave the bitmap at its original dimensions.
        if (mBitmap == null && mCanvas == null) {

            BitmapDrawable mapDrawable = BitmapLruCache.getInstance(getContext()).get(mTag);
            if (mapDrawable == null) {
                if (mBitmap == null) {
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    BitmapLruCache.getInstance(getContext()).put(mTag, mBitmap);
                }
            } else {
                // A cached bitmap may still hold earlier drawing, which the clear below removes.
                mBitmap = mapDrawable.getBitmap();
            }
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mCanvas = new Canvas(mBitmap);
                clearLayer();
            }
        }
        if (onViewSizeChangedListener != null) {
            onViewSizeChangedListener.onViewSizeChanged(width, height);
        }
    }

    public void release() {
        // Only the reference is dropped; mCanvas still points at the same bitmap.
        if (mBitmap != null) {
            mBitmap = null;

        }
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setController(ABCWBController controller) {
        this.wbController = controller;
    }

    public void setXfermode(PorterDuffXfermode xfermode) {
        mPaint.setXfermode(xfermode);
    }

    public void setPaintAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    public void setColorFilter(PorterDuffColorFilter filter) {
        mPaint.setColorFilter(filter);
    }

    public float getPaintWidth() {
        return paintWidth;
    }

    /**
     * Keeps the value for getPaintWidth and applies it to the stroke.
     */
    public void setPaintWidth(float paintWidth) {
        this.paintWidth = paintWidth;
        mPaint.setStrokeWidth(paintWidth);
    }


    public Bitmap getBitmap() {
        return mBitmap;
    }

    public float getSketchHeight() {
        return mSketchHeight;
    }

    public float getSketchWidth() {
        return mSketchWidth;
    }

    /**
     * 表面刷新函数
     *
     * @param rect
     */
    public void drawView(RectF rect) {
        // invalidate may only be called on the main thread, so from other threads postInvalidate
        // queues the repaint instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {

            if (rect != null) {
                // The rect grows 5 px on each side and is then truncated: a left edge of 10.7
                // becomes 5.7, then 5.
                postInvalidate((int) (rect.left - 5d), (int) (rect.top - 5d), (int) (rect.right + 5d), (int) (rect.bottom + 5d));
            } else {
                postInvalidate();
            }
        } else {
            if (rect != null) {
                invalidate((int) (rect.left - 5d), (int) (rect.top - 5d), (int) (rect.right + 5d), (int) (rect.bottom + 5d));
            } else {
                invalidate();
            }
        }
    }

}

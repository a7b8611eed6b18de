/*
 * Records freehand ink on a zoomable canvas view, draws each stroke locally and sends it out as
 * Bezier segments. onTouchEvent handles touches in two ways: one finger is mapped through the
 * inverse view matrix into page units and queued as a message, and two fingers pan or zoom
 * mMainMatrix. UIHandler collects the queued points in a window of up to five, builds HEAD, MID,
 * TAIL or BOTH segments, draws each with drawPath, sends it with sendSegment and adds the finished
 * stroke to the manager. Three same-size offscreen bitmaps hold the ink, a PDF or image background
 * and an undo base, and onDraw composes the first two through mMainMatrix. The newest ten elements
 * stay replayable and older ones are baked into the undo base, so restoreUndoCanvas can rebuild
 * the ink layer. setViewSize and setController must run before touch input or drawing reaches the
 * canvases.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norletia.livemeeting.imwblib.R;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.ABCWBManager;
import com.norletia.livemeeting.sdk.WbProto3Jksdk;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLBezierSegment.PenType;
import com.norletia.util.ABCBitmapUtil;
import com.norletia.util.ABCRecordUtils;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom View that owns the offscreen layers and all touch handling; apart from the stroke in
 * progress it reads and appends elements only through the ABCWBManager given to setController.
 */
public class ABCRecordSketch extends View {

    /**
     * Single-finger moves that stay under this many pixels on both axes from the last reported
     * point are dropped; see isWithinTapSquare.
     */
    private static final float TAP_SQUARE_SIZE = 20.0f;
    /**
     * Inset in pixels of the dashed border that drawOuterRegion draws into the ink bitmap.
     */
    private static final int OUTER_PADDING = 5;
    /**
     * Reset to NONE at the start of every onTouchEvent and set to DRAG or ZOOM by
     * doubleFingerMove, so it only lasts for one move event.
     */
    private GestureState mGestureState = GestureState.NONE;
    Context context;
    /**
     * When true, onDraw draws mPenIcon at the position last given to hover or resetTouchUp.
     */
    public boolean showPenIcon = true;
    public boolean showPenRegion = false;
    private Paint mPaint;
    private Paint mRendererPaint;
    private Paint mCanvasPaint;
    private TextPaint mTextPaint;
    /**
     * Bounds on the horizontal scale of mMainMatrix; a pinch step that would leave this range is
     * applied with a factor of 1 instead.
     */
    private float mScaleMax = 2f;
    private float mScaleMin = 1f;
    /**
     * Pinch state from doubleFingerDown and doubleFingerMove: the last finger midpoint, the last
     * finger distance, and the pan delta or scale ratio derived from them.
     */
    private float mCurrentScale;
    private float mCurrentDistanceX;
    private float mCurrentDistanceY;
    private float mCurrentCenterX;
    private float mCurrentCenterY;
    private float mCurrentLength;
    /**
     * Ink layer in unzoomed pixels; strokes, text, dashed frames and loaded bitmaps are drawn
     * here, and onDraw shows it through mMainMatrix.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * Undo base layer that holds loaded bitmaps and every element that has left the newest ten;
     * restoreUndoCanvas copies it back before replaying the rest.
     */
    private Bitmap mUndoBitmap;
    private Canvas mUndoCanvas;
    /**
     * Brush stamp bitmaps with their full source rects; drawPath picks one into mCurrentBits, and
     * the render methods stretch it over each stamp rect.
     */
    private Bitmap mCircleBits;
    private Rect mCircleBitsFrame;
    private Bitmap mAirbrushBits;
    private Rect mAirbrushBitsFrame;
    private Bitmap mFountainPenBits;
    private Rect mFountainPenBitsFrame;
    private Bitmap mPenIcon;
    private Rect mPenRect;
    /**
     * Reused destination rect, so drawing the icon does not allocate on each frame.
     */
    private RectF mTmpPenRect = new RectF();
    private RectF mTmpWatermarkRect = new RectF();
    /**
     * Icon anchor in view pixels; -1 hides the icon because drawPenIcon needs both values above
     * zero.
     */
    private int iconX = -1;
    private int iconY = -1;
    private Bitmap mWatermarkBits;
    private Rect mWatermarkBitsFrame;
    private int mSketchWidth = 0;
    private int mSketchHeight = 0;
    private ABCWBManager manager;
    /**
     * mMainMatrix maps layer pixels to view pixels using pan and zoom only, and mInvertMatrix maps
     * touches back; mMainMatrixValues caches the nine values and is refreshed after each change.
     */
    private Matrix mMainMatrix = new Matrix();
    private Matrix mInvertMatrix = new Matrix();
    private float[] mMainMatrixValues = new float[9];
    /**
     * Stamp bitmap and source rect used by the render methods; drawPath overwrites them for each
     * segment according to pen type.
     */
    private Bitmap mCurrentBits;
    private Rect mCurrentFrame;
    // 矩形框
    private float dashLineTopLeftX;
    private float dashLineTopLeftY;
    private float dashLineBottomRightX;
    private float dashLineBottomRightY;
    /**
     * Set by sendSegment once any segment has been sent, and read through getIsEdit.
     */
    private boolean isEdit = false;
    /**
     * Background layer for PDF pages and images; onDraw draws it beneath the ink layer, and
     * clearPDF clears it on its own.
     */
    private Canvas mPdfCanvas;
    private Bitmap mPdfBitmap;
    private RectF tmpRF = new RectF();
    private RectF tmpCircleRF = new RectF();
    /**
     * Corners of the sketch rect after mMainMatrix, in view pixels, computed by updateMatrixParam;
     * ACTION_POINTER_UP reads the top-left and bottom-right corners to pull the content back
     * against the view edges.
     */
    float leftTopX;
    float leftTopY;
    float leftBottomX;
    float leftBottomY;
    float rightTopX;
    float rightTopY;
    float rightBottomX;
    float rightBottomY;
    /**
     * Start and end stamp radius of the last live segment; default-type and inkpen middle segments
     * continue from widthEndCur, so the width has no jump where segments join.
     */
    float widthBeginCur = 4.0f;
    float widthEndCur = 4.0f;
    /**
     * Separate carry values for undo replay, so an undo redraw does not disturb the live
     * stroke's widths.
     */
    float widthBeginUndo = 4.0f;
    float widthEndUndo = 4.0f;

    /**
     * Bakes the element that has just left the ten-element undo window into mUndoBitmap. All the
     * work is in onPreExecute, which execute runs on the calling thread before it returns, so the
     * bake is finished when postUndoTask returns.
     */
    public class UndoDrawTask extends AsyncTask<Object, Object, Void> {
        @Override
        protected void onPreExecute() {
            ArrayList<Object> stacks = manager.getCurrentPage().getElements();
            // Index of the element eleven from the end; with undoCount capped at 10 the newest ten
            // stay replayable and this one leaves the window. Example: after the eleventh element
            // is added the size is 11, so index 0 is baked.
            int currentPosition = stacks.size() - 10 - 1;

            // With fewer than eleven elements the index is negative and nothing is drawn.
            if (currentPosition >= 0 && currentPosition < stacks.size()) {
                Object one = stacks.get(currentPosition);
                if (one instanceof ABCLineStroke20) {
                    ABCLineStroke20 l = (ABCLineStroke20) one;
                    // undoMode true keeps this replay on the undo carry widths, and crispUpdate
                    // false skips invalidating, because the undo layer is offscreen.
                    drawLineStroke(l, false, true, mUndoCanvas);
                } else if (one instanceof ABCBitmapTexture) {
                    ABCBitmapTexture imageTexutre = (ABCBitmapTexture) one;
                    drawPhotoImage(imageTexutre, mUndoCanvas);
                }
            }
        }

        @Override
        protected Void doInBackground(Object... values) {
            return null;
        }
    }

    /**
     * Handles the view's stroke messages: what 0 is down, 2 is move, 1 is up and 3 means a second
     * finger landed. Queuing the messages keeps the touch events in order.
     */
    private UIHandler mUIHandler = new UIHandler();
    private float centerPointerX = 0;
    private float centerPointerY = 0;
    /**
     * Pointer id of the finger that started the gesture, or -1 when there is none; moves and ups
     * from other pointers do not draw.
     */
    private int firstPointer = -1;
    private static final String TAG = "ZenSketch";

    private static final int SINGLE_FINGER = 1;
    private static final int DOUBLE_FINGER = 2;
    /**
     * Pixel margin added around the dirty rect in dirty().
     */
    private static final float INVALIDATE_PADDING = 1.0f;
    /**
     * Input kind locked in by the first down of a stroke; events of the other kind are dropped
     * until an up or clearGesture sets it back to undefined.
     */
    private static final int TOUCH_TYPE_UNDEFINED = -1;
    private static final int TOUCH_TYPE_FINGER = 0;
    private static final int TOUCH_TYPE_PEN = 1;
    /**
     * True once a second pointer has landed in the current gesture, so the later ACTION_UP does
     * not finish a stroke.
     */
    boolean isDouble = false;
    /**
     * Scratch arrays for mapping one touch point through mInvertMatrix without allocating.
     */
    float[] resultCoords = new float[]{0, 0};
    float[] myCoords = new float[]{0, 0};
    private int touchType = TOUCH_TYPE_UNDEFINED;
    /**
     * Sliding window of touch points for the segment being built; pointsCounter is the index of
     * the last filled slot, from 0 to 4.
     */
    WbProto3Jksdk.WLTouchPoint[] points = new WbProto3Jksdk.WLTouchPoint[5];
    private ABCLineStroke20 currentLineStroke;
    /**
     * Paint for replaying stored strokes; drawLineStroke resets its xfermode, alpha and color
     * filter for each segment.
     */
    Paint strokePainter = new Paint();
    private int pointsCounter = 0;
    Paint clearPainter = new Paint();
    /**
     * Created lazily in setViewSize; clearDrawing, clearUndoDrawing and clearPDF use clearMode, so
     * setViewSize must run before them.
     */
    PorterDuffXfermode clearMode;
    PorterDuffXfermode srcMode;
    /**
     * Union of the stamp rects touched by one renderCurve call.
     */
    RectF dirty = new RectF();

    /**
     * Sets up the paints and decodes the brush stamps. The airbrush and fountain pen stamps are
     * decoded as ALPHA_8 masks at a quarter of their size, while the circle, pen icon and
     * watermark use default options. No canvases are made here; setViewSize creates them.
     */
    public ABCRecordSketch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Style.FILL_AND_STROKE);
        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setStrokeWidth(6f);

        mRendererPaint = new Paint();
        mRendererPaint.setAntiAlias(true);
        mRendererPaint.setColor(Color.BLACK);
        mRendererPaint.setStyle(Style.FILL_AND_STROKE);
        mRendererPaint.setStrokeJoin(Join.ROUND);
        mRendererPaint.setStrokeCap(Cap.ROUND);
        mRendererPaint.setStrokeWidth(6f);

        mCanvasPaint = new Paint();
        mCanvasPaint.setAntiAlias(true);
        // mDashPaint is a field initializer, so it already exists here; it draws 10 pixels on and
        // 4 off in light gray.
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(2.0f);
        mDashPaint.setColor(0xffd7d7d7);
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{10, 4, 10, 4}, 0));

        mTextPaint = new TextPaint();
        mTextPaint.setStrokeWidth(4);
        mTextPaint.setAntiAlias(true);

        Resources resources = getContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ALPHA_8 keeps only coverage, so the stamp takes its color from the paint or color filter
        // it is drawn with; inSampleSize 4 decodes at a quarter of each dimension.
        options.inPreferredConfig = Config.ALPHA_8;
        options.inSampleSize = 4;

        mCircleBits = BitmapFactory.decodeResource(resources, R.drawable.abc_record_circle_1bpp);
        if (mCircleBits != null) {
            mCircleBitsFrame = new Rect(0, 0, mCircleBits.getWidth(), mCircleBits.getHeight());
        }

        mAirbrushBits = BitmapFactory.decodeResource(resources, R.drawable.abc_record_airbrush_light, options);
        if (mAirbrushBits != null) {
            mAirbrushBitsFrame = new Rect(0, 0, mAirbrushBits.getWidth(), mAirbrushBits.getHeight());
        }

        mFountainPenBits = BitmapFactory.decodeResource(resources, R.drawable.abc_record_fountainpen, options);
        if (mFountainPenBits != null) {
            mFountainPenBitsFrame = new Rect(0, 0, mFountainPenBits.getWidth(), mFountainPenBits.getHeight());
        }

        // The fountain pen stamp is the default until drawPath chooses one by pen type.
        mCurrentBits = mFountainPenBits;
        mCurrentFrame = mFountainPenBitsFrame;

        mPenIcon = BitmapFactory.decodeResource(resources, R.drawable.abc_record_pen_icon);
        mPenRect = new Rect(0, 0, mPenIcon.getWidth(), mPenIcon.getHeight());

        mWatermarkBits = BitmapFactory.decodeResource(resources, R.drawable.abc_record_watermark);
        mWatermarkBitsFrame = new Rect(0, 0, mWatermarkBits.getWidth(), mWatermarkBits.getHeight());
    }

    /**
     * Exposes the ink layer canvas, which is null until setViewSize.
     */
    public Canvas getMainCanvas() {
        return mCanvas;
    }

    /**
     * Exposes the PDF layer canvas, which is also null until setViewSize.
     */
    public Canvas getPdfCanvas() {
        return mPdfCanvas;
    }

    /**
     * 设置批注矩形框，当批注区域有变化时，应该调用，
     * 不应该每次ondraw都调用
     *
     * @param topLeftX
     * @param topLeftY
     * @param bottomRightX
     * @param bottomRightY
     */
    public void setPenRegion(float topLeftX, float topLeftY, float bottomRightX,
                             float bottomRightY, boolean unit_dp) {
        dashLineTopLeftX = topLeftX;
        dashLineTopLeftY = topLeftY;
        dashLineBottomRightX = bottomRightX;
        dashLineBottomRightY = bottomRightY;
        // The frame is drawn straight into the ink bitmap and stays there until that layer is
        // cleared; unit_dp false scales the corners by dip2px of manager.scale, and true draws
        // them as given.
        drawDashRect(unit_dp);
    }

    /**
     * Returns the view to no pan and no zoom.
     */
    public void resetViewport() {
        mMainMatrix.reset();
        mInvertMatrix.reset();
        mMainMatrix.getValues(mMainMatrixValues);
        invalidate();
    }

    /**
     * Moves the pen icon to a view point and redraws; the action argument is not read.
     */
    public void hover(float x, float y, int action) {
        iconX = (int) x;
        iconY = (int) y;
        invalidate();
    }

    /**
     * Lets the next down choose finger or pen afresh; a stroke in progress is then dropped at its
     * next move or up, because touchType is undefined.
     */
    public void clearGesture() {
        touchType = TOUCH_TYPE_UNDEFINED;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Must run before any drawing. It sets the sketch size used by the border and the viewport
     * clamp, creates the three layers, and creates the xfermodes used by the clear methods.
     */
    public void setViewSize(int width, int height) {
        mSketchWidth = width;
        mSketchHeight = height;
        changeSize(mSketchWidth, mSketchHeight);
        if (clearMode == null) {
            clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        if (srcMode == null) {
            srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        }
    }

    /**
     * Each layer is created only while both its bitmap and its canvas are null, so later calls
     * keep the first size; the dashed outer border is drawn into the ink layer on every call.
     */
    private void changeSize(int width, int height) {
        if (mBitmap == null && mCanvas == null) {
            mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        if (mPdfBitmap == null && mPdfCanvas == null) {
            mPdfBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mPdfCanvas = new Canvas(mPdfBitmap);
        }

        if (mUndoBitmap == null && mUndoCanvas == null) {
            mUndoBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mUndoCanvas = new Canvas(mUndoBitmap);
        }
        drawOuterRegion(mCanvas);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.WHITE);

        drawWaterMark(canvas);

        if (mPdfBitmap != null && mMainMatrix != null) {
            canvas.drawBitmap(mPdfBitmap, mMainMatrix, null);
        }

        if (mBitmap != null && mMainMatrix != null) {
            canvas.drawBitmap(mBitmap, mMainMatrix, null);
        }

        if (showPenIcon) {
            drawPenIcon(canvas);
        }
    }

    /**
     * Maps the view point through mInvertMatrix into unzoomed layer pixels, converts it with
     * px2dip, divides by manager.scale and queues it as a what 0 message. Example: with a
     * translation of -100 and a scale of 2, view x 300 maps to (300 + 100) / 2 = 200 layer pixels
     * before the unit conversion.
     */
    public void singleFingerDown(float x, float y, float z, boolean penFlag) {
        android.os.Message msg = android.os.Message.obtain();
        Bundle fb = new Bundle();
        myCoords[0] = x;
        myCoords[1] = y;
        mInvertMatrix.mapPoints(resultCoords, myCoords);
        float x0 = ABCBitmapUtil.px2dip(getContext(), resultCoords[0])
                / manager.scale;
        float y0 = ABCBitmapUtil.px2dip(getContext(), resultCoords[1])
                / manager.scale;
        fb.putFloat("x", x0);
        fb.putFloat("y", y0);
        fb.putFloat("z", z);
        fb.putBoolean("isPen", penFlag);
        msg.setData(fb);
        msg.what = 0;
        mUIHandler.sendMessage(msg);
    }

    /**
     * Same mapping as singleFingerDown, queued as what 2.
     */
    public void singleFingerMove(float x, float y, float z, boolean penFlag) {
        android.os.Message msg = android.os.Message.obtain();
        Bundle fb = new Bundle();

        myCoords[0] = x;
        myCoords[1] = y;
        mInvertMatrix.mapPoints(resultCoords, myCoords);
        float x0 = ABCBitmapUtil.px2dip(getContext(), resultCoords[0])
                / manager.scale;
        float y0 = ABCBitmapUtil.px2dip(getContext(), resultCoords[1])
                / manager.scale;

        fb.putFloat("x", x0);
        fb.putFloat("y", y0);
        fb.putFloat("z", z);

        fb.putBoolean("isPen", penFlag);

        msg.setData(fb);
        msg.what = 2;
        mUIHandler.sendMessage(msg);
    }

    /**
     * Same mapping, queued as what 1, which closes the stroke.
     */
    public void singleFingerUp(float x, float y, float z, boolean penFlag) {
        android.os.Message msg = android.os.Message.obtain();
        Bundle fb = new Bundle();
        myCoords[0] = x;
        myCoords[1] = y;
        mInvertMatrix.mapPoints(resultCoords, myCoords);
        float x0 = ABCBitmapUtil.px2dip(getContext(), resultCoords[0])
                / manager.scale;
        float y0 = ABCBitmapUtil.px2dip(getContext(), resultCoords[1])
                / manager.scale;
        fb.putFloat("x", x0);
        fb.putFloat("y", y0);
        fb.putFloat("z", z);

        fb.putBoolean("isPen", penFlag);

        msg.setData(fb);
        msg.what = 1;
        mUIHandler.sendMessage(msg);
    }

    /**
     * Records the midpoint and distance of the first two pointers as the baseline for
     * doubleFingerMove.
     */
    public void doubleFingerDown(MotionEvent event) {
        mCurrentCenterX = (event.getX(0) + event.getX(1)) / 2;
        mCurrentCenterY = (event.getY(0) + event.getY(1)) / 2;
        mCurrentLength = ABCBitmapUtil.getDistance(event);
    }

    /**
     * A change in pointer distance under 5 pixels is a pan by the midpoint delta; a larger change
     * is a zoom about the new midpoint by the distance ratio. Example: a horizontal scale of 1.5
     * with the distance growing from 200 to 300 gives a ratio of 1.5 and a total of 2.25, which is
     * above mScaleMax, so the ratio becomes 1 and nothing zooms.
     */
    public void doubleFingerMove(MotionEvent event) {


        float centerX = (event.getX(0) + event.getX(1)) / 2;
        float centerY = (event.getY(0) + event.getY(1)) / 2;
        float length = ABCBitmapUtil.getDistance(event);

        if (Math.abs(mCurrentLength - length) < 5) { // 拖动
            mGestureState = GestureState.DRAG;
            mCurrentDistanceX = centerX - mCurrentCenterX;
            mCurrentDistanceY = centerY - mCurrentCenterY;
        } else if (!isFloatEqual(mCurrentLength, length)) { // 缩放
            mGestureState = GestureState.ZOOM;
            mCurrentScale = length / mCurrentLength;
            float _real_scale = mMainMatrixValues[Matrix.MSCALE_X] * mCurrentScale;
            if (_real_scale > mScaleMax || _real_scale < mScaleMin) {
                mCurrentScale = 1;
            }
        }

        // The baseline moves on every event, so each pan or zoom step is relative to the previous
        // move, not to the down.
        mCurrentCenterX = centerX;
        mCurrentCenterY = centerY;
        mCurrentLength = length;

        switch (mGestureState) {
            case NONE:
                break;
            case DRAG:
                mMainMatrix.postTranslate(mCurrentDistanceX, mCurrentDistanceY);
                // After each matrix change the cached values and the inverse are refreshed
                // together, because touch mapping and the clamp in ACTION_POINTER_UP read them.
                mMainMatrix.getValues(mMainMatrixValues);
                mMainMatrix.invert(mInvertMatrix);
                updateMatrixParam();
                invalidate();
                break;
            case ZOOM:
                mMainMatrix.postScale(mCurrentScale, mCurrentScale, mCurrentCenterX, mCurrentCenterY);

                mMainMatrix.getValues(mMainMatrixValues);
                mMainMatrix.invert(mInvertMatrix);

                updateMatrixParam();
                invalidate();
                break;
        }
    }

    /**
     * Each corner is the translation plus size times scale, which is exact while the matrix holds
     * only translation and scale, as here. Example: translate -40, scale 1.5 and width 800 give a
     * left x of -40 and a right x of 1160.
     */
    public void updateMatrixParam() {

        leftTopX = mMainMatrixValues[Matrix.MTRANS_X];
        leftTopY = mMainMatrixValues[Matrix.MTRANS_Y];

        leftBottomX = mMainMatrixValues[Matrix.MTRANS_X];
        leftBottomY = mMainMatrixValues[Matrix.MTRANS_Y] + mSketchHeight * mMainMatrixValues[Matrix.MSCALE_Y];

        rightTopX = mMainMatrixValues[Matrix.MTRANS_X] + mSketchWidth * mMainMatrixValues[Matrix.MSCALE_X];
        rightTopY = mMainMatrixValues[Matrix.MTRANS_Y];

        rightBottomX = mMainMatrixValues[Matrix.MTRANS_X] + mSketchWidth * mMainMatrixValues[Matrix.MSCALE_X];
        rightBottomY = mMainMatrixValues[Matrix.MTRANS_Y] + mSketchHeight * mMainMatrixValues[Matrix.MSCALE_Y];
    }

    /**
     * Wipes the ink layer to transparent. The queued what 0 message carries no data, so x reads 0
     * and handleMessage returns before it touches the stroke.
     */
    public void clearDrawing() {
        clearPainter.setXfermode(clearMode);
        mCanvas.drawPaint(clearPainter);
        mUIHandler.sendEmptyMessage(0);
        invalidate();
    }

    /**
     * Wipes only the undo base and leaves the ink layer as it is.
     */
    public void clearUndoDrawing() {
        clearPainter.setXfermode(clearMode);
        mUndoCanvas.drawPaint(clearPainter);
    }

    /**
     * Clears the PDF layer, then sets mRendererPaint's xfermode back to null, because the same
     * paint also draws images and PDF pages.
     */
    public void clearPDF() {
        mRendererPaint.setXfermode(clearMode);
        mPdfCanvas.drawPaint(mRendererPaint);
        mRendererPaint.setXfermode(null);
        mUIHandler.sendEmptyMessage(0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        float pressure = event.getPressure();
        // Reset on each event, so only a two-finger move can set DRAG or ZOOM.
        mGestureState = GestureState.NONE;
        if (event.getPointerCount() > 2) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                firstPointer = event.getPointerId(0);
                centerPointerX = x;
                centerPointerY = y;
                singleFingerDown(x, y, pressure, false);
                isDouble = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra pointer of a gesture sends what 3, which closes any finger
                // stroke in progress.
                if (!isDouble) {
                    mUIHandler.sendEmptyMessage(3);
                }
                doubleFingerDown(event);
                isDouble = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    int id = event.getPointerId(0);
                    // Moves from another pointer, or within 20 pixels of the last reported point,
                    // are skipped. The anchor moves only when a point is sent, so slow motion
                    // builds up until it leaves the square.
                    if (firstPointer == id && !isWithinTapSquare(x, y, centerPointerX, centerPointerY)) {
                        singleFingerMove(x, y, pressure, false);
                        centerPointerX = x;
                        centerPointerY = y;
                    }
                } else if (event.getPointerCount() == 2) {
                    doubleFingerMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                int id = event.getPointerId(0);
                // After any two-finger phase the up is not reported, so the stroke already closed
                // by what 3 is not finished twice.
                if (id >= 0 && id == firstPointer && !isDouble) {
                    singleFingerUp(x, y, pressure, false);
                }
                firstPointer = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // double fingers to one finger.
                mMainMatrix.getValues(mMainMatrixValues);
                updateMatrixParam();
                // Clamps the content so no gap shows: a left or top edge inside the view is moved
                // to 0, and a right or bottom edge inside the view is moved out to the view size.
                // Each shift refreshes the cached corners, so the next check sees the moved
                // content. Example: a left edge at 30 is shifted by -30.
                if (leftTopX > 0) {
                    mMainMatrix.postTranslate(-leftTopX, 0);
                    mMainMatrix.getValues(mMainMatrixValues);
                    mMainMatrix.invert(mInvertMatrix);

                    updateMatrixParam();
                    invalidate();
                }

                if (leftTopY > 0) {
                    mMainMatrix.postTranslate(0, -leftTopY);
                    mMainMatrix.getValues(mMainMatrixValues);
                    mMainMatrix.invert(mInvertMatrix);

                    updateMatrixParam();
                    invalidate();
                }

                if (rightBottomX < mSketchWidth) {
                    mMainMatrix.postTranslate(mSketchWidth - rightBottomX, 0);
                    mMainMatrix.getValues(mMainMatrixValues);
                    mMainMatrix.invert(mInvertMatrix);
                    updateMatrixParam();
                    invalidate();
                }

                if (rightBottomY < mSketchHeight) {
                    mMainMatrix.postTranslate(0, mSketchHeight - rightBottomY);
                    mMainMatrix.getValues(mMainMatrixValues);
                    mMainMatrix.invert(mInvertMatrix);
                    updateMatrixParam();
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * Recycles the stamp, icon, watermark and layer bitmaps; the view cannot draw them after this.
     */
    public void release() {
        if (mCircleBits != null && !mCircleBits.isRecycled()) {
            mCircleBits.recycle();
            mCircleBits = null;
        }

        if (mAirbrushBits != null && !mAirbrushBits.isRecycled()) {
            mAirbrushBits.recycle();
            mAirbrushBits = null;
        }

        if (mFountainPenBits != null && !mFountainPenBits.isRecycled()) {
            mFountainPenBits.recycle();
            mFountainPenBits = null;
        }

        if (mWatermarkBits != null && !mWatermarkBits.isRecycled()) {
            mWatermarkBits.recycle();
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }

        if (mPdfBitmap != null && !mPdfBitmap.isRecycled()) {
            mPdfBitmap.recycle();
        }

        if (mUndoBitmap != null && !mUndoBitmap.isRecycled()) {
            mUndoBitmap.recycle();
        }

        if (mPenIcon != null && !mPenIcon.isRecycled()) {
            mPenIcon.recycle();
        }
    }

    public Paint getPaint() {
        return mPaint;
    }

    /**
     * Changes mPaint only; new strokes take their color from manager.getCurColor.
     */
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Returns the live ink layer itself, not a copy.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Draws the bitmap at the origin into both the ink layer and the undo base, so it survives
     * restoreUndoCanvas. Returns false for a null or recycled bitmap.
     */
    public boolean loadBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mCanvas.drawBitmap(bitmap, 0, 0, mRendererPaint);

            mUndoCanvas.drawBitmap(bitmap, 0, 0, mCanvasPaint);
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Kind of two-finger step taken by the current move event.
     */
    protected enum GestureState {
        NONE, DRAG, ZOOM,
    }

    /**
     * Turns queued touch messages into Bezier segments. Every message is dropped while there is no
     * manager. Data messages are also dropped when x or y is at or below zero, or while the
     * manager is disabled.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (manager == null) {
                return;
            }
            // what 3 means a second finger landed; a finger stroke with sent segments is kept.
            if (msg.what == 3) {
                // A kept stroke counts toward undoCount just like one finished on up, and going
                // past ten bakes the oldest element into the undo base.
                if (touchType == TOUCH_TYPE_FINGER && currentLineStroke != null
                        && currentLineStroke.getSegments().size() > 0) {
                    pointsCounter = 0;
                    manager.addElement(currentLineStroke);
                    if (undoCount < 0) {
                        undoCount = 0;
                    }
                    undoCount++;
                    if (undoCount > 10) {
                        undoCount = 10;
                        postUndoTask();
                    }
                }
                // The finger stroke is abandoned in either case, so later moves of the remaining
                // finger return early.
                if (touchType == TOUCH_TYPE_FINGER) {
                    touchType = TOUCH_TYPE_UNDEFINED;
                    currentLineStroke = null;
                }
                return;
            }
            Bundle bundle = msg.getData();
            float x = bundle.getFloat("x");
            float y = bundle.getFloat("y");
            float z = bundle.getFloat("z");

            boolean isPen = bundle.getBoolean("isPen");
            if (x <= 0 || y <= 0) {
                return;
            }

            if (!manager.isEnabled()) {
                return;
            }
            // Milliseconds since manager.recTime, stored with each point.
            int time_ = (int) (System.currentTimeMillis() - manager.recTime);

            switch (msg.what) {
                case 0: {
                    // The first down locks the input kind. A down of the other kind while one is
                    // locked is ignored, and the current stroke goes on.
                    if (touchType < 0) {
                        touchType = isPen ? TOUCH_TYPE_PEN : TOUCH_TYPE_FINGER;
                    } else if (!(isPen && touchType == TOUCH_TYPE_PEN ||
                            !isPen && touchType == TOUCH_TYPE_FINGER)) {
                        return;
                    }

                    currentLineStroke = new ABCLineStroke20(manager.getCurColor(),
                            manager.getStrokeWidth(), 0);
                    // Finger points get -999f as z in place of the measured pressure.
                    WbProto3Jksdk.WLTouchPoint p = ABCRecordUtils.getPointByXY(x, y, isPen ? z : -999f, time_);
                    pointsCounter = 0;
                    points[pointsCounter] = p;
                    break;
                }
                case 1: {
                    // An up always releases the lock; an up that does not match the locked kind
                    // ends without drawing and leaves the stroke unadded.
                    if (touchType < 0) {
                        pointsCounter = 0;
                        return;
                    } else if (isPen) {
                        if (touchType != TOUCH_TYPE_PEN) {
                            touchType = TOUCH_TYPE_UNDEFINED;
                            return;
                        }
                        touchType = TOUCH_TYPE_UNDEFINED;
                    } else {
                        if (touchType != TOUCH_TYPE_FINGER) {
                            touchType = TOUCH_TYPE_UNDEFINED;
                            return;
                        }
                        touchType = TOUCH_TYPE_UNDEFINED;
                    }

                    if (currentLineStroke == null) return;

                    WbProto3Jksdk.WLTouchPoint p = ABCRecordUtils.getPointByXY(x, y, isPen ? z : -999f, time_);
                    // Stored line width divided by manager.scale becomes the segment size;
                    // drawPath multiplies it by the scale again.
                    float width = (float) currentLineStroke.getLineWidth() / (float) manager.scale;
                    int color = (int) currentLineStroke.getColor();

                    // The up point is appended, then the rest of the window is padded by repeating
                    // points and closed. pointsCounter reaches at most 4 here, because moves reset
                    // it to 1 when it hits 4.
                    pointsCounter++;
                    points[pointsCounter] = p;
                    WbProto3Jksdk.WLBezierSegment segment;
                    // With four pending points, a HEAD or MID segment ends at the midpoint of
                    // points 2 and 4, then a TAIL runs from that midpoint to the last point, with
                    // its handles on the last point.
                    if (pointsCounter == 4) {
                        points[3] = ABCRecordUtils.getMidPoint(points[2], points[4]);
                        if (currentLineStroke.getSegments().size() == 0) {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.HEAD, manager.penType);
                        } else {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.MID, manager.penType);
                        }
                        drawPath(segment, manager.scale, manager.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(segment);
                        sendSegment(segment);
                        points[0] = points[3];
                        points[3] = points[2] = points[1] = points[4];
                        segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                WbProto3Jksdk.WLBezierSegment.Type.TAIL, manager.penType);
                        drawPath(segment, manager.scale, manager.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(segment);
                        sendSegment(segment);
                    } else if (pointsCounter == 3) {
                        points[4] = points[3];
                        if (currentLineStroke.getSegments().size() == 0) {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.BOTH, manager.penType);
                        } else {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.TAIL, manager.penType);
                        }
                        drawPath(segment, manager.scale, manager.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(segment);
                        sendSegment(segment);
                    } else if (pointsCounter == 2) {
                        points[3] = points[2];
                        points[4] = points[2];
                        if (currentLineStroke.getSegments().size() == 0) {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.BOTH, manager.penType);
                        } else {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.TAIL, manager.penType);
                        }
                        drawPath(segment, manager.scale, manager.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(segment);
                        sendSegment(segment);
                    } else if (pointsCounter == 1) {
                        points[2] = points[1];
                        points[3] = points[1];
                        points[4] = points[1];
                        if (currentLineStroke.getSegments().size() == 0) {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.BOTH, manager.penType);
                        } else {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.TAIL, manager.penType);
                        }
                        drawPath(segment, manager.scale, manager.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(segment);
                        sendSegment(segment);
                    }
                    // The window is emptied and the stroke is added to the manager's elements
                    // before undoCount changes; UndoDrawTask relies on that order when it indexes
                    // from the end.
                    pointsCounter = 0;
                    manager.addElement(currentLineStroke);
                    // undoCount is capped at 10; once it would exceed the cap, the oldest live
                    // element is baked into the undo bitmap.
                    if (undoCount < 0) {
                        undoCount = 0;
                    }
                    undoCount++;
                    if (undoCount > 10) {
                        undoCount = 10;
                        postUndoTask();
                    }
                    break;
                }
                // A move is accepted only while a stroke of the same input kind is open.
                case 2: {
                    if (touchType < 0) {
                        return;
                    } else if (isPen) {
                        if (touchType != TOUCH_TYPE_PEN) {
                            return;
                        }
                    } else {
                        if (touchType != TOUCH_TYPE_FINGER) {
                            return;
                        }
                    }

                    if (currentLineStroke == null) return;

                    WbProto3Jksdk.WLTouchPoint p = ABCRecordUtils.getPointByXY(x, y, isPen ? z : -999f, time_);
                    float width = (float) currentLineStroke.getLineWidth() / (float) manager.scale;
                    int color = (int) currentLineStroke.getColor();

                    pointsCounter++;

                    points[pointsCounter] = p;
                    // Every four new points produce one segment that ends at the midpoint of
                    // points 2 and 4. That midpoint and point 4 carry over as the new points 0 and
                    // 1, so consecutive segments share an end point and the counter restarts at 1.
                    // Example: p0 to p4 give a segment from p0 to mid(p2, p4), and the window
                    // restarts as mid, p4.
                    if (pointsCounter == 4) {
                        points[3] = ABCRecordUtils.getMidPoint(points[2], points[4]);
                        WbProto3Jksdk.WLBezierSegment segment;
                        if (currentLineStroke.getSegments().size() == 0) {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.HEAD, manager.penType);
                        } else {
                            segment = ABCRecordUtils.getSegmentFromPoints(points, color, width,
                                    WbProto3Jksdk.WLBezierSegment.Type.MID, manager.penType);
                        }
                        currentLineStroke.addSegment(segment);
                        sendSegment(segment);
                        drawPath(segment, manager.scale, manager.initPortrait, true, false, mCanvas, mPaint);
                        points[0] = points[3];
                        points[1] = points[4];
                        pointsCounter = 1;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs the bake synchronously through UndoDrawTask.
     */
    public void postUndoTask() {
        new UndoDrawTask().execute();
    }

    public boolean getIsEdit() {
        return this.isEdit;
    }

    /**
     * Example: a move of 15 pixels right and 25 down is outside the square, because one axis
     * reaches 20.
     */
    private boolean isWithinTapSquare(float x, float y, float currX, float currY) {
        return Math.abs(x - currX) < TAP_SQUARE_SIZE && Math.abs(y - currY) < TAP_SQUARE_SIZE;
    }

    public int getSketchWidth() {
        return mSketchWidth;
    }

    public int getSketchHeight() {
        return mSketchHeight;
    }

    /**
     * Places the icon's bottom-left corner on the anchor, at the icon's own size.
     */
    private void drawPenIcon(Canvas canvas) {
        if (iconX > 0 && iconY > 0) {
            mTmpPenRect.set(iconX, iconY - mPenIcon.getHeight(), iconX + mPenIcon.getWidth(), iconY);
            canvas.drawBitmap(mPenIcon, mPenRect, mTmpPenRect, null);
        }
    }

    /**
     * Width for an inkpen segment with no pressure, from its last step length: 0.6 times the
     * radius plus half of log2(60 / lens). Example: width 10 gives 6 at lens 60, 6.5 at lens 30
     * and 5.5 at lens 120, so shorter steps draw wider.
     */
    public float calcWidth(float lens, float width) {
        float alpha = 1.0f * (float) (Math.log(60.0f / lens) / Math.log(2));
        return 0.6f * width + 0.5f * alpha;
    }

    /**
     * Scales the radius by the point's pressure value.
     */
    public float calWidthWithPressure(float width, float z) {
        return width * z;
    }

    /**
     * Number of newest elements that restoreUndoCanvas replays on top of the undo base; UIHandler
     * keeps it between 0 and 10.
     */
    public int undoCount = 0;

    Paint mDashPaint = new Paint();

    public void reset() {
    }

    /**
     * Moves the icon anchor without invalidating, so the icon moves on the next draw.
     */
    public void resetTouchUp(int x, int y) {
        iconX = x;
        iconY = y;
    }

    public void resetLaserIcon() {
    }

    public void init() {
    }

    /**
     * Four dashed lines inset OUTER_PADDING pixels from the sketch size, drawn into whichever
     * canvas is passed.
     */
    private void drawOuterRegion(Canvas canvas) {
        canvas.drawLine(OUTER_PADDING, OUTER_PADDING,
                OUTER_PADDING, mSketchHeight - OUTER_PADDING, mDashPaint);
        canvas.drawLine(OUTER_PADDING, OUTER_PADDING, mSketchWidth
                - OUTER_PADDING, OUTER_PADDING, mDashPaint);
        canvas.drawLine(mSketchWidth - OUTER_PADDING, mSketchHeight
                - OUTER_PADDING, OUTER_PADDING, mSketchHeight
                - OUTER_PADDING, mDashPaint);
        canvas.drawLine(mSketchWidth - OUTER_PADDING, mSketchHeight
                        - OUTER_PADDING, mSketchWidth - OUTER_PADDING,
                OUTER_PADDING, mDashPaint);
    }

    /**
     * With unit_dp false the coordinates are multiplied by dip2px of manager.scale; with unit_dp
     * true they are drawn as given.
     */
    private void drawDashLine(Canvas canvas, Paint paint, float x0, float y0,
                              float x1, float y1, boolean unit_dp) {
        float scale = unit_dp ? 1
                : ABCBitmapUtil.dip2px(getContext(), manager.scale);
        canvas.drawLine(x0 * scale, y0 * scale, x1 * scale, y1
                * scale, paint);
    }

    /**
     * Draws the left, top, bottom and right edges of the stored region into the ink layer; only
     * clearing that layer removes them.
     */
    public void drawDashRect(boolean unit_dp) {
        drawDashLine(mCanvas, mDashPaint, dashLineTopLeftX, dashLineTopLeftY,
                dashLineTopLeftX, dashLineBottomRightY, unit_dp);
        drawDashLine(mCanvas, mDashPaint, dashLineTopLeftX, dashLineTopLeftY,
                dashLineBottomRightX, dashLineTopLeftY, unit_dp);
        drawDashLine(mCanvas, mDashPaint, dashLineBottomRightX,
                dashLineBottomRightY, dashLineTopLeftX, dashLineBottomRightY,
                unit_dp);
        drawDashLine(mCanvas, mDashPaint, dashLineBottomRightX,
                dashLineBottomRightY, dashLineBottomRightX, dashLineTopLeftY,
                unit_dp);
    }

    public void setController(ABCWBManager manager) {
        this.manager = manager;
    }

    /**
     * Wraps the segment, converted by getProtocalSegment for the portrait setting, as the data of
     * a CREATE_ELEMENT command for the current page, and hands it to the manager to send.
     */
    public void sendSegment(WbProto3Jksdk.WLBezierSegment segment) {
        WbProto3Jksdk.WLCommand.Builder commandBuilder = WbProto3Jksdk.WLCommand
                .newBuilder();
        commandBuilder.setType(WbProto3Jksdk.WLCommand.Type.CREATE_ELEMENT);

        WbProto3Jksdk.WLCreateElement.Builder elementBuilder = WbProto3Jksdk.WLCreateElement
                .newBuilder();
        elementBuilder.setType(WbProto3Jksdk.WLCreateElement.Type.BEZIER_SGEMENT);

        WbProto3Jksdk.WLBezierSegment sp = ABCRecordUtils.getProtocalSegment(segment, manager.initPortrait);
        ByteString dataString = sp.toByteString();
        elementBuilder.setElementData(dataString);
        elementBuilder.setPageId(manager.getCurrentIdx());
        commandBuilder.setCommandData(elementBuilder.build().toByteString());

        WbProto3Jksdk.WLCommand command = commandBuilder.build();
        manager.sendWBMsg(command, manager.getCurrentIdx());
        isEdit = true;
    }

    /**
     * Renders one segment. The control points go from page units times scale to pixels through
     * dip2px, ABCAgg's curve4_div turns the cubic into a point list with step lengths, and that
     * list is stamped with widths running from a start radius to an end radius.
     */
    public void drawPath(WbProto3Jksdk.WLBezierSegment segment, float scale,
                         boolean isLandscape, boolean crispUpdate, boolean isUndoMode,
                         Canvas mainCanvas, Paint stroke) {
        float x0 = ABCBitmapUtil.dip2px(getContext(), segment.getStart().getX()
                * scale);
        float y0 = ABCBitmapUtil.dip2px(getContext(), segment.getStart().getY()
                * scale);

        float x1 = ABCBitmapUtil.dip2px(getContext(), segment.getOutHandle()
                .getX() * scale);
        float y1 = ABCBitmapUtil.dip2px(getContext(), segment.getOutHandle()
                .getY() * scale);

        float x2 = ABCBitmapUtil.dip2px(getContext(), segment.getInHandle()
                .getX() * scale);
        float y2 = ABCBitmapUtil.dip2px(getContext(), segment.getInHandle()
                .getY() * scale);

        float x3 = ABCBitmapUtil.dip2px(getContext(), segment.getEnd().getX()
                * scale);
        float y3 = ABCBitmapUtil.dip2px(getContext(), segment.getEnd().getY()
                * scale);

        // Half of the converted size, used as the stamp radius.
        float brushWidth = 0.5f * ABCBitmapUtil.dip2px(getContext(),
                segment.getSize() * scale);

        List<PointF> list;
        ArrayList<Float> lens;
        float totalPathLen = 0.0f;

        ABCAgg curve = new ABCAgg();
        float widthBegin = isUndoMode ? widthBeginUndo : widthBeginCur;
        float widthEnd = isUndoMode ? widthEndUndo : widthEndCur;

        curve.clear();
        curve.curve4_div(x0, y0, x1, y1, x2, y2, x3, y3, 0.5,
                Math.PI / 12, 5.0);
        list = curve.getList();
        lens = curve.getLens();

        int len = list.size();

        totalPathLen = (float) curve.getSumLength();

        // A single point is one stamp: inkpen and rounded pen stamp the circle, marker stamps a
        // square with the current stamp bitmap, and other pen types draw nothing.
        if (len == 1) {
            if (segment.getPenType() == PenType.INKPEN || PenType.ROUNDEDPEN == segment.getPenType()) {
                mCurrentBits = mCircleBits;
                mCurrentFrame = mCircleBitsFrame;
                renderCircle(list.get(0).x, list.get(0).y, brushWidth,
                        mainCanvas, crispUpdate, stroke);
            } else if (PenType.MARKER == segment.getPenType()) {
                renderRect(list.get(0).x, list.get(0).y, brushWidth, brushWidth,
                        mainCanvas, crispUpdate, stroke);
            }

        } else if (len >= 2) {
            // Head and both segments start with fresh widths. Inkpen uses pressure at both ends,
            // or calcWidth of the last step when the start z is negative; rounded pen, eraser and
            // marker use a fixed radius; other types reuse the stored carry pair.
            float sWidth = 0.0f;
            float eWidth = 0.0f;
            switch (segment.getPosition()) {
                case HEAD:
                case BOTH:
                    if (segment.getPenType() == PenType.INKPEN) {
                        if (segment.getStart().getZ() < 0) {
                            float calcWidth = calcWidth(lens.get(list.size() - 1), brushWidth);
                            sWidth = eWidth = calcWidth;
                        } else {
                            sWidth = calWidthWithPressure(brushWidth, segment
                                    .getStart().getZ());
                            eWidth = calWidthWithPressure(brushWidth, segment
                                    .getEnd().getZ());
                        }
                    } else if (segment.getPenType() == PenType.ROUNDEDPEN || PenType.ERASER == segment.getPenType() || PenType.MARKER == segment.getPenType()) {
                        sWidth = eWidth = brushWidth;
                    } else {
                        eWidth = widthEnd;
                        sWidth = widthBegin;
                    }
                    break;
                default:
                    // middle and tail segments continue from the previous end width
                    if (segment.getPenType() == PenType.INKPEN) {
                        // Inkpen continues from the previous end width and computes only a new end
                        // width, so the radius changes gradually across joins.
                        if (segment.getStart().getZ() < 0) {
                            eWidth = calcWidth(lens.get(list.size() - 1), brushWidth);
                        } else {
                            eWidth = calWidthWithPressure(
                                    brushWidth, segment.getEnd().getZ());
                        }
                        sWidth = widthEnd;
                    } else if (segment.getPenType() == PenType.ROUNDEDPEN || PenType.MARKER == segment.getPenType() || PenType.ERASER == segment.getPenType()) {
                        sWidth = eWidth = brushWidth;
                    } else {
                        eWidth = widthEnd;
                        sWidth = eWidth;
                    }
                    break;
            }

            // Stored for the next segment drawn in the same mode.
            if (isUndoMode) {
                widthBeginUndo = sWidth;
                widthEndUndo = eWidth;
            } else {
                widthBeginCur = sWidth;
                widthEndCur = eWidth;
            }


            // Marker draws with the fountain pen mask and the other listed types use the circle;
            // an unlisted type keeps the previous stamp.
            switch (segment.getPenType()) {
                case INKPEN:
                    mCurrentBits = mCircleBits;
                    mCurrentFrame = mCircleBitsFrame;
                    break;
                case MARKER:
                    mCurrentBits = mFountainPenBits;
                    mCurrentFrame = mFountainPenBitsFrame;
                    break;
                case ERASER:
                    mCurrentBits = mCircleBits;
                    mCurrentFrame = mCircleBitsFrame;
                    break;
                case ROUNDEDPEN:
                    mCurrentBits = mCircleBits;
                    mCurrentFrame = mCircleBitsFrame;
                    break;
            }


            renderCurve(sWidth, eWidth, list, totalPathLen, crispUpdate,
                    mainCanvas, stroke);

        }
    }

    /**
     * Integer copy of the dirty rect, filled in by dirty().
     */
    final Rect tmpDirtyRect = new Rect();

    /**
     * Walks each polyline step in whole-pixel increments and stamps mCurrentBits in a square of
     * half-side w, where w grows linearly with distance along the whole curve from sWidth to
     * eWidth. Example: sWidth 2, eWidth 6, a total length of 10 and a first step of length 5 stamp
     * at k 0 to 5, with w from 2 to 4 in steps of 0.4.
     */
    private void renderCurve(float sWidth, float eWidth, List<PointF> aggList,
                             float totalPathLen, boolean crispUpdate, Canvas mainCanvas,
                             Paint stroke) {
        float mLen = 0;

        // crispUpdate false, as in UndoDrawTask, skips the dirty union and the invalidate.
        if (crispUpdate) {
            dirty.setEmpty();
        }

        for (int n = 1; n < aggList.size(); ++n) {
            float x = aggList.get(n).x;
            float y = aggList.get(n).y;

            float lx = aggList.get(n - 1).x;
            float ly = aggList.get(n - 1).y;

            dirty.set(lx, ly, x, y);

            float dx = x - lx;
            float dy = y - ly;

            float len = (float) length(dx, dy);
            float widthLen = eWidth - sWidth;
            float sWidthCurrent = sWidth + widthLen * mLen / totalPathLen;
            mLen += len;
            float x0;
            float y0;

            float nx = dx / len;
            float ny = dy / len;

            float eWidthCurrent = sWidth + widthLen * mLen / totalPathLen;
            float sStepwidth = (eWidthCurrent - sWidthCurrent) / len;
            int k = 0;
            while (k <= len) {
                x0 = lx + k * nx;
                y0 = ly + k * ny;
                float w = sWidthCurrent + k * sStepwidth;
                // A negative width swaps the corners, so the destination rect stays well ordered.
                if (w >= 0) {
                    tmpRF.set(x0 - w, y0 - w, x0 + w, y0 + w);
                } else {
                    tmpRF.set(x0 + w, y0 + w, x0 - w, y0 - w);
                }

                mainCanvas.drawBitmap(mCurrentBits, mCurrentFrame, tmpRF, stroke);

                if (crispUpdate) {
                    dirty.union(tmpRF);
                }
                ++k;
            }
        }

        // Invalidates once per call rather than once per stamp.
        if (!dirty.isEmpty() && crispUpdate) {
            dirty(dirty);
        }

    }

    /**
     * Rounds the rect out and pads it by INVALIDATE_PADDING into tmpDirtyRect, then invalidates
     * the whole view.
     */
    private void dirty(RectF rectF) {
        rectF.roundOut(tmpDirtyRect);
        tmpDirtyRect.inset(-(int) INVALIDATE_PADDING, -(int) INVALIDATE_PADDING);
        invalidate();
    }

    /**
     * Single stamp for a curve that reduced to one point; it invalidates at once when crispUpdate
     * is set.
     */
    private void renderCircle(float x0, float y0, float w, Canvas mainCanvas,
                              boolean crispUpdate, Paint stroke) {
        if (w >= 0) {
            tmpCircleRF.set(x0 - w, y0 - w, x0 + w, y0 + w);
        } else {
            tmpCircleRF.set(x0 + w, y0 + w, x0 - w, y0 - w);
        }

        mainCanvas.drawBitmap(mCurrentBits, mCurrentFrame, tmpCircleRF, stroke);

        if (crispUpdate) {
            invalidate();
        }
    }

    /**
     * Same square of half-side w as renderCircle, built in tmpRF.
     */
    private void renderRect(float x0, float y0, float w, float v,
                            Canvas mainCanvas, boolean crispUpdate, Paint stroke) {
        if (w >= 0) {
            tmpRF.set(x0 - w, y0 - w, x0 + w, y0 + w);
        } else {
            tmpRF.set(x0 + w, y0 + w, x0 - w, y0 - w);
        }
        mainCanvas.drawBitmap(mCurrentBits, mCurrentFrame, tmpRF, stroke);
        if (crispUpdate) {
            invalidate();
        }
    }

    public double length(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Equal when the difference is within 1e-6 in either direction.
     */
    public boolean isFloatEqual(double a, double b) {
        return (a - b) > -1.0E-6d && (a - b) < 1.0E-6d;
    }

    /**
     * Live strokes draw with mPaint, so these setters change how new ink composes onto the ink
     * layer.
     */
    public void setXfermode(PorterDuffXfermode xfermode) {
        mPaint.setXfermode(xfermode);
    }

    public void setPaintAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    public void setColorFilter(PorterDuffColorFilter filter) {
        mPaint.setColorFilter(filter);
    }

    /**
     * Builds the matrix in this order: optional horizontal and vertical mirrors kept inside the
     * bitmap bounds, the centre moved to the origin, rotation by rotate degrees, scale, then a
     * move to x and y, so x and y place the image centre. The decoded bitmap is recycled after
     * drawing. Example: a 200 by 100 bitmap at scale 2, x 500 and no rotation covers 300 to 700
     * horizontally.
     */
    public void drawPhotoImage(ABCBitmapTexture obj, Canvas canvas) {
        if (obj == null) {
            return;
        }
        Bitmap bmp = ABCBitmapUtil.getResizeBitmap(obj.getImage().local_url);
        if (bmp != null) {
            float scale = obj.getImage().scale;
            Matrix matrix = new Matrix();
            if (obj.getImage().isReverseImg) {
                matrix.postScale(-1, 1);
                matrix.postTranslate(bmp.getWidth(), 0);
            }
            if (obj.getImage().isVerticalInversion) {
                matrix.postScale(1, -1);
                matrix.postTranslate(0, bmp.getHeight());
            }
            matrix.postTranslate(-bmp.getWidth() / 2.0f,
                    -bmp.getHeight() / 2.0f);
            matrix.postRotate(obj.getImage().rotate);
            matrix.postScale(scale, scale);

            matrix.postTranslate(obj.getImage().x,
                    obj.getImage().y);
            canvas.drawBitmap(bmp, matrix, mRendererPaint);
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }

    }


    /**
     * Stretches the disk bitmap over the image's x, y, width and height, times dip2px(1) times
     * manager.scale, on the PDF layer. Example: with a factor of 3, x 10 and width 100 cover 30 to
     * 330 pixels. The source bitmap is recycled afterwards.
     */
    public void drawPdf(ABCBitmapTexture mm) {

        Bitmap srcBitmap = ABCBitmapUtil.getDiskBitmap(mm.getImage().local_url);

        if (srcBitmap != null) {
            Rect mSrc = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            float scale = ABCBitmapUtil.dip2px(getContext(), 1.0f) * manager.scale;

            RectF mDst = new RectF(mm.getImage().x * scale, mm.getImage().y * scale,
                    (mm.getImage().x + mm.getImage().width) * scale, (mm.getImage().y + mm.getImage().height) * scale);

            mPdfCanvas.drawBitmap(srcBitmap, mSrc, mDst, mRendererPaint);

            if (!srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }

            invalidate();
        }

    }

    /**
     * Rebuilds the ink layer: it clears it, copies the undo base, then replays the newest
     * undoCount elements. Example: 15 elements with undoCount 10 replay indices 5 to 14. undoCount
     * must not exceed the list size, or subList gets a negative start.
     */
    public void restoreUndoCanvas(ArrayList<Object> bezierSegmentList) {
        clearDrawing();
        mCanvas.drawBitmap(mUndoBitmap, 0, 0, mCanvasPaint);
        if (undoCount > 0) {
            int startPosition = bezierSegmentList.size() - undoCount;
            for (Object obj : bezierSegmentList.subList(startPosition, bezierSegmentList.size())) {
                if (obj instanceof ABCLineStroke20) {
                    ABCLineStroke20 stroke = (ABCLineStroke20) obj;
                    drawLineStroke(stroke, true, false, mCanvas);
                } else if (obj instanceof ABCBitmapTexture) {
                    drawPhotoImage((ABCBitmapTexture) obj, mCanvas);
                }
            }
        }
    }

    /**
     * 绘制墨迹
     *
     * @param stroke
     * @param crispUpdate
     * @param undoMode
     * @param canvas
     */
    private void drawLineStroke(ABCLineStroke20 stroke, boolean crispUpdate,
                                boolean undoMode, Canvas canvas) {
        // Color 0 marks an erasing segment: DST_OUT with an opaque paint removes ink under the
        // stamps. Other colors draw at the manager's ink density, with a SRC_ATOP filter that
        // tints the stamp to the segment color.
        for (WbProto3Jksdk.WLBezierSegment sp : stroke.getSegments()) {
            int color = sp.getColor();
            if (color == 0) {
                strokePainter.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.DST_OUT));
                strokePainter.setColor(Color.BLACK);
            } else {
                strokePainter.setXfermode(null);
                strokePainter.setAlpha(manager.mInkDensity);
                strokePainter
                        .setColorFilter(new PorterDuffColorFilter(color,
                                PorterDuff.Mode.SRC_ATOP));
            }
            strokePainter.setStrokeWidth(sp.getSize());
            drawPath(sp, manager.scale, manager.initPortrait, crispUpdate,
                    undoMode, canvas, strokePainter);
        }
    }

    /**
     * Draws the text into the ink layer at size 100 in the current mPaint color, wrapped to the
     * view width, with its top-left at baseX and baseY; the text is not added to the manager's
     * elements.
     */
    public void drawText(String text, int baseX, int baseY) {
        mCanvas.save();
        mTextPaint.setColor(mPaint.getColor());

        mTextPaint.setTextSize(100);
        StaticLayout alay = new StaticLayout(text, mTextPaint, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        mCanvas.translate(baseX, baseY);
        alay.draw(mCanvas);
        mCanvas.restore();

        invalidate();
    }

    public interface OnViewSizeChangedListener {
        void onViewSizeChanged(int w, int h);
    }

    private void drawWaterMark(Canvas canvas) {
    }
}

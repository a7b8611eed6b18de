/*
 * Turns touch input into smoothed Bezier ink on an offscreen bitmap, sends each segment to a
 * whiteboard controller as soon as it is cut, and shows the result panned and zoomed under a
 * matrix. The single-finger methods map view points through the inverse matrix and post down, move
 * and up messages to a Handler. The Handler buffers up to five points, cuts them into head, middle
 * and tail segments, draws each one with drawPath and sends it with sendSegment. drawPath flattens
 * a segment into points and stamps a small alpha bitmap along them, with a width set by pen type
 * and by pressure or speed. Three bitmaps of one size hold the strokes, a PDF layer and an undo
 * base that absorbs elements older than the last ten. setViewSize must run before any drawing,
 * because it creates those bitmaps and the clear transfer mode.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import android.graphics.PorterDuff.Mode;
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

import com.norletia.livemeeting.sdk.WbProto3Jksdk;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLBezierSegment;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLTouchPoint;
import com.norletia.livemeeting.sdk.wbrecord.R;
import com.norletia.livemeeting.sdk.wbrecord.util.BitmapUtil;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;

import java.util.ArrayList;

public class ZenSketch extends View {
    private static final String TAG = "ZenSketch";

    private static final float INVALIDATE_PADDING = 1.0f; // 1 pixel

    // sketch
    private Paint mPaint;

    private TextPaint mTextPaint;
    // sketch mCanvas
    private Paint mCanvasPaint;

    // to reduce flickering we will draw into an bitmap and present the bitmap
    private Bitmap mBitmap;


    // pdf
    private Bitmap mPdfBitmap;

    //undo
    private Bitmap mUndoBitmap;
    private Canvas mUndoCanvas;


    protected enum GestureState {
        NONE, // null
        DRAG, // drag to move sketch
        ZOOM // pinch to scale sketch pad
    }

    /**
     * Reset to NONE at the start of every touch event, so it only describes the two-finger move
     * currently being handled.
     */
    private GestureState mGestureState = GestureState.NONE;
    /**
     * Bounds for the horizontal scale entry of mMainMatrix; a pinch step that would leave this
     * range is applied with a factor of 1 instead.
     */
    private float mScaleMax = 2.0f;
    private float mScaleMin = 1.0f;
    private float mCurrentScale;
    private float mCurrentCenterX;
    private float mCurrentCenterY;
    /**
     * Distance between the two pointers at the previous two-finger event, compared with the new
     * distance to choose between drag and zoom.
     */
    private float mCurrentLength;
    private float mCurrentDistanceX;
    private float mCurrentDistanceY;

    /**
     * Maps the sketch bitmaps into view coordinates, while mInvertMatrix maps touches back into
     * them, so every change to the main matrix is followed by invert into the other.
     */
    private Matrix mMainMatrix = new Matrix();
    private Matrix mInvertMatrix = new Matrix();
    /**
     * Cached copy of the main matrix's nine values, read by updateMatrixParam and by the zoom
     * range check; it is refreshed with getValues after each matrix change.
     */
    private float[] mMainMatrixValues = new float[9];

    // border rect
    private float dashLineTopLeftX, dashLineTopLeftY, dashLineBottomRightX, dashLineBottomRightY;
    private static final int OUTER_PADDING = 1; // 1 pixel

    /**
     * Stamp bitmaps: renderCurve, renderCircle and renderRect draw the current one repeatedly,
     * scaled into small squares, to build a stroke.
     */
    private Bitmap mCircleBits;
    private Rect mCircleBitsFrame;
    private Bitmap mAirbrushBits;
    private Rect mAirbrushBitsFrame;
    private Bitmap mFountainPenBits;
    private Rect mFountainPenBitsFrame;
    /**
     * The stamp and its source frame used by the next render call; drawPath switches them by pen
     * type before drawing.
     */
    private Bitmap mCurrentBits;

    private Rect mCurrentFrame;

    private static final int TOUCH_TYPE_FINGER = 0;
    private static final int TOUCH_TYPE_PEN = 1;
    private static final int TOUCH_TYPE_UNDEFINED = -1;


    /**
     * View-space corners of the scaled sketch, filled by updateMatrixParam and used after a
     * pointer lifts to push the sketch back over the view edges.
     */
    float leftTopX;
    float leftTopY;

    float leftBottomX;
    float leftBottomY;

    float rightTopX;
    float rightTopY;

    float rightBottomX;
    float rightBottomY;

    PorterDuffXfermode clearMode;
    PorterDuffXfermode srcMode;

    /**
     * Which kind of input owns the current stroke: set on the first down and cleared on up or by
     * clearGesture, so input of the other kind is ignored until then.
     */
    private int touchType = TOUCH_TYPE_UNDEFINED;

    /**
     * Stroke being built by the handler: created on down, given segments on move and up, and
     * handed to the controller on up.
     */
    private LineStroke20 currentLineStroke;


    public boolean showPenIcon = true;
    public boolean showPenRegion = false;
    private Bitmap mPenIcon;
    private RectF mTmpPenRect = new RectF();
    private Rect mPenRect;
    /**
     * Bottom-left corner of the pen icon in view pixels; the initial -1 keeps the icon hidden,
     * because drawPenIcon needs both values above zero.
     */
    private int iconX = -1;
    private int iconY = -1;

    private void drawOuterRegion(Canvas canvas) {
    }

    /**
     * Stores the corners and draws the outline into the stroke layer, so a later clearDrawing also
     * erases it.
     */
    public void setPenRegion(float x_1, float y_1, float x_2, float y_2, boolean isLandscape) {
        this.dashLineTopLeftX = x_1;
        this.dashLineTopLeftY = y_1;
        this.dashLineBottomRightX = x_2;
        this.dashLineBottomRightY = y_2;
        drawDashRect(isLandscape);
    }

    /**
     * Draws the four edges as separate dashed lines: left and top start from the top-left corner,
     * bottom and right from the bottom-right corner.
     */
    public void drawDashRect(boolean isLandscape) {
        drawDashLine(mCanvas, mDashPaint, dashLineTopLeftX, dashLineTopLeftY, dashLineTopLeftX, dashLineBottomRightY,
                isLandscape);
        drawDashLine(mCanvas, mDashPaint, dashLineTopLeftX, dashLineTopLeftY, dashLineBottomRightX, dashLineTopLeftY,
                isLandscape);
        drawDashLine(mCanvas, mDashPaint, dashLineBottomRightX, dashLineBottomRightY, dashLineTopLeftX,
                dashLineBottomRightY, isLandscape);
        drawDashLine(mCanvas, mDashPaint, dashLineBottomRightX, dashLineBottomRightY, dashLineBottomRightX,
                dashLineTopLeftY, isLandscape);
    }

    /**
     * In portrait all coordinates are multiplied by dip2px of the controller scale; in landscape
     * they are drawn unchanged.
     */
    private void drawDashLine(Canvas canvas, Paint paint, float startX, float startY, float stopX, float stopY,
            boolean isLandscape) {
        float rate;
        if (!isLandscape) {
            rate = BitmapUtil.dip2px(getContext(), wbController.scale);
        } else {
            rate = 1.0f;
        }
        canvas.drawLine(startX * rate, startY * rate, stopX * rate, stopY * rate, paint);
    }

    /**
     * Returns both matrices to identity: sketch pixels map one to one onto view pixels and touches
     * map straight back.
     */
    public void resetViewport() {
        mMainMatrix.reset();
        mInvertMatrix.reset();
        mMainMatrix.getValues(mMainMatrixValues);
        invalidate();
    }

    /**
     * Moves the pen icon to the given point, truncated to whole pixels, and redraws.
     */
    public void hover(float x, float y, int pointsType) {
        iconX = (int) x;
        iconY = (int) y;
        invalidate();
    }

    /**
     * Lets the next down of either kind start a stroke.
     */
    public void clearGesture() {
        touchType = TOUCH_TYPE_UNDEFINED;
    }

    /**
     * Renders the text at size 100 in the current ink color, wrapped to the view's width, with its
     * top-left corner at the offsets on the stroke layer; save and restore undo the translate so
     * later drawing is not shifted.
     */
    public void drawText(String text, int xoffset, int yoffset) {
        mCanvas.save();
        mTextPaint.setColor(mPaint.getColor());
        mTextPaint.setTextSize(100);
        StaticLayout textLayout = new StaticLayout(text, mTextPaint,
                getWidth() , Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        mCanvas.translate(xoffset , yoffset );
        textLayout.draw(mCanvas);
        mCanvas.restore();
        invalidate();
    }

    private boolean isEdit = false;

    /**
     * True once any segment has been sent; nothing in this class sets it back to false.
     */
    public boolean getIsEdit() {
        return isEdit;
    }
    private WBController wbController;

    /**
     * Number of recent elements not yet baked into the undo base, capped at ten by the up
     * handling.
     */
    public int undoCount = 0;
    Paint mDashPaint = new Paint();

    /**
     * mPaint draws live strokes on the touch path and mRendererPaint draws images and PDF pages;
     * both start as round-capped black at width 6.
     */
    public ZenSketch(Context context, AttributeSet aArgs) {
        super(context, aArgs);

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
        this.context = context;
        mDashPaint.setStyle(Style.STROKE);
        mDashPaint.setStrokeWidth(2.0f);
        mDashPaint.setColor(0xffd7d7d7);
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{10, 4, 10, 4}, 0));
        mTextPaint = new TextPaint();
        mTextPaint.setStrokeWidth(4);
        mTextPaint.setAntiAlias(true);
        Resources res = getContext().getResources();
        // Alpha-only decoding at a quarter of each side applies to the airbrush and fountain pen
        // stamps; the circle stamp is decoded without these options.
        BitmapFactory.Options options = new Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;

        options.inSampleSize = 4;
        mCircleBits = BitmapFactory.decodeResource(res, R.drawable.abc_record_circle_1bpp);
        if (mCircleBits != null) {
            mCircleBitsFrame = new Rect(0, 0, mCircleBits.getWidth(), mCircleBits.getHeight());
        }

        mAirbrushBits = BitmapFactory.decodeResource(res, R.drawable.abc_record_airbrush_light, options);
        if (mAirbrushBits != null) {
            mAirbrushBitsFrame = new Rect(0, 0, mAirbrushBits.getWidth(), mAirbrushBits.getHeight());
        }

        mFountainPenBits = BitmapFactory.decodeResource(res, R.drawable.abc_record_fountainpen, options);
        if (mFountainPenBits != null) {
            mFountainPenBitsFrame = new Rect(0, 0, mFountainPenBits.getWidth(), mFountainPenBits.getHeight());
        }

        // The fountain pen stamp stays the default until drawPath picks one.
        mCurrentBits = mFountainPenBits;
        mCurrentFrame = mFountainPenBitsFrame;

        mPenIcon = BitmapFactory.decodeResource(res, R.drawable.abc_record_pen_icon);
        mPenRect = new Rect(0, 0, mPenIcon.getWidth(), mPenIcon.getHeight());
    }

    public void init() {
    }

    public void reset() {

    }

    /**
     * Turns queued touch messages into strokes. The Bundle carries x and y already converted into
     * the controller's unit, the pressure under z and the pen flag; what is 0 for down, 2 for move
     * and 1 for up.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (wbController == null) {
                return;
            }
            Bundle data = msg.getData();
            float x = data.getFloat("x");
            float y = data.getFloat("y");
            float pressure = data.getFloat("z");
            boolean isPen = data.getBoolean("isPen");
            int pointType;
            if (isPen) {
                pointType = TOUCH_TYPE_PEN;
            } else {
                pointType = TOUCH_TYPE_FINGER;
            }
            // Points on or beyond the top or left edge are dropped. This also turns the empty
            // message sent by clearDrawing and clearPDF, whose x and y read as 0, into a no-op.
            if (x <= 0 || y <= 0)
                return;
            if (!wbController.isEnabled())
                return;
            // Time stamp in milliseconds since the controller's recording start, narrowed to int.
            int time = (int) (System.currentTimeMillis() - wbController.recTime);
            switch (msg.what) {
                case 0: //down
                    // The first down claims the stroke for its kind; a down of the other kind
                    // while a stroke is claimed is dropped without touching the buffer.
                    if (touchType < 0) {
                            touchType = pointType;
                    } else {
                        if (pointType == TOUCH_TYPE_PEN && touchType != TOUCH_TYPE_PEN)
                            return;
                        if (pointType == TOUCH_TYPE_FINGER && touchType != TOUCH_TYPE_FINGER)
                            return;
                    }
                    // A new stroke takes its color and width from the controller now, so later
                    // changes to them do not affect it.
                    currentLineStroke = new LineStroke20(wbController.getCurColor(),
                            wbController.getStrokeWidth(),
                            0);
                    // Finger points carry -999 as pressure, which drawPath reads as no pressure,
                    // so it sizes ink pen width from segment length instead.
                    WLTouchPoint aTouchPoint = Utils.getPointByXY(x, y, pointType == TOUCH_TYPE_FINGER ? -999.0f : pressure, time);

                    // points is a five-slot window: slot 0 holds the down point and the counter
                    // indexes the last filled slot.
                    pointsCounter = 0;
                    points[pointsCounter] = aTouchPoint;

                    break;
                case 2: //move
                    if (touchType < 0)
                        return;
                    // A move is accepted only when its kind matches the kind that started the
                    // stroke.
                    if (pointType == TOUCH_TYPE_PEN || touchType == TOUCH_TYPE_PEN)
                        if (pointType != touchType)
                            return;
                    if (pointType == TOUCH_TYPE_FINGER && touchType != TOUCH_TYPE_FINGER)
                        return;
                    if (currentLineStroke == null)
                        return;
                    WLTouchPoint bTouchPoint = Utils.getPointByXY(x, y, pointType == TOUCH_TYPE_FINGER ? -999.0f : pressure, time);
                    // The stroke width is divided by the controller scale because drawPath
                    // multiplies segment sizes by that scale again.
                    float cwidth = currentLineStroke.getLineWidth() / wbController.scale;
                    int ccolor = currentLineStroke.getColor();
                    pointsCounter++;
                    points[pointsCounter] = bTouchPoint;
                    WLBezierSegment lineSeg;
                    // After four points have followed the start, slot 3 is replaced by the
                    // midpoint of slots 2 and 4, so the segment ends between two samples; the
                    // first segment of a stroke is a HEAD and later ones are MID. The window then
                    // keeps the midpoint and the last sample as slots 0 and 1, so each further
                    // segment needs three more moves. Example: down at A and moves B, C, D, E give
                    // a segment from A to mid(C, E), and the window becomes mid(C, E), E.
                    if (pointsCounter == 4) {
                        //计算中点
                        points[3] = Utils.getMidPoint(points[2], points[4]);
                        if (currentLineStroke.getSegments().size() == 0) {
                            //第一笔
                            lineSeg = Utils.getSegmentFromPoints(points, ccolor, cwidth, WLBezierSegment.Type.HEAD,
                                    wbController.penType);
                        } else {
                            lineSeg = Utils.getSegmentFromPoints(points, ccolor, cwidth, WLBezierSegment.Type.MID,
                                    wbController.penType);
                        }
                        currentLineStroke.addSegment(lineSeg);
                        sendSegment(lineSeg);
                        drawPath(lineSeg, wbController.scale, wbController.initPortrait, true, false, mCanvas, mPaint);
                        points[0] = points[3];
                        points[1] = points[4];
                        pointsCounter = 1;
                    }

                    break;
                case 1://up
                    // Every up clears touchType, even one of the wrong kind, so the next down may
                    // start a new stroke; an up of the wrong kind then ends without drawing.
                    if (touchType < 0) {
                            pointsCounter = 0;
                            return;
                    } else {
                        if (pointType == TOUCH_TYPE_PEN) {
                            if (touchType != TOUCH_TYPE_PEN) {
                                    touchType = TOUCH_TYPE_UNDEFINED;
                                return;
                            } else {
                                    touchType = TOUCH_TYPE_UNDEFINED;
                            }
                        } else {
                            if (touchType != TOUCH_TYPE_FINGER) {
                                    touchType = TOUCH_TYPE_UNDEFINED;
                                return;
                            } else {
                                    touchType = TOUCH_TYPE_UNDEFINED;
                            }
                        }
                    }

                    if (currentLineStroke == null)
                        return;
                    // The up point is appended like a move, and the number of points the window
                    // then holds decides how the stroke is closed.
                    WLTouchPoint cTouchPoint = Utils.getPointByXY(x, y, pointType == TOUCH_TYPE_FINGER ? -999.0f : pressure, time);
                    float width = currentLineStroke.getLineWidth() / wbController.scale;
                    int ccolor2 = currentLineStroke.getColor();
                    pointsCounter++;
                    points[pointsCounter] = cTouchPoint;
                    WLBezierSegment lineSegEnd;
                    // Full window: emit the usual HEAD or MID segment, then a TAIL whose slots 1
                    // to 3 all repeat the last point, so the stroke ends exactly at the up point.
                    if (pointsCounter == 4) {
                        //计算中点
                        points[3] = Utils.getMidPoint(points[2], points[4]);
                        if (currentLineStroke.getSegments().size() == 0) {
                            //第一笔
                            lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.HEAD,
                                    wbController.penType);
                        } else {
                            lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.MID,
                                    wbController.penType);
                        }
                        drawPath(lineSegEnd, wbController.scale, wbController.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(lineSegEnd);
                        sendSegment(lineSegEnd);
                        points[0] = points[3];
                        points[1] = points[4];
                        points[2] = points[4];
                        points[3] = points[4];
                        lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.TAIL,
                                wbController.penType);
                        drawPath(lineSegEnd, wbController.scale, wbController.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(lineSegEnd);
                        sendSegment(lineSegEnd);


                    } else if (pointsCounter == 3) {
                        // With three or fewer points, the missing later slots repeat the last
                        // point so that one segment reaches it. The segment is BOTH when the
                        // stroke has no segment yet, since it is then both start and end;
                        // otherwise it is TAIL.
                        points[4] = points[3];
                        if (currentLineStroke.getSegments().size() == 0) {
                            lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.BOTH,
                                    wbController.penType);
                        } else {
                            lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.TAIL,
                                    wbController.penType);
                        }
                        drawPath(lineSegEnd, wbController.scale, wbController.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(lineSegEnd);
                        sendSegment(lineSegEnd);


                    } else if (pointsCounter == 2) {
                        points[4] = points[3] = points[2];
                        if (currentLineStroke.getSegments().size() == 0) {
                            lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.BOTH,
                                    wbController.penType);
                        } else {
                            lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.TAIL,
                                    wbController.penType);
                        }
                        drawPath(lineSegEnd, wbController.scale, wbController.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(lineSegEnd);
                        sendSegment(lineSegEnd);

                    } else if (pointsCounter == 1) {
                        // A tap without accepted moves lands here, with the down point in slot 0
                        // and the up point in slot 1.
                        points[2] = points[1];
                        points[3] = points[1];
                        points[4] = points[1];
                        if (currentLineStroke.getSegments().size() == 0) {
                            lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.BOTH,
                                    wbController.penType);
                        } else {
                            lineSegEnd = Utils.getSegmentFromPoints(points, ccolor2, width, WLBezierSegment.Type.TAIL,
                                    wbController.penType);
                        }
                        drawPath(lineSegEnd, wbController.scale, wbController.initPortrait, true, false, mCanvas, mPaint);
                        currentLineStroke.addSegment(lineSegEnd);
                        sendSegment(lineSegEnd);
                    }
                    // The finished stroke goes to the controller only after all of its segments
                    // have been drawn and sent.
                    pointsCounter = 0;
                    wbController.addElement(currentLineStroke);
                    // undo
                        if (undoCount < 0)
                            undoCount = 0;
                        // Past ten recent strokes the count stays at ten, and the element just
                        // before the last ten is drawn into the undo base.
                        undoCount++;
                        if (undoCount > 10) {
                            undoCount = 10;
                            postUndoTask();
                        }
                    break;
            }
        }
    }

    /**
     * Draws one element, the eleventh from the end of the current page's list, onto the undo
     * canvas. Example: with 13 elements the index is 2; with 10 or fewer it is negative and
     * nothing is drawn.
     */
    public class UndoDrawTask extends AsyncTask<Object, Object, Void> {
        @Override
        protected Void doInBackground(Object... objects) {
            ArrayList<Object> elements = wbController.getCurrentPage().getElements();
            int index = elements.size() - 10 - 1;
            if (index < 0 || index >= elements.size())
                return null;
            Object obj = elements.get(index);
            if (obj instanceof LineStroke20) {
                LineStroke20 lineStroke = (LineStroke20) obj;
                drawLineStroke(lineStroke, false, true, mUndoCanvas);
            } else if (obj instanceof BitmapTexture) {
                BitmapTexture bitmapTexture = (BitmapTexture) obj;
                drawPhotoImage(bitmapTexture, mUndoCanvas);
            }
            return null;
        }

    }

    public void postUndoTask() {
        // Calls the task body directly, so the undo bitmap is updated on the calling thread before
        // this returns.
        new UndoDrawTask().doInBackground();
    }

    /**
     * Replays a stored stroke one segment at a time with the shared strokePainter rather than
     * mPaint, so each segment's own color and size are used.
     */
    private void drawLineStroke(LineStroke20 lineStroke, boolean isUpdate, boolean isUndo, Canvas canvas) {
        ArrayList<WLBezierSegment> segments = lineStroke.getSegments();
        int n = segments.size();
        for (int i = 0; i < n; i++) {
            WLBezierSegment segment = segments.get(i);
            int color = segment.getColor();
            // Color 0 marks erasing: DST_OUT with an opaque paint removes existing pixels under
            // the stamps. Any other color tints the alpha stamp through a SRC_ATOP filter at the
            // controller's ink density.
            if (color == 0) {
                strokePainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                strokePainter.setColor(0xff000000);
            } else {
                strokePainter.setXfermode(null);
                strokePainter.setAlpha(wbController.mInkDensity);
                strokePainter.setColorFilter(new PorterDuffColorFilter(color, Mode.SRC_ATOP));
            }
            strokePainter.setStrokeWidth(segment.getSize());
            drawPath(segment, wbController.scale, wbController.initPortrait, isUpdate, isUndo, canvas, strokePainter);
        }

    }

    Paint strokePainter = new Paint();

    /**
     * Wraps the segment as a CREATE_ELEMENT command holding a BEZIER_SGEMENT element for the
     * current page, serialised to protobuf byte strings, and hands it to the controller with the
     * same page index.
     */
    public void sendSegment(WbProto3Jksdk.WLBezierSegment aSegment) {
        WbProto3Jksdk.WLCommand.Builder aLCmdBuilder = WbProto3Jksdk.WLCommand.newBuilder();
        aLCmdBuilder.setType(WbProto3Jksdk.WLCommand.Type.CREATE_ELEMENT);
        WbProto3Jksdk.WLCreateElement.Builder aCElemBuilder = WbProto3Jksdk.WLCreateElement.newBuilder();
        aCElemBuilder.setType(WbProto3Jksdk.WLCreateElement.Type.BEZIER_SGEMENT);
        aCElemBuilder.setElementData(Utils.getProtocalSegment(aSegment, wbController.initPortrait).toByteString());
        aCElemBuilder.setPageId(wbController.getCurrentIdx());
        aLCmdBuilder.setCommandData(aCElemBuilder.build().toByteString());
        wbController.sendWBMsg(aLCmdBuilder.build(), wbController.getCurrentIdx());
        isEdit = true;
    }

    /**
     * Shared by renderCurve to collect the area its stamps covered.
     */
    RectF dirty = new RectF();

    Paint clearPainter = new Paint();


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private OnViewSizeChangedListener onViewSizeChangedListener;

    public interface OnViewSizeChangedListener {
        public void onViewSizeChanged(int w, int h);
    }

    public void setOnViewSizeChangedListener(OnViewSizeChangedListener l) {
        this.onViewSizeChangedListener = l;
    }

    private int mSketchWidth = 0;

    private int mSketchHeight = 0;

    /**
     * Must run before any drawing: it sizes the three layers and creates the CLEAR and SRC
     * transfer modes the clear methods use.
     */
    public void setViewSize(int w, int h) {
        mSketchWidth = w;
        mSketchHeight = h;
        changeSize(w, h);
        if (clearMode == null) {
            clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        if (srcMode == null) {
            srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        }
        if (onViewSizeChangedListener != null) {
            onViewSizeChangedListener.onViewSizeChanged(w, h);
        }

    }

    /**
     * Each layer is created only while both its bitmap and its canvas are null, so later calls
     * keep the first size. ARGB_4444 stores each pixel in 16 bits.
     */
    private void changeSize(int width, int height) {
        if (mBitmap == null && mCanvas == null) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            mCanvas = new Canvas(mBitmap);
        }
        if (mPdfBitmap == null && mPdfCanvas == null) {
            mPdfBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            mPdfCanvas = new Canvas(mPdfBitmap);
        }
        if (mUndoBitmap == null && mUndoCanvas == null) {
            mUndoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            mUndoCanvas = new Canvas(mUndoBitmap);
        }
        if (onViewSizeChangedListener != null) {
            onViewSizeChangedListener.onViewSizeChanged(width, height);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        if (null != mPdfBitmap) {
            if (null != mMainMatrix) {
                canvas.drawBitmap(mPdfBitmap, mMainMatrix, null);
            }
        }
        if (null != mBitmap) {
            if (null != mMainMatrix) {
                canvas.drawBitmap(mBitmap, mMainMatrix, null);
            }
        }
        if (showPenIcon) {
            drawPenIcon(canvas);
        }
    }
    public void resetLaserIcon() {
    }
    /**
     * The icon's bottom-left corner sits on the hover point, so the icon appears above and to the
     * right of it.
     */
    private void drawPenIcon(Canvas canvas) {

        if (iconX > 0 && iconY > 0) {
            mTmpPenRect.set(iconX, iconY - mPenIcon.getHeight(), iconX + mPenIcon.getWidth(), iconY);
            canvas.drawBitmap(mPenIcon, mPenRect, mTmpPenRect, null);
        }
    }

    public Canvas getMainCanvas() {
        return mCanvas;
    }

    private int pointsCounter;

    
    /**
     * Five slots are enough because the handler emits a segment and resets the counter to 1
     * whenever the counter reaches 4.
     */
    WLTouchPoint[] points = new WLTouchPoint[5];
    Context context;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float pressure = event.getPressure();
        mGestureState = GestureState.NONE;

        if (event.getPointerCount() > 2)
            return true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                firstPointer = event.getPointerId(0);
                centerPointerX = x;
                centerPointerY = y;
                singleFingerDown(x, y, pressure, false);
                isDouble = false;
                break;

            // The stroke is closed at the current point before the two-finger baseline is
            // recorded; isDouble then keeps the final up from closing it a second time.
            case MotionEvent.ACTION_POINTER_DOWN: // 第2根放下：drag & scale mode
                // The stroke drawn so far by the first finger is finished here, so it is kept.
                if (!isDouble && firstPointer == event.getPointerId(0)) {
                    singleFingerUp(x, y, pressure, false);
                }
                doubleFingerDown(event);
                isDouble = true;
                break;

            case MotionEvent.ACTION_UP:
                int id = event.getPointerId(0);
                // Only a gesture that stayed single-finger ends its stroke here; after a pinch the
                // stroke was already closed at the second down.
                if (id >= 0 && firstPointer == id && !isDouble) {
                    singleFingerUp(x, y, pressure, false);
                }
                firstPointer = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // After a pinch a remaining pointer can still match firstPointer, but the handler
                // drops those moves because the earlier up cleared touchType.
                if (event.getPointerCount() == 1) {
                    int pid = event.getPointerId(0);
                    if (firstPointer == pid) {
                        // A move is sent only once the pointer is 20 pixels or more from the last
                        // sent point on either axis. Example: with the last point sent at (100,
                        // 100), a move to (115, 110) is skipped, while one to (121, 100) is sent
                        // and becomes the new reference.
                        if (!isWithinTapSquare(x, y, centerPointerX, centerPointerY)) {
                            singleFingerMove(x, y, pressure, false);
                            centerPointerX = x;
                            centerPointerY = y;
                        }
                    }
                } else if (event.getPointerCount() == 2) {
                    doubleFingerMove(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // move the sketch back so that no empty area shows at its edges
                mMainMatrix.getValues(mMainMatrixValues);
                updateMatrixParam();
                // Each edge is checked in turn against the freshly updated corners. Example: a
                // left edge at 30 is shifted by -30 to 0; with width 1000, scale 1.5 and translate
                // -600 the right edge sits at 900 and is shifted right by 100.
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

            default:
                break;
        }
        return true;
    }

    /**
     * Recycles the stamp, layer and icon bitmaps; drawing with any of them after this fails,
     * because a recycled bitmap cannot be drawn.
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

    
    private Paint mRendererPaint;

    private Canvas mCanvas, mPdfCanvas;



    /**
     * The image's x, y, width and height are multiplied by dip2px of 1 times the controller scale.
     * Example: with a factor of 2 and scale 1.5, x = 10 becomes 30. Nothing is drawn when the file
     * cannot be read, and the decoded page is recycled after drawing.
     */
    public void drawPdf(BitmapTexture bitmapTexture) {
        Bitmap bitmap = BitmapUtil.getDiskBitmap(bitmapTexture.getImage().local_url);
        if (bitmap == null)
            return;
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float rate = BitmapUtil.dip2px(getContext(), 1);
        float tx = rate * wbController.scale;
        RectF dst = new RectF(bitmapTexture.getImage().x * tx, bitmapTexture.getImage().y * tx,
                (bitmapTexture.getImage().width + bitmapTexture.getImage().x) * tx,
                (bitmapTexture.getImage().height + bitmapTexture.getImage().y) * tx);
        mPdfCanvas.drawBitmap(bitmap, src, dst, mRendererPaint);
        if (!bitmap.isRecycled())
            bitmap.recycle();
        invalidate();
    }

    /**
     * Rebuilds the stroke layer: clear it, draw the undo base, then replay the given elements in
     * list order; the caller decides which recent elements these are.
     */
    public void restoreUndoCanvas(ArrayList<Object> elements) {
        // 从零开始绘制
        clearDrawing();
        mCanvas.drawBitmap(mUndoBitmap, 0, 0, mCanvasPaint);
        for (Object obj : elements) {
            if (obj instanceof LineStroke20) {
                LineStroke20 lineStroke = (LineStroke20) obj;
                drawLineStroke(lineStroke, true, false, mCanvas);
            } else if (obj instanceof BitmapTexture) {
                BitmapTexture bitmapTexture = (BitmapTexture) obj;
                drawPhotoImage(bitmapTexture, mCanvas);
            }
        }
    }


    /**
     * Radii at which the last segment began and ended, kept separately for the live canvas and for
     * undo replay so the two never disturb each other's ink-pen continuity.
     */
    float widthBeginCur = 4;
    float widthEndCur = 4;
    float widthBeginUndo = 4;
    float widthEndUndo = 4;
    final Rect tmpDirtyRect = new Rect();

    /**
     * Scales the four control points and the size by scale and dip2px into layer pixels, halves
     * the size into a radius, and flattens the cubic with AggCurveJava into points and per-step
     * lengths. A single point is stamped once. Two or more points are stamped along the polyline
     * by renderCurve with begin and end radii chosen below, which are then saved for the next
     * segment on the same kind of canvas.
     */
    public void drawPath(WLBezierSegment aSegment, float scale, boolean isLandscape, boolean isUpdate, boolean isUndo, Canvas canvas, Paint paint) {
        float x0 = BitmapUtil.dip2px(getContext(), aSegment.getStart().getX() * scale);
        float y0 = BitmapUtil.dip2px(getContext(), aSegment.getStart().getY() * scale);
        float x1 = BitmapUtil.dip2px(getContext(), aSegment.getOutHandle().getX() * scale);
        float y1 = BitmapUtil.dip2px(getContext(), aSegment.getOutHandle().getY() * scale);
        float x2 = BitmapUtil.dip2px(getContext(), aSegment.getInHandle().getX() * scale);
        float y2 = BitmapUtil.dip2px(getContext(), aSegment.getInHandle().getY() * scale);
        BitmapUtil.dip2px(getContext(), aSegment.getOutHandle().getZ());
        float x3 = BitmapUtil.dip2px(getContext(), aSegment.getEnd().getX() * scale);
        float y3 = BitmapUtil.dip2px(getContext(), aSegment.getEnd().getY() * scale);
        BitmapUtil.dip2px(getContext(), aSegment.getEnd().getZ());
        float width = BitmapUtil.dip2px(getContext(), aSegment.getSize() * scale);

        width *= 0.5f;
        float lastWidthBegin = isUndo ? widthBeginUndo : widthBeginCur;
        float lastWidthEnd = isUndo ? widthEndUndo : widthEndCur;
        AggCurveJava curve4 = new AggCurveJava();
        curve4.clear();
        curve4.curve4_div(x0, y0, x1, y1, x2, y2, x3, y3, 0.5, Math.PI / 12, 5.0);
        ArrayList<PointF> aList = curve4.getList();
        ArrayList<Float> lens = curve4.getLens();
        int size = aList.size();
        float totalLen = curve4.getSumLength();
        // Ink and rounded pens draw a single point as one circle stamp; a marker draws it as one
        // square of the current stamp.
        if (size == 1) { // 点或短线
            if (aSegment.getPenType() == WLBezierSegment.PenType.INKPEN || aSegment.getPenType() == WLBezierSegment.PenType.ROUNDEDPEN) {
                mCurrentBits = mCircleBits;
                mCurrentFrame = mCircleBitsFrame;
                renderCircle(aList.get(0).x, aList.get(0).y, width, canvas, isUpdate, paint);
            } else if (aSegment.getPenType() == WLBezierSegment.PenType.MARKER) {
                renderRect(aList.get(0).x, aList.get(0).y, width, width, canvas, isUpdate, paint);
            }
        } else if (size >= 2) {
            float p0 = lastWidthBegin;
            float p1 = lastWidthEnd;
            if (aSegment.getPosition() == WLBezierSegment.Type.BOTH) {// 只有一个segment。
                switch (aSegment.getPenType()) {
                    case INKPEN:
                        // A negative z marks a finger point, so both ends take the width calcWidth
                        // derives from the last flattened step; otherwise each end takes its own
                        // pressure.
                        if (aSegment.getStart().getZ() < 0) {
                            p0 = calcWidth(lens.get(aList.size() - 1), width);
                            p1 = p0;

                        } else {
                            p0 = calWidthWithPressure(width, aSegment.getStart().getZ());
                            p1 = calWidthWithPressure(width, aSegment.getEnd().getZ());

                        }
                        break;
                    case MARKER:
                    case ROUNDEDPEN:
                        p0 = p1 = width;
                        break;
                    case ERASER:
                        p0 = width;
                        p1 = width;
                        break;
                }

            } else if (aSegment.getPosition() == WLBezierSegment.Type.HEAD) {
                switch (aSegment.getPenType()) {
                    case INKPEN:
                        if (aSegment.getStart().getZ() < 0) {
                            p0 = calcWidth(lens.get(aList.size() - 1), width);
                            p1 = p0;

                        } else {
                            p0 = calWidthWithPressure(width, aSegment.getStart().getZ());
                            p1 = calWidthWithPressure(width, aSegment.getEnd().getZ());

                        }
                        break;
                    case MARKER:
                    case ROUNDEDPEN:
                        p0 = p1 = width;
                        break;
                    case ERASER:
                        p0 = width;
                        p1 = width;
                        break;
                }
            } else {// middle or tail
                switch (aSegment.getPenType()) {
                    case INKPEN:
                        // continue from where the previous segment ended
                        p0 = lastWidthEnd;
                        // For middle and tail segments only the end radius is new, which keeps the
                        // joins between segments the same width.
                        if (aSegment.getStart().getZ() < 0) {
                            p1 = calcWidth(lens.get(aList.size() - 1), width);

                        } else {
                            p1 = calWidthWithPressure(width, aSegment.getEnd().getZ());

                        }
                        break;
                    case MARKER:
                    case ROUNDEDPEN:
                        p0 = p1 = width;
                        break;
                    case ERASER:
                        p0 = width;
                        p1 = width;
                        break;
                    default:
                        p0 = p1 = lastWidthEnd;
                        break;
                }
            }

            // Saved so that the next MID or TAIL segment on this kind of canvas starts at this
            // segment's end radius.
            if (isUndo) {
                widthBeginUndo = p0;
                widthEndUndo = p1;
            } else {
                widthBeginCur = p0;
                widthEndCur = p1;
            }
            // Markers stamp the fountain pen bitmap; ink, rounded and eraser pens stamp the
            // circle.
            switch (aSegment.getPenType()) {
                case INKPEN:
                    mCurrentBits = mCircleBits;
                    mCurrentFrame = mCircleBitsFrame;
                    break;
                case MARKER:
                    mCurrentBits = mFountainPenBits;
                    mCurrentFrame = mFountainPenBitsFrame;
                    break;
                case ROUNDEDPEN:
                    mCurrentBits = mCircleBits;
                    mCurrentFrame = mCircleBitsFrame;
                    break;
                case ERASER:
                    mCurrentBits = mCircleBits;
                    mCurrentFrame = mCircleBitsFrame;
                    break;
            }
            renderCurve(p0, p1, aList, totalLen, isUpdate, canvas, paint);

        }
    }

    /**
     * Returns 0.5·log2(60 / length) + 0.6·lineWidth, so shorter steps give wider ink. Example:
     * with lineWidth 10, length 15 gives 1 + 6 = 7, length 60 gives 6 and length 120 gives 5.5.
     */
    public float calcWidth(float length, float lineWidth) {
        float devideBase = 60;
        float time = (float) (Math.log(devideBase / length) / Math.log(2));
        return 0.5f * time + lineWidth * 0.6f;
    }

    /**
     * Example: radius 5 at pressure 0.4 gives 2.
     */
    public float calWidthWithPressure(float lineWidth, float pressure) {
        return lineWidth * pressure;
    }

    private static final int SINGLE_FINGER = 1;
    private static final int DOUBLE_FINGER = 2;

    private float centerPointerX = 0;
    private float centerPointerY = 0;

    private static final float TAP_SQUARE_SIZE = 20;

    /**
     * Id of the pointer that started the gesture, or -1 between gestures; isDouble is set once a
     * second pointer has come down.
     */
    private int firstPointer = -1;
    boolean isDouble = false;

    /**
     * Walks each pair of adjacent points and stamps at every whole pixel along it, from k = 0 up
     * to the floor of the step length. The radius rises linearly with the distance covered out of
     * totalLen, from widthBegin to widthEnd. Example: begin 2, end 4 and total 10 in two steps of
     * 5: the first step stamps radii 2 to 3 in 0.2 increments, the second 3 to 4.
     */
    private void renderCurve(float widthBegin, float widthEnd, ArrayList<PointF> aLpoints, float totalLen, boolean isUpdate, Canvas canvas, Paint paint) {
        if (isUpdate) {
            dirty.setEmpty();
        }

        float widthCur = widthBegin;
        float len = 0;
        float lenCur = 0;
        for (int i = 1; i < aLpoints.size(); i++) {
            float xn = aLpoints.get(i).x;
            float yn = aLpoints.get(i).y;
            float xn_1 = aLpoints.get(i - 1).x;
            float yn_1 = aLpoints.get(i - 1).y;

            dirty.set(xn_1, yn_1, xn, yn);

            float deltaX = xn - xn_1;
            float deltaY = yn - yn_1;

            lenCur = (float) length(deltaX, deltaY);

            widthCur = (widthEnd - widthBegin) * len / totalLen + widthBegin;
            len += lenCur;

            float px = deltaX / lenCur;
            float py = deltaY / lenCur;

            float step_width = 0f;
            float lenStep = lenCur;
            float widthStep = (widthEnd - widthBegin) * len / totalLen + widthBegin - widthCur;
            step_width = widthStep / lenStep;

            for (int k = 0; k <= lenStep; k++) {
                float x = xn_1 + k * px;
                float y = yn_1 + k * py;
                float widthK = k * step_width + widthCur;

                // A negative radius is mirrored so that the square's left and top stay below its
                // right and bottom.
                if (widthK >= 0) {
                    tmpRF.set(x - widthK, y - widthK, x + widthK, y
                            + widthK);
                } else {
                    tmpRF.set(x + widthK, y + widthK, x - widthK, y
                            - widthK);
                }
                canvas.drawBitmap(mCurrentBits, mCurrentFrame,
                        tmpRF, paint);
                if (isUpdate) {
                    dirty.union(tmpRF);
                }
            }
        }
        if (!dirty.isEmpty() && isUpdate) {
            dirty(dirty);
        }

    }

    /**
     * Rounds the area out to whole pixels and widens it by one pixel on each side, then
     * invalidates the view.
     */
    private void dirty(RectF dirty) {
        dirty.roundOut(tmpDirtyRect);
        tmpDirtyRect.inset(-1, -1);
        invalidate();

    }

    private RectF tmpCircleRF = new RectF();

    /**
     * Draws one stamp centered on the point, as a square whose side is twice the radius.
     */
    private void renderCircle(float xn, float yn, float widthCur, Canvas canvas, boolean isUpdate, Paint paint) {
        if (widthCur >= 0) {
            tmpCircleRF.set(xn - widthCur, yn - widthCur, xn + widthCur, yn
                    + widthCur);
        } else {
            tmpCircleRF.set(xn + widthCur, yn + widthCur, xn - widthCur, yn
                    - widthCur);
        }
        canvas.drawBitmap(mCurrentBits, mCurrentFrame,
                tmpCircleRF, paint);
        if (isUpdate) {
            invalidate();
        }
    }

    private RectF tmpRF = new RectF();

    private void renderRect(float xn, float yn, float widthCur, float heightCur, Canvas canvas, boolean isUpdate, Paint paint) {
        if (widthCur >= 0) {
            tmpRF.set(xn - widthCur, yn - widthCur, xn + widthCur, yn + widthCur);
        } else {
            tmpRF.set(xn + widthCur, yn + widthCur, xn - widthCur, yn - widthCur);
        }
        canvas.drawBitmap(mCurrentBits, mCurrentFrame,
                tmpRF, paint);
        if (isUpdate) {
            invalidate();
        }
    }

    public double length(float x1, float y1) {
        return Math.sqrt(x1 * x1 + y1 * y1);
    }

    public void setController(WBController aController) {
        wbController = aController;
    }


    private UserPage page;

    public void setPage(UserPage aPage) {
        page = aPage;
    }

    public UserPage getPage() {
        return page;
    }


    public void setXfermode(PorterDuffXfermode xfermode) {
        mPaint.setXfermode(xfermode);
    }

    public void setPaintAlpha(int a) {
        mPaint.setAlpha(a);
    }

    public void setColorFilter(PorterDuffColorFilter filter) {
        mPaint.setColorFilter(filter);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Copies the bitmap at the origin into both the stroke layer and the undo base, so it survives
     * restoreUndoCanvas; a null or recycled bitmap draws nothing and returns false.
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
     * Builds the transform in this order: an optional horizontal and then vertical flip, each
     * shifted back into the bitmap's bounds; the center moved to the origin; rotation by the
     * stored degrees; scaling; and a move to the stored x and y, which therefore place the image's
     * center. The stored scale is multiplied by the same integer passed to getResizeBitmap. The
     * scaled bitmap is recycled after drawing.
     */
    public void drawPhotoImage(BitmapTexture bitmapTexture, Canvas aCanvas) {
        if (bitmapTexture == null)
            return;
        int scale = BitmapUtil.getScaleTo1024(bitmapTexture.getImage().local_url);
        Bitmap scaledBitmap = BitmapUtil.getResizeBitmap(bitmapTexture.getImage().local_url, scale);

        float img_scale = bitmapTexture.getImage().scale * scale;
        Matrix matrix = new Matrix();
        if (scaledBitmap != null) {
            if (bitmapTexture.getImage().isReverseImg) {
                matrix.postScale(-1, 1);
                matrix.postTranslate(scaledBitmap.getWidth(), 0);
            }
            if (bitmapTexture.getImage().isVerticalInversion) {
                matrix.postScale(1, -1);
                matrix.postTranslate(0, scaledBitmap.getHeight());
            }
            matrix.postTranslate(-scaledBitmap.getWidth() / 2f, -scaledBitmap.getHeight() / 2f);
            matrix.postRotate(bitmapTexture.getImage().rotate);
            matrix.postScale(img_scale, img_scale);
            matrix.postTranslate(bitmapTexture.getImage().x, bitmapTexture.getImage().y);
            aCanvas.drawBitmap(scaledBitmap, matrix,
                    mRendererPaint);
            if (!scaledBitmap.isRecycled())
                scaledBitmap.recycle();
        }
    }

    /**
     * Moves the pen icon without redrawing, so it shows at the next draw.
     */
    public void resetTouchUp(int aX, int aY) {
        iconX = aX;
        iconY = aY;
    }

    /**
     * Example: 1.0 and 1.0000005 count as equal, while 1.0 and 1.00001 do not.
     */
    public boolean isFloatEqual(double a, double b) {
        double result = a - b;
        return result > -0.000001 && result < 0.000001;
    }

    /**
     * Maps the view point through the inverse matrix into stroke-layer pixels, then applies px2dip
     * and divides by the controller scale; drawPath applies scale and dip2px in the opposite
     * order. The message is queued, so the stroke is drawn later, when the handler runs.
     */
    public void singleFingerDown(float x, float y, float pressure, boolean isPen) {
        Message aMsgDown = Message.obtain();
        Bundle bData = new Bundle();
        myCoords[0] = x;
        myCoords[1] = y;
        mInvertMatrix.mapPoints(resultCoords, myCoords);
        bData.putFloat("x", BitmapUtil.px2dip(getContext(), resultCoords[0]) / wbController.scale);
        bData.putFloat("y", BitmapUtil.px2dip(getContext(), resultCoords[1]) / wbController.scale);
        bData.putFloat("z", pressure);
        bData.putBoolean("isPen", isPen);
        aMsgDown.setData(bData);
        aMsgDown.what = 0;
        mUIHandler.sendMessage(aMsgDown);
    }

    /**
     * Same conversion as singleFingerDown, queued as a move with what 2.
     */
    public void singleFingerMove(float x, float y, float pressure, boolean isPen) {
        Message aMsgMove = Message.obtain();
        Bundle bData = new Bundle();
        myCoords[0] = x;
        myCoords[1] = y;
        mInvertMatrix.mapPoints(resultCoords, myCoords);
        bData.putFloat("x", BitmapUtil.px2dip(getContext(), resultCoords[0]) / wbController.scale);
        bData.putFloat("y", BitmapUtil.px2dip(getContext(), resultCoords[1]) / wbController.scale);
        bData.putFloat("z", pressure);
        bData.putBoolean("isPen", isPen);
        aMsgMove.setData(bData);
        aMsgMove.what = 2;
        mUIHandler.sendMessage(aMsgMove);
    }

    /**
     * Same conversion as singleFingerDown, queued as an up with what 1.
     */
    public void singleFingerUp(float x, float y, float pressure, boolean isPen) {
        Message aMsgUp = Message.obtain();
        Bundle bData = new Bundle();
        myCoords[0] = x;
        myCoords[1] = y;
        mInvertMatrix.mapPoints(resultCoords, myCoords);
        bData.putFloat("x", BitmapUtil.px2dip(getContext(), resultCoords[0]) / wbController.scale);
        bData.putFloat("y", BitmapUtil.px2dip(getContext(), resultCoords[1]) / wbController.scale);
        bData.putFloat("z", pressure);
        bData.putBoolean("isPen", isPen);
        aMsgUp.setData(bData);
        aMsgUp.what = 1;
        mUIHandler.sendMessage(aMsgUp);
    }

    /**
     * Scratch input and output for the inverse-matrix mapping, reused by all three single-finger
     * methods.
     */
    float[] resultCoords = new float[]{0, 0};
    float[] myCoords = new float[]{0, 0};

    /**
     * Records the midpoint and distance of the first two pointers as the baseline for the next
     * doubleFingerMove.
     */
    public void doubleFingerDown(MotionEvent event) {
        mCurrentCenterX = (event.getX(0) + event.getX(1)) / 2;
        mCurrentCenterY = (event.getY(0) + event.getY(1)) / 2;
        mCurrentLength = BitmapUtil.getDistance(event);
    }

    public void doubleFingerMove(MotionEvent event) {
        float centerX = (event.getX(0) + event.getX(1)) / 2;
        float centerY = (event.getY(0) + event.getY(1)) / 2;
        float length = BitmapUtil.getDistance(event);
        // A change of less than 5 pixels in pointer distance counts as a drag by the midpoint's
        // movement; a larger change is a zoom by the ratio of the distances. Example: going from
        // 200 to 220 gives 1.1, but if the matrix already scales by 1.9 the result 2.09 exceeds
        // the maximum of 2, so the factor becomes 1.
        if (Math.abs(mCurrentLength - length) < 5) {
            mGestureState = GestureState.DRAG;
            mCurrentDistanceX = centerX - mCurrentCenterX;
            mCurrentDistanceY = centerY - mCurrentCenterY;
        } else {
            if (!isFloatEqual(mCurrentLength, length)) {
                // 缩放
                mGestureState = GestureState.ZOOM;
                mCurrentScale = length / mCurrentLength;
                float currentScale = mMainMatrixValues[Matrix.MSCALE_X]
                        * mCurrentScale;
                if (currentScale > mScaleMax || currentScale < mScaleMin) {
                    mCurrentScale = 1.0f;
                }
            }
        }
        // 中心点每次都要赋值
        mCurrentCenterX = centerX;
        mCurrentCenterY = centerY;
        mCurrentLength = length;
        switch (mGestureState) {
            case DRAG:
                // 拖动
                mMainMatrix.postTranslate(mCurrentDistanceX, mCurrentDistanceY);
                mMainMatrix.getValues(mMainMatrixValues);
                mMainMatrix.invert(mInvertMatrix);
                updateMatrixParam();
                invalidate();
                break;
            // Zooming about the current midpoint keeps the content under the fingers in place.
            case ZOOM:
                // 缩放
                mMainMatrix.postScale(mCurrentScale, mCurrentScale, mCurrentCenterX, mCurrentCenterY);
                mMainMatrix.getValues(mMainMatrixValues);
                mMainMatrix.invert(mInvertMatrix);
                updateMatrixParam();
                invalidate();
                break;
        }
    }

    /**
     * Reads only the translate and scale entries, so the corners are exact while the matrix has no
     * rotation or skew, which holds for the translate and scale calls made in this class. It must
     * follow getValues, which refreshes mMainMatrixValues.
     */
    public void updateMatrixParam() {
        leftTopX = mMainMatrixValues[Matrix.MTRANS_X];
        leftTopY = mMainMatrixValues[Matrix.MTRANS_Y];

        leftBottomX = mMainMatrixValues[Matrix.MTRANS_X];
        leftBottomY = mMainMatrixValues[Matrix.MTRANS_Y] + mSketchHeight
                * mMainMatrixValues[Matrix.MSCALE_Y];

        rightTopX = mMainMatrixValues[Matrix.MTRANS_X] + mSketchWidth
                * mMainMatrixValues[Matrix.MSCALE_X];
        rightTopY = mMainMatrixValues[Matrix.MTRANS_Y];

        rightBottomX = mMainMatrixValues[Matrix.MTRANS_X] + mSketchWidth
                * mMainMatrixValues[Matrix.MSCALE_X];
        rightBottomY = mMainMatrixValues[Matrix.MTRANS_Y] + mSketchHeight
                * mMainMatrixValues[Matrix.MSCALE_Y];
    }


    /**
     * Erases the whole stroke layer with the CLEAR mode created in setViewSize; the PDF layer and
     * the undo base are left as they are.
     */
    public void clearDrawing() {
        clearPainter.setXfermode(clearMode);
        mCanvas.drawPaint(clearPainter);
        drawOuterRegion(mCanvas);
        mUIHandler.sendEmptyMessage(0);
        invalidate();
    }


    public void clearUndoDrawing() {
        clearPainter.setXfermode(clearMode);
        mUndoCanvas.drawPaint(clearPainter);
        invalidate();
    }

    /**
     * The CLEAR mode is removed from mRendererPaint again at once, because the same paint draws
     * images and PDF pages.
     */
    public void clearPDF() {
        mRendererPaint.setXfermode(clearMode);
        mPdfCanvas.drawPaint(mRendererPaint);
        mRendererPaint.setXfermode(null);
        mUIHandler.sendEmptyMessage(0);
        invalidate();
    }

    private boolean isWithinTapSquare(float x, float y, float aPx, float aPy) {
        float absX = Math.abs(x - aPx);
        float absY = Math.abs(y - aPy);
        if (absX < 20 && absY < 20)
            return true;
        return false;
    }

    /**
     * Created during field initialisation in the constructor, so it uses the looper of the thread
     * that builds the view.
     */
    private UIHandler mUIHandler = new UIHandler();

}

/*
 * Renders a whiteboard page into a layer bitmap and turns touch input into vector strokes. A
 * touch-down locks the gesture to pen or finger and starts a new stroke. Touch coordinates are
 * mapped into page units and buffered into a five-slot point window, which yields cubic Bezier
 * segments that the shared wbController stores and sends. The same touches build a screen-space
 * preview path; onDraw shows it, and touch-up commits it to the backing canvas before the stroke's
 * final segments are emitted. restorePage replays stored strokes and images, and pen and laser
 * icons are drawn over the result.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.norletia.live.wb.R;
import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;
import com.calsazo.livemeeting.sdk.util.ABCPoolLineStroke;
import com.calsazo.livemeeting.sdk.util.ABCPoolPaint;
import com.calsazo.livemeeting.sdk.util.ABCPoolPath;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.calsazo.livemeeting.sdk.util.BitmapUtil;
import com.wbkit.proto.WbProto3;

import java.util.ArrayList;

import org.norletia.common.util.util.ALog;

/**
 * Uses the inherited mCanvas, mPaint, wbController and drawView for all drawing and state shared
 * with the controller.
 */
public abstract class ABCBaseSketch extends BitmapLayer implements IABCSketch {
  // paint
  private Paint mRendererPaint;
  private TextPaint mTextPaint;
  /**
   * Used when replaying stored strokes, and reconfigured for each stroke's colour, eraser mode and
   * width before its segments are drawn.
   */
  private Paint mStrokePaint;
  // current stroke state
  private int androidColor;
  private ABCLineStroke currentLineStroke;
  private WbProto3.WLTouchPoint currentPoint;
  private float lineWidth;
  /**
   * Number of slots filled in points after slot 0; it ranges 0 to 4 and is reset to 1 each time a
   * segment is emitted.
   */
  private int pointsCounter;

  /**
   * With this mode, whatever is drawn removes destination pixels, so a stroke whose colour is 0
   * acts as an eraser on the bitmap.
   */
  PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

  public boolean showPenIcon = true;
  private Bitmap mPenIcon;
  private Bitmap mLaserIcon;

  private Rect mPenRect;
  private RectF mTmpPenRect = new RectF();
  /**
   * The value -1 keeps the icon hidden, because drawPenIcon draws only when both coordinates are
   * positive.
   */
  private int iconX = -1;
  private int iconY = -1;
  private int laserX = -1;
  private int laserY = -1;

  /**
   * Scratch arrays reused by every finger touch for the inverse-matrix mapping, so that no array
   * is allocated per event.
   */
  float[] resultCoords = {0, 0};
  float[] myCoords = {0, 0};

  public ABCBaseSketch(Context context, AttributeSet attrs) {
    super(context, attrs);

    mTag = "DRAWING_LAYER";

    // Paints
    mRendererPaint = new Paint();
    mRendererPaint.setAntiAlias(true);
    mRendererPaint.setDither(true);
    mRendererPaint.setColor(Color.BLACK);
    mRendererPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    mRendererPaint.setStrokeJoin(Paint.Join.ROUND);
    mRendererPaint.setStrokeCap(Paint.Cap.ROUND);
    mRendererPaint.setStrokeWidth(6);

    mTextPaint = new TextPaint();
    mTextPaint.setStrokeWidth(4);
    mTextPaint.setAntiAlias(true);

    mStrokePaint = new Paint();
    mStrokePaint.setAntiAlias(true);
    mStrokePaint.setDither(true);
    mStrokePaint.setColor(Color.BLACK);
    mStrokePaint.setStyle(Paint.Style.STROKE);
    mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
    mStrokePaint.setStrokeCap(Paint.Cap.ROUND);

    mPenIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pen_icon);
    mLaserIcon = BitmapFactory.decodeResource(getResources(), R.drawable.laserpoint);

    // Source rectangles covering each whole icon bitmap; they are reused on every frame.
    mPenRect = new Rect(0, 0, mPenIcon.getWidth(), mPenIcon.getHeight());
    mLaserRect = new Rect(0, 0, mLaserIcon.getWidth(), mLaserIcon.getHeight());
  }

  @Override public void hover(float x, float y) {
    iconX = (int) x;
    iconY = (int) y;
    invalidate();
  }

  @Override public void clearGesture() {
    touchType = TOUCH_TYPE_UNDEFINED;
  }

  @Override public void restorePage() {
    // Elements are replayed in list order, so later strokes draw over earlier ones, or erase them
    // when their colour is 0.
    ArrayList<ABCElement> elements = wbController.getCurElements();
    if (elements == null) {
      return;
    }
    long time1 = System.currentTimeMillis();
    ALog.d("element " + elements.size() + " time1 " + time1);
    for (ABCElement element : elements) {
      if (element instanceof ABCLineStroke) {
        drawABCLineStroke((ABCLineStroke) element, wbController.scale);
      } else if (element instanceof ABCBitmapTexture) {
        drawPhotoImage((ABCBitmapTexture) element, mCanvas);
      }
    }
    long time2 = System.currentTimeMillis();
    ALog.d("element " + elements.size() + " time2 - time1 " + (time2 - time1));
  }

  public float calcWidth(float width, float pressure) {
    // Width term is half of log2(60 / width), plus 0.6 times the pressure. For width 15 and
    // pressure 0.5: log2(4) = 2, halved to 1.0, plus 0.3 gives 1.3.
    float med_width = (float) (Math.log(60 / width) / Math.log(2));
    med_width = 0.5f * med_width;
    med_width = med_width + 0.6f * pressure;
    return med_width;
  }

  public double length(float x, float y) {
    return Math.sqrt(x * x + y * y);
  }

  @Override public void drawPhotoImage(ABCBitmapTexture element, Canvas mCanvas) {
    if (element == null) return;
    Bitmap bitmap = BitmapUtil.getResizeBitmap(element.getImage().local_url);
    float scale = element.getImage().scale;
    // Matrix steps run in order: mirror in place, move the centre to the origin, rotate in degrees
    // about the centre, scale, then move to (x, y). The stored x and y are therefore the image
    // centre; for example, a 200x100 bitmap at scale 0.5 covers 100x50 around that point.
    Matrix m = new Matrix();
    if (bitmap != null) {
      if (element.getImage().isReverseImg) {
        m.postScale(-1, 1);
        // Mirroring maps the range [0, w] to [-w, 0], so the translate by the width puts the image
        // back in [0, w] before it is centred.
        m.postTranslate(bitmap.getWidth(), 0);
      }
      if (element.getImage().isVerticalInversion) {
        m.postScale(1, -1);
        m.postTranslate(0, bitmap.getHeight());
      }
      m.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
      m.postRotate(element.getImage().rotate);
      m.postScale(scale, scale);
      m.postTranslate(element.getImage().x, element.getImage().y);
      mCanvas.drawBitmap(bitmap, m, mRendererPaint);
      // The bitmap is decoded anew on each call and used only for this draw, so it is recycled
      // straight away.
      if (!bitmap.isRecycled()) {
        bitmap.recycle();
      }
    }
  }

  @Override public void resetTouchUp(int x, int y) {
    // Moves the pen icon without an invalidate, so the new position shows on the next draw.
    iconX = x;
    iconY = y;
  }

  @Override public void setIsShowPenIcon(boolean isShow) {
    this.showPenIcon = isShow;
    invalidate();
  }

  @Override public void setIsShowLaserIcon(boolean isShow) {
    this.showLaserIcon = isShow;
    invalidate();
  }

  private void drawPenIcon(Canvas canvas) {

    if (iconX > 0 && iconY > 0) {
      // Anchors the icon's bottom-left corner at the touch point, so the icon sits above and to
      // the right of it.
      mTmpPenRect.set(iconX, iconY - mPenIcon.getHeight(), iconX + mPenIcon.getWidth(), iconY);
      canvas.drawBitmap(mPenIcon, mPenRect, mTmpPenRect, null);
    }
  }

  private void drawLaserIcon(Canvas canvas) {
    if (laserX > 0 && laserY > 0) {
      mTmpLaserRect.set(laserX, laserY - mLaserIcon.getHeight(), laserX + mLaserIcon.getWidth(),
          laserY);
      canvas.drawBitmap(mLaserIcon, mLaserRect, mTmpLaserRect, null);
    }
  }



  private void sendSegment(WbProto3.WLBezierSegment segment) {
    wbController.sendSegment(segment);
  }

  private void addSegment(WbProto3.WLBezierSegment segment) {
    wbController.addSegment(currentLineStroke, segment);
  }

  private void drawABCLineStroke(ABCLineStroke lineStroke, float scale) {
    // Eraser strokes get a white paint with destination-out; other strokes are tinted with
    // SRC_ATOP, and their alpha comes from the controller's ink density.
    if (lineStroke.getColor() == 0) {
      mStrokePaint.setXfermode(dstOutMode);
      mStrokePaint.setColor(Color.WHITE);
    } else {
      mStrokePaint.setXfermode(null);
      mStrokePaint.setAlpha(wbController.mInkDensity);
      mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
      mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
      mStrokePaint.setColorFilter(
          new PorterDuffColorFilter(lineStroke.getColor(), PorterDuff.Mode.SRC_ATOP));
    }

    // The stored line width is in dip and is converted to pixels through the controller's
    // dipScale; the segment coordinates are scaled separately in drawSegment.
    mStrokePaint.setStrokeWidth(lineStroke.getLineWidth() * wbController.dipScale);
    ArrayList<ABCSegmentData> segs = lineStroke.getSegments();
    for (ABCSegmentData abcSegmentData : segs) {
      drawSegment(abcSegmentData, scale, mCanvas);
    }
    // Only the stroke's bounding box is passed on for refresh, not the whole view.
    drawView(lineStroke.getBoundingBox());
  }

  public void drawSegment(ABCSegmentData seg, float scale, Canvas canvas) {

    // Each point is multiplied by the page scale first and then converted from dip to pixels, the
    // reverse of the touch mapping that divided by scale after px2dip.
    float startx = BitmapUtil.dip2px(getContext(), seg.start.getX() * scale);
    float starty = BitmapUtil.dip2px(getContext(), seg.start.getY() * scale);
    float controlox = BitmapUtil.dip2px(getContext(), seg.outHandle.getX() * scale);
    float controloy = BitmapUtil.dip2px(getContext(), seg.outHandle.getY() * scale);
    float controlix = BitmapUtil.dip2px(getContext(), seg.inHandle.getX() * scale);
    float controliy = BitmapUtil.dip2px(getContext(), seg.inHandle.getY() * scale);
    float endx = BitmapUtil.dip2px(getContext(), seg.end.getX() * scale);
    float endy = BitmapUtil.dip2px(getContext(), seg.end.getY() * scale);

    // 起点终点、两个控制点都重合时画一个圆点
    if (seg.start.getX() == seg.end.getX() && seg.start.getY() == seg.end.getY()
        && seg.outHandle.getX() == seg.inHandle.getX()
        && seg.outHandle.getY() == seg.inHandle.getY()) {
      Paint p = ABCPoolPaint.obtain();
      p.set(mStrokePaint);
      p.setStyle(Paint.Style.FILL);
      canvas.drawCircle(startx, starty, (int) (mStrokePaint.getStrokeWidth() * 0.5), p);
    } else {
      // The single shared path is reset on each segment, so every segment is drawn as its own
      // curve.
      mRestorePath.reset();
      mRestorePath.moveTo(startx, starty);
      mRestorePath.cubicTo(controlox, controloy, controlix, controliy, endx, endy);
      canvas.drawPath(mRestorePath, mStrokePaint);
    }
  }

  //用于实时画
  @Override public void drawSegmentNow(ABCSegmentData seg, float scale, Canvas canvas) {

    float startx = BitmapUtil.dip2px(getContext(), seg.start.getX() * scale);
    float starty = BitmapUtil.dip2px(getContext(), seg.start.getY() * scale);
    float controlox = BitmapUtil.dip2px(getContext(), seg.outHandle.getX() * scale);
    float controloy = BitmapUtil.dip2px(getContext(), seg.outHandle.getY() * scale);
    float controlix = BitmapUtil.dip2px(getContext(), seg.inHandle.getX() * scale);
    float controliy = BitmapUtil.dip2px(getContext(), seg.inHandle.getY() * scale);
    float endx = BitmapUtil.dip2px(getContext(), seg.end.getX() * scale);
    float endy = BitmapUtil.dip2px(getContext(), seg.end.getY() * scale);

    // Builds a bounding box from the segment's four control points.
    ABCPoolLineStroke lineStroke = new ABCPoolLineStroke(0, 0.0f, "0");
    lineStroke.init();
    lineStroke.addPointToBoundingBox(seg.start);
    lineStroke.addPointToBoundingBox(seg.outHandle);
    lineStroke.addPointToBoundingBox(seg.inHandle);
    lineStroke.addPointToBoundingBox(seg.end);

    // A pooled paint is set up on each call from the segment's own colour and size, so incoming
    // segments never use the stroke paint configured for replay.
    ABCPoolPaint paint = ABCPoolPaint.obtain();
    paint.init();
    if (seg.color == 0) {
      paint.setXfermode(dstOutMode);
      paint.setColor(Color.WHITE);
    } else {
      paint.setXfermode(null);
      paint.setAlpha(wbController.mInkDensity);
      paint.setColorFilter(new PorterDuffColorFilter(seg.color, PorterDuff.Mode.SRC_ATOP));
    }

    // Here the width comes from seg.size, run through the same scale and dip conversion as the
    // coordinates.
    paint.setStrokeWidth(BitmapUtil.dip2px(getContext(), seg.size * scale));

    // 起点终点、两个控制点都重合时画一个圆点
    if (seg.start.getX() == seg.end.getX() && seg.start.getY() == seg.end.getY()
        && seg.outHandle.getX() == seg.inHandle.getX()
        && seg.outHandle.getY() == seg.inHandle.getY()) {
      Paint p = ABCPoolPaint.obtain();
      p.set(paint);
      p.setStyle(Paint.Style.FILL);
      canvas.drawCircle(startx, starty, (int) (paint.getStrokeWidth() * 0.5), p);
    } else {
      ABCPoolPath path = ABCPoolPath.obtain();
      path.init();
      path.moveTo(startx, starty);
      path.cubicTo(controlox, controloy, controlix, controliy, endx, endy);
      canvas.drawPath(path, paint);
    }

    drawView(null);
  }

  /**
   * Sliding window of touch points: slot 0 is where the current segment starts, slots 1 to 4 fill
   * with new points, and slot 3 is later replaced by a midpoint.
   */
  WbProto3.WLTouchPoint[] points = new WbProto3.WLTouchPoint[5];

  protected static final float TOUCH_TOLERANCE = 4;
  protected float lastTouchX;
  protected float lastTouchY;

  /**
   * Holds -1 between gestures; the first down sets it to pen or finger, and input of the other
   * kind is ignored until touch-up resets it.
   */
  protected int touchType = TOUCH_TYPE_UNDEFINED;
  protected static final int TOUCH_TYPE_UNDEFINED = -1;
  protected static final int TOUCH_TYPE_FINGER = 0;
  protected static final int TOUCH_TYPE_PEN = 1;

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int currentColor = wbController.getCurColor();
    // With eraser colour the live path is committed straight into the bitmap each frame, so
    // erasing shows at once. Passing -1 keeps the dot case from firing.
    if (currentColor == 0) {
      drawWhenTouchUp(-1);
    } else {
      drawCurrentPath(canvas);
    }

    if (showPenIcon) {
      drawPenIcon(canvas);
    }
    if (showLaserIcon) {
      drawLaserIcon(canvas);
    }
  }

  float prevWidth = 1;
  Path mRestorePath = new Path();

  private void drawCurrentPath(Canvas canvas) {
    // 因为drawPath 并没考虑到矩阵中的scale 所以按矩阵缩放线宽，使其与 touch 中画出来的线宽度一致
    float scale = wbController.mMainMatrixValues[0] * wbController.mCurrentScale;
    prevWidth = mPaint.getStrokeWidth();
    if (scale == 0) {
      mPaint.setStrokeWidth(prevWidth);
    } else {
      mPaint.setStrokeWidth(prevWidth * scale);
    }
    canvas.drawPath(mTmpPath, mPaint);
    // The shared paint's width is restored, so the scaling applies only to this preview draw.
    mPaint.setStrokeWidth(prevWidth);
  }

  /**
   * Preview path in raw screen pixels, together with the points recorded for the dot check at
   * touch-up.
   */
  protected Path mTmpPath = new Path();
  protected ArrayList<PointF> mPathPoints = new ArrayList<>();

  public float calWidthWithPressure(float strokeWidth, float pressure) {
    return strokeWidth * pressure;
  }

  // 处理按下
  @Override public void onTouchDown(float x, float y, float pressure, boolean isPen, int time) {
    if (!wbController.isEnabled()) {
      return;
    }
    // When a gesture is already running, a down of the other input kind is dropped so that pen and
    // finger do not mix in one stroke.
    if (touchType < 0) {
      touchType = isPen ? TOUCH_TYPE_PEN : TOUCH_TYPE_FINGER;
    } else if (isPen && touchType != TOUCH_TYPE_PEN) {
      return;
    } else if (!isPen && touchType != TOUCH_TYPE_FINGER) {
      return;
    }
    mTmpPath.reset();
    mPathPoints.clear();
    float dx, dy;
    // Pen coordinates are converted directly, while finger coordinates first go through the
    // inverse view matrix. Either way px2dip is applied and the result is divided by the page
    // scale; for example, at density 2 and scale 2, 400 px becomes 200 dip and then 100.
    if (isPen) {
      dx = BitmapUtil.px2dip(getContext(), x) / wbController.scale;
      dy = BitmapUtil.px2dip(getContext(), y) / wbController.scale;
    } else {
      myCoords[0] = x;
      myCoords[1] = y;
      wbController.mInvertMatrix.mapPoints(resultCoords, myCoords);
      dx = BitmapUtil.px2dip(getContext(), resultCoords[0]) / wbController.scale;
      dy = BitmapUtil.px2dip(getContext(), resultCoords[1]) / wbController.scale;
    }
    lastTouchX = x;
    lastTouchY = y;
    // The preview starts at the unmapped screen point, and drawWhenTouchUp undoes the view
    // transform when it commits the path.
    mTmpPath.moveTo(x, y);
    handleSingleFingerTouchDown(dx, dy, pressure, isPen, time);
  }

  @Override public void onTouchUp(float x, float y, float pressure, boolean isPen, int time, int action) {
    if (!wbController.isEnabled()) {
      return;
    }
    // Every path below resets touchType. A mismatched input kind only ends the gesture, without
    // drawing or emitting segments.
    if (touchType < 0) {
      pointsCounter = 0;
      return;
    }
    if (isPen) {
      if (touchType != TOUCH_TYPE_PEN) {
        touchType = TOUCH_TYPE_UNDEFINED;
        return;
      }
      touchType = TOUCH_TYPE_UNDEFINED;
    } else if (touchType != TOUCH_TYPE_FINGER) {
      touchType = TOUCH_TYPE_UNDEFINED;
      return;
    } else {
      touchType = TOUCH_TYPE_UNDEFINED;
    }

    float dx, dy;
    if (isPen) {
      dx = BitmapUtil.px2dip(getContext(), x) / wbController.scale;
      dy = BitmapUtil.px2dip(getContext(), y) / wbController.scale;
    } else {
      myCoords[0] = x;
      myCoords[1] = y;
      wbController.mInvertMatrix.mapPoints(resultCoords, myCoords);
      dx = BitmapUtil.px2dip(getContext(), resultCoords[0]) / wbController.scale;
      dy = BitmapUtil.px2dip(getContext(), resultCoords[1]) / wbController.scale;
    }
    // The order matters: the last point is added, the preview is committed to the bitmap and
    // refreshed, and only after the preview state is cleared are the closing segments built and
    // the stroke handed to the controller.
    mTmpPath.lineTo(x, y);
    mPathPoints.add(new PointF(x, y));
    drawWhenTouchUp(action);
    drawView(null);
    mTmpPath.reset();
    mPathPoints.clear();
    handlSingleFingerTouchUp(dx, dy, pressure, isPen, time);
    lastTouchX = x;
    lastTouchY = y;
  }

  // 处理单指绘画输出数据的第一个点
  private void handleSingleFingerTouchDown(float mx, float my, float pressure, boolean isPen,
      int time) {
    // The width and colour are taken when the stroke starts; pressure -999 marks finger points as
    // having no pressure.
    currentLineStroke =
        new ABCLineStroke(wbController.getCurColor(), wbController.getStrokeWidth(), "0");
    currentPoint = ABCUtils.getPointByXY(mx, my, isPen ? pressure : -999, time);
    pointsCounter = 0;
    points[0] = currentPoint;
  }

  protected void handleSingleFingerTouchMove(float mx, float my, float pressure, boolean isPen,
      int time) {
    // Moves that arrive before any touch-down, with no stroke started, are ignored.
    if (currentLineStroke == null) {
      return;
    }
    if (!isPen) {
      pressure = -999;
    }
    currentPoint = ABCUtils.getPointByXY(mx, my, pressure, time);
    // Divided by the page scale so that the width is stored in page units, matching the point
    // coordinates.
    lineWidth = currentLineStroke.getLineWidth() / wbController.scale;

    androidColor = wbController.getCurColor();
    pointsCounter++;
    points[pointsCounter] = currentPoint;

    // Four new points make one segment. Putting the midpoint of points 2 and 4 in slot 3 makes
    // each segment end at a midpoint that the next segment then starts from, which keeps the curve
    // smooth.
    if (pointsCounter == 4) {
      //取点2与点4的中点作为点3
      points[3] = ABCUtils.getMidPoint(points[2], points[4]);
      WbProto3.WLBezierSegment segment;

      // The first segment of a stroke is marked HEAD and later ones MID.
      if (currentLineStroke.getSegments().size() == 0) {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.HEAD, wbController.penType);
      } else {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.MID, wbController.penType);
      }
      addSegment(segment);
      sendSegment(segment);
      //再将points中点3、4移到0、1
      points[0] = points[3];
      points[1] = points[4];
      pointsCounter = 1;
    }
  }

  private void handlSingleFingerTouchUp(float mx, float my, float pressure, boolean isPen,
      int time) {
    if (currentLineStroke == null) {
      return;
    }
    if (!isPen) {
      pressure = -999;
    }
    currentPoint = ABCUtils.getPointByXY(mx, my, pressure, time);

    lineWidth = currentLineStroke.getLineWidth() / wbController.scale;
    androidColor = wbController.getCurColor();
    // Movement resets the counter to 1 on reaching 4, so after this increment it is 1 to 4. The
    // slots above the counter are filled with the last point, so every segment still gets five
    // points.
    pointsCounter++;
    points[pointsCounter] = currentPoint;
    WbProto3.WLBezierSegment segment;
    // A full window emits a normal segment and then a TAIL built from the midpoint and point 4
    // repeated.
    if (pointsCounter == 4) {
      //取点2与点4的中点作为点3
      points[3] = ABCUtils.getMidPoint(points[2], points[4]);

      if (currentLineStroke.getSegments().size() == 0) {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.HEAD, wbController.penType);
      } else {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.MID, wbController.penType);
      }
      addSegment(segment);
      sendSegment(segment);

      //再将点3移到0，其余点都取点4，生成收尾段
      points[0] = points[3];
      points[1] = points[4];
      points[3] = points[4];
      points[2] = points[4];
      segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
          WbProto3.WLBezierSegment.Type.TAIL, wbController.penType);
      addSegment(segment);
      sendSegment(segment);
    } else if (pointsCounter == 3) {
      points[4] = points[3];
      // A stroke that has no segments yet gets one segment typed BOTH, marking it as both start
      // and end; otherwise the last segment is a TAIL.
      if (currentLineStroke.getSegments().size() == 0) {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.BOTH, wbController.penType);
      } else {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.TAIL, wbController.penType);
      }
      addSegment(segment);
      sendSegment(segment);
    } else if (pointsCounter == 2) {
      points[3] = points[2];
      points[4] = points[2];
      if (currentLineStroke.getSegments().size() == 0) {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.BOTH, wbController.penType);
      } else {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.TAIL, wbController.penType);
      }
      addSegment(segment);
      sendSegment(segment);
    } else if (pointsCounter == 1) {
      points[4] = points[1];
      points[3] = points[1];
      points[2] = points[1];

      if (currentLineStroke.getSegments().size() == 0) {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.BOTH, wbController.penType);
      } else {
        segment = ABCUtils.getSegmentFromPoints(points, androidColor, lineWidth,
            WbProto3.WLBezierSegment.Type.TAIL, wbController.penType);
      }
      addSegment(segment);
      sendSegment(segment);
    }
    pointsCounter = 0;
    // The counter is cleared and the finished stroke is registered with the controller only after
    // all of its segments have been added and sent.
    wbController.addElement(currentLineStroke);
  }

  private void drawWhenTouchUp(int action) {
    // 因为drawPath 并没考虑到矩阵中的scale 所以按矩阵缩放线宽，使其与
    // touch 中画出来的线宽度一致
    float scale = wbController.mMainMatrixValues[0] * wbController.mCurrentScale;
    // The inverse matrix maps the screen-space preview path into bitmap coordinates; the stroke
    // width is scaled as in drawCurrentPath.
    mCanvas.save();
    mCanvas.setMatrix(wbController.mInvertMatrix);
    prevWidth = mPaint.getStrokeWidth();
    if (scale == 0) {
      mPaint.setStrokeWidth(prevWidth);
    } else {
      mPaint.setStrokeWidth(prevWidth * scale);
    }
    if (wbController.getCurColor() == 0) {
      mPaint.setXfermode(dstOutMode);
      mPaint.setColor(Color.WHITE);
    } else {
      mPaint.setXfermode(null);
      mPaint.setColorFilter(
          new PorterDuffColorFilter(wbController.getCurColor(), PorterDuff.Mode.SRC_ATOP));
    }

    // A path whose points all coincide draws nothing as a path. Such a path is drawn as a filled
    // dot of half the stroke width, but only when action is SINGLE_FINGER_UP.
    if (isPointSame(mPathPoints)) {
      // The dot is drawn only for SINGLE_FINGER_UP, so a live eraser frame (action -1) with
      // coinciding points draws nothing.
      if (action == ABCWBController.SINGLE_FINGER_UP) {
        Paint p = ABCPoolPaint.obtain();
        p.set(mPaint);
        p.setStyle(Paint.Style.FILL);
        mCanvas.drawCircle(mPathPoints.get(0).x, mPathPoints.get(0).y,
            (int) (mPaint.getStrokeWidth() * 0.5), p);
      }
    } else {
      mCanvas.drawPath(mTmpPath, mPaint);
    }
    // The main matrix is set back and the saved state restored, so later drawing on mCanvas is
    // unaffected by the inverse matrix.
    mCanvas.setMatrix(wbController.mMainMatrix);
    mCanvas.restore();
    mPaint.setStrokeWidth(prevWidth);
    // After an eraser draw the xfermode is cleared and a white tint is set, so mPaint is not left
    // in destination-out mode.
    if (wbController.getCurColor() == 0) {
      mPaint.setXfermode(null);
      mPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
    }
  }

  private boolean isPointSame(ArrayList<PointF> pathPoints) {
    // Null, empty or single-point lists count as coinciding, which routes a touch with no movement
    // to the dot case.
    if (pathPoints == null || pathPoints.size() <= 1) return true;
    for (int i = 1; i < pathPoints.size(); i++) {
      PointF curr = pathPoints.get(i);
      PointF prev = pathPoints.get(i - 1);
      if (prev.x - curr.x != 0 || prev.y - curr.y != 0) {
        return false;
      }
    }
    return true;
  }

  @Override public void release() {
    super.release();
    // Each icon is checked before recycling, so calling release again does not recycle an
    // already-recycled bitmap.
    if (mPenIcon != null && !mPenIcon.isRecycled()) {
      mPenIcon.recycle();
    }
    if (mLaserIcon != null && !mLaserIcon.isRecycled()) {
      mLaserIcon.recycle();
    }
  }

  private Rect mLaserRect = new Rect();
  private RectF mTmpLaserRect = new RectF();
  private boolean showLaserIcon = false;

  protected boolean canDraw = false;

  public void setCanDraw(boolean canDraw) {
    this.canDraw = canDraw;
  }

  /**
   * Stores the position without an invalidate; the laser icon appears only when showLaserIcon is
   * set and both coordinates are positive.
   */
  public void setLaserPos(float x, float y) {
    this.laserX = (int) x;
    this.laserY = (int) y;
  }
}

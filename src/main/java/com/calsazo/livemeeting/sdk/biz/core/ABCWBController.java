/*
 * Coordinates a whiteboard made of a sketch (drawing) layer, a background layer and a picture
 * layer; each receives this controller in the constructor, and they are cleared, redrawn and
 * released together. The fragment supplies the page, whiteboard id and user context. setSize
 * derives the scale used to convert incoming mouse coordinates and pen widths. Tool changes flow
 * from setToolType into the sketch's paint. Incoming Bezier segments are copied into
 * ABCSegmentData and either sent through the fragment or added to a stroke and the page. Until
 * setSize runs, scale stays 1.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calsazo.livemeeting.sdk.Constants;
import com.calsazo.livemeeting.sdk.ScreenShotTask;
import com.calsazo.livemeeting.sdk.WBImageModel;
import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;
import com.calsazo.livemeeting.sdk.util.BitmapUtil;
import com.calsazo.livemeeting.sdk.wb.WBEvent;
import com.calsazo.livemeeting.sdk.wb.hub.WBInterface;
import com.wbkit.proto.WbProto3;

import java.util.ArrayList;

import org.norletia.common.util.util.ABCBaseFileUtils;
import org.norletia.common.util.util.ALog;

/**
 * 白板的总控制器 管理涂鸦层、背景层、图片层。 管理白板的一些操作。
 *
 */
public class ABCWBController {
    private final ABCBaseFragment fragment;
    private final ABCBaseSketch sketch;
    private final BackgroundLayer bgLayer;
    private final PicLayer picLayer;
    /**
     * Last color passed to setColor; the sketch receives it only as a color filter.
     */
    private int currentColor = Color.BLACK;
    /**
     * 当前笔宽(dip)
     */
    private float currentWidth = 6.0f;
    /**
     * 初始是否竖屏
     */
    public boolean initPortrait = true;

    /**
     * Static, so it is shared by every controller instance and the last setSize call wins.
     */
    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    private GestureDetector mEventGestureDetector;

    /**
     * Passed to sketch.onTouchUp to tell a normal lift from a stroke ended by a second finger.
     */
    public static final int SINGLE_FINGER_UP = 0x10;
    public static final int DOUBLE_FINGER_DOWN = 0x11;

    /**
     * Changed only by setPenType; it defaults to INKPEN.
     */
    public WbProto3.WLBezierSegment.PenType penType = WbProto3.WLBezierSegment.PenType.INKPEN;
    /**
     * Ratio set in setSize of the width (through BitmapUtil.px2dip) to Constants.STANDARD_HEIGHT;
     * dipScale is that ratio passed through dip2px.
     */
    public float scale = 1;
    public float dipScale = 1;

    public int mInkDensity = 255;//墨浓度

    /**
     * Creation time in ms; getGapRecTime subtracts it, so stroke times count from this
     * controller's construction.
     */
    private long gapRecTime;

    public ABCWBController(ABCBaseFragment fragment, ABCBaseSketch sketch, BackgroundLayer background, PicLayer picLayer, boolean portrait, WBEvent wbEvent) {
        // The layers receive the controller before init runs, so setColor can already reach the
        // sketch; the GestureDetector needs the fragment attached to an activity at this point.
        gapRecTime = System.currentTimeMillis();
        this.fragment = fragment;
        this.sketch = sketch;
        this.bgLayer = background;
        this.picLayer = picLayer;
        this.sketch.setController(this);
        this.bgLayer.setController(this);
        this.picLayer.setController(this);
        init(portrait);
        mEventGestureDetector = new GestureDetector(fragment.getActivity(), new ABCWBControllerListener(this, wbEvent));
    }

    public void addElement(ABCElement element) {
        fragment.addElement(element);
    }

    public void init(boolean portrait) {
        this.initPortrait = portrait;
        this.setColor(Color.BLACK);
    }

    /**
     * 设置屏幕宽高
     */
    public void setSize(int width, int height) {
        SCREEN_WIDTH = width;
        SCREEN_HEIGHT = height;
        // Example: if px2dip gives 540 for the width and STANDARD_HEIGHT is 1920, scale = 540 /
        // 1920 = 0.28125, and the default width becomes 6 × 0.28125 ≈ 1.69.
        scale = (float) BitmapUtil.px2dip(fragment.getActivity(), SCREEN_WIDTH)
                / Constants.STANDARD_HEIGHT;
        dipScale = BitmapUtil.dip2px(fragment.getActivity(), scale);
        // Resets the pen width to the base of 6 units, so any width chosen before setSize is
        // replaced.
        currentWidth = 6.0f * scale;
    }

    /**
     * colorType is forwarded as the stroke value that multiplies the width; color is applied
     * first, then the pen type, then the width.
     */
    public void setToolType(int color, int colorType, int strokeType) {
        setColor(color);
        setPenType(strokeType);
        setStrokeWidth(colorType, strokeType);

    }

    public void setStrokeWidth(int strokeValue, int strokeType) {
        // Type 5 (which the fragment uses for a transparent color) gets a fixed 32 × scale
        // whatever strokeValue is; other types get strokeValue × 6 × scale, e.g. value 2 at scale
        // 0.5 gives 6. The stored width is unconverted; only the sketch receives the dip2px
        // result.
        if (strokeType == 5)
            currentWidth = 32 * scale;
        else {
            this.currentWidth = strokeValue * 6 * scale;
        }
        sketch.setPaintWidth(BitmapUtil.dip2px(fragment.getActivity(), this.currentWidth));
    }

    /**
     * 设置笔的类型
     */
    public void setPenType(int penType) {
        // Types 0, 3 and 5 map to INKPEN and type 4 to MARKER; any other value keeps the previous
        // pen type.
        if (penType == 0) {
            this.penType = WbProto3.WLBezierSegment.PenType.INKPEN;
        } else if (penType == 3) {
            this.penType = WbProto3.WLBezierSegment.PenType.INKPEN;
        } else if (penType == 4) {
            this.penType = WbProto3.WLBezierSegment.PenType.MARKER;
        } else if (penType == 5) {
            this.penType = WbProto3.WLBezierSegment.PenType.INKPEN;
        }

    }

    public void setColor(int color) {
        currentColor = color;
        // The xfermode is cleared on every color change, so an earlier blend mode stops applying.
        sketch.setXfermode(null);
        // 0 is Color.TRANSPARENT; the sketch's base color is then set to -1 (opaque white as an
        // ARGB int) before the filter with the given color is applied.
        if (color == 0) {
            sketch.setColor(-1);
        }
        sketch.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * 获取当前的画笔的笔宽
     */

    public float getStrokeWidth() {
        return currentWidth;
    }

    /**
     * 获取当前的画笔的颜色
     */

    public int getCurColor() {
        return currentColor;
    }

    /**
     * 请求切换绘图页：清空涂鸦层并重置视口
     */
    public void requestChangeDrawScreen() {
        // Clears strokes and pending gesture state first, then resets the matrices and redraws all
        // three layers.
        sketch.clearLayer();
        sketch.clearGesture();
        resetViewport();
    }

    /**
     * 添加图片数据
     */
    public void addPhotoImage(WBImageModel model) {
        // Only model.uid reaches the texture here.
        ABCBitmapTexture texture = new ABCBitmapTexture(model.uid);
        sketch.drawPhotoImage(texture, sketch.getMainCanvas());
    }

    /**
     * 用户画线段头部 或者鼠标点击
     */

    public void doMouseDown(float x, float y, float pressure) {
        // Remote coordinates are multiplied by the factor dip2px gives for scale, unlike
        // onTouchDown, which passes coordinates through as given. The time is elapsed ms since
        // construction, cast to int.
        float toMx = BitmapUtil.dip2px(fragment.getActivity(), scale);
        Log.e("doMouseDown", "x " + x + " y " + y + " scale "+scale);
        sketch.onTouchDown(x * toMx, y * toMx, pressure, true, (int) getGapRecTime());
    }

    /**
     * 用户画线段中间部分或者拖动鼠标
     */
    public void doMouseDragged(float x, float y, float pressure) {
        float toMx = BitmapUtil.dip2px(fragment.getActivity(), scale);
        sketch.onTouchMove(x * toMx, y * toMx, pressure, true, (int) getGapRecTime());
        // The hover point follows the same scaled position as the move.
        sketch.hover(x * toMx, y * toMx);
    }

    /**
     * 用户画线段尾部或者释放鼠标
     */
    public void doMouseUp(float x, float y, float pressure) {
        float toMx = BitmapUtil.dip2px(fragment.getActivity(), scale);
        sketch.onTouchUp(x * toMx, y * toMx, pressure, true, (int) getGapRecTime(), SINGLE_FINGER_UP);
    }

    public void doHangDraw(float x, float y) {
        float toMx = BitmapUtil.dip2px(fragment.getActivity(), scale);
        sketch.hover(x * toMx, y * toMx);
    }

    /**
     * Takes view coordinates and passes them to the sketch unscaled.
     */
    public void onTouchDown(float x, float y, float pressure, boolean isPen, int time) {
        sketch.onTouchDown(x, y, pressure, isPen, time);
    }

    /**
     * @param event 点坐标数据
     */
    public void onTouchMove(MotionEvent event, boolean isPen, int time) {
        sketch.onTouchMove(event, isPen, time);
    }

    /**
     * @param x    x坐标
     * @param y    y坐标
     * @param type 抬起类型(SINGLE_FINGER_UP / DOUBLE_FINGER_DOWN)
     */
    public void onTouchUp(float x, float y, float pressure, boolean isPen, int time, int type) {
        sketch.onTouchUp(x, y, pressure, isPen, time, type);
    }

    /**
     * 双指按下时结束当前线段
     */
    public void onDoubleFingerDown(float x, float y, float pressure, boolean isPen, int time) {
        // Ends the current stroke with DOUBLE_FINGER_DOWN instead of SINGLE_FINGER_UP, at scaled
        // coordinates.
        float toMx = BitmapUtil.dip2px(fragment.getActivity(), scale);
        sketch.onTouchUp(x * toMx, y * toMx, pressure, isPen, time, DOUBLE_FINGER_DOWN);
    }

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also stops the sketch from drawing; ABCWBControllerListener reports taps and
        // flings only while this is false.
        sketch.setCanDraw(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onPointerUp(float x, float y, int pointerIndex) {
    }

    public void resetTouchUp(int disX, int disY) {
        sketch.resetTouchUp(disX, disY);
    }

    /**
     * 获取白板内容的高度
     */
    public float getHeight() {
        return sketch.getSketchHeight();
    }

    /**
     * 获取白板内容宽度
     */
    public float getWidth() {
        return sketch.getSketchWidth();
    }

    /**
     * 刷新界面
     */
    public void invalidate() {
        bgLayer.invalidate();
        sketch.invalidate();
        picLayer.invalidate();
    }

    public void addPDFImage(WBImageModel model) {
        // Skips null models and files missing on disk, so the background layer only gets images
        // that exist locally.
        if (model == null || !ABCBaseFileUtils.isExist(model.local_url)) {
            return;
        }
        bgLayer.addPDFImage(model);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (sketch != null) {
            sketch.release();
        }
        if (bgLayer != null)
            bgLayer.release();
        if (picLayer != null)
            picLayer.release();
    }

    public void clearWhiteboard() {
        sketch.clearLayer();
        bgLayer.clearContent();
        picLayer.clearContent();
    }

    public void clearPic() {
        picLayer.clearPic();
    }

    /**
     * Clears pictures first, then lets the sketch restore the page.
     */
    public void changeDrawScreen() {
        clearPic();
        if (sketch != null) {
            sketch.restorePage();
        }
    }

    public void clearPdfView() {
        bgLayer.clearPdfView();
    }

    public void clearDrawing() {
        sketch.clearLayer();
    }

    public void setLaserEnabled(boolean isLaser) {
        sketch.setIsShowLaserIcon(isLaser);
    }

    public void setLaserPos(float x, float y) {
        float toMx = BitmapUtil.dip2px(fragment.getActivity(), scale);
        sketch.setLaserPos(x * toMx, y * toMx);
    }

    public void getScreenShot(final String path, final WBInterface wbInterface) {
        if (sketch != null) {
            // Hides the pen icon and builds the drawing cache before the task captures it, so the
            // icon is left out of the shot.
            sketch.setIsShowPenIcon(false);
            sketch.buildDrawingCache();
        }
        // While the fragment is loading, no shot is taken: the icon is shown again at once and
        // wbInterface is never called.
        if (!fragment.isLoading()) {
            // Only one task runs at a time; a pending one is cancelled and replaced.
            if (screenShotTask != null) {
                screenShotTask.cancel(true);
                screenShotTask = null;
            }
            screenShotTask = new ScreenShotTask(sketch.getDrawingCache(), fragment.getCurWBPage(), path, new ScreenShotTask.OnScreenShotLinstener() {
                @Override
                public void onScreenShotError() {
                    ALog.e("getScreenshot error", "mRestorePath " + path);
                    if (sketch != null) {
                        sketch.setIsShowPenIcon(true);
                    }
                }

                @Override
                public void onScreenShotComplete() {
                    ALog.e("getScreenshot success", "mRestorePath " + path);
                    if (sketch != null) {
                        sketch.setIsShowPenIcon(true);
                    }
                    // wbInterface is called only on completion; the error path just logs and
                    // restores the icon.
                    WBInterface wbi = wbInterface;
                    if (wbi != null) {
                        wbi.onScreenShot(path);
                    }
                }
            });
            screenShotTask.execute();
        } else if (sketch != null) {
            sketch.setIsShowPenIcon(true);
        }
    }

    public void setPenRegion(float left, float top, float right, float bottom) {
        // Turns on region display before passing the bounds to the background layer.
        bgLayer.showPenRegion = true;
        bgLayer.setPenRegion(left, top, right, bottom);
    }

    public void drawImage(WBImageModel model) {
        if (picLayer != null) {
            picLayer.addImage(model);
            picLayer.invalidate();
        }
    }

    /**
     * A null segment is dropped; otherwise the fields are copied with the fragment's current page,
     * whiteboard id and uid, and sent through sendWBCommand.
     */
    public void sendSegment(WbProto3.WLBezierSegment segment) {
        if (segment == null)
            return;
        ABCSegmentData data = new ABCSegmentData(fragment.getCurWBPage(), fragment.getCurWBId(), fragment.getUid());
        data.timestamp = segment.getTimestamp();
        data.color = segment.getColor();
        data.size = segment.getSize();
        data.position = segment.getPosition();
        data.blendMode = segment.getBlendModeValue();
        data.penType = segment.getPenType();

        data.start = segment.getStart();
        data.outHandle = segment.getOutHandle();
        data.inHandle = segment.getInHandle();
        data.end = segment.getEnd();
        fragment.sendWBCommand(data);
    }

    private ScreenShotTask screenShotTask;

    /**
     * For example, 90 seconds after construction this returns 90000.
     */
    public long getGapRecTime() {
        return System.currentTimeMillis() - gapRecTime;
    }

    public void setLoading(boolean loading) {
        fragment.setLoading(loading);
    }

    public void drawSegment(ABCSegmentData segment) {
        sketch.drawSegmentNow(segment, scale, sketch.getMainCanvas());
    }

    /**
     * When there is no current whiteboard detail, nothing is added to the stroke or the page.
     */
    public void addSegment(ABCLineStroke lineStroke, WbProto3.WLBezierSegment segment) {
        ABCSegmentData data = getSegmentFromBeizerSegment(segment);
        if (data != null) {
            lineStroke.addSegment(data);
            fragment.addSegmentToPage(data, true);
        }
    }

    public ArrayList<ABCElement> getCurElements() {
        return fragment.getCurPageElements();
    }

    /**
     * Copies the same fields as sendSegment but takes page, id and uid from ABCWBDetailMo,
     * returning null when there is none.
     */
    private ABCSegmentData getSegmentFromBeizerSegment(WbProto3.WLBezierSegment segment) {
        ABCWBDetailMo wbDetailMo = fragment.getCurWBIdDetail();
        if (wbDetailMo == null)
            return null;
        ABCSegmentData data = new ABCSegmentData(wbDetailMo.curPage, wbDetailMo.wbID, wbDetailMo.uid);
        data.blendMode = segment.getBlendModeValue();
        data.color = segment.getColor();
        data.penType = segment.getPenType();
        data.position = segment.getPosition();
        data.size = segment.getSize();
        data.timestamp = segment.getTimestamp();
        data.start = segment.getStart();
        data.outHandle = segment.getOutHandle();
        data.inHandle = segment.getInHandle();
        data.end = segment.getEnd();
        return data;
    }

    /**
     * Public, so other code can read or change them; resetViewport returns both to identity.
     */
    public Matrix mMainMatrix = new Matrix();
    public Matrix mInvertMatrix = new Matrix();

    public float[] mMainMatrixValues = new float[9];

    public float mCurrentScale = 1.0f;

    public GestureDetector getEventGestureDetector() {
        return mEventGestureDetector;
    }

    public void resetViewport() {
        mMainMatrix.reset();
        mInvertMatrix.reset();
        // Replaces the array with a fresh zero-filled one; code holding the old array reference
        // keeps its old values.
        mMainMatrixValues = new float[9];
        picLayer.invalidate();
        bgLayer.invalidate();
        sketch.invalidate();
    }
}

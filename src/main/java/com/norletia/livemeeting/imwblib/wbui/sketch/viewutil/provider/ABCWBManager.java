/*
 * Keeps the whiteboard state behind an ABCRecordSketch view: a list of UserPage screens, the
 * current screen index, pen settings and a per-screen redo store. Local drawing adds elements to
 * page 0 of the current screen. Undo moves the last element into reDoPage and redo moves it back,
 * with sketch.undoCount as the shared step counter and the listener's undo/redo flags kept in
 * step. Switching screens is a two-step sequence: requestChangeScreen saves the current canvas as
 * a PNG named after the old index and reports onPageChanged. doChangeScreen then clears the
 * canvas, loads the target's PNG and only then updates the current index. Remote strokes arrive as
 * Bezier segments through addSegmentToPage, and images are echoed to the listener as protobuf
 * WLCommand messages.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

import com.norletia.livemeeting.imwblib.wbui.sketch.ABCRecordConstants;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCBitmapTexture;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCLineStroke20;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCRecordPage20;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCRecordSketch;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.UserPage;
import com.norletia.livemeeting.sdk.ABCRecordImageModel;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLBezierSegment;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLCommand;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLCreateElement;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLImage;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLRect;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLSize;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLTouchPoint;
import com.norletia.util.ABCBitmapUtil;
import com.norletia.util.ABCFileUtils;
import com.norletia.util.ABCLoadPNGTask;
import com.norletia.util.ABCRecordUtils;
import com.norletia.util.ABCScreenShotTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ABCWBManager {
    /**
     * Caps sketch.undoCount: redo refuses once the counter reaches 10, and addPhotoImage clamps it
     * back to 10 and calls postUndoTask when it would pass 10.
     */
    public static final int UNDO_LIMIT = 10;
    public OnWBUIListener onWBUIListener;
    public int drawMode = 0;
    /**
     * setSize uses this to pick the standard side it divides by: STANDARD_WIDTH when true,
     * STANDARD_HEIGHT when false.
     */
    public boolean initPortrait = true;
    public WLBezierSegment.PenType penType = WLBezierSegment.PenType.INKPEN;
    /**
     * Set by setSize; it multiplies every stroke width and, after dip2px, every incoming mouse
     * coordinate that is not flagged samePoint.
     */
    public float scale = 1.0f;
    public float waterMarginLeft;
    public float waterMarginRight;
    public float waterMarginBottom;
    /**
     * Base timestamp for onPageChanged, which receives (now - recTime) cast to int milliseconds;
     * addRecTime moves this base forward, which shrinks the reported elapsed time.
     */
    public long recTime;
    public float waterMarginTop = 32f;
    /**
     * Index into allpages, which is also the snapshot file name; only setCurrentIdx changes it,
     * and addElement and getCurrentPage read the field directly.
     */
    int currentIdx;
    public int bgMode = 0;
    /**
     * Static, so all instances share it; setSize overwrites it together with SCREEN_HEIGHT.
     */
    public static int SCREEN_WIDTH = 0;//屏幕宽
    public static int SCREEN_HEIGHT=0;//屏幕高
    /**
     * Starts at 1 and is only ever raised to the used-page count when navigation reaches a higher
     * index; nothing here lowers it.
     */
    private int totalPage;
    private final ABCRecordSketch sketch;
    private Activity activity;
    private int currentColor = Color.BLACK;
    /**
     * Filled by init with 1000 UserPage entries, each holding exactly one ABCRecordPage20, so
     * sub-page 0 is the only valid one.
     */
    ArrayList<UserPage> allpages;
    private UserPage currentPage;
    /**墨水浓度**/
    public int mInkDensity = 128;
    /**
     * 自定义撤销
     */
    Map<Integer, List<Object>> reDoPage = new HashMap<>();
    /**
     * Only stored and returned through setAppType/getAppType.
     */
    private int clientType = 0;
    /**
     * One in-progress stroke per sub-page index; with length 1 only toPage 0 passes the bounds
     * check in addSegmentToPage. The slot is shared across screens, so it is not reset by a screen
     * change.
     */
    ABCLineStroke20[] lineStroke = new ABCLineStroke20[1];
    /**
     * Default pen width before setSize; setSize resets it to 6 × scale and setStrokeWidth
     * recomputes it.
     */
    private float currentWidth = 6.0f;
    private boolean enabled = true;
    /**
     * Kept so a new load cancels the previous one before it can deliver a stale bitmap.
     */
    private ABCLoadPNGTask loadPNGTask;
    /**
     * Shared by both page-change snapshots and getScreenShot, so starting either one cancels a
     * capture still pending from the other.
     */
    private ABCScreenShotTask screenShotTask;

    /**
     * setController runs before init because init calls setColor, which writes paint settings into
     * the sketch; the listener is stored before init so it is in place for the later undo/redo
     * calls, which use it without a null check.
     */
    public ABCWBManager(Activity activity,ABCRecordSketch sketch,boolean portrait, OnWBUIListener uiListener) {
        this.allpages = new ArrayList<UserPage>();
        this.totalPage = 1;
        this.sketch = sketch;
        this.sketch.setController(this);
        this.activity = activity;
        this.onWBUIListener = uiListener;
        init(portrait);
    }

    public int getAppType() {
        return clientType;
    }

    public void setWaterMargin(float top, float left, float bottom, float right) {
        waterMarginTop = top;
        waterMarginLeft = left;
        waterMarginRight = right;
        waterMarginBottom = bottom;
    }

    public void setAppType(int type) {
        clientType = type;
    }

    public List<UserPage> getUserPages() {
        return allpages;
    }

    /**
     * Takes the last entry from the current screen's redo list, appends it back to page 0,
     * increments undoCount and redraws the page from its element list. It returns false only when
     * the counter is already at UNDO_LIMIT; with nothing to redo it still returns true. Example:
     * count 3, list [a, b] → b is re-added, count becomes 4, list becomes [a], and redo stays
     * enabled.
     */
    public boolean redo() {
        // Runs before the limit check, so the undo flag is also set on the path that returns
        // false.
        onWBUIListener.isCanUndo(true);
        if (sketch.undoCount >= UNDO_LIMIT) {
            return false;
        }
        if (reDoPage.containsKey(getCurrentIdx())) {
            List<Object> lineStroke = reDoPage.get(getCurrentIdx());
            if (lineStroke != null && lineStroke.size() > 0) {
                ArrayList<ABCRecordPage20> pages = this.allpages.get(this.getCurrentIdx()).getPages();
                ABCRecordPage20 page = pages.get(0);
                Object o = lineStroke.get(lineStroke.size() - 1);
                page.addElement(o);
                lineStroke.remove(o);
                reDoPage.put(this.getCurrentIdx(), lineStroke);
                sketch.undoCount++;
                sketch.restoreUndoCanvas(page.getElements());
                // Redo is disabled only when this call used up the last stored entry.
                if (lineStroke.size() == 0) {
                    onWBUIListener.isCanRedo(false);
                }
            }
        }
        return true;
    }

    /**
     * Clears redo history for every screen, not only the current one, and always reports that redo
     * is unavailable.
     */
    public void cleanRedo() {
        if (reDoPage.size() > 0) {
            reDoPage.clear();
        }
        onWBUIListener.isCanRedo(false);
    }

    /**
     * Creates the current screen's list on first use; entries are appended, so redo pops them back
     * in reverse order of undo.
     */
    private void saveRedo(Object aLineStroke) {
        List<Object> mLineStrokeList;
        if (reDoPage.containsKey(getCurrentIdx())) {
            mLineStrokeList = reDoPage.get(getCurrentIdx());
        } else {
            mLineStrokeList = new ArrayList<Object>();
            reDoPage.put(getCurrentIdx(), mLineStrokeList);
        }
        mLineStrokeList.add(aLineStroke);
        reDoPage.put(getCurrentIdx(), mLineStrokeList);
    }

    /**
     * Pops the last element of page 0 on the current screen, pushes it onto the redo list,
     * decrements the counter and redraws the remaining elements. It returns false only when the
     * counter is 0, so at most undoCount trailing elements can be undone even if the page holds
     * more. Example: count 1 → the undo flag goes false first, then the element moves and the
     * count drops to 0.
     */
    public boolean undo() {
        int undoCount = sketch.undoCount;
        if (undoCount <= 0) {
            return false;
        }
        // Turns off undo ahead of time when this call consumes the final step.
        if (undoCount == 1) {
            onWBUIListener.isCanUndo(false);
        }
        ArrayList<ABCRecordPage20> pages = this.allpages.get(this.getCurrentIdx()).getPages();
        if (pages != null && pages.size() > 0) {
            ABCRecordPage20 page = pages.get(0);
            ArrayList<Object> aLineStrokeList = page.getElements();
            if (aLineStrokeList != null && aLineStrokeList.size() > 0) {
                Object aLineStroke = aLineStrokeList.get(aLineStrokeList.size() - 1);
                saveRedo(aLineStroke);
                aLineStrokeList.remove(aLineStroke);
                sketch.undoCount--;
                sketch.restoreUndoCanvas(aLineStrokeList);
                // Set after every successful undo, since the redo list now has at least one entry.
                onWBUIListener.isCanRedo(true);
            }
        }
        return true;
    }

    /**
     * Any new element makes the stored redo history invalid, so it is dropped first. undoCount is
     * left unchanged here; addPhotoImage adjusts it itself.
     */
    public void addElement(Object element) {
        cleanRedo();
        ABCRecordPage20 page = this.getPage(currentIdx).getPage(0);
        page.addElement(element);
        onWBUIListener.isCanUndo(true);
    }

    /**
     * Throws through ArrayList.get if currentIdx is outside 0–999.
     */
    public ABCRecordPage20 getCurrentPage() {
        return this.allpages.get(currentIdx).getPage(0);
    }

    public void sendWBMsg(WLCommand wlCommand, int index) {
        this.onWBUIListener.sendWBMsg(wlCommand, index);
    }

    public void clearPDF() {
        if (this.sketch != null) {
            this.sketch.clearPDF();
        }
    }

    public void removeAllSegments() {

    }

    /**
     * Appends 1000 screens, each with one ABCRecordPage20, and resets the used-page count to 1. A
     * second call appends another 1000, and the new entries get indices 0–999 again.
     */
    public void init(boolean portrait) {
        this.initPortrait = portrait;
        setColor(Color.BLACK);
        // Fixed capacity: screen indices from 1000 upward fail in getPage and getCurrentPage.
        for (int i = 0; i < 1000; i++) {
            ArrayList<ABCRecordPage20> pages = new ArrayList<>();
            for (int j = 0; j < 1; j++) {
                ABCRecordPage20 page = new ABCRecordPage20();
                pages.add(page);
            }
            UserPage userPage = new UserPage();
            userPage.setIndex(i);
            userPage.setPages(pages);
            allpages.add(userPage);
        }
        ABCRecordUtils.setUsePage(1);
    }

    /**
     * scale = screen width in dp ÷ the standard side chosen by initPortrait. Example: if px2dip
     * returns 360 and the standard side were 720, scale would be 0.5 and the pen width 3.
     */
    public void setSize(int width, int height) {
        SCREEN_WIDTH = width;
        SCREEN_HEIGHT = height;
        scale = ABCBitmapUtil.px2dip(activity, SCREEN_WIDTH) / (initPortrait ? ABCRecordConstants.STANDARD_WIDTH : ABCRecordConstants.STANDARD_HEIGHT);
        // Resets the pen to the default 6 units, discarding any width chosen before the resize.
        currentWidth = scale * 6.0f;
    }

    /**
     * @param toolId    工具ID
     * @param pensureId 画笔宽度Id
     * @param penId     画笔Id
     */
    public void setToolType(int toolId, int pensureId, int penId) {
        // Color is applied first; the width step also needs toolId because a transparent tool
        // color marks the eraser.
        setColor(toolId);
        setPenType(penId);
        setStrokeWidth(pensureId, toolId);
    }

    /**
     * The eraser (toolId == Color.TRANSPARENT) always gets 48 × scale and ignores width; other
     * tools get 6 × width × scale. Example: width 2 with scale 0.5 gives 6.
     */
    public void setStrokeWidth(int width, int toolId) {
        if (toolId == Color.TRANSPARENT) {
            currentWidth = 48 * scale;
        } else {
            currentWidth = 6.0f * width * scale;
        }
    }

    /**
     * Only ids 0, 3, 4 and 5 are mapped; any other id leaves the previous pen type in place.
     */
    public void setPenType(int penType) {
        if (penType == 0) {//钢笔水彩笔
            this.penType = WLBezierSegment.PenType.INKPEN;
        } else if (penType == 3) {//毛笔水彩笔
            this. penType = WLBezierSegment.PenType.ROUNDEDPEN;
        } else if (penType == 4) {//水彩笔
            this.penType = WLBezierSegment.PenType.MARKER;
        } else if (penType == 5) {//橡皮擦
            this. penType = WLBezierSegment.PenType.ERASER;
        }
    }

    /**
     * A transparent color switches the paint to eraser mode: DST_OUT removes existing pixels
     * wherever the opaque black source paints. Any other color clears the xfermode, sets alpha to
     * mInkDensity (128 by default, about half opacity) and tints strokes with an SRC_ATOP color
     * filter.
     */
    public void setColor(int color) {
        this.currentColor = color;
        if (color == Color.TRANSPARENT) {
            sketch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            sketch.setColor(Color.BLACK);
        } else {
            sketch.setXfermode(null);
            sketch.setPaintAlpha(mInkDensity);
            sketch.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public float getStrokeWidth() {
        return currentWidth;
    }

    public int getCurColor() {
        return currentColor;
    }

    /**
     * Moves to the adjacent screen. Going forward past the used-page count grows it and flags the
     * target as new. Example: on index 2 with 3 used → target 3, used becomes 4, isNew is true.
     * Going backward never marks a page as new.
     */
    public void requestChangeScreen(boolean next) {
        onWBUIListener.setLoading(true);
        int pageIndex = this.getCurrentIdx();
        int nextIndex;
        if (next) {
            int pageNext = pageIndex + 1;
            nextIndex = pageNext;
            boolean isNew = false;
            // 新建一个页面
            if (ABCRecordUtils.getUsePage() < pageNext + 1) {
                ABCRecordUtils.setUsePage(pageNext + 1);
                if (this.totalPage < ABCRecordUtils.getUsePage()) {
                    this.totalPage = ABCRecordUtils.getUsePage();
                }
                isNew = true;
            }
            doRequestChangeScreen(nextIndex, isNew);
        } else {
            int pagePre = pageIndex - 1;
            nextIndex = pagePre;
            doRequestChangeScreen(nextIndex, false);
        }
    }

    /**
     * Cancels any pending capture, redraws the current screen's elements, and saves the sketch
     * bitmap as <snapshot dir><currentIdx>.png. onPageChanged is reported with the old index,
     * target, used count, elapsed time and isNew on success and on error alike. currentIdx is not
     * changed here.
     */
    private void doRequestChangeScreen(final int nextIndex, final boolean isNew) {
        if (this.sketch == null)
            return;
        if (screenShotTask != null) {
            screenShotTask.cancel(true);
            screenShotTask = null;
        }
        String path = ABCRecordUtils.getSnapShotFilePath() + getCurrentIdx() + ".png";
        ArrayList<ABCRecordPage20> pages = this.allpages.get(this.getCurrentIdx()).getPages();
        if (pages != null && pages.size() > 0) {
            ABCRecordPage20 page = pages.get(0);
            ArrayList<Object> aLineStrokes = page.getElements();
            if (aLineStrokes != null && aLineStrokes.size() > 0) {
                // Rebuilds the canvas from the element list so the snapshot matches the page
                // model; an empty page skips this, and the bitmap is saved as it currently is.
                this.sketch.restoreUndoCanvas(aLineStrokes);
            }
        }
        screenShotTask = new ABCScreenShotTask(this.sketch.getBitmap(), getCurrentIdx(), path, new ABCScreenShotTask.OnScreenShotLinstener() {
            @Override
            public void onScreenShotComplete() {
                onWBUIListener.onPageChanged(getCurrentIdx(), nextIndex, ABCRecordUtils.getUsePage(), (int) (System.currentTimeMillis() - recTime), isNew);
            }

            @Override
            public void onScreenShotError() {
                onWBUIListener.onPageChanged(getCurrentIdx(), nextIndex, ABCRecordUtils.getUsePage(), (int) (System.currentTimeMillis() - recTime), isNew);
            }
        });
        screenShotTask.execute();
    }

    /**
     * Jumps to any index and grows the used-page count to cover it, but always reports isNew as
     * false. Example: 2 used, jump to 5 → used becomes 6.
     */
    public void requestChangeScreen(final int nextIndex) {
        onWBUIListener.setLoading(true);
        if (this.sketch == null)
            return;
        if (screenShotTask != null) {
            screenShotTask.cancel(true);
            screenShotTask = null;
        }
        if (ABCRecordUtils.getUsePage() < nextIndex + 1) {
            ABCRecordUtils.setUsePage(nextIndex + 1);
            if (this.totalPage < ABCRecordUtils.getUsePage()) {
                this.totalPage = ABCRecordUtils.getUsePage();
            }
        }
        String path = ABCRecordUtils.getSnapShotFilePath() + getCurrentIdx() + ".png";
        ArrayList<ABCRecordPage20> pages = this.allpages.get(this.getCurrentIdx()).getPages();
        if (pages != null && pages.size() > 0) {
            ABCRecordPage20 page = pages.get(0);
            ArrayList<Object> aLineStrokes = page.getElements();
            if (aLineStrokes != null && aLineStrokes.size() > 0) {
                this.sketch.restoreUndoCanvas(aLineStrokes);
            }
        }
        screenShotTask = new ABCScreenShotTask(this.sketch.getBitmap(), getCurrentIdx(), path, new ABCScreenShotTask.OnScreenShotLinstener() {
            @Override
            public void onScreenShotComplete() {
                onWBUIListener.onPageChanged(getCurrentIdx(), nextIndex, ABCRecordUtils.getUsePage(), (int) (System.currentTimeMillis() - recTime), false);
            }

            @Override
            public void onScreenShotError() {
                onWBUIListener.onPageChanged(getCurrentIdx(), nextIndex, ABCRecordUtils.getUsePage(), (int) (System.currentTimeMillis() - recTime), false);
            }
        });
        screenShotTask.execute();
    }

    public void resetViewport(){
        sketch.resetViewport();
    }

    /**
     * Wipes the canvas, gestures, viewport and undo state, then loads the target's saved PNG if
     * one exists. The index is switched only when loading succeeds, fails or is skipped, so until
     * then getCurrentIdx still returns the previous screen. Each of the three paths clears the
     * loading flag.
     */
    public void doChangeScreen(final int screenId) {
        sketch.clearDrawing();
        sketch.clearGesture();
        resetViewport();
        clearUndoAndRedo();
        String path = ABCRecordUtils.getSnapShotFilePath() + screenId + ".png";
        if (ABCFileUtils.isExist(path)) {
            if (loadPNGTask != null) {
                loadPNGTask.cancel(true);
                loadPNGTask = null;
            }
            loadPNGTask = new ABCLoadPNGTask(screenId, path, new ABCLoadPNGTask.OnLoadPNGTaskListener() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    onWBUIListener.setLoading(false);
                    sketch.loadBitmap(bitmap);
                    // The decoded bitmap is recycled as soon as loadBitmap returns, so any
                    // reference to it kept elsewhere would point at a recycled bitmap.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    setCurrentIdx(screenId);
                }

                @Override
                public void onLoadError() {
                    onWBUIListener.setLoading(false);
                    setCurrentIdx(screenId);
                }
            });
            loadPNGTask.execute();
        } else {
            onWBUIListener.setLoading(false);
            setCurrentIdx(screenId);
        }

    }

    public void setRecTime() {
        recTime = System.currentTimeMillis();
    }

    public void addRecTime(long time) {
        recTime += time;
    }

    /**
     * Replaces the background textures of one screen with a single new one and draws it.
     * Out-of-range ids are ignored. The texture goes into the bitmap-stroke list, not the element
     * list, so undo never removes it.
     */
    public void addPDFImage(ABCRecordImageModel imageModel, int screenId) {
        if (screenId < 0 || screenId >= this.allpages.size())
            return;
        final UserPage userPage = this.allpages.get(screenId);
        if (userPage == null)
            return;
        ABCRecordPage20 page = userPage.getPage(0);
        if (page.getBitmapStrokes().size() > 0) {
            page.getBitmapStrokes().clear();
        }
        ABCBitmapTexture stroke = new ABCBitmapTexture(imageModel);
        page.addBitmapStroke(stroke);
        sketch.drawPdf(stroke);
    }

    /**
     * Stores the image as an undoable element (clearing redo), draws it on the PDF canvas, and
     * bumps the counter after flooring it at 0. Example: count 10 → 11 → clamped to 10, then
     * postUndoTask. The image is then broadcast.
     */
    public void addPhotoImage(ABCRecordImageModel imageModel) {
        ABCBitmapTexture bitmapTexture = new ABCBitmapTexture(imageModel);
        addElement(bitmapTexture);
        sketch.drawPhotoImage(bitmapTexture, sketch.getPdfCanvas());
        if (sketch.undoCount < 0) {
            sketch.undoCount = 0;
        }
        sketch.undoCount++;
        if (sketch.undoCount > UNDO_LIMIT) {
            sketch.undoCount = UNDO_LIMIT;
            sketch.postUndoTask();
        }
        sendImage(imageModel);
    }

    /**
     * Nests the image three layers deep: a WLImage with rect and paths is serialized into a
     * WLCreateElement tagged with the current screen id, which is serialized into a CREATE_ELEMENT
     * WLCommand.
     */
    private void sendImage(ABCRecordImageModel imageModel) {
        final WLImage.Builder image = WLImage.newBuilder();
        final WLRect.Builder bounding = WLRect.newBuilder();
        bounding.setX(imageModel.x);
        bounding.setY(imageModel.y);
        bounding.setW(imageModel.width);
        bounding.setH(imageModel.height);
        image.setRect(bounding.build());
        image.setPath(imageModel.local_url);
        image.setUri(imageModel.remote_url);
        final WLCreateElement.Builder createElement = WLCreateElement.newBuilder();
        createElement.setType(WLCreateElement.Type.IMAGE);
        createElement.setPageId(getCurrentIdx());
        createElement.setElementData(image.build().toByteString());
        final WLCommand.Builder wlCommand = WLCommand.newBuilder();
        wlCommand.setType(WLCommand.Type.CREATE_ELEMENT);
        wlCommand.setCommandData(createElement.build().toByteString());
        WLCommand command = wlCommand.build();
        onWBUIListener.sendWBMsg(command, getCurrentIdx());
    }

    public int getCurrentIdx() {
        return currentIdx;
    }

    public void setCurrentIdx(int currentIdx) {
        this.currentIdx = currentIdx;
    }

    /**
     * Incoming coordinates are in standard units unless samePoint is set. They are multiplied by
     * dip2px(scale) to reach view pixels; with samePoint they pass through unchanged.
     */
    public void doMouseDown(float x, float y, float pressure, boolean samePoint) {
        float scale = 1.0f;
        if (!samePoint) {
            scale = ABCBitmapUtil.dip2px(activity, this.scale);
        }
        sketch.singleFingerDown(x * scale, y * scale, pressure, true);
    }

    /**
     * The drag also moves the hover marker to the same scaled point, so the pen indicator follows
     * the stroke.
     */
    public void doMouseDragged(float x, float y, float pressure, boolean samePoint) {
        float scale = 1.0f;
        if (!samePoint) {
            scale = ABCBitmapUtil.dip2px(activity, this.scale);
        }
        sketch.singleFingerMove(x * scale, y * scale, pressure, true);
        sketch.hover(x * scale, y * scale, 0);
    }

    public void doMouseUp(float x, float y, float pressure, boolean samePoint) {
        float scale = 1.0f;
        if (!samePoint) {
            scale = ABCBitmapUtil.dip2px(activity, this.scale);
        }
        sketch.singleFingerUp(x * scale, y * scale, pressure, true);
    }

    /**
     * Moves only the hover marker, with the same scaling rule as the mouse methods; nothing is
     * drawn.
     */
    public void doHangDraw(float hoverX, float hoverY, boolean samePoint) {
        float scale = 1.0f;
        if (!samePoint) {
            scale = ABCBitmapUtil.dip2px(activity, this.scale);
        }
        sketch.hover(hoverX * scale, hoverY * scale, 0);
    }

    /**
     * Resets page 0 of the screen when the id is in range, but clears undo state and the canvas
     * even when it is not.
     */
    public void clearScreen(int screenId) {
        final UserPage userPage = (screenId >= 0 && screenId < this.allpages.size()) ? this.allpages.get(screenId) : null;
        if (userPage != null) {
            userPage.getPage(0).reset();
        }
        clearUndoAndRedo();
    }

    /**
     * Zeroes the shared counter, disables both buttons and clears both the live and undo drawings
     * on the sketch.
     */
    public void clearUndoAndRedo() {
        sketch.undoCount = 0;
        onWBUIListener.isCanRedo(false);
        onWBUIListener.isCanUndo(false);
        sketch.clearDrawing();
        sketch.clearUndoDrawing();
    }

    /**
     * Calls clearAll on every one of the 1000 screens.
     */
    public void clearAllPage() {
        for (int i = 0; i < allpages.size(); i++) {
            UserPage page = allpages.get(i);
            page.clearAll();
        }
    }

    public UserPage getPage(int screenId) {
        return allpages.get(screenId);
    }

    /**
     * x is checked against STANDARD_HEIGHT and y against STANDARD_WIDTH, so the box is the
     * standard landscape area; points exactly on an edge are accepted.
     */
    private boolean isOutOfBox(WLTouchPoint wlTouchPoint) {
        return wlTouchPoint.getX() < 0 || wlTouchPoint.getX() > ABCRecordConstants.STANDARD_HEIGHT
                || wlTouchPoint.getY() < 0 || wlTouchPoint.getY() > ABCRecordConstants.STANDARD_WIDTH;
    }

    /**
     * Drops the segment if any of its four points lies outside the box or either index is out of
     * range. A HEAD or BOTH segment starts a new stroke with its color and size and adds it to the
     * page; other segments extend the stroke in progress. Segments that arrive before any head are
     * ignored.
     */
    public void addSegmentToPage(WLBezierSegment wlBezierSegment, int page, int toPage, boolean samePoint) {
        WLTouchPoint prePoint = wlBezierSegment.getStart();
        WLTouchPoint preControl = wlBezierSegment.getInHandle();
        WLTouchPoint background = wlBezierSegment.getOutHandle();
        WLTouchPoint currentPoint = wlBezierSegment.getEnd();
        if (isOutOfBox(prePoint) || isOutOfBox(preControl) || isOutOfBox(background) || isOutOfBox(currentPoint)) {
            return;
        }
        if (page < 0 || page >= this.allpages.size() || toPage < 0 || toPage >= lineStroke.length) {
            return;
        }
        ABCRecordPage20 ppage = this.allpages.get(page).getPage(toPage);
        if (wlBezierSegment.getPosition() == WLBezierSegment.Type.HEAD || wlBezierSegment.getPosition() == WLBezierSegment.Type.BOTH) {
            lineStroke[toPage] = new ABCLineStroke20(wlBezierSegment.getColor(), wlBezierSegment.getSize(), toPage);
            ppage.addElement(lineStroke[toPage]);
        }
        if (lineStroke[toPage] == null) {
            return;
        }
        lineStroke[toPage].addSegment(wlBezierSegment);
    }

    /**
     * Only sub-page 0 exists, so any other toPage is ignored, as is an out-of-range screen.
     */
    public void removePageSegments(int page, int toPage) {
        if (page >= 0 && page < this.allpages.size()) {
            UserPage ppage = this.allpages.get(page);
            if (toPage >= 0 && toPage < 1) {
                ppage.getPage(toPage).clear();
            }
        }
    }

    /**
     * The page id is fixed at 0 whatever the current screen is.
     */
    public void sendPicMsg(WLImage image) {
        final WLCreateElement.Builder cmd = WLCreateElement.newBuilder();
        cmd.setType(WLCreateElement.Type.IMAGE);
        cmd.setPageId(0);
        cmd.setElementData(image.toByteString());
        final WLCommand.Builder wlCommand = WLCommand.newBuilder();
        wlCommand.setType(WLCommand.Type.CREATE_ELEMENT);
        wlCommand.setCommandData(cmd.build().toByteString());
        // the command is built but not sent
    }

    /**
     * Wraps the size in a CREATE_DOCUMENT command with timestamp 0.
     */
    public void sendConfigMsg(int width, int height) {
        final WLSize.Builder size = WLSize.newBuilder();
        size.setW(width);
        size.setH(height);
        final WLCommand.Builder wlCommand = WLCommand.newBuilder();
        wlCommand.setType(WLCommand.Type.CREATE_DOCUMENT);
        wlCommand.setTimestamp(0);
        wlCommand.setCommandData(size.build().toByteString());
        // the command is built but not sent
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Resets the laser icon on every mode change, even when the mode is unchanged.
     */
    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
        sketch.resetLaserIcon();
    }

    public void resetTouchUp(int fid, int sid) {
        sketch.resetTouchUp(fid, sid);
    }

    /**
     * Removes background bitmaps from page 0 of every screen; drawn elements stay.
     */
    public void clearBgPics() {
        for (UserPage userPage : allpages) {
            ABCRecordPage20 recordPage20 = userPage.getPage(0);
            recordPage20.clearBitmaps();
        }
    }

    /**
     * Hides the pen icon and rebuilds the drawing cache so the capture leaves it out, then saves
     * the cache to filePath. Both callbacks set the icon flag back but do not invalidate, so the
     * icon reappears on the next redraw.
     */
    public void getScreenShot(String filePath, final WBScreenShotListener screenShotListener) {
        if (sketch != null) {
            sketch.showPenIcon = false;
            sketch.invalidate();
            sketch.buildDrawingCache();
        }

        // While a page is loading, the method shows the pen icon again and returns without a
        // capture and without calling the listener.
        if (onWBUIListener.isLoading()) {
            if (sketch != null) {
                sketch.showPenIcon = true;
                sketch.invalidate();
            }
            return;
        }
        if (screenShotTask != null) {
            screenShotTask.cancel(true);
            screenShotTask = null;
        }
        screenShotTask = new ABCScreenShotTask(sketch.getDrawingCache(), getCurrentIdx(), filePath, new ABCScreenShotTask.OnScreenShotLinstener() {
            @Override
            public void onScreenShotComplete() {
                if (sketch != null) {
                    sketch.showPenIcon = true;
                }
                if (screenShotListener != null) {
                    screenShotListener.onWBScreenShotSuccess();
                }
            }

            @Override
            public void onScreenShotError() {
                if (sketch != null) {
                    sketch.showPenIcon = true;
                }
                if (screenShotListener != null) {
                    screenShotListener.onWBScreenShotFailed();
                }
            }
        });

        screenShotTask.execute();
    }

    /**
     * showPenRegion is forced true whatever show is; the show flag only goes to setPenRegion.
     */
    public void setPenRegion(float left, float top, float right, float bottom, boolean show) {
        sketch.showPenRegion = true;
        sketch.setPenRegion(left, top, right, bottom, show);
    }

    /**
     * Returns to image mode on screen 0 with one used page, clearing backgrounds, the PDF layer
     * and undo state. Element lists on the pages and totalPage are left unchanged.
     */
    public void resetPDF() {
        bgMode = 0;
        clearBgPics();
        clearPDF();
        removeAllSegments();
        clearUndoAndRedo();
        setCurrentIdx(0);
        ABCRecordUtils.setUsePage(1);
    }

    /**
     * PDF mode (bgMode 1) is chosen only when external storage is present; otherwise bgMode falls
     * back to 0.
     */
    public boolean setPdfModeIfSdcardExists() {
        if (ABCRecordUtils.isSdCardExist()) {
            bgMode = 1;
            return true;
        }
        bgMode = 0;
        return false;
    }

    public void setImageMode() {
        bgMode = 0;
    }

    /**
     * Callback for getScreenShot: one of the two methods runs per finished capture, and neither
     * runs when the call returns early during loading.
     */
    public interface WBScreenShotListener {
        void onWBScreenShotSuccess();

        void onWBScreenShotFailed();
    }

}

/*
 * Paints the whiteboard background into the layer's off-screen bitmap: one page image fetched
 * asynchronously with Glide, a dashed frame inset from the layer edges, and optionally a dashed
 * pen-region rectangle. addPDFImage, clearPdfView and clearContent all go through updateView,
 * which wipes the bitmap and then redraws. The image is drawn later, onto the same canvas, when
 * the load completes. pdfImageModel is the shared state that decides which load result may still
 * be drawn. The controller must be set and the view sized before drawing, since both wbController
 * and mCanvas are used directly.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calsazo.livemeeting.sdk.WBImageModel;
import com.calsazo.livemeeting.sdk.util.BitmapUtil;

@SuppressLint("AppCompatCustomView")
public class BackgroundLayer extends BitmapLayer {

    /**
     * Inset in bitmap pixels, not scaled by the controller; for an 800 by 600 layer the frame runs
     * along x 5 and 795 and along y 5 and 595.
     */
    private static final int OUTER_PADDING = 5;
    /**
     * Read only by updateView; setPenRegion draws the rectangle whatever this holds.
     */
    public boolean showPenRegion = false;
    /**
     * Shared by the outer frame and the pen region: light gray strokes 2 px wide, dashed 10 on and
     * 4 off.
     */
    Paint mDashPaint = new Paint();
    private float dashLineTopLeftX;
    private float dashLineTopLeftY;
    private float dashLineBottomRightX;
    private float dashLineBottomRightY;
    /**
     * The page currently wanted; the load callback compares its own model against this by
     * identity, so a result for an older page is dropped.
     */
    private WBImageModel pdfImageModel = null;

    public BackgroundLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTag = "BG_LAYER";
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(2.0f);
        mDashPaint.setColor(0xFFD7D7D7);
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{10, 4, 10, 4}, 0));
    }

    @Override
    protected void changeSize(int width, int height) {
        // The parent creates or reuses the bitmap and clears it first, so the frame has to be
        // drawn after that call.
        super.changeSize(width, height);
        drawOuterRegion(mCanvas);
    }

    /**
     * Draws the left, top, bottom and right edges from the stored corners, which are in unscaled
     * units that drawDashLine converts.
     */
    public void drawDashRect() {

        drawDashLine(mCanvas, mDashPaint, dashLineTopLeftX, dashLineTopLeftY, dashLineTopLeftX, dashLineBottomRightY);
        drawDashLine(mCanvas, mDashPaint, dashLineTopLeftX, dashLineTopLeftY, dashLineBottomRightX, dashLineTopLeftY);
        drawDashLine(mCanvas, mDashPaint, dashLineBottomRightX, dashLineBottomRightY, dashLineTopLeftX, dashLineBottomRightY);
        drawDashLine(mCanvas, mDashPaint, dashLineBottomRightX, dashLineBottomRightY, dashLineBottomRightX, dashLineTopLeftY);


    }

    private void drawOuterRegion(Canvas canvas) {
        canvas.drawLine(OUTER_PADDING, OUTER_PADDING, OUTER_PADDING, mSketchHeight - OUTER_PADDING, mDashPaint);

        canvas.drawLine(OUTER_PADDING, OUTER_PADDING, mSketchWidth - OUTER_PADDING, OUTER_PADDING, mDashPaint);

        canvas.drawLine(mSketchWidth - OUTER_PADDING, mSketchHeight - OUTER_PADDING, OUTER_PADDING, mSketchHeight - OUTER_PADDING, mDashPaint);

        canvas.drawLine(mSketchWidth - OUTER_PADDING, mSketchHeight - OUTER_PADDING, mSketchWidth - OUTER_PADDING, OUTER_PADDING, mDashPaint);


    }

    /**
     * Multiplies every coordinate by BitmapUtil.dip2px of the controller's scale, so callers pass
     * corners in unscaled units.
     */
    private void drawDashLine(Canvas canvas, Paint paint, float startX, float startY, float endX, float endY) {
        float scale = BitmapUtil.dip2px(getContext(), wbController.scale);
        canvas.drawLine(startX * scale, startY * scale, endX * scale, endY * scale, paint);
    }

    /**
     * Stores the corners so that updateView can redraw them after a clear, then draws at once;
     * mCanvas must already exist.
     */
    public void setPenRegion(float topLeftX, float topLeftY, float bottomRightX, float bottomRightY) {
        this.dashLineTopLeftX = topLeftX;
        this.dashLineTopLeftY = topLeftY;
        this.dashLineBottomRightX = bottomRightX;
        this.dashLineBottomRightY = bottomRightY;
        drawDashRect();
    }


    public void addPDFImage(WBImageModel model) {
        this.pdfImageModel = model;
        updateView();
    }

    /**
     * Order matters: clear first so the old page vanishes, then start the image load, then draw
     * the frame and the optional rectangle.
     */
    private void updateView() {
        clearLayer();
        drawImage(pdfImageModel);
        drawOuterRegion(mCanvas);
        if (showPenRegion) {
            drawDashRect();
        }
    }

    private void drawImage(final WBImageModel model) {
        // Without a model or a local path nothing is loaded, and only the frame remains.
        if (model == null || TextUtils.isEmpty(model.local_url)) {
            return;
        }
        final RequestOptions options = new RequestOptions();
        // Decode size is the model size times dipScale; for example, 400 by 300 with dipScale 2
        // asks Glide for 800 by 600 pixels.
        RequestOptions sizedOptions = options.override((int) (model.width * wbController.dipScale),
                (int) (model.height * wbController.dipScale));
        Glide.with(getContext())
                .applyDefaultRequestOptions(sizedOptions)
                .asBitmap()
                .load(model.local_url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The image load finishes asynchronously, after updateView has already
                        // drawn the frame, so the page is painted over the frame; a callback for a
                        // model that is no longer current is ignored.
                        if (resource != null && !resource.isRecycled() && model == pdfImageModel) {
                            Rect rect = new Rect(0, 0, resource.getWidth(), resource.getHeight());
                            // Placement uses a different factor from the decode size: one dp in
                            // pixels times the controller scale, applied to x, y, width and
                            // height.
                            float scale = BitmapUtil.dip2px(getContext(), 1) * wbController.scale;
                            RectF dstRectF = new RectF(model.x * scale, model.y * scale, (model.x + model.width) * scale, (model.y + model.height) * scale);
                            mCanvas.drawBitmap(resource, rect, dstRectF, mPaint);
                            // A null rect invalidates the whole view.
                            drawView(null);
                        }

                    }
                });

    }

    /**
     * Leaves the frame and, when enabled, the pen region.
     */
    public void clearPdfView() {
        this.pdfImageModel = null;
        updateView();
    }

    /**
     * Same result as clearPdfView, with one extra clear before updateView clears again.
     */
    public void clearContent() {
        this.pdfImageModel = null;
        clearLayer();
        updateView();
    }
}

/*
 * Draws one whiteboard picture onto the layer's bitmap canvas, replacing any picture already
 * there. addImage and clearPic set the current model and call updateView. updateView wipes the
 * layer and, if the model has a local path, loads it with Glide. When the bitmap arrives it is
 * painted into a rectangle derived from the model's position and size, and then the view is
 * redrawn. Only the latest model is painted, because a load that finishes after the model has
 * changed is dropped.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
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

/**
 * 图片的操作
 * <p/>
 * 图片涂鸦
 */

@SuppressLint("AppCompatCustomView")
public class PicLayer extends BitmapLayer {
    private WBImageModel picImageModel = null;
    /**
     * 涂鸦的背景 虚线
     */
    Paint mDashPaint = new Paint();

    public PicLayer(Context context,
                    @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTag = "PIC_LAYER";

        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(2);
        mDashPaint.setColor(0xffd7d7d7);
        PathEffect effects = new DashPathEffect(new float[]{10, 4, 10, 4}, 0);
        mDashPaint.setPathEffect(effects);
    }

    protected void changeSize(int w, int h) {
        super.changeSize(w, h);
    }

    /**
     * 更新画布
     */
    private void updateView() {
        clearLayer();
        drawImage(picImageModel);
    }

    /**
     * 显示已经操作的记录
     *
     * @param model
     */
    private void drawImage(final WBImageModel model) {
        if (model == null || TextUtils.isEmpty(model.local_url)) return;

        RequestOptions options = new RequestOptions();
        float dipScale = wbController.dipScale;
        // Glide decodes the image at the model size times dipScale, e.g. 200×100 at dipScale 2
        // gives a 400×200 bitmap; the size it is drawn at is worked out separately below.
        options = options.override((int) (model.width * dipScale), (int) (model.height * dipScale));

        Glide.with(getContext()).applyDefaultRequestOptions(options)
                .asBitmap().load(model.local_url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource == null || resource.isRecycled()) return;
                // Skip a picture that was cleared or replaced while it was loading.
                if (model != picImageModel) return;

                Rect src = new Rect(0, 0, resource.getWidth(), resource.getHeight());

                // Model coordinates are in dp, so the factor is one dp in pixels times the
                // controller scale; e.g. x 50, width 200 and factor 3 place the image from 150 to
                // 750 px horizontally.
                float scale = BitmapUtil.dip2px(getContext(), 1) * wbController.scale;

                RectF dst = new RectF(
                        model.x * scale, model.y * scale,
                        (model.x + model.width) * scale,
                        (model.y + model.height) * scale);
                mCanvas.drawBitmap(resource, src, dst, mPaint);

                // 重绘
                drawView(null);
            }
        });

    }


    public void clearPic() {
        // Clearing the model first makes updateView leave the layer empty and makes any load still
        // in flight discard its result.
        picImageModel = null;
        updateView();
    }

    public void addImage(WBImageModel model) {
        this.picImageModel = model;
        updateView();
    }


    public void clearContent() {
        picImageModel = null;
        clearLayer();
        updateView();
    }
}

/*
 * Holds one bitmap and its placement state (center, scale, rotation and two flips) and rebuilds a
 * Matrix from that state on every draw. One pointer moves the center, and two pointers scale by
 * the change in their distance and rotate by the change in their angle. The first draw after
 * setBitmap or reset centers and sizes the image through place.
 */
package com.abc.agency.baseui.ui.wb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * 插入白板前摆放图片：单指拖动，双指缩放与旋转，可水平翻转、垂直翻转和平铺。
 * 位置为图片中心，缩放相对图片原始尺寸，旋转为角度，与白板绘制图片的方式一致
 */
public class SandboxView extends View {

    private Bitmap bitmap;
    private final Vector2D position = new Vector2D();
    private float scale = 1f;
    private float rotate = 0f;
    private boolean reverseImg;
    private boolean verticalInversion;
    /**
     * False until a draw happens with a measured width; setBitmap and reset clear it so the next
     * draw places the image again.
     */
    private boolean placed;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Vector2D lastTouch = new Vector2D();
    private Vector2D lastSpan;
    private int activePointer = -1;

    public SandboxView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public float getRotate() {
        return rotate;
    }

    public Vector2D getVector2D() {
        return position;
    }

    public Point getBitmapSize() {
        return bitmap == null ? new Point() : new Point(bitmap.getWidth(), bitmap.getHeight());
    }

    public boolean isReverseImg() {
        return reverseImg;
    }

    public boolean isVerticalInversion() {
        return verticalInversion;
    }

    public void reverseImg() {
        reverseImg = !reverseImg;
        invalidate();
    }

    public void verticalInversion() {
        verticalInversion = !verticalInversion;
        invalidate();
    }

    // 平铺：图片摆正并放大到铺满整个区域
    public void tileImg() {
        if (bitmap == null || getWidth() == 0) return;
        rotate = 0;
        // Takes the larger ratio so both sides cover the view: a 2000×1000 bitmap in a 1000×600
        // view gets max(0.5, 0.6) = 0.6, which is 1200×600. Flips are kept.
        scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        position.set(getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public void reset() {
        scale = 1f;
        rotate = 0f;
        reverseImg = false;
        verticalInversion = false;
        placed = false;
        position.set(0, 0);
    }

    // 初次显示：居中，宽高不超过区域的一半
    private void place() {
        position.set(getWidth() / 2f, getHeight() / 2f);
        // Never scales up: a 2000×1000 bitmap in 1000×600 gets min(1, 0.25, 0.3) = 0.25, while a
        // 200×100 bitmap stays at 1.
        scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        // Placement waits for a measured width, because a zero size would give a scale of 0.
        if (!placed && getWidth() > 0) place();
        matrix.reset();
        // Flips happen in bitmap space first: scaling by -1 and then shifting by the width maps x
        // to width - x, so the bitmap stays in the same box.
        if (reverseImg) {
            matrix.postScale(-1, 1);
            matrix.postTranslate(bitmap.getWidth(), 0);
        }
        if (verticalInversion) {
            matrix.postScale(1, -1);
            matrix.postTranslate(0, bitmap.getHeight());
        }
        // Moving the bitmap center to the origin makes the rotation and the uniform scale act
        // about that center before it is shifted to position.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotate);
        matrix.postScale(scale, scale);
        matrix.postTranslate(position.x, position.y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = event.getPointerId(0);
                lastTouch.set(event.getX(), event.getY());
                lastSpan = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && lastSpan != null) {
                    Vector2D now = span(event);
                    float last = lastSpan.length(), cur = now.length();
                    // Scale follows the distance ratio, so fingers going from 100 to 200 px apart
                    // double it; a zero previous span is skipped so there is no division by zero.
                    if (last > 0) scale *= cur / last;
                    // With screen y pointing down, a positive angle is a clockwise turn, the same
                    // direction postRotate uses, so the image turns with the fingers.
                    rotate += Vector2D.getAngle(lastSpan, now);
                    lastSpan = now;
                } else {
                    int idx = event.findPointerIndex(activePointer);
                    if (idx < 0) break;
                    position.offset(event.getX(idx) - lastTouch.x, event.getY(idx) - lastTouch.y);
                    lastTouch.set(event.getX(idx), event.getY(idx));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpan = null;
                // 剩下的手指继续拖动
                int up = event.getActionIndex();
                // Dragging passes to pointer 1 if pointer 0 lifted and to pointer 0 otherwise, and
                // lastTouch is reset to that pointer so the image does not jump.
                int keep = up == 0 ? 1 : 0;
                activePointer = event.getPointerId(keep);
                lastTouch.set(event.getX(keep), event.getY(keep));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                lastSpan = null;
                break;
        }
        // Always consumes, so the view keeps getting the rest of each gesture.
        return true;
    }

    private static Vector2D span(MotionEvent e) {
        return new Vector2D(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }
}

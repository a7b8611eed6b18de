/*
 * Shows an image scaled to fit and lets the user draw freehand lines over it while editing is
 * enabled. Touch points are mapped back through the inverse image matrix, so each stroke is stored
 * in the image's own pixel coordinates. onDraw maps those points forward again, and buildBitmap
 * replays them onto a bitmap of the image's intrinsic size. Drawn strokes live in one list and
 * undone ones in another: undo and redo move the last stroke between them, and a new stroke clears
 * the redo list.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一张图片并可在上面涂画：笔迹按图片坐标保存，可撤销、重做，最后按图片原尺寸生成带笔迹的位图
 */
public class PaletteView extends ImageView {

    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    /**
     * A stroke records its pen colour but not its width, which comes from the image size at draw
     * time.
     */
    private static class Stroke {
        final Path path = new Path();
        final int color;

        Stroke(int color) {
            this.color = color;
        }
    }

    /**
     * Drawn strokes, oldest first; undo removes the last element.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes; redo restores the last element.
     */
    private final List<Stroke> removed = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Matrix inverse = new Matrix();
    /**
     * Scratch buffer for mapping one touch point, reused across events.
     */
    private final float[] pt = new float[2];
    private Callback callback;
    private Stroke current;
    private int penColor = Color.RED;
    private boolean enableEdit;
    /**
     * Set by changed() and setIsEdit; it is cleared only through setIsEdit.
     */
    private boolean isEdit;
    private float lastX, lastY;

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void enableEdit(boolean enable) {
        enableEdit = enable;
    }

    public boolean getIsEnableEdit() {
        return enableEdit;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean edit) {
        isEdit = edit;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !removed.isEmpty();
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        removed.add(strokes.remove(strokes.size() - 1));
        changed();
    }

    public void redo() {
        if (removed.isEmpty()) return;
        strokes.add(removed.remove(removed.size() - 1));
        changed();
    }

    /**
     * Marks the view as edited, redraws it and tells the callback that undo or redo availability
     * may have changed.
     */
    private void changed() {
        isEdit = true;
        invalidate();
        if (callback != null) callback.onUndoRedoStatusChanged();
    }

    // 笔迹线宽（图片像素）：图片短边的 1/150
    private float strokeWidth() {
        Drawable d = getDrawable();
        // Every stroke gets the same width, in image pixels, so it scales with the picture. For
        // example, a 3000 x 1500 image gives 1500 / 150 = 10, a 200 px short side gives 1.33,
        // which is raised to the minimum of 2, and with no image the width is 4.
        return d == null ? 4f : Math.max(2f, Math.min(d.getIntrinsicWidth(), d.getIntrinsicHeight()) / 150f);
    }

    private void drawStrokes(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth());
        for (Stroke s : strokes) {
            paint.setColor(s.color);
            canvas.drawPath(s.path, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokes.isEmpty()) return;
        int save = canvas.save();
        // Applies padding first and then the image matrix, the same transform ImageView uses to
        // place the drawable, so strokes land on the pixels they were drawn over.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        drawStrokes(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When editing is off or there is no image, touches go to ImageView's normal handling and
        // no stroke starts.
        if (!enableEdit || getDrawable() == null) return super.onTouchEvent(event);
        // Recomputed on every event, because the image matrix changes with the view size or a new
        // drawable.
        getImageMatrix().invert(inverse);
        // Event coordinates include padding but the image matrix does not, so padding is
        // subtracted before mapping.
        pt[0] = event.getX() - getPaddingLeft();
        pt[1] = event.getY() - getPaddingTop();
        inverse.mapPoints(pt);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(penColor);
                current.path.moveTo(pt[0], pt[1]);
                strokes.add(current);
                // Starting a new stroke discards the redo history.
                removed.clear();
                lastX = pt[0];
                lastY = pt[1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) break;
                // Curves to the midpoint between the last and current points, using the last point
                // as the control point; this gives a smoother line than straight segments.
                current.path.quadTo(lastX, lastY, (lastX + pt[0]) / 2, (lastY + pt[1]) / 2);
                lastX = pt[0];
                lastY = pt[1];
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stroke joined the list on ACTION_DOWN. Finishing only ends the path at the
                // lift point and reports the change, so listeners learn of the new undo state
                // here.
                if (current != null) {
                    current.path.lineTo(pt[0], pt[1]);
                    current = null;
                    changed();
                }
                break;
        }
        return true;
    }

    /**
     * 图片原尺寸加上笔迹
     */
    public Bitmap buildBitmap() {
        Drawable d = getDrawable();
        // With an image, the output is its intrinsic size, which matches the stroke coordinates;
        // without one, it falls back to the view size. max(1, ...) keeps createBitmap from failing
        // on a zero or negative size, such as the -1 intrinsic size some drawables report.
        int w = d == null ? getWidth() : d.getIntrinsicWidth();
        int h = d == null ? getHeight() : d.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White fill under the image, so transparent image areas come out white.
        canvas.drawColor(Color.WHITE);
        if (d != null) {
            // The drawable's bounds are borrowed to draw at full size and then restored, so the
            // on-screen drawing keeps its placement.
            Rect old = d.copyBounds();
            d.setBounds(0, 0, w, h);
            d.draw(canvas);
            d.setBounds(old);
        }
        drawStrokes(canvas);
        return bitmap;
    }

    // 页面移出时清掉笔迹与图片
    public void deInit() {
        strokes.clear();
        removed.clear();
        callback = null;
        // Also drops the callback and the image, so the view holds no reference to either.
        setImageDrawable(null);
    }
}

/*
 * An image view that always measures to a 9:16 portrait box and paints overlays on top of its
 * image. Each onDraw pass draws up to three layers in order: an upload-progress overlay (only
 * while isUploading is true), a one-colour border with a shadow strip along the bottom, and
 * optional left and right captions along the bottom edge. The upload paints are built on the first
 * upload draw, guarded by isFirst. The caption paint is built or refreshed by setLeftText and
 * setRightText. setUploading and setPercentage only store values, so the caller must invalidate
 * the view to see the change.
 */
package com.abc.agency.baseui.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.abc.agency.baseui.R;

public class AutoImageView extends AppCompatImageView {

    public AutoImageView(Context context) {
        this(context, null);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private int circleSize;
    private TextPaint textPaint;
    private TextPaint bottomTextPaint;
    public int textPadding;
    public boolean isUploading = false;
    private Paint textBgPaint;
    private Paint rectPaint;
    public boolean isFirst = true;
    //0-1之间
    public float percentage = 0;
    /**
     * Text size in pixels used for both bottom captions; the constructor defaults it from a
     * dimension resource.
     */
    public int leftSize;
    public int rightSize;

    public String leftText;
    public String rightText;

    private Paint linePaint;
    private Path mLinePath;

    @ColorInt
    public int leftColor;

    /**
     * initBottomPaint applies this colour to both captions; it defaults to the same resource
     * colour as leftColor.
     */
    @ColorInt
    public int rightColor;

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoImageView, defStyleAttr, 0);
            // Reads the first attribute of the AutoImageView styleable as a pixel offset,
            // defaulting to 0; it insets the captions from the left, right and bottom edges.
            textPadding = ta.getDimensionPixelOffset(0, 0);
            ta.recycle();
        }
        rightSize = getResources().getDimensionPixelSize(R.dimen.f5);

        leftColor = getContext().getResources().getColor(R.color.b7);
        rightColor = leftColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 9:16 portrait
        int height = (int) (width / 9f * 16f);
        setMeasuredDimension(width, height);
    }


    public void setUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        initBottomPaint();
        invalidate();
    }

    /**
     * Reapplies typeface, size and colour on every call, so changes to rightSize or rightColor
     * take effect at the next setLeftText or setRightText call.
     */
    private void initBottomPaint() {
        if (bottomTextPaint == null) {
            bottomTextPaint = new TextPaint();
        }
        bottomTextPaint.setTypeface(Typeface.DEFAULT);
        bottomTextPaint.setTextSize(rightSize);
        bottomTextPaint.setColor(rightColor);
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        initBottomPaint();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isUploading) {
            drawUpload(canvas);
        }
        // The border and captions are drawn after the upload overlay, so they stay visible above
        // the tinted area.
        drawLineBoard(canvas);
        drawBottomText(canvas);

    }

    private void drawBottomText(Canvas canvas) {
        if (!TextUtils.isEmpty(rightText)) {
            float rightWidth = bottomTextPaint.measureText(rightText);
            // The right caption is right-aligned by subtracting its measured width. For both
            // captions, the bottom inset is measured to the text baseline.
            canvas.drawText(rightText, getWidth() - rightWidth - textPadding, getHeight() - textPadding, bottomTextPaint);
        }
        if (!TextUtils.isEmpty(leftText)) {
            canvas.drawText(leftText, textPadding, getHeight() - textPadding, bottomTextPaint);
        }
    }

    private void drawLineBoard(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.b6));
            linePaint.setStrokeWidth(2);
            linePaint.setStyle(Paint.Style.STROKE);
        }
        if (mLinePath == null) {
            mLinePath = new Path();
        }
        // Reset so the path does not grow across frames. After a reset the path starts at (0,0),
        // so the four lineTo calls trace the full view rectangle.
        mLinePath.reset();

        mLinePath.lineTo(getWidth(), 0);
        mLinePath.lineTo(getWidth(), getHeight());
        mLinePath.lineTo(0, getHeight());
        mLinePath.lineTo(0, 0);
        canvas.drawPath(mLinePath, linePaint);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_shadow);
        // Stretches the shadow drawable over a bottom strip that is line_size pixels tall, ending
        // one pixel inside the right and bottom edges.
        drawable.setBounds(0, getHeight() - getResources().getDimensionPixelSize(R.dimen.line_size), getWidth() - 1, getHeight() - 1);
        drawable.draw(canvas);
    }

    private void drawUpload(Canvas canvas) {
        if (isFirst) {
            initPaint();
            isFirst = false;
        }
        float height = getHeight();
        // The tinted rectangle covers the part not yet uploaded and shrinks from the bottom as
        // percentage grows: with a height of 1600 and a percentage of 0.25, y is 1200.
        int y = (int) (height - percentage * height);
        canvas.drawRect(0, 0, getWidth(), y, rectPaint);

        // The cast truncates, so 0.257 is shown as "25%".
        String text = (int) (percentage * 100) + "%";
        float textWidth = textPaint.measureText(text);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        int x = getWidth() / 2;
        canvas.drawCircle(x, getHeight() / 2, circleSize / 2, textBgPaint);

        // Centres the text box vertically (top is negative): with a height of 1600, top -30 and
        // bottom 8, baseY is 781 + 30 = 811. The glyphs then span 781 to 819, which is centred on
        // 800.
        float baseY = (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, x - textWidth / 2, baseY, textPaint);
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_dimen_W1c));
        textPaint.setColor(Color.WHITE);

        textBgPaint = new Paint();
        textBgPaint.setColor(Color.parseColor("#ccfd8000"));
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#66fd8000"));
        circleSize = getResources().getDimensionPixelOffset(R.dimen.common_dimen_rect);
        textBgPaint.setStrokeWidth(circleSize / 2);
    }

}

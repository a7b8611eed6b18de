/*
 * Layout that hosts the inflated sketch as its only child and owns the recorder provider that the
 * recording calls delegate to. setListener waits for the first layout pass with a non-zero size,
 * then sizes the sketch to the view minus its margins, creates the provider and reports the sketch
 * size to the listener. release() drops the provider, after which the delegating calls need a new
 * one, and nothing in this view creates one again.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norletia.livemeeting.imwblib.R;
import com.norletia.livemeeting.imwblib.wbui.sketch.ABCOnPanelListener;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.ABCRecorderProviderImpl;

/**
 * 视频录制画板
 */
public final class RecordView extends RelativeLayout {
    private OnRecordViewCompleteListener listener;
    float maxWidth, maxHeight;
    private boolean initLayout = true;
    private boolean initPotrait = true;
    private float dx_added;
    private float dy_added = 0;
    private ABCOnPanelListener onPanelListener;
    private Activity ctx;
    private boolean recordViewInit = true; //recordview是否初始化
    ABCRecordSketch sketch;
    private float _scale;
    private ABCRecorderProviderImpl abcRecorderProvider;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so the layout's root size attributes are ignored and addView
        // applies default RelativeLayout params.
        sketch = (ABCRecordSketch) LayoutInflater.from(getContext()).inflate(R.layout.sketch, null);
        this.addView(sketch);
    }

    /**
     * Throws if called before a non-zero-size layout created the provider, or after release().
     */
    public boolean isRecording() {
        return abcRecorderProvider.isRecording();
    }

    public void startRecord() {

        // Like isRecording, startRecord, stopRecord and getTimerDuration need the provider to
        // exist.
        abcRecorderProvider.startRecord();
    }

    public void release() {
        if (abcRecorderProvider != null) {
            abcRecorderProvider.release();
            abcRecorderProvider = null;
        }
    }

    public void stopRecord() {
        abcRecorderProvider.stopRecord();
    }

    public long getTimerDuration() {
        return abcRecorderProvider.getTimerDuration();
    }

    public void setListener(final Activity ctx, OnRecordViewCompleteListener listener, final ABCOnPanelListener onPanelListener) {
        this.listener = listener;
        this.ctx = ctx;
        this.onPanelListener = onPanelListener;
        // Size is read on each layout pass until one reports a non-zero size; the listener then
        // removes itself.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (initLayout) {
                    maxWidth = RecordView.this.getMeasuredWidth();
                    maxHeight = RecordView.this.getMeasuredHeight();

                    // A zero-size pass (e.g. while hidden) keeps the listener, so a later pass with
                    // a real size still sizes the sketch and creates the recorder.
                    if (maxWidth > 0 && maxHeight > 0) {
                        initLayout = false;
                        RecordView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        //扣除两侧留白，计算画板尺寸
                        int dx_added = (int) (initPotrait ? RecordView.this.dx_added : dy_added);
                        int dy_added = (int) (initPotrait ? RecordView.this.dy_added : RecordView.this.dx_added);
                        int vw = (int) (maxWidth - dx_added * 2);
                        int vh = (int) (maxHeight - dy_added * 2);

                        sketch.setViewSize(vw, vh);
                        sketch.requestLayout();
                        // Runs only on this first sized pass; initLayout is already false
                        // afterwards, so a later setListener cannot recreate a released provider.
                        if (abcRecorderProvider == null) {
                            abcRecorderProvider = new ABCRecorderProviderImpl(ctx, onPanelListener,RecordView.this);
                        }

                        if (RecordView.this.listener != null) {
                            // Reports the sketch size after margins, not the full view size.
                            RecordView.this.listener.onRecordViewLoadComplete(vw, vh);
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After super.onMeasure, the size is overridden: AT_MOST and EXACTLY take the spec size,
        // UNSPECIFIED gives 0, and children are measured with the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private int measureWidth(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.AT_MOST || specMode == View.MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return 0;
        }
    }

    private int measureHeight(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.AT_MOST || specMode == View.MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return 0;
        }
    }

    public ABCRecordSketch getSketch() {
        // Child 0 is the sketch added in the constructor, as long as no view is inserted before
        // it.
        return (ABCRecordSketch) this.getChildAt(0);
    }

    public interface OnRecordViewCompleteListener {
        void onRecordViewLoadComplete(int vw, int vh);
    }
}

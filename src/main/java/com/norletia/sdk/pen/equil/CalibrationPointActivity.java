/*
 * Runs a four-tap pen calibration screen. A full-screen view marks one corner at a time. Pen-down
 * messages delivered through MainDefine's handler record the raw pen position for that corner.
 * After the fourth tap, finishCalibration pairs the four pen points with the view's corner
 * coordinates and stores them. The view size then goes out both as an EquilSDK.CHANGE_PEN_LIMIT
 * broadcast and as the activity result.
 */
package com.norletia.sdk.pen.equil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norletia.sdk.utils.PrefAppStore;
import com.pnf.bt.lib.PenDataClass;

/**
 * 易方笔标定：依次用笔点击屏幕四角的标记（左上、右上、右下、左下），记录笔坐标，
 * 保存标定数据并返回触控区域宽高（touchWidth/touchHeight）
 */
public class CalibrationPointActivity extends Activity {

    /**
     * Raw pen coordinates in tap order: top-left, top-right, bottom-right, bottom-left. index
     * counts how many are filled, from 0 to 4.
     */
    private final PointF[] penPoints = new PointF[4];
    private int index = 0;
    private CornerView cornerView;

    /**
     * Built on the main thread with the no-argument constructor, so messages are handled on the
     * same looper that draws CornerView.
     */
    private final Handler penHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PenDataClass pdc = (PenDataClass) msg.obj;
            // 落笔时记下当前角的笔坐标
            if (pdc != null && pdc.PenStatus == 1 && index < 4) {
                // The index < 4 guard makes later taps do nothing, so finishCalibration runs once.
                penPoints[index++] = new PointF(pdc.ptRaw.x, pdc.ptRaw.y);
                cornerView.invalidate();
                if (index == 4) finishCalibration();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true extra selects portrait; false or a missing extra gives landscape.
        boolean portrait = getIntent().getBooleanExtra("orientation", false);
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        cornerView = new CornerView();
        setContentView(cornerView);
        // From here on, pen data sent through MainDefine.sendActivityPen arrives at penHandler.
        MainDefine.SetRetObj(penHandler);
    }

    private void finishCalibration() {
        float w = cornerView.getWidth(), h = cornerView.getHeight();
        // Screen corners in the same order as penPoints. For example, a 1080x1920 view gives
        // (0,0), (1080,0), (1080,1920), (0,1920).
        PointF[] screen = {new PointF(0, 0), new PointF(w, 0), new PointF(w, h), new PointF(0, h)};
        PrefAppStore.setLastRestultPoint(this, penPoints);
        PrefAppStore.setEquilPenRegionWidth(this, w);
        PrefAppStore.setEquilPenRegionHeight(this, h);
        // The cast to int drops the fractional part of the float size.
        MainDefine.iDisGetWidth = (int) w;
        MainDefine.iDisGetHeight = (int) h;
        if (MainDefine.penController != null) MainDefine.penController.setCalibrationData(screen, 0, penPoints);
        Intent limit = new Intent(EquilSDK.CHANGE_PEN_LIMIT);
        limit.putExtra("touchWidth", w);
        limit.putExtra("touchHeight", h);
        sendBroadcast(limit);
        Intent data = new Intent();
        data.putExtra("touchWidth", w);
        data.putExtra("touchHeight", h);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when MainDefine still holds this handler, so a handler set by another
        // screen in the meantime is left in place.
        if (MainDefine.penHandler == penHandler) MainDefine.SetRetObj(null);
    }

    private class CornerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CornerView() {
            super(CalibrationPointActivity.this);
            setBackgroundColor(Color.WHITE);
            paint.setStrokeWidth(4);
            paint.setTextSize(36);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn once all four corners are taken.
            if (index >= 4) return;
            float w = getWidth(), h = getHeight(), r = 40;
            // Indexes 1 and 2 sit on the right edge and 2 and 3 on the bottom edge, giving the
            // same corner order as penPoints. For example, index 2 draws at (w, h).
            float x = index == 1 || index == 2 ? w : 0;
            float y = index >= 2 ? h : 0;
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, y, r, paint);
            canvas.drawLine(x - 2 * r, y, x + 2 * r, y, paint);
            canvas.drawLine(x, y - 2 * r, x, y + 2 * r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            canvas.drawText("请用笔点击红色标记 " + (index + 1) + "/4", w / 4, h / 2, paint);
        }
    }
}

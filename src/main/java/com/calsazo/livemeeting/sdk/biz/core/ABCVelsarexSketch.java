/*
 * Layers a velsarex_api stroke session over ABCBaseSketch's touch drawing. setCanDraw and
 * onTouchDown post START_EDIT or STOP_EDIT to a Handler, whose handleMessage switches the session
 * on or off. Touch moves are filtered by pen or finger, smoothed into quadratic path segments and
 * forwarded to handleSingleFingerTouchMove. After release, pending messages are gone and later
 * messages are ignored.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velsarex.api.velsarex_api;
import com.calsazo.livemeeting.sdk.util.BitmapUtil;

public class ABCVelsarexSketch extends ABCBaseSketch {
	private static final int START_EDIT = 1;// 开始笔锋
	private static final int STOP_EDIT = 2;// 停止笔锋
	private static final int DELA = 1000;// 笔锋延时启动和停止
	protected velsarex_api velsarex_api = new velsarex_api(getContext());
	/**
	 * Bounds passed to start_linux_draw; while null, START_EDIT still calls fast_vsync(true) but
	 * starts no drawing region.
	 */
	protected Rect cinRect;// 智锋显示笔迹的范围
	/**
	 * Set by a handled START_EDIT and cleared by a handled STOP_EDIT, so repeated messages never
	 * start or stop twice.
	 */
	private boolean isStart = false;
	/**
	 * The default constructor binds it to the constructing thread's looper, so messages run later
	 * on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ABCVelsarexSketch.this.handleMessage(msg);
		}
	};

	public ABCVelsarexSketch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCinRect(Rect cinRect) {
		this.cinRect = cinRect;
	}

	private void handleMessage(Message msg) {
		if (velsarex_api == null) {
			return;
		}
		switch (msg.what) {
		case START_EDIT://开始笔锋
			// Rechecks canDraw, which may have changed since posting.
			if (canDraw && !isStart) {
				isStart = true;
				velsarex_api.fast_vsync(true);
				if (cinRect != null) {
					velsarex_api.start_linux_draw(cinRect.left, cinRect.right, cinRect.top, cinRect.bottom, (int)getPaintWidth());
				}
			}
			break;
		case STOP_EDIT://停止笔锋
			if (!canDraw && isStart) {
				drawView(null);
				isStart = false;
				velsarex_api.fast_vsync(false);
				velsarex_api.stop_linux_draw();
			}
			break;
		}
	}

	@Override
	public void release() {
		super.release();
		handler.removeMessages(START_EDIT);
		handler.removeMessages(STOP_EDIT);
		handler.removeCallbacksAndMessages(null);
		handler = null;
		velsarex_api = null;
	}

	@Override
	public void setCanDraw(boolean canDraw) {
		super.setCanDraw(canDraw);
		if (handler == null) {
			return;
		}
		// Removing the opposite pending message lets only the latest state act, e.g. true then
		// false before the queue runs leaves only STOP_EDIT.
		if (canDraw) {
			handler.removeMessages(STOP_EDIT);
			handler.sendEmptyMessage(START_EDIT);
		} else {
			handler.removeMessages(START_EDIT);
			handler.sendEmptyMessage(STOP_EDIT);
		}
	}

	@Override
	public void onTouchDown(float x, float y, float p, boolean isDot,
			int indicate) {
		super.onTouchDown(x, y, p, isDot, indicate);
		if (canDraw) {
			handler.removeMessages(STOP_EDIT);
			if (canDraw && !isStart) {
				handler.sendEmptyMessage(START_EDIT);
			}
		}
	}

	@Override
	public void onTouchMove(float tmpTouchX, float tmpTouchY, float p,
			boolean isDot, int indicate) {
		if (!wbController.isEnabled()) {
			return;
		}
		if (touchType < 0) {
			return;
		}
		// Dot input is accepted only in pen mode, other input only in finger mode.
		if (isDot && touchType != TOUCH_TYPE_PEN) {
			return;
		}
		if (!isDot && touchType != TOUCH_TYPE_FINGER) {
			return;
		}

		float touchX = 0f;
		float touchY = 0f;
		// Non-dot points go through the inverse view matrix, pixels to dip, then divide by the
		// board scale; dot points are used as given.
		if (!isDot) {
			myCoords[0] = tmpTouchX;
			myCoords[1] = tmpTouchY;
			wbController.mInvertMatrix.mapPoints(resultCoords, myCoords);

			touchX = BitmapUtil.px2dip(getContext(), resultCoords[0])
					/ wbController.scale;
			touchY = BitmapUtil.px2dip(getContext(), resultCoords[1])
					/ wbController.scale;
		} else {
			touchX = tmpTouchX;
			touchY = tmpTouchY;
		}
		float dx = Math.abs(tmpTouchX - lastTouchX);
		float dy = Math.abs(tmpTouchY - lastTouchY);
		// Smaller moves are dropped without updating the last point, so small steps add up until
		// one axis reaches the tolerance.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The segment ends at the midpoint with the previous point as control, e.g. last
			// (10,10) and new (20,30) give a curve to (15,20).
			float cx = (lastTouchX + tmpTouchX) * 0.5f;
			float cy = (lastTouchY + tmpTouchY) * 0.5f;
			mTmpPath.quadTo(lastTouchX, lastTouchY, cx, cy);

			PointF point = new PointF(cx, cy);
			mPathPoints.add(point);

			handleSingleFingerTouchMove(touchX, touchY, p, false, indicate);

			lastTouchX = tmpTouchX;
			lastTouchY = tmpTouchY;
		}
	}

	@Override
	public void onTouchMove(MotionEvent event, boolean isDot, int indicate) {
		if (!wbController.isEnabled()) {
			return;
		}
		if (touchType < 0) {
			return;
		}
		if (isDot && touchType != TOUCH_TYPE_PEN) {
			return;
		}
		if (!isDot && touchType != TOUCH_TYPE_FINGER) {
			return;
		}

		// Replays batched samples oldest first, then the current one, with no tolerance filter or
		// mPathPoints entry.
		final int historySize = event.getHistorySize();
		for (int i = 0; i < historySize; i++) {
			drawData(event.getHistoricalX(i), event.getHistoricalY(i),
					event.getHistoricalPressure(i), isDot, indicate);
		}
		drawData(event.getX(), event.getY(), event.getPressure(), isDot,
				indicate);
	}

	private void drawData(float tmpTouchX, float tmpTouchY, float p,
			boolean isDot, int indicate) {
		float touchX = 0f;
		float touchY = 0f;
		if (!isDot) {
			myCoords[0] = tmpTouchX;
			myCoords[1] = tmpTouchY;
			wbController.mInvertMatrix.mapPoints(resultCoords, myCoords);

			touchX = BitmapUtil.px2dip(getContext(), resultCoords[0])
					/ wbController.scale;
			touchY = BitmapUtil.px2dip(getContext(), resultCoords[1])
					/ wbController.scale;
		} else {
			touchX = tmpTouchX;
			touchY = tmpTouchY;
		}
		float cx = (lastTouchX + tmpTouchX) * 0.5f;
		float cy = (lastTouchY + tmpTouchY) * 0.5f;
		mTmpPath.quadTo(lastTouchX, lastTouchY, cx, cy);
		handleSingleFingerTouchMove(touchX, touchY, p, isDot, indicate);
		lastTouchX = tmpTouchX;
		lastTouchY = tmpTouchY;
	}
}

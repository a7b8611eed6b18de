// Stand-in for FloatWindow (com.yhao.floatwindow, not served): one draggable view in an overlay window that slides
// to the nearest screen edge; without the overlay permission it reports failure.
package com.yhao.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class FloatWindow {
    private static B current;

    public static B with(Context context) {
        return new B(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * onHide and onBackToDesktop are never called in this stub, because the window stays shown
     * until destroy.
     */
    public static void destroy() {
        if (current == null) return;
        B b = current;
        current = null;
        if (b.view.getParent() != null) b.wm.removeView(b.view);
        if (b.stateListener != null) b.stateListener.onDismiss();
    }

    public static class B {
        final Context context;
        final WindowManager wm;
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        View view;
        int moveType, duration = 300;
        TimeInterpolator interpolator;
        ViewStateListener stateListener;
        PermissionListener permissionListener;
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        B(Context context) {
            this.context = context;
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            lp.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            lp.format = PixelFormat.TRANSLUCENT;
            lp.gravity = Gravity.START | Gravity.TOP;
        }

        private DisplayMetrics screen() {
            return context.getResources().getDisplayMetrics();
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            lp.width = width;
            return this;
        }

        public B setHeight(int height) {
            lp.height = height;
            return this;
        }

        /** screenType 0 按屏宽, 1 按屏高取比例 */
        public B setX(int screenType, float ratio) {
            lp.x = (int) ((screenType == 0 ? screen().widthPixels : screen().heightPixels) * ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            lp.y = (int) ((screenType == 0 ? screen().widthPixels : screen().heightPixels) * ratio);
            return this;
        }

        /** 3: 松手后贴到最近的左右边; 其它: 停在松手处 */
        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** 屏幕方向: 这里不区分 */
        public B setOrientation(int orientation) {
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = (int) duration;
            this.interpolator = interpolator;
            return this;
        }

        /** 回到桌面时也显示: 这里浮窗总是显示 */
        public B setDesktopShow(boolean show) {
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            stateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        public void build() {
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                if (permissionListener != null) permissionListener.onFail();
                return;
            }
            // A second build replaces the window already shown, whereas the library keys windows
            // by tag and rejects a second window under the same tag.
            destroy();
            current = this;
            view.setOnTouchListener(this::onTouch);
            wm.addView(view, lp);
            if (permissionListener != null) permissionListener.onSuccess();
            if (stateListener != null) stateListener.onShow();
        }

        private boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getRawX();
                    downY = e.getRawY();
                    startX = lp.x;
                    startY = lp.y;
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(context).getScaledTouchSlop()) return false;
                    if (!dragging) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel); // 拖动时不再算点击
                        cancel.recycle();
                    }
                    moveTo(startX + (int) dx, startY + (int) dy);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) return false;
                    // Only type 3 snaps to an edge. Every other type leaves the view where it was
                    // dropped and still lets it be dragged, including the library's type 4, which
                    // returns the view to its start.
                    if (moveType == 3) slideToEdge();
                    return true;
            }
            return dragging;
        }

        private void moveTo(int x, int y) {
            lp.x = x;
            lp.y = y;
            if (view.getParent() != null) wm.updateViewLayout(view, lp);
            if (stateListener != null) stateListener.onPositionUpdate(x, y);
        }

        private void slideToEdge() {
            int right = screen().widthPixels - view.getWidth();
            int target = lp.x + view.getWidth() / 2 < screen().widthPixels / 2 ? 0 : right;
            ValueAnimator anim = ValueAnimator.ofInt(lp.x, target).setDuration(duration);
            if (interpolator != null) anim.setInterpolator(interpolator);
            anim.addUpdateListener(a -> moveTo((int) a.getAnimatedValue(), lp.y));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (stateListener != null) stateListener.onMoveAnimEnd();
                }
            });
            if (stateListener != null) stateListener.onMoveAnimStart();
            anim.start();
        }
    }
}

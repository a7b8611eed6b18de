/*
 * Tints the status bar by adding a view to the top of the activity's decor view, below a
 * transparent system status bar. showStatusBar must run first: it creates the view hidden.
 * setStatusBarTintEnabled then shows the view and records the flag that setTintColor checks, so a
 * colour takes effect only once tinting is enabled. Each showStatusBar call adds another view and
 * replaces the stored reference.
 */
package com.abc.agency.baseui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在透明状态栏下方放一个与状态栏等高的视图，用颜色或渐变图作背景。
 * 视图的高度取窗口实际的状态栏高度（状态栏隐藏时为 0），不遮住内容的顶部。
 */
public class SystemBarTintManager {
    private View mStatusBarView;
    private boolean mStatusBarTintEnabled;

    public void showStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Below Lollipop no window flags are set, but the view is still added to the decor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        ViewGroup decor = (ViewGroup) window.getDecorView();
        // The platform dimen status_bar_height serves as the fallback height, and as 0 if the
        // resource is absent.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        mStatusBarView = new View(activity) {
            /** as high as the status bar the window really has (none when it is hidden), not to cover the content's top */
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // getRootWindowInsets exists only from API 23 and can be null before the view is
                // attached; in either case the dimen height is used.
                WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getRootWindowInsets() : null;
                // The width follows the parent's spec, while the height ignores the spec entirely.
                setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), insets == null ? height : insets.getSystemWindowInsetTop());
            }
        };
        // This height is only the initial value; onMeasure replaces it with the inset height
        // whenever insets are available.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = Gravity.TOP;
        mStatusBarView.setVisibility(View.GONE);
        decor.addView(mStatusBarView, lp);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        setStatusBarVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 只给状态栏着色，导航栏保持系统颜色。
     */
    public void setNavigationBarTintEnabled(boolean enabled) {
    }

    /**
     * @param res 颜色或 drawable 资源
     */
    public void setTintColor(int res) {
        // Ignored before showStatusBar or while tinting is disabled, so tinting has to be enabled
        // before the colour is set.
        if (mStatusBarView != null && mStatusBarTintEnabled) {
            mStatusBarView.setBackgroundResource(res);
        }
    }

    public void setStatusBarVisibility(int visibility) {
        if (mStatusBarView != null) {
            mStatusBarView.setVisibility(visibility);
        }
    }
}

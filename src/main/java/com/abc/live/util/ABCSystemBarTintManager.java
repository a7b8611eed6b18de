/*
 * Lays a tinted strip the height of the status bar across the top of an activity's decor view.
 * showStatusBar must be called first; until then the other setters do nothing because
 * statusBarView is null. The strip starts black and hidden. setStatusBarTintEnabled shows or hides
 * it and records the flag that setStatusBarVisibility obeys.
 */
package com.abc.live.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：在窗口顶部铺一条状态栏高度的着色视图
 */
public class ABCSystemBarTintManager {
    private View statusBarView;
    /**
     * When false, setStatusBarVisibility always hides the strip.
     */
    private boolean statusBarTintEnabled;

    public void showStatusBar(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        statusBarView = new View(activity);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing system dimension gives height 0, so the strip takes no space.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackground(new ColorDrawable(Color.BLACK));
        // Hidden until setStatusBarTintEnabled(true).
        statusBarView.setVisibility(View.GONE);
        decor.addView(statusBarView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (statusBarView != null) statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Left empty: the navigation bar is never tinted.
     */
    public void setNavigationBarTintEnabled(boolean enabled) {
        // 只着色状态栏，导航栏保持系统样式
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setTintColor(int colorRes) {
        if (statusBarView != null) {
            // Turns the resource id into a color using the view's own context.
            statusBarView.setBackground(new ColorDrawable(ContextCompat.getColor(statusBarView.getContext(), colorRes)));
        }
    }

    public void setStatusBarVisibility(int visibility) {
        // The requested visibility is used only while tinting is enabled; otherwise the strip is
        // set to GONE.
        if (statusBarView != null) statusBarView.setVisibility(statusBarTintEnabled ? visibility : View.GONE);
    }

    public View getStatusBarView() {
        return statusBarView;
    }
}

// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served): a panel shown at the bottom of a host view.
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.OnDismissListener;

public class BasePickerView {
    protected final ViewGroup decorView;
    protected View contentView;
    private OnDismissListener onDismissListener;

    protected BasePickerView(ViewGroup decorView) {
        this.decorView = decorView;
    }

    public BasePickerView setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void show() {
        if (contentView.getParent() != null) return;
        contentView.setClickable(true); // 面板上的点击不落到宿主上
        decorView.addView(contentView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    public void dismiss() {
        // Removes the panel at once with no exit animation, unlike the library's dismiss, which
        // animates out first.
        dismissImmediately();
    }

    public void dismissImmediately() {
        if (contentView.getParent() == null) return;
        decorView.removeView(contentView);
        if (onDismissListener != null) onDismissListener.onDismiss(this);
    }
}

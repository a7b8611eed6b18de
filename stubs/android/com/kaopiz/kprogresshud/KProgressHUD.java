// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served): a dimmed dialog with a spinner/progress bar or custom view and a label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style {SPIN_INDETERMINATE, ANNULAR_DETERMINATE}

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout box;
    private final TextView label;
    private View indicator;
    private ProgressBar progressBar;
    private int maxProgress = 100;

    private KProgressHUD(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setVisibility(View.GONE);
        setBackgroundColor(0xB0000000);
        setStyle(Style.SPIN_INDETERMINATE);
        box.addView(label);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    private void setIndicator(View view) {
        if (indicator != null) box.removeView(indicator);
        indicator = view;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        box.addView(view, 0);
    }

    public KProgressHUD setStyle(Style style) {
        if (style == Style.ANNULAR_DETERMINATE) {
            // A horizontal bar stands in for the ring that the library draws for
            // ANNULAR_DETERMINATE.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(maxProgress);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(dp(120), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            progressBar = new ProgressBar(context);
        }
        setIndicator(progressBar);
        return this;
    }

    public KProgressHUD setCustomView(View view) {
        progressBar = null;
        setIndicator(view);
        return this;
    }

    public KProgressHUD setMaxProgress(int max) {
        maxProgress = max;
        if (progressBar != null) progressBar.setMax(max);
        return this;
    }

    public void setProgress(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** 转速: 系统进度条自带动画, 这里不调 */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setBackgroundColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(10));
        box.setBackground(bg);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setLabel(String text, int color) {
        label.setTextColor(color);
        return setLabel(text);
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}

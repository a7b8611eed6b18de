package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenStateChange;

/**
 * 通用标题栏：左侧返回/文字/图片，中间标题或自定义视图，右侧文字/图片，笔连接时显示笔图标。
 */
public class TitleBarLayout extends RelativeLayout {
    private ImageView ivLeft, ivRight, ivPen;
    private TextView tvLeft, tvTitle, tvRight;
    private FrameLayout flTitle;
    private View divider;
    private final IPenStateChange penStateChange = state -> post(() -> ivPen.setVisibility(state == 1 ? VISIBLE : GONE));

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        if (getBackground() == null) {
            setBackgroundResource(R.color.b7);
        }
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        ivLeft = image(left);
        tvLeft = text(left, 15, R.color.b1);
        addView(left, params(ALIGN_PARENT_LEFT));

        tvTitle = text(null, 17, R.color.b1);
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setMaxEms(12);
        addView(tvTitle, params(CENTER_IN_PARENT));
        flTitle = new FrameLayout(context);
        flTitle.setVisibility(GONE);
        addView(flTitle, params(CENTER_IN_PARENT));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        ivPen = image(right);
        ivPen.setImageResource(R.drawable.pen_icon);
        ivPen.setClickable(false);
        tvRight = text(right, 15, R.color.b2);
        ivRight = image(right);
        addView(right, params(ALIGN_PARENT_RIGHT));

        divider = new View(context);
        divider.setBackgroundResource(R.color.b6);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, lp);

        if (!isInEditMode()) {
            ivPen.setVisibility(PenSDK.getInstance().getState() == 1 ? VISIBLE : GONE);
            PenSDK.getInstance().addOnPenListener(penStateChange);
        }
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private LayoutParams params(int rule) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        return lp;
    }

    private ImageView image(LinearLayout parent) {
        ImageView iv = new ImageView(getContext());
        iv.setPadding(dp(15), 0, dp(15), 0);
        iv.setVisibility(GONE);
        parent.addView(iv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return iv;
    }

    private TextView text(LinearLayout parent, int sp, @ColorRes int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(getResources().getColor(color));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setVisibility(GONE);
        if (parent != null) {
            tv.setPadding(dp(15), 0, dp(15), 0);
            parent.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        return tv;
    }

    public void setLeftBack(OnClickListener listener) {
        setLeftImage(R.drawable.ic_common_back, listener);
    }

    public void setLeftImage(int resId, OnClickListener listener) {
        ivLeft.setImageResource(resId);
        ivLeft.setOnClickListener(listener);
        ivLeft.setVisibility(VISIBLE);
    }

    public void setLeftText(String text, OnClickListener listener) {
        tvLeft.setText(text);
        tvLeft.setOnClickListener(listener);
        tvLeft.setVisibility(VISIBLE);
    }

    public void setRightText(String text, OnClickListener listener) {
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
        tvRight.setVisibility(VISIBLE);
    }

    public void setRightText(String text, OnClickListener listener, @ColorRes int colorRes) {
        setRightText(text, listener);
        setRightTextColorRes(colorRes);
    }

    public void setRightTextColorRes(@ColorRes int colorRes) {
        tvRight.setTextColor(getResources().getColor(colorRes));
    }

    public TextView getRightText() {
        return tvRight;
    }

    public void setRightImage(int resId, OnClickListener listener) {
        setRightImage(resId, listener, true);
    }

    public void setRightImage(int resId, OnClickListener listener, boolean enable) {
        ivRight.setImageResource(resId);
        ivRight.setOnClickListener(listener);
        ivRight.setEnabled(enable);
        ivRight.setVisibility(VISIBLE);
    }

    public void setRightEnabled(boolean enabled) {
        tvRight.setEnabled(enabled);
        ivRight.setEnabled(enabled);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTitleBarBgColor(int color) {
        setBackgroundColor(color);
    }

    public void hideDividerView() {
        divider.setVisibility(GONE);
    }

    /**
     * 中间放自定义视图，代替文字标题。
     */
    public void addTitleView(View view) {
        flTitle.removeAllViews();
        flTitle.addView(view);
        showTitleView();
    }

    public void showTitleView() {
        flTitle.setVisibility(VISIBLE);
        tvTitle.setVisibility(GONE);
    }

    public void hideTitleView() {
        flTitle.setVisibility(GONE);
        tvTitle.setVisibility(VISIBLE);
    }

    /**
     * 页面销毁时取消笔状态监听。
     */
    public void destroyPen() {
        PenSDK.getInstance().removeListener(penStateChange);
    }
}

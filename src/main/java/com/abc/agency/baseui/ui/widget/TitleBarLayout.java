/*
 * Builds a title bar in code. It has a left row of icon and text, a centred text title or a
 * centred holder for a custom view, a right row of pen icon, text and added items, and a one-pixel
 * bottom divider. Every child starts hidden except the text title, and each setter fills a child
 * and shows it, so only what a screen sets appears. showBlePen shows the pen icon, sets its
 * opacity from the pen SDK state and keeps it in step through a listener, which destroyPen
 * removes.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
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
import com.abc.agency.baseui.ui.PenSettingActivity;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenStateChange;

/**
 * 通用标题栏：左侧返回/文字/图标，中间标题或自定义视图，右侧文字/图标；
 * showBlePen 后显示智能笔图标（未连接时半透明，点击进入笔设置）。
 */
public class TitleBarLayout extends RelativeLayout {
    private final LinearLayout mLeft, mRight;
    private final ImageView ivLeft;
    private ImageView ivPen;
    private ImageView ivRight;
    private final TextView tvLeft, tvTitle, tvRight;
    private final FrameLayout flTitle;
    private final View divider;
    /**
     * Posting to the view's message queue means the alpha is set on the UI thread whichever thread
     * the callback runs on. The icon is fully opaque for state 1 and 0.4 otherwise.
     */
    private final IPenStateChange penStateChange = state -> post(() -> ivPen.setAlpha(state == 1 ? 1f : 0.4f));

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        // Keeps a background set in the layout and falls back to the default colour only when none
        // was given.
        if (getBackground() == null) {
            setBackgroundResource(R.color.b7);
        }
        mLeft = new LinearLayout(context);
        mLeft.setGravity(Gravity.CENTER_VERTICAL);
        ivLeft = image(mLeft);
        tvLeft = text(mLeft, 15, R.color.b1);
        // The left row is pinned to the left edge and the right row to the right edge, both at
        // full height. The title is centred on the whole bar regardless of the side rows' widths,
        // and setMaxEms limits how wide it gets.
        addView(mLeft, params(ALIGN_PARENT_LEFT));

        // With a null parent, the title gets no side padding and is added directly to the bar
        // below with its own centring rule.
        tvTitle = text(null, 17, R.color.b1);
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setMaxEms(12);
        addView(tvTitle, params(CENTER_IN_PARENT));
        flTitle = new FrameLayout(context);
        flTitle.setVisibility(GONE);
        addView(flTitle, params(CENTER_IN_PARENT));

        mRight = new LinearLayout(context);
        mRight.setGravity(Gravity.CENTER_VERTICAL);
        // Created first in the right row, so the pen icon sits left of the right text and of any
        // items added later.
        ivPen = image(mRight);
        ivPen.setImageResource(R.drawable.palette_edit_pen);
        ivPen.setOnClickListener(v -> PenSettingActivity.startPensettingActivity(getContext()));
        tvRight = text(mRight, 15, R.color.b2);
        addView(mRight, params(ALIGN_PARENT_RIGHT));

        divider = new View(context);
        divider.setBackgroundResource(R.color.b6);
        // The divider is 1 raw pixel high, not 1 dp.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, lp);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * WRAP_CONTENT width with MATCH_PARENT height, so each part fills the bar height and its click
     * area covers it.
     */
    private LayoutParams params(int rule) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        return lp;
    }

    /**
     * Base factory: 12 dp horizontal padding, hidden, full height, appended to the end of the
     * given row.
     */
    private ImageView image(LinearLayout parent) {
        ImageView iv = new ImageView(getContext());
        iv.setPadding(dp(12), 0, dp(12), 0);
        iv.setVisibility(GONE);
        parent.addView(iv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return iv;
    }

    /**
     * Adds a new visible icon on each call; earlier icons stay.
     */
    private ImageView image(LinearLayout parent, int resId, OnClickListener listener) {
        ImageView iv = image(parent);
        iv.setImageResource(resId);
        iv.setOnClickListener(listener);
        iv.setVisibility(VISIBLE);
        return iv;
    }

    /**
     * Single line with an end ellipsis, hidden until a setter shows it.
     */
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
        // Uses the one fixed left icon, so this method and setLeftImage replace each other rather
        // than adding icons.
        setLeftImage(R.drawable.ic_common_back, listener);
    }

    public void setLeftImage(int resId, OnClickListener listener) {
        ivLeft.setImageResource(resId);
        ivLeft.setOnClickListener(listener);
        ivLeft.setVisibility(VISIBLE);
    }

    /**
     * 左侧再加一个图标。
     */
    public ImageView addLeftView(int resId, OnClickListener listener) {
        return image(mLeft, resId, listener);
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

    /**
     * 设置右侧文字及其 tag（点击时用 tag 区分状态）。
     */
    public void setRightText(String text, String tag) {
        // Sets no click listener; pair it with setRightListener, which can read the tag from the
        // clicked view.
        tvRight.setText(text);
        tvRight.setTag(tag);
        tvRight.setVisibility(VISIBLE);
    }

    public void setRightListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightTextColorRes(@ColorRes int colorRes) {
        tvRight.setTextColor(getResources().getColor(colorRes));
    }

    public TextView getRightText() {
        return tvRight;
    }

    /**
     * 右侧再加一个文字按钮。
     */
    public TextView addRightTextView(String text, int color, OnClickListener listener) {
        // Appended after the existing right items with the main right text's style, then
        // recoloured with the given colour int rather than a resource.
        TextView tv = text(mRight, 15, R.color.b2);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setOnClickListener(listener);
        tv.setVisibility(VISIBLE);
        return tv;
    }

    public ImageView addRightImage(int resId, OnClickListener listener) {
        return image(mRight, resId, listener);
    }

    /**
     * 右侧加一个图标。
     */
    public ImageView setRightImage(int resId, OnClickListener listener) {
        return setRightImage(resId, listener, true);
    }

    /**
     * @param add true 再加一个图标；false 替换之前用本方法设置的图标
     */
    public ImageView setRightImage(int resId, OnClickListener listener, boolean add) {
        // ivRight holds only the latest icon. With add true, a new icon is appended each time and
        // older ones keep their listeners. With add false, the latest icon is updated in place, or
        // created on first use.
        if (add || ivRight == null) {
            ivRight = image(mRight, resId, listener);
        } else {
            ivRight.setImageResource(resId);
            ivRight.setOnClickListener(listener);
        }
        return ivRight;
    }

    public void setRightEnabled(boolean enabled) {
        // Covers every child of the right row, including the pen icon and hidden children.
        for (int i = 0; i < mRight.getChildCount(); i++) {
            mRight.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(@StringRes int titleId) {
        tvTitle.setText(titleId);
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
        // The holder keeps a single custom title view at a time.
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
     * 显示智能笔图标并跟随连接状态。
     */
    public void showBlePen() {
        ivPen.setVisibility(VISIBLE);
        ivPen.setAlpha(PenSDK.getInstance().getState() == 1 ? 1f : 0.4f);
        // Removing before adding stops the listener from being registered twice when showBlePen is
        // called again.
        PenSDK.getInstance().removeListener(penStateChange);
        PenSDK.getInstance().addOnPenListener(penStateChange);
    }

    /**
     * 页面销毁时取消笔状态监听。
     */
    public void destroyPen() {
        // The listener is added only in showBlePen, which also makes the icon visible, so
        // visibility serves as the sign that it was registered.
        if (ivPen.getVisibility() == VISIBLE) {
            PenSDK.getInstance().removeListener(penStateChange);
        }
    }
}

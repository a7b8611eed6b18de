/*
 * Provides a settings-style row: a title, an optional round title image, a content area that can
 * hold text, a round icon or any single child view, a trailing arrow that can be swapped for a
 * switch, and a line whose visibility is set separately. The title and the content alignment come
 * from XML attributes that the constructor reads before calling init, because init applies them.
 * Most setters write content and make the matching view visible, and the text setters hide the
 * text view when given empty input.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.suke.widget.SwitchButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.norletia.common.util.util.ConvertUtils;

public class ArrowItemView extends LinearLayout {
    /**
     * These match the values of the platform View.VISIBLE, INVISIBLE and GONE constants and hide
     * the inherited ones inside this class; the Visibility annotation lists them.
     */
    public static final int VISIBLE = 0;

    public static final int INVISIBLE = 4;

    public static final int GONE = 8;

    CircleImageView civTitle;

    CircleImageView civIcon;

    ImageView ivArrow;

    TextView tvContent;

    TextView tvTitle;

    FrameLayout flContent;

    SwitchButton switchBtn;

    View viewDriver;
    private LinearLayout mLlContent;
    private String mTitle;
    /**
     * Raw attribute string; only the exact, case-sensitive value "Right" right-aligns the content.
     */
    private String content_gravity;

    public ArrowItemView(Context context) {
        this(context, null);
    }

    public ArrowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ArrowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read before init() because init applies mTitle and content_gravity; recycle releases the
        // TypedArray once both values are copied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrowItemView, defStyleAttr, 0);
        if (typedArray != null) {
            // index 0: title text, index 1: content gravity
            mTitle = typedArray.getString(0);
            content_gravity = typedArray.getString(1);

            typedArray.recycle();
        }
        init();

    }

    private void init() {
        setOrientation(VERTICAL);
        // Left padding of 10dp, converted to pixels for the current screen density.
        setPadding(ConvertUtils.dp2px(10), 0, 0, 0);
        inflate(getContext(), R.layout.arrow_item_view, this);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        civTitle = (CircleImageView) findViewById(R.id.civ_title);
        civIcon = (CircleImageView) findViewById(R.id.civ_icon);
        tvContent = (TextView) findViewById(R.id.tv_content);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        viewDriver = findViewById(R.id.view_driver);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        switchBtn = (SwitchButton) findViewById(R.id.switch_btn);

        setBackgroundResource(R.color.b7);

        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        // "Right" gives RIGHT | CENTER_VERTICAL, while any other value (for example "right") or a
        // missing attribute gives LEFT | CENTER_VERTICAL.
        if (!TextUtils.isEmpty(content_gravity)) {
            if (TextUtils.equals(content_gravity, "Right")) {
                mLlContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                mLlContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            }
        } else {
            mLlContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    public void setTvTitle(String s) {
        tvTitle.setText(s);
    }

    public void setTvTitle(@StringRes int res) {
        tvTitle.setText(getContext().getString(res));
    }


    /**
     * false uses GONE, so the hidden image keeps no space in the row.
     */
    public void setCivTitleVisable(boolean visiable) {
        if (visiable) {
            civTitle.setVisibility(VISIBLE);
        } else {
            civTitle.setVisibility(GONE);
        }
    }

    public void setCivTitleImageRes(@DrawableRes int resId) {
        this.civTitle.setImageResource(resId);
    }

    public void setCivTitleBitMap(Bitmap bitmap) {
        this.civTitle.setImageBitmap(bitmap);
    }

    public void setCivTitleDrawable(Drawable drawable) {
        this.civTitle.setImageDrawable(drawable);
    }

    /**
     * Makes the icon visible as a side effect, so a caller that loads an image into the returned
     * view needs no separate visibility call.
     */
    public CircleImageView getContentImage() {
        this.civIcon.setVisibility(VISIBLE);
        return civIcon;
    }

    public void setContentImageRes(@DrawableRes int resId) {
        this.civIcon.setImageResource(resId);
        this.civIcon.setVisibility(VISIBLE);
    }

    public void setContentBitMap(Bitmap bitmap) {
        this.civIcon.setImageBitmap(bitmap);
        this.civIcon.setVisibility(VISIBLE);
    }

    public void setImageDrawable(Drawable drawable) {
        this.civIcon.setImageDrawable(drawable);
        this.civIcon.setVisibility(VISIBLE);
    }

    /**
     * Null or empty input hides the text view and leaves the old text set but unseen.
     */
    public void setTvContent(String s) {
        if (!TextUtils.isEmpty(s)) {
            this.tvContent.setText(s);
            this.tvContent.setVisibility(VISIBLE);
        } else {
            this.tvContent.setVisibility(GONE);
        }
    }

    /**
     * Applies a fixed style: the abc_new_g2 color, size 10 in sp units, left alignment. These stay
     * in effect after later setTvContent(String) calls, because those calls do not reset them.
     */
    public void setTvContent2(String s) {
        if (!TextUtils.isEmpty(s)) {
            this.tvContent.setText(s);
            this.tvContent.setTextColor(getResources().getColor(R.color.abc_new_g2));
            this.tvContent.setTextSize(10);
            this.tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.tvContent.setVisibility(VISIBLE);
        } else {
            this.tvContent.setVisibility(GONE);
        }
    }

    /**
     * color is a resolved color int, not a resource id, and gravity takes Gravity flags.
     */
    public void setTvContent(String s, int gravity, int color) {
        if (!TextUtils.isEmpty(s)) {
            this.tvContent.setText(s);
            this.tvContent.setVisibility(VISIBLE);
            this.tvContent.setTextColor(color);
            this.tvContent.setGravity(gravity);
        } else {
            this.tvContent.setVisibility(GONE);
        }
    }

    /**
     * Same as the String overload, but the spans in the text are kept.
     */
    public void setTvContent(SpannableString s, int gravity, int color) {
        if (!TextUtils.isEmpty(s)) {
            this.tvContent.setText(s);
            this.tvContent.setVisibility(VISIBLE);
            this.tvContent.setTextColor(color);
            this.tvContent.setGravity(gravity);
        } else {
            this.tvContent.setVisibility(GONE);
        }
    }

    /**
     * Clears the frame first, so only the most recent custom view is ever shown.
     */
    public void addContentView(View view) {
        flContent.removeAllViews();
        this.flContent.addView(view);
        this.flContent.setVisibility(VISIBLE);
    }

    public void setDriverVisibility(@Visibility int visibility) {
        viewDriver.setVisibility(visibility);
    }

    /**
     * Replaces the arrow with the switch; callers set its state and listener through getSwitchBtn.
     */
    public void showSwitchBtn(){
        switchBtn.setVisibility(VISIBLE);
        ivArrow.setVisibility(GONE);
    }

    public SwitchButton getSwitchBtn(){
        return switchBtn;
    }

    /**
     * Source retention means only lint and the IDE check the allowed values; the annotation is not
     * kept in the compiled class.
     */
    @IntDef({VISIBLE, INVISIBLE, GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }
}

/*
 * A vertical, centred placeholder panel that inflates an image, a text and a button from
 * view_default_empty into itself and keeps references to the three children. Each setter fills one
 * child and then makes it visible. The resource-id overloads resolve their id to a Drawable or
 * String and delegate to the matching object overload, so both routes end in the same place.
 */
package com.abc.agency.baseui.ui.widget.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class DefaultEmptyView extends LinearLayout {
    private ImageView ivEmptyView;
    private TextView tvContentView;
    private Button btnContent;


    public DefaultEmptyView(Context context) {
        this(context,null);
    }

    public DefaultEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public DefaultEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.b7);
        // The view sets its own params to full parent width and wrapped height, so a parent that
        // adds it without params starts from these.
        setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflating with this view as root attaches the layout's children here, which is why the
        // findViewById calls below find them.
        LinearLayout.inflate(getContext(), R.layout.view_default_empty, this);
        ivEmptyView = findViewById(R.id.iv_empty);
        tvContentView = findViewById(R.id.tv_content);
        btnContent = findViewById(R.id.btn_content);
    }

    /**
     * 设置默认空布局显示的图片从资源文件
     * @param drawableRes
     */
    public void setEmptyDrawableRes(@DrawableRes int drawableRes){
        // The drawable is resolved from this view's Resources and handed on, so the image also
        // becomes visible.
        setEmptyDrawable(getResources().getDrawable(drawableRes));
    }

    /**
     * 设置文字从资源文件
     * @param stringRes
     */
    public void setText(@StringRes int stringRes){
        setText(getContext().getString(stringRes));
    }

    public void setBtnText(@StringRes int stringRes,View.OnClickListener onClickListener){
        setBtnText(getContext().getString(stringRes),onClickListener);
    }

    /**
     * 设置默认空布局显示的图片并显示
     * @param drawable
     */
    public void setEmptyDrawable(Drawable drawable){
        // Visibility is only ever switched to VISIBLE in this class and nothing hides a child
        // again, so which children show depends on which setters have been called.
        ivEmptyView.setImageDrawable(drawable);
        ivEmptyView.setVisibility(VISIBLE);
    }

    /**
     * 设置介绍内容并显示
     * @param content
     */
    public void setText(String content){
        tvContentView.setText(content);
        tvContentView.setVisibility(VISIBLE);
    }

    /**
     * 设置按钮文字及点击事件并显示
     * @param content
     */
    public void setBtnText(String content,View.OnClickListener onClickListener){
        btnContent.setText(content);
        // The listener is stored as given; a null listener leaves the button with no click
        // handling.
        btnContent.setOnClickListener(onClickListener);
        btnContent.setVisibility(VISIBLE);
    }
}

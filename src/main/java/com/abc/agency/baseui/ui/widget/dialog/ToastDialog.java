/*
 * A centred loading box built in code: a spinner above a white text line, on a rounded translucent
 * black background. The text is set through setText.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abc.agency.baseui.R;

/**
 * 居中的加载提示（转圈 + 文字），如“正在保存”。
 */
public class ToastDialog extends Dialog {
    private final TextView mTvText;

    public ToastDialog(Context context) {
        super(context, R.style.Theme_Light_Dialog);
        // 20 dp in pixels, used as the padding; half of it sets the corner radius and the gap
        // above the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // An ARGB colour with alpha 0xCC, so the black box is partly see-through.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        content.setBackground(bg);
        content.addView(new ProgressBar(context));
        mTvText = new TextView(context);
        mTvText.setTextColor(Color.WHITE);
        mTvText.setPadding(0, pad / 2, 0, 0);
        content.addView(mTvText);
        setContentView(content);
        // Clears the window background so only the rounded box is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setText(String text) {
        mTvText.setText(text);
    }
}

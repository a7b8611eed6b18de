/*
 * Builds a notice dialog in code: a centred title, the notice text and a button that dismisses the
 * dialog, in a white column 80% of the screen wide. setContent fills in the text and scrolls it
 * back to the top.
 */
package com.norletia.imkit.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

/**
 * 群公告弹窗：标题、可滚动的公告内容和“知道了”
 */
public class GroupNotifyDialog extends Dialog {

    private final TextView mTvContent;

    public GroupNotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // No bottom padding, because the button's own padding spaces it from the edge.
        root.setPadding(pad, pad, pad, 0);

        TextView title = new TextView(context);
        title.setText(R.string.group_notice);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        mTvContent = new TextView(context);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Text longer than 12 lines scrolls inside the view through the scrolling movement method.
        mTvContent.setMaxLines(12);
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvContent.setPadding(0, pad, 0, pad);
        root.addView(mTvContent);

        TextView ok = new TextView(context);
        ok.setText(R.string.im_i_know);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, pad, 0, pad);
        ok.setTextColor(context.getResources().getColor(R.color.group_notify_click_text));
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root, new ViewGroup.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // A transparent window background leaves only the white column visible; this step is
            // skipped when there is no window.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setContent(String content) {
        mTvContent.setText(content);
        // Without this a reused dialog would open new text at the previous scroll offset.
        mTvContent.scrollTo(0, 0);
    }
}

/*
 * A dialog listing the section types as text rows built in code, followed by a cancel row. A type
 * row reports its mode number to OnItemClickListener and closes the dialog.
 */
package com.abc.agency.baseui.ui.widget.section;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 新建小节时选择小节类型的底部对话框。类型：1 文字，2 图片，3 语音，4 图文语音，5 文字语音，6 图片语音
 */
public class CreateMiNiWeiKeDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int mode);
    }

    /**
     * Row order defines the mode: the entry at index i is reported as mode i + 1, matching the
     * numbering in the class comment.
     */
    private static final String[] NAMES = {"文字", "图片", "语音", "文字 + 图片 + 语音", "文字 + 语音", "图片 + 语音"};

    private OnItemClickListener onItemClickListener;

    public CreateMiNiWeiKeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < NAMES.length; i++) {
            // Copied into a final local so each listener keeps its own value; e.g. the fourth row,
            // i = 3, reports mode 4.
            final int mode = i + 1;
            root.addView(item(NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss and is skipped when none is set; the dialog
                    // closes either way.
                    if (onItemClickListener != null) onItemClickListener.onItemClick(mode);
                    dismiss();
                }
            }));
        }
        // Cancel only closes the dialog and reports nothing.
        root.addView(item("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
    }

    private TextView item(String text, View.OnClickListener l) {
        TextView tv = new TextView(getContext());
        // 14 dp in pixels, used as the same padding on every side of a row.
        int p = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setText(text);
        tv.setOnClickListener(l);
        return tv;
    }
}

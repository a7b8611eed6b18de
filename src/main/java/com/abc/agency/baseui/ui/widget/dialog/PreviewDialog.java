/*
 * A dialog pinned to the bottom of the window, with four text rows built in code when the dialog
 * is created. Each row forwards its tap to OnShareListener according to a fixed action code.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文件预览的操作对话框（底部）：重命名、分享、删除、取消
 */
public class PreviewDialog extends Dialog {

    public interface OnShareListener {
        void rename();

        void onShare();

        void delete();

        void cancel();
    }

    private OnShareListener onShareListener;

    public PreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Rows are added in display order; the second argument to item is the action code that the
        // row's click dispatches on.
        root.addView(item("重命名", 0));
        root.addView(item("分享", 1));
        root.addView(item("删除", 2));
        root.addView(item("取消", 3));
        setContentView(root);
        // Bottom gravity plus a full-width, wrap-height layout place the white panel along the
        // bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView item(String text, final int action) {
        TextView tv = new TextView(getContext());
        // 14 dp converted to pixels; e.g. at density 3.0 the padding is 42 px on every side.
        int p = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing; the dialog never dismisses itself
                // here, so closing is left to the listener.
                if (onShareListener == null) return;
                // Codes 0, 1 and 2 map to rename, onShare and delete; any other code, here 3,
                // calls cancel.
                if (action == 0) onShareListener.rename();
                else if (action == 1) onShareListener.onShare();
                else if (action == 2) onShareListener.delete();
                else onShareListener.cancel();
            }
        });
        return tv;
    }
}

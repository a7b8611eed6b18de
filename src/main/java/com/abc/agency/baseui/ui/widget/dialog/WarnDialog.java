/*
 * A confirm/cancel dialog inflated from dialog_warn. The content and the confirm label are fixed
 * at construction; the icon and title are added later through setters that also make those views
 * visible.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseui.R;

/**
 * 提示弹窗：图标、可选标题、说明文字，确认按钮执行回调，取消关闭。
 */
public class WarnDialog extends Dialog {
    private final ImageView mIvIcon;
    private final TextView mTvTitle;

    public interface DialogListener {
        void onConfirm();
    }

    public WarnDialog(Context context, String content, String confirmText, DialogListener listener) {
        super(context, R.style.Theme_Light_Dialog);
        setContentView(R.layout.dialog_warn);
        mIvIcon = findViewById(R.id.iv_icon);
        mTvTitle = findViewById(R.id.tv_title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText(confirmText);
        // Dismisses first, then calls onConfirm when a listener was given; with a null listener
        // the button only closes the dialog.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setIcon(int resId) {
        mIvIcon.setImageResource(resId);
        mIvIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's tv_title instead of the window
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
    }
}

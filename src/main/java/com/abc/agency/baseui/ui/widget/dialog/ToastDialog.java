package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.abc.agency.baseui.R;

/**
 * 居中的加载提示（转圈 + 文字），如“正在保存”。
 */
public class ToastDialog extends Dialog {
    private final TextView mTvText;

    public ToastDialog(Context context) {
        super(context, R.style.Theme_Light_Dialog);
        setContentView(R.layout.dialog_toast);
        mTvText = findViewById(R.id.tv_text);
    }

    public void setText(String text) {
        mTvText.setText(text);
    }
}

/*
 * Asks for a new file name in a single-line field and passes the trimmed, non-empty text to the
 * listener when confirmed.
 */
package com.abc.live.widget.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.abc.agency.baseui.R;

/**
 * 输入新文件名的对话框，确定时把输入交给监听
 */
public class ABCEditDialog extends AlertDialog {

    public interface OnItemClickListener {
        void onConfirm(String name);
    }

    private OnItemClickListener listener;
    /**
     * Created in the constructor so it exists before onCreate attaches it.
     */
    private final EditText editText;

    public ABCEditDialog(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view and buttons are set before super.onCreate, because AlertDialog builds its
        // layout there.
        setView(editText, 48, 24, 48, 0);
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.abc_cancel_str), (d, w) -> dismiss());
        // "  a.txt " arrives as "a.txt"; input that is blank after trimming calls nothing.
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.abc_confirm_str), (d, w) -> {
            String name = editText.getText().toString().trim();
            if (listener != null && !TextUtils.isEmpty(name)) listener.onConfirm(name);
        });
        super.onCreate(savedInstanceState);
    }
}

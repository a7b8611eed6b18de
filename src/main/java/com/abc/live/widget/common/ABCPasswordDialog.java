/*
 * Alert dialog with a single-line masked text field for a course password. The positive button
 * passes the typed text to the listener set through setOnItemClickListener, and the negative
 * button only dismisses.
 */
package com.abc.live.widget.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.abc.agency.baseui.R;

/**
 * 课程密码输入框，确定时把输入的密码交给监听
 */
public class ABCPasswordDialog extends AlertDialog {

    public interface OnItemClickListener {
        void onConfirm(String password);
    }

    private OnItemClickListener listener;
    private final EditText editText;

    public ABCPasswordDialog(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title, view and buttons are set before super.onCreate, because AlertDialog builds its
        // layout from them there.
        setTitle("请输入课程密码");
        setView(editText, 48, 24, 48, 0);
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.abc_cancel_str), (d, w) -> dismiss());
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.abc_confirm_str), (d, w) -> {
            // With no listener set, confirming only closes the dialog through AlertDialog's
            // default button handling.
            if (listener != null) listener.onConfirm(editText.getText().toString());
        });
        super.onCreate(savedInstanceState);
    }
}

/*
 * Shows a confirm dialog from the yes_no_dialog layout. The optional bold title and the message
 * share one TextView. type selects either the two-button row or the confirm-only row, and both
 * confirm buttons share one handler. Every button dismisses the dialog before calling the
 * listener, and a null listener is allowed.
 */
package com.abc.live.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.calsazo.livemeeting.sdk.R;

/**
 * 通用确认框：type 1 为取消/确定两个按钮，其他为只有确定
 */
public class ABCCommonDialog extends Dialog {

    /**
     * onCancel is called only from the left button; onConfirm from either confirm button.
     */
    public interface DialogListner {
        void onConfirm();

        void onCancel();
    }

    private final int type;
    private final String title;
    private final String message;
    private final String cancel;
    private final String confirm;
    private final DialogListner listener;

    /**
     * Same as the full constructor with a null title.
     */
    public ABCCommonDialog(Context context, int type, String message, String cancel, String confirm, DialogListner listener) {
        this(context, type, null, message, cancel, confirm, listener);
    }

    public ABCCommonDialog(Context context, int type, String title, String message, String cancel, String confirm, DialogListner listener) {
        super(context, R.style.class_dialog);
        this.type = type;
        this.title = title;
        this.message = message;
        this.cancel = cancel;
        this.confirm = confirm;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_no_dialog);
        TextView titleView = (TextView) findViewById(R.id.title);
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null or empty title leaves only the message; title "A" with message "B" shows bold
        // "A", a blank line, then "B".
        if (!TextUtils.isEmpty(title)) {
            text.append(title, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append("\n\n");
        }
        // A null message shows nothing instead of the text "null".
        text.append(message == null ? "" : message);
        titleView.setText(text);

        // Type 1 shows the two-button row; any other value shows only the single confirm button.
        findViewById(R.id.yes_no).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.confirm_only).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        TextView left = (TextView) findViewById(R.id.left);
        TextView right = (TextView) findViewById(R.id.right);
        TextView rightConfirm = (TextView) findViewById(R.id.right_confirm);
        // All three labels are set whichever row is visible.
        left.setText(cancel);
        right.setText(confirm);
        rightConfirm.setText(confirm);
        left.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        // One handler serves both confirm buttons, so they behave the same in either layout.
        View.OnClickListener onConfirm = v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        };
        right.setOnClickListener(onConfirm);
        rightConfirm.setOnClickListener(onConfirm);
    }
}

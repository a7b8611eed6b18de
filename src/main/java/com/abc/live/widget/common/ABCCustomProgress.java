/*
 * Shows a borderless, centred loading spinner with an optional line of white text. The static show
 * builds the layout in code, applies the cancel settings, shows the dialog and returns it so the
 * caller can dismiss it later.
 */
package com.abc.live.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 居中的转圈加载框，可带一行文字
 */
public class ABCCustomProgress extends Dialog {

    public ABCCustomProgress(Context context) {
        super(context);
    }

    public static ABCCustomProgress show(Context context, CharSequence message, boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
        ABCCustomProgress dialog = new ABCCustomProgress(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16 dp of padding in pixels; at density 2.0 it is 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        // A null or empty message gives a spinner alone.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            content.addView(text);
        }
        // Has to come before setContentView, since Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // The transparent window background leaves only the spinner and text visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // The cancel listener runs only when cancelable lets the user cancel.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}

/*
 * Alert dialog telling the user that the management center is used from the web page on a
 * computer, with one confirm button that dismisses it.
 */
package com.abc.live.widget.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.abc.agency.baseui.R;

/**
 * 管理中心提示：管理功能在网页端使用
 */
public class ABCTextDialog extends AlertDialog {

    public ABCTextDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(getContext().getString(R.string.abc_dialog_hint));
        setMessage("管理中心请在电脑上登录网页端使用");
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.abc_confirm_str), (d, w) -> dismiss());
        // Runs after the setters so that AlertDialog builds its layout from them.
        super.onCreate(savedInstanceState);
    }
}

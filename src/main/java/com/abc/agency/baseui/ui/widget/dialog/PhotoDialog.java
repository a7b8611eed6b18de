/*
 * Subclasses the whiteboard library's PhotoDialog in this package, passing the context and theme
 * straight through.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.content.Context;

/**
 * 选择照片方式（拍照、相册、取消）的底部对话框，即白板库的 PhotoDialog
 */
public class PhotoDialog extends com.fenlelio.sdk.wbui.widget.PhotoDialog {

    public PhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

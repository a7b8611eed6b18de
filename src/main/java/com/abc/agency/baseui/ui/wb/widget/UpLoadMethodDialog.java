/*
 * Shows two upload choices, local and computer, in a dialog pinned to the bottom of the screen at
 * full width, and forwards each tap to a listener set through setOnItemClickListener. onCreate
 * inflates the layout, sizes and styles the window and root container, then wires both choices.
 * Tapping a choice while no listener is set does nothing.
 */
package com.abc.agency.baseui.ui.wb.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.abc.agency.baseui.R;

public class UpLoadMethodDialog extends Dialog {

    private onItemClickListener listener;
    private LinearLayout mLlRoot;

    public UpLoadMethodDialog(Context context) {
        super(context);
    }

    public UpLoadMethodDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UpLoadMethodDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_method);
        mLlRoot = findViewById(R.id.ll_root);

        // Changing lp.width only takes effect once it is reapplied through setLayoutParams below,
        // which stretches the root to the full-width window.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLlRoot.getLayoutParams();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLlRoot.setBackgroundResource(R.color.b7);
        mLlRoot.setLayoutParams(lp);

        findViewById(R.id.tv_local_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocalUploadItemClick();
                }
            }
        });
        findViewById(R.id.tv_computer_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComputerUploadItemClick();
                }
            }
        });
    }

    /**
     * The click handlers read this field at tap time, so a listener set before or after show
     * applies, and the most recent one wins.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Has one callback per choice, with no arguments; the dialog stays open after either callback
     * unless the listener dismisses it.
     */
    public interface onItemClickListener {
        void onLocalUploadItemClick();

        void onComputerUploadItemClick();
    }
}

/*
 * Shows a guide dialog whose open button and close icon both dismiss it. onCreate loads the
 * layout, then looks up the views, then attaches the listeners, and the listeners need the views
 * that initView finds.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.abc.agency.baseui.R;

public class GuideDialog extends Dialog {

    private ImageView close;
    private Button openVideo;

    private RelativeLayout mRlMain;

    public GuideDialog(Context context) {
        super(context);
    }

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Passes the cancelable flag and the cancel listener through to Dialog.
     */
    protected GuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_dialog);
        initView();
        initListener();
    }

    private void initListener() {
        // Within this class the open button only dismisses the dialog.
        openVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        mRlMain = findViewById(R.id.rl_main);
        close = findViewById(R.id.iv_close);
        openVideo = findViewById(R.id.bt_open);
    }
}

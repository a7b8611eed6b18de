/*
 * Bottom dialog with four actions: save image, send image, send video and cancel. onCreate
 * inflates the layout and wires each row to the matching callback of the single registered
 * listener. While no listener is set, a click is ignored. No click dismisses the dialog here, so
 * the listener must do that itself, cancel included. HintSendVideo hides the send-video row.
 */
package com.fenlelio.sdk.wbui.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.norletia.livemeeting.sdk.wbui.R;

public class ABCWhiteBoardMoreDialog extends Dialog {

    public ABCWhiteBoardMoreDialog(Context context) {
        super(context);
    }

    public ABCWhiteBoardMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ABCWhiteBoardMoreDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface onItemClickListener {
        void onSaveImage();

        void onSendImage();

        void onSendVideo();

        void onCancel();
    }

    /**
     * Read at click time rather than captured in onCreate, so a listener set or replaced after the
     * dialog is shown takes effect on the next click.
     */
    onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks the row up in the dialog's content, which only exists once onCreate has called
     * setContentView. Call it after the dialog has been shown, since before that the lookup finds
     * no view.
     */
    public void HintSendVideo(){
        findViewById(R.id.ll_send_video).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_view_wb_more_photo);

        findViewById(R.id.ll_save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSaveImage();
                }

            }
        });
        findViewById(R.id.ll_send_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSendImage();
                }

            }
        });
        findViewById(R.id.ll_send_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSendVideo();
                }

            }
        });
        findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancel();
                }
            }
        });
    }
}

/*
 * Shows a dialog anchored to the bottom of the screen with three choices, and reports the one the
 * user tapped as a TakeMethod code. The caller registers an OnTakePhotoListener through the
 * setter. onCreate inflates the layout and wires the camera, album and cancel views to pass
 * TAKE_CAMERA, TAKE_ALBUM or TAKE_CANCEL to that listener. No handler dismisses the dialog, so the
 * listener decides what happens next.
 */
package com.fenlelio.sdk.wbui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norletia.livemeeting.sdk.wbui.R;

/**
 * Description:选择照片方式对话框
 */
public class PhotoDialog extends Dialog {
    public PhotoDialog(Context context) {
        super(context);
    }

    public PhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Set this before any option can be tapped: each click handler calls it without a null check,
     * so with no listener a tap throws NullPointerException.
     */
    private OnTakePhotoListener mOnTakePhotoListener;

    /**
     * description:选择图片回调
     */
    public interface OnTakePhotoListener {
        /**
         * The annotation has source retention only, so it marks the expected values for readers
         * and tools and is gone at run time.
         */
        void onTakeResult(@TakeMethod.OnTakeMethod int takeResult);
    }

    public void setOnTakePhotoResultListener(OnTakePhotoListener onTakePhotoListener) {
        this.mOnTakePhotoListener = onTakePhotoListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_recorder_dialog_select_photo);
        // BOTTOM gravity, full width and wrapped height together lay the dialog out as a strip
        // along the lower edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //去相机
        findViewById(R.id.tv_to_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTakePhotoListener.onTakeResult(TakeMethod.TAKE_CAMERA);
            }
        });

        //到相册
        findViewById(R.id.tv_to_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTakePhotoListener.onTakeResult(TakeMethod.TAKE_ALBUM);
            }
        });

        //取消
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTakePhotoListener.onTakeResult(TakeMethod.TAKE_CANCEL);
            }
        });
    }
}

/*
 * An Android dialog for app updates that shows a message, a download progress row and
 * confirm/cancel buttons, and forwards button taps to one replaceable listener. Views are looked
 * up only in onCreate, which the framework runs on the first show(), so the setters that touch
 * views need the dialog to have been shown first. Text, progress and failure updates are posted to
 * a view's queue, so download callbacks on other threads can call them. isDownloading is a public
 * flag that callers read and write to avoid starting a second download.
 */
package com.norletia.imkit.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.agency.baseui.R;

public class UpdateDialog extends Dialog {
    private TextView mTvProgress;
    private TextView mTvText;
    private LinearLayout mLlProgress;
    private ProgressBar mProgressbar;
    private Button mBtOk;
    private Button mBtCancel;

    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mLlProgress = (LinearLayout) findViewById(R.id.ll_progress);
        mTvText = (TextView) findViewById(R.id.tv_text);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        mBtOk = (Button) findViewById(R.id.bt_ok);
        mBtCancel = (Button) findViewById(R.id.bt_cancel);
        // The listener field is read at tap time rather than captured here, so
        // setOnItemClickListenner may be called before or after show(), and a later call swaps the
        // handlers. With no listener set, taps do nothing.
        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirmClick();
                }
            }
        });

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
    }

    public void setContentText(String text) {
        // Posted so the text change runs on the UI thread even when this is called from a download
        // callback.
        mTvText.post(new Runnable() {
            @Override
            public void run() {
                mTvText.setText(text);
            }
        });
    }

    /**
     * Unlike setContentText this is not posted, so call it on the UI thread.
     */
    public void showProgressBar() {
        mLlProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mLlProgress.setVisibility(View.GONE);
    }

    public boolean isDownloading = false;

    public void setProgress(final int progress) {
        // Set on the calling thread before the post, so the flag is already true when the first
        // progress value is queued.
        isDownloading = true;
        mTvProgress.post(new Runnable() {
            @Override
            public void run() {
                // The progress int is passed as a string into the download_progress format
                // resource, and the same value drives the bar.
                mTvProgress.setText(getContext().getString(R.string.download_progress, String.valueOf(progress)));
                mProgressbar.setProgress(progress);
            }
        });
    }

    private OnItemClickListener listener;

    public void setOnItemClickListenner(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public void downloadFail() {
        // Posted through mTvProgress so the Toast is made on the UI thread even when the failure
        // callback runs elsewhere.
        mTvProgress.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

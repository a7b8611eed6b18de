/*
 * Shows recall, copy, collection and delete actions for a chat message in a dialog. Its views are
 * looked up in onCreate, so the show and hide methods do nothing until the dialog has been
 * created. A tap on any action only calls the listener and dismisses when a listener is set;
 * without one the tap does nothing and the dialog stays open. Copy and recall share one divider,
 * so hiding either hides it and showing either shows it, while collection has its own second
 * divider.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class ChatLongClickMenuDialog extends Dialog {

    /**
     * Assigned only in onCreate; null before the dialog is first created.
     */
    private TextView mTvRecall;
    private TextView mTvCopy;
    private OnItemClickListener listener;
    private TextView mDelItem;
    private View mDividerView2;
    private View mDividerView;
    private TextView mTvCollection;

    public ChatLongClickMenuDialog(@NonNull Context context) {
        super(context);
    }

    public ChatLongClickMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ChatLongClickMenuDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_menu_selection_dialog);
        mTvRecall = findViewById(R.id.tv_recall);
        mDividerView = findViewById(R.id.divider_view);
        mTvCollection = findViewById(R.id.tv_collection);
        mDividerView2 = findViewById(R.id.divider_view_2);
        mDelItem = findViewById(R.id.tv_del);
        mTvCopy = findViewById(R.id.tv_copy);
        // dismiss runs inside the listener check, so a tap with no listener leaves the dialog
        // open.
        mTvRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecallClick();
                    dismiss();
                }
            }
        });
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopyTextClick();
                    dismiss();
                }
            }
        });
        mTvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCollectionClick();
                    dismiss();
                }
            }
        });
        // Delete has no show or hide method, so it stays as the layout sets it.
        mDelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelMessage();
                    dismiss();
                }
            }
        });
    }

    /**
     * Also hides the divider shared with recall, so recall loses its separator even if it stays
     * visible.
     */
    public void hideCopyMenu() {
        if (mTvCopy != null) {
            mTvCopy.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        }
    }

    public void hideRecallMenu() {
        if (mTvRecall != null) {
            mTvRecall.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        }
    }

    public void showRecallMenu(){
        if (mTvRecall != null) {
            mTvRecall.setVisibility(View.VISIBLE);
            mDividerView.setVisibility(View.VISIBLE);
        }
    }

    public void showCopyMenu(){
        if (mTvCopy!=null){
            mTvCopy.setVisibility(View.VISIBLE);
            mDividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clicks read this field when tapped, so the listener can be set before or after the dialog is
     * shown.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Collection's visibility is tied to the second divider, separate from the one used by copy
     * and recall.
     */
    public void showCollection() {
        if (mTvCollection!=null){
            mTvCollection.setVisibility(View.VISIBLE);
            mDividerView2.setVisibility(View.VISIBLE);
        }
    }

    public void hideCollection() {
        if (mTvCollection!=null){
            mTvCollection.setVisibility(View.GONE);
            mDividerView2.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the chosen action; the dialog dismisses itself after each call.
     */
    public interface OnItemClickListener {
        void onRecallClick();

        void onCopyTextClick();

        void onDelMessage();

        void onCollectionClick();
    }
}

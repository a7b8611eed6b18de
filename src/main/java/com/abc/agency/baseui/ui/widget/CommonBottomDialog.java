/*
 * A full-width dialog anchored at the bottom that lists text rows above a cancel button and
 * reports taps through OnItemClickListener. The rows are DialogItemViews added to a LinearLayout
 * that only exists once onCreate has run, so the dialog must be created, for example by show(),
 * before setDataText or configTextData is called. Each row's tag is its index in that layout, and
 * onClick reports it as the item id. Cancel reports onCancel and dismisses, while the listener's
 * onCreate fires once the window is configured.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.abc.agency.baseui.R;
import com.tencent.bugly.crashreport.BuglyLog;

public class CommonBottomDialog extends Dialog implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener;
    private LinearLayout llData;
    /**
     * A value the caller keeps with the dialog; the dialog itself never reads it.
     */
    private Object tag;

    public CommonBottomDialog(Context context) {
        super(context);
    }

    public CommonBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonBottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setOnDialogListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Restyles an existing row by its index. An index at or beyond the row count is ignored, and
     * llData must already exist.
     */
    public void configTextData(int position,@ColorRes int color,@DimenRes int sizeDimen){
        if(llData.getChildCount() > position){
            DialogItemView itemView = (DialogItemView) llData.getChildAt(position);
            itemView.setTextConfig(color,sizeDimen);
        }
    }


    public void setDataText(@StringRes int... text) {
        if (text.length > 0) {
            if (llData.getChildCount() > 0) {
                ((DialogItemView) llData.getChildAt(llData.getChildCount() - 1)).setDiverVisibility(View.VISIBLE);
            }
            for (int i = 0; i < text.length; i++) {
                DialogItemView itemView = new DialogItemView(getContext());
                itemView.setData(getContext().getString(text[i]));
                itemView.setOnClickListener(this);
                // The tag is the row count before the add, which is the row's 0-based index across
                // calls: adding two strings and then one more gives tags 0, 1 and 2.
                itemView.setTag(llData.getChildCount());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llData.addView(itemView, lp);
            }
        }
        // Hides the divider under the last row; the row that was last before this call gets its
        // divider shown again, so rows added by an earlier call keep their divider.
        if (llData.getChildCount() > 0) {
            ((DialogItemView) llData.getChildAt(llData.getChildCount() - 1)).setDiverVisibility(View.GONE);
        }
    }

    /**
     * Works like the resource-id overload but takes literal strings, and its row numbering and
     * divider handling continue from earlier calls of either overload.
     */
    public void setDataText(String... text) {
        if (text.length > 0) {
            if (llData.getChildCount() > 0) {
                ((DialogItemView) llData.getChildAt(llData.getChildCount() - 1)).setDiverVisibility(View.VISIBLE);
            }
            for (int i = 0; i < text.length; i++) {
                DialogItemView itemView = new DialogItemView(getContext());
                itemView.setData(text[i]);
                itemView.setOnClickListener(this);
                itemView.setTag(llData.getChildCount());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llData.addView(itemView, lp);
            }
        }
        if (llData.getChildCount() > 0) {
            ((DialogItemView) llData.getChildAt(llData.getChildCount() - 1)).setDiverVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_bottom);
        llData = (LinearLayout) findViewById(R.id.ll_data);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onCancel();
                dismiss();
            }
        });
        // Configured in onCreate so it takes effect on first show: bottom gravity, the share
        // animation, no padding or margins, full width and a transparent background.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//显示在底部
        window.setWindowAnimations(R.style.abc_share_dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
        //设置Dialog宽度
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        window.setBackgroundDrawableResource(R.color.abc_transparent);
        window.setAttributes(params);
        // Fires after llData exists, which makes it a point where rows can be added.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onCreate();
        // The title divider is looked up by name. If it is absent, the call fails and the
        // exception is only logged.
        try {
            //去除标题栏的分割线
            findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null))
                    .setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            BuglyLog.e(CommonBottomDialog.class.getSimpleName(),e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener == null)
            return;
        // A tap with no listener does nothing, and this handler never dismisses the dialog, so the
        // listener decides whether it closes.
        mOnItemClickListener.onItemClick((Integer) v.getTag());
    }

    public interface OnItemClickListener {
        void onCreate();

        void onCancel();

        void onItemClick(int id);
    }
}

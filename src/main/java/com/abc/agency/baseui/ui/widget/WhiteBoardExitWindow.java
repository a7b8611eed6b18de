/*
 * Builds the popup shown on leaving a whiteboard, which offers to save or to give up. The static
 * factory inflates the layout, wraps it in this window and makes it focusable and dismissible by
 * an outside touch. The constructor sends the two buttons to the given listener and picks the save
 * label from exitState. The returned window is not shown yet; the caller still has to display it.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class WhiteBoardExitWindow extends PopupWindow {
    /**
     * Values for exitState; in this class only ICLOUD changes anything, by switching the save
     * label.
     */
    public static final int ALBUM = 0x0;
    public static final int SCREENSHOT = 0x01;
    public static final int ICLOUD = 0x02;
    public static final int BLE = 0x03;

    public interface OnPopupClickListener {
        void onSaveClick();

        void onGiveUpClick();
    }

    private OnPopupClickListener mConfirmListener;

    public static WhiteBoardExitWindow getPopupViewAndShow(Context context, boolean inAssistantRoom, OnPopupClickListener confirmListener, int exitState) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the window size comes from the WRAP_CONTENT values passed
        // below.
        final View popupView = inflater.inflate(R.layout.whiteboard_exit_popup, null);
        WhiteBoardExitWindow popupWindow = new WhiteBoardExitWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, confirmListener, inAssistantRoom, exitState);

        popupWindow.setFocusable(true);
        // A background drawable, together with setOutsideTouchable(true), lets a touch outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }


    /**
     * 构造
     */
    public WhiteBoardExitWindow(View contentView, int width, int height, OnPopupClickListener onPopupClickListener, boolean inTeacherRoom, int exitState) {
        super(contentView, width, height);
        // The listener must not be null: both click handlers call it without a check.
        mConfirmListener = onPopupClickListener;

        TextView tvSave = (TextView) contentView.findViewById(R.id.tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmListener.onSaveClick();
            }
        });

        contentView.findViewById(R.id.tv_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmListener.onGiveUpClick();
            }
        });

        //保存到云盘的名字不同
        if (exitState == ICLOUD) {
            tvSave.setText(contentView.getContext().getString(R.string.whiteboard_save));
        } else {
            tvSave.setText(contentView.getContext().getString(R.string.note_save));
        }
    }
}

/*
 * Shows a horizontal row of removable label chips followed by an add control; tapping the add
 * control opens an input dialog at the bottom of the screen, limited to 5 characters, and
 * confirmed non-blank text becomes a new chip through addLabelText. Chips and mArrayList are kept
 * in step: each chip is inserted before the current last child and its LabelMo is appended to the
 * list, and closing a chip removes both. After each add or removal, the add control's visibility
 * is recomputed from the count and the listener gets true. getAllLabelStr and getAllLabelList read
 * the same list.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;

import java.util.ArrayList;

import org.norletia.common.util.util.KeyboardUtils;

public class AddCustomLabelView extends LinearLayout {
    private TextView mTvAddLabel;
    /**
     * Holds one LabelMo per chip, in display order. getAllLabelList returns this same instance, so
     * changes made by callers show up here.
     */
    private ArrayList<LabelMo> mArrayList = new ArrayList<>();
    private OnAddLabelStatusListener listener;

    public AddCustomLabelView(Context context) {
        this(context, null);
    }

    public AddCustomLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AddCustomLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.add_label_view, this);
        mTvAddLabel = (TextView) findViewById(R.id.tv_add_label);
        mTvAddLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addLabel();
            }
        });
    }

    /**
     * Uses the content exactly as given and does not check the label count; the blank check
     * happens only in the dialog path.
     */
    public void addLabelText(final String content) {

        final LabelMo labelMo = new LabelMo();
        labelMo.content = content;
        // The chip is inflated without attaching it, so it can be inserted at a chosen index
        // below.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.label_view, AddCustomLabelView.this, false);
        final TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView imageViewClose = view.findViewById(R.id.iv_close);
        imageViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal matches this chip's own label object, so other labels with the same
                // content are kept.
                removeView(view);
                for (int i = 0; i < mArrayList.size(); i++) {
                    if (mArrayList.get(i) == labelMo) {
                        mArrayList.remove(i);
                        break;
                    }
                }
                // Uses the remaining label count: with three labels, closing one leaves 2, which
                // is below 3, so the add control shows again.
                if (mArrayList.size() < 3) {
                    mTvAddLabel.setVisibility(VISIBLE);
                } else {
                    mTvAddLabel.setVisibility(GONE);
                }
                if (listener != null) {
                    listener.isAddSuccess(true);
                }
            }
        });
        tvContent.setText(content);
        // Inserting at getChildCount() - 1 places the chip before the last child, which keeps the
        // add control at the end; with only the add control present, the chip goes to index 0.
        addView(view, getChildCount() - 1);
        mArrayList.add(labelMo);

        // Counts children, including the add control: one add control plus three chips is 4
        // children, which is over 3, so the add control is hidden.
        if (getChildCount() > 3) {
            mTvAddLabel.setVisibility(GONE);
        } else {
            mTvAddLabel.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.isAddSuccess(true);
        }
    }


    /**
     * Builds a new dialog on every tap, and its callback adds the label, dismisses the dialog and
     * hides the soft keyboard.
     */
    private void addLabel() {
        final ReplyDialog replyDialog = new ReplyDialog(getContext(), R.style.Theme_Light_Dialog_has_Input);
        replyDialog.setonInputCompleteListener(new ReplyDialog.onInputCompleteListener() {
            @Override
            public void addReply(String content) {
                if (content != null && !TextUtils.isEmpty(content.trim())) {
                    // Content is trimmed before the empty check, so all-space input adds no label.
                    addLabelText(content.trim());
                }
                // The dialog is dismissed even when the input was blank and no label was added.
                replyDialog.dismiss();
                KeyboardUtils.hideSoftInput(AddCustomLabelView.this);

            }
        });
        // The window is set up before show so the dialog first appears with the bottom layout
        // already applied.
        setDialog(replyDialog);
        replyDialog.show();
        replyDialog.requestFocus();
        replyDialog.setMaxLength(5);
        replyDialog.setButtonText(getContext().getString(R.string.confirm));
        replyDialog.setHintText(getContext().getString(R.string.add_label_font_size_5));

    }

    /**
     * Anchors the dialog window to the bottom, removes the decor padding and sets full width with
     * wrapped height, so it spans the screen edge to edge.
     */
    private void setDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = null;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Puts a comma between contents with no trailing comma, so "a" and "b" give "a,b"; an empty
     * list gives an empty string.
     */
    public String getAllLabelStr() {
        StringBuilder labelStr = new StringBuilder();
        for (int i = 0; i < mArrayList.size(); i++) {
            if (i != mArrayList.size() - 1) {
                labelStr.append(mArrayList.get(i).content + ",");
            } else {
                labelStr.append(mArrayList.get(i).content);
            }
        }
        return labelStr.toString();
    }

    public ArrayList<LabelMo> getAllLabelList() {
        return mArrayList;
    }

    public void setOnAddLabelStatusListener(OnAddLabelStatusListener listener) {
        this.listener = listener;
    }

    public interface OnAddLabelStatusListener {
        /**
         * Called with true after both adding and removing a label.
         */
        void isAddSuccess(boolean b);
    }
}

/*
 * Shows a dialog in one of three modes chosen by the int type: a single confirm button, a
 * two-button yes/no choice, or a text field with two buttons. The constructors only store the
 * strings, the type and one listener. onCreate inflates a single layout, looks up its views and
 * calls initDialogType, which hides the sections the mode does not use and attaches the click
 * handlers. Every button calls its listener method first and then dismisses the dialog. The public
 * setters use views that are looked up in onCreate, so they must be called after the dialog has
 * been created, for example after show().
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.ContainsEmojiEditText;

/**
 * @desc 对公共Dialog包装一层，实现样式、风格、布局的统一
 */
public class CommonDialog extends Dialog {
    /**
     * Values for mType. A value other than these three matches no branch in initDialogType, so no
     * visibility is changed and no click handler is set.
     */
    public static final int TYPE_CONFIRM = 0;
    public static final int TYPE_YES_NO = 1;
    public static final int TYPE_EDIT = 2;
    private Context mContext;

    private TextView tvTitle;
    private TextView tvContent;
    private RelativeLayout rlEditContent;
    private ContainsEmojiEditText etContent;
    private ImageView ivEditClear;
    private LinearLayout llYesOrNo;
    private Button btnLeft;
    private Button btnRight;
    private Button btnConfirm;
    private int editMaxLength = 20;
    private String mTitleStr;
    private String mContentStr;
    private String mConfirmStr;
    private String mLeftStr;
    /**
     * Each constructor sets only one of these two listeners. The confirm and yes/no branches call
     * mDialogListener and the edit branch calls mDialogEditListener, so the type passed in must
     * match the constructor that was used.
     */
    private DialogListner mDialogListener;
    private DialogEditListner mDialogEditListener;
    int mType;

    /**
     * 确定对话框。
     * 形式：标题+内容+确定按钮
     *
     * @param context        上下文对象
     * @param type           必须为TYPE_CONFIRM和TYPE_YES_NO
     * @param title          对话框标题
     * @param content        内容
     * @param confirmStr     确定按钮内容
     * @param callbackConfim 回调接口,注意不需要取消的时候不要执行onCancel。
     */
    public CommonDialog(Context context, final int type, String title, String content, String confirmStr, DialogListner callbackConfim) {
        super(context, R.style.class_dialog);
        mContext = context;
        mConfirmStr = confirmStr;
        mContentStr = content;
        mTitleStr = title;
        mType = type;
        mDialogListener = callbackConfim;
    }

    /**
     * @param context           上下文对象
     * @param type              对话框类型，TYPE_EDIT为编辑
     * @param title             对话框标题
     * @param content           内容
     * @param leftStr           左按钮内容
     * @param confirmStr        右按钮内容
     * @param dialogEditListner 回调接口
     */
    public CommonDialog(Context context, final int type, String title, String content, String leftStr, String confirmStr, DialogEditListner dialogEditListner) {
        // This constructor has the same parameter count as the next one and differs only in the
        // listener type. Passing a bare null literal as the listener is therefore an ambiguous
        // call and does not compile.
        super(context, R.style.class_dialog);
        mContext = context;
        mLeftStr = leftStr;
        mConfirmStr = confirmStr;
        mContentStr = content;
        mTitleStr = title;
        mType = type;
        mDialogEditListener = dialogEditListner;
    }

    /**
     * YesOrNo 对话框。
     * 形式：标题+内空+是否ButtonBottom
     *
     * @param context        上下文对象
     * @param type           必须为TYPE_CONFIRM和TYPE_YES_NO
     * @param title          对话框标题
     * @param content        内容
     * @param leftStr        左按钮内容
     * @param confirmStr     右按钮内容
     * @param callbackConfim 回调接口,注意不需要取消的时候不要执行onCancel。
     */
    public CommonDialog(Context context, final int type, String title, String content, String leftStr, String confirmStr, DialogListner callbackConfim) {
        super(context, R.style.class_dialog);
        mContext = context;
        mLeftStr = leftStr;
        mConfirmStr = confirmStr;
        mContentStr = content;
        mTitleStr = title;
        mType = type;
        mDialogListener = callbackConfim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One layout holds all three variants, and initDialogType hides whichever parts the chosen
        // type does not use.
        setContentView(R.layout.yes_or_no_dialog);

        tvTitle = (TextView) findViewById(R.id.title);
        tvContent = (TextView) findViewById(R.id.content);
        rlEditContent = (RelativeLayout) findViewById(R.id.rl_edit_content);
        etContent = (ContainsEmojiEditText) findViewById(R.id.edt_content);
        ivEditClear = (ImageView) findViewById(R.id.iv_edit_clear);
        llYesOrNo = (LinearLayout) findViewById(R.id.yes_no);
        btnLeft = (Button) findViewById(R.id.left);
        btnRight = (Button) findViewById(R.id.right);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        // Must run after the lookups above, because every branch uses these view fields.
        initDialogType();
    }

    private void initDialogType() {

        if (mType == TYPE_CONFIRM) {
            //确定和执行
            llYesOrNo.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
            rlEditContent.setVisibility(View.GONE);

            // TextUtils.isEmpty is true for both null and "", so missing content hides the line
            // instead of leaving a blank gap.
            if (!TextUtils.isEmpty(mContentStr)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(mContentStr);
            } else {
                tvContent.setVisibility(View.GONE);
            }
            // In confirm mode the title is set as plain text, while the other modes pass it
            // through Html.fromHtml, so markup such as <b> is rendered only there.
            tvTitle.setText(mTitleStr);
            btnConfirm.setText(mConfirmStr);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The callback runs before dismiss, so it executes while the dialog is still
                    // showing.
                    mDialogListener.onConfirm();
                    dismiss();
                }
            });

        } else if (mType == TYPE_YES_NO) {
            //yesno对话框
            llYesOrNo.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
            rlEditContent.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(mContentStr)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(mContentStr);
            } else {
                tvContent.setVisibility(View.GONE);
            }
            tvTitle.setText(Html.fromHtml(mTitleStr));
            btnLeft.setText(mLeftStr);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The left button is the cancel path and the right button is the confirm path.
                    mDialogListener.onCancel();
                    dismiss();
                }
            });
            btnRight.setText(mConfirmStr);
            btnRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogListener.onConfirm();
                    dismiss();
                }
            });
        } else if (mType == TYPE_EDIT) {
            if (editMaxLength != 0) {
                InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
                etContent.setFilters(filters);
            }

            llYesOrNo.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
            rlEditContent.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            tvTitle.setText(Html.fromHtml(mTitleStr));
            btnLeft.setText(mLeftStr);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogEditListener.onCancel();
                    dismiss();
                }
            });
            btnRight.setText(mConfirmStr);
            btnRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Hands over the field's current text as a String, which is "" if the user
                    // cleared it.
                    mDialogEditListener.onConfirm(etContent.getText().toString());
                    dismiss();
                }
            });
            ivEditClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the field but keeps the dialog open.
                    etContent.setText("");
                }
            });
            // In edit mode the content string becomes the field's hint and is not shown as text.
            etContent.setHint(mContentStr);
        }

    }

    public void setEditTextHint(String hint) {
        etContent.setHint(hint);
    }

    /**
     * A null or empty value is ignored and the existing text is kept. Otherwise the cursor moves
     * to the end: for "abc" the selection is set to 3.
     */
    public void setEditText(String value) {
        if (!TextUtils.isEmpty(value)) {
            etContent.setText(value);
            etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * Expects android.text.InputType flags, for example a number or password combination.
     */
    public void setEditType(int type) {
        etContent.setInputType(type);
    }

    /**
     * color is a color resource id that is resolved through getColor, not an ARGB value.
     */
    public void setLeftBtnColor(int color) {
        btnLeft.setTextColor(getContext().getResources().getColor(color));
    }

    public void setRightBtnColor(int color) {
        btnRight.setTextColor(getContext().getResources().getColor(color));
    }


    public interface DialogListner {
        void onConfirm();

        void onCancel();
    }

    /**
     * Edit-mode callbacks; onConfirm receives the text typed into the field.
     */
    public interface DialogEditListner {
        void onConfirm(String input);

        void onCancel();
    }

}

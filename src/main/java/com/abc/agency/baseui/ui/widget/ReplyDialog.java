/*
 * Shows a reply box in a dialog. onCreate inflates the layout and wires a text watcher and a send
 * button, in that order. The send button hands the text to the registered onInputCompleteListener
 * unless the trimmed text is empty. The watcher enables the send button only while there is text,
 * and after each edit it trims characters off the end until the weighted length from
 * calculateLengthCn is at most MAX_COUNT. The hint, button-text and focus setters guard against
 * views that exist only after onCreate, so calls made earlier have no effect; setMaxLength only
 * stores a number.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.abc.agency.baseui.R;
import com.blankj.utilcode.util.ToastUtils;

import org.norletia.common.util.util.AToastUtils;

public class ReplyDialog extends Dialog {

    private EditText mEtCommentText;
    /**
     * The limit is in weighted units from calculateLengthCn, not in chars. It is read on every
     * edit, so a value from setMaxLength applies from the next change.
     */
    private int     MAX_COUNT     = 100;
    private Button  mBtSend;
    private RelativeLayout mFlAddComment;

    /**
     * Stays null until setonInputCompleteListener is called; until then a send does nothing beyond
     * the empty check.
     */
    private onInputCompleteListener listener;


    public ReplyDialog(Context context) {
        super(context);
    }

    public ReplyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReplyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply);
        // Views must be looked up before initListener attaches handlers to them, hence this order.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mFlAddComment = (RelativeLayout) this.findViewById(R.id.fl_add_comment);
        mEtCommentText = (EditText) this.findViewById(R.id.et_comment_text);
        mBtSend = (Button) this.findViewById(R.id.bt_send);
    }

    private void initData(){

    }


    private void initListener() {
        mEtCommentText.addTextChangedListener(mTextWatcher);
        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses the trimmed text, so whitespace-only input shows the empty toast.
                // The listener still receives the untrimmed text, and the dialog is neither
                // cleared nor dismissed after a send.
                if (TextUtils.isEmpty(mEtCommentText.getText().toString().trim())){
                    ToastUtils.showShort(R.string.reply_content_is_empty);
                    return;
                }
                if (listener != null){
                    listener.addReply(mEtCommentText.getText().toString());
                }
            }
        });
    }

    /**
     * set edit get focus
     */
    public void requestFocus() {
        // The null guard makes this a no-op before onCreate has run.
        if (mFlAddComment != null && mEtCommentText!=null) {
            mFlAddComment.setVisibility(View.VISIBLE);
            mEtCommentText.requestFocus();
            mEtCommentText.setFocusableInTouchMode(true);
            mEtCommentText.setFocusable(true);
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is only a request, and the system may decline to show the keyboard.
            im.showSoftInput(mEtCommentText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 设置 hint
     */
    public void setHintText(String text){
        if (mEtCommentText!=null){
            mEtCommentText.setHint(text);
        }
    }

    /**
     *
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength){
        // Text already in the box is not checked until the next edit.
        MAX_COUNT = maxLength;
    }

    /**
     * 设置Button文字
     */
    public void setButtonText(String content){
        if (mBtSend!=null){
            mBtSend.setText(content);
        }
    }



    private TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the raw length, so whitespace alone enables the button; the click handler still
            // rejects it.
            if(s.length()>0){
                mBtSend.setEnabled(true);
            }else{
                mBtSend.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Tracks the current end of the text, so that each pass of the loop below deletes the
            // last char.
            editEnd = mEtCommentText.getText().length();
            /** 得到输入框中的长度 */
            if(editStart == 0){
                if (calculateLengthIgnoreCnOrEn(editable.toString()) > MAX_COUNT) {
                    editStart = MAX_COUNT;
                    editEnd = editable.toString().length();
                }

            }
            // 先去掉监听器，否则会出现栈溢出
            mEtCommentText.removeTextChangedListener(mTextWatcher);
            // 超出长度时从末尾逐个删除字符
            while (calculateLengthCn(editable.toString()) > (MAX_COUNT)) {
                // The toast is shown once per deleted char.
                AToastUtils.showShort(R.string.reply_content_too_long, String.valueOf(MAX_COUNT));
                // Example with MAX_COUNT 100: pasting 101 non-ASCII chars weighs 101, so one pass
                // deletes the last char and leaves a weight of 100.
                editStart = editEnd - 1;

                editable.delete(editStart, editEnd);
                editEnd--;

            }
            // Re-attached after trimming so that later typing is checked again; the deletions
            // above run while the watcher is detached.
            mEtCommentText.addTextChangedListener(mTextWatcher);
        }
    };

    /**
     * Counts every char as one, which equals the sequence length.
     */
    private int calculateLengthIgnoreCnOrEn(CharSequence edtText) {
        int length = 0;
        for (int i = 0; i < edtText.length(); i++) {
            length++;
        }
        return length;
    }


    // ASCII characters count as half, others as one
    private long calculateLengthCn(CharSequence edtText) {
        // Accumulates in halves. For example, "ab" weighs 1.0 and "abc" weighs 1.5, which
        // Math.round turns into 2, so an odd number of ASCII chars rounds up.
        double length = 0;
        for (int i = 0; i < edtText.length(); i++) {
            char temp = edtText.charAt(i);
            // char is unsigned, so only '\0' meets temp <= 0. Codes 1 to 126 count half, and 127
            // and above count one.
            if (temp <=0 || temp >=127)
            {
                length += 1;
            }else{
                length += 0.5;
            }
        }
        return Math.round(length / 1);
    }

    public interface onInputCompleteListener{
        void addReply(String content);
    }

    public void setonInputCompleteListener(onInputCompleteListener listener){
        this.listener = listener;
    }
}

/*
 * A dialog with a title and two buttons, plus either an optional text line or an edit field,
 * chosen by a type code. The constructors only store strings, the type and one of two listener
 * kinds. onCreate inflates the layout, looks up the views, then initDialogType sets visibility,
 * texts and click handlers for that type. The setters that touch views work only after onCreate
 * has run, which happens on the first show().
 */
package com.norletia.livemeeting.sdk.wbrecord.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletia.livemeeting.sdk.wbrecord.R;

public class CommonDialog extends Dialog {
  public static final int NEED_BIND = 0;

  public static final int ALERT_DELETE = 1;

  public static final int RETRY = 2;

  public static final int ALERT_DELETE_LINE_BREAK = 3;

  TextView mTitleTv;
  TextView mTitleContent;

  EditText mEditText;

  private LinearLayout mLayoutYesOrNO;
  Button mLeftBtn;
  Button mRightBtn;

  /**
   * Only ALERT_DELETE and RETRY are handled in initDialogType. Any other value keeps the layout's
   * default visibility and texts, and the buttons get no click listeners.
   */
  int mType;
  String mTitleStr, mContentStr, mConfirmStr, mLeftStr;

  private Context ctx;
  private DialogListner mListner;
  private DialogEditListner mDialogEditListner;
  /**
   * Maximum number of characters in the RETRY edit field, where 0 means no filter. Only the last
   * constructor changes it, so other RETRY dialogs keep 20.
   */
  private int editMaxLength = 20;

  public CommonDialog(Context context, int theme, int type, String left, String confirm, String title, DialogListner listner) {
    super(context, theme);
    this.ctx = context;
    this.mLeftStr = left;
    this.mConfirmStr = confirm;
    this.mTitleStr = title;
    this.mType = type;
    this.mListner = listner;
  }

  public CommonDialog(Context context, int type, String title, String confirm, DialogListner listner) {
    super(context, R.style.class_dialog);
    this.ctx = context;
    this.mConfirmStr = confirm;
    this.mTitleStr = title;
    this.mType = type;
    this.mListner = listner;
  }

  public CommonDialog(Context context, int type, String title, String left, String confirm, DialogListner listner) {
    super(context, R.style.class_dialog);
    this.ctx = context;
    this.mLeftStr = left;
    this.mConfirmStr = confirm;
    this.mTitleStr = title;
    this.mType = type;
    this.mListner = listner;
  }

  /**
   * Stores the hint in mContentStr, which RETRY shows as the edit hint. Use this with type RETRY,
   * since ALERT_DELETE calls mListner, which stays null here.
   */
  public CommonDialog(Context context, int type, String title, String hint, String left, String confirm, DialogEditListner listner) {
    super(context, R.style.class_dialog);
    this.ctx = context;
    this.mLeftStr = left;
    this.mConfirmStr = confirm;
    this.mContentStr = hint;
    this.mTitleStr = title;
    this.mType = type;
    this.mDialogEditListner = listner;
  }

  /**
   * Takes a DialogListner, so it suits ALERT_DELETE, where the content appears under the title
   * when it is non-empty.
   */
  public CommonDialog(Context context, int type, String title, String content, String left, String confirm, DialogListner listner) {
    super(context, R.style.class_dialog);
    this.ctx = context;
    this.mLeftStr = left;
    this.mConfirmStr = confirm;
    this.mContentStr = content;
    this.mTitleStr = title;
    this.mType = type;
    this.mListner = listner;
  }

  /**
   * No type is passed, so mType is set to RETRY and maxLength limits the field.
   */
  public CommonDialog(Context context, String title, String hint, String left, String confirm, int maxLength, DialogEditListner listner) {
    super(context, R.style.class_dialog);
    this.ctx = context;
    this.mLeftStr = left;
    this.mConfirmStr = confirm;
    this.mContentStr = hint;
    this.mTitleStr = title;
    this.mDialogEditListner = listner;
    this.editMaxLength = maxLength;
    this.mType = RETRY;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The views exist only after this layout is inflated, so initDialogType must run after the
    // lookups below.
    setContentView(R.layout.wb_recorder_yes_or_no_dialog);
    mTitleTv = (TextView) findViewById(R.id.title);
    mTitleContent = (TextView) findViewById(R.id.content);
    mEditText = (EditText) findViewById(R.id.edt_content);
    mLayoutYesOrNO = (LinearLayout) findViewById(R.id.yes_no);
    mLeftBtn = (Button) findViewById(R.id.left);
    mRightBtn = (Button) findViewById(R.id.right);

    initDialogType();
  }

  private void initDialogType() {

    if (mType == ALERT_DELETE) {
      mLayoutYesOrNO.setVisibility(View.VISIBLE);
      mEditText.setVisibility(View.GONE);

      mTitleTv.setText(Html.fromHtml(mTitleStr));
      mLeftBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each button calls the listener first and then dismisses, so the listener runs while
          // the dialog is still showing.
          mListner.onCancel();
          dismiss();
        }
      });
      mLeftBtn.setText(mLeftStr);

      mRightBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mListner.onConfirm();
          dismiss();
        }
      });
      mRightBtn.setText(mConfirmStr);

      if (!TextUtils.isEmpty(mContentStr)) {
        mTitleContent.setVisibility(View.VISIBLE);
        mTitleContent.setText(mContentStr);
      } else {
        mTitleContent.setVisibility(View.GONE);
      }

    } else if (mType == RETRY) {
      // Example: with editMaxLength 20, typing or pasting 25 characters keeps only the first 20.
      // With 0, no filter is set.
      if (editMaxLength != 0) {
        InputFilter[] filters = {new InputFilter.LengthFilter(editMaxLength)};
        mEditText.setFilters(filters);
      }
      mLayoutYesOrNO.setVisibility(View.VISIBLE);
      mEditText.setVisibility(View.VISIBLE);

      mTitleContent.setVisibility(View.GONE);

      mTitleTv.setText(Html.fromHtml(mTitleStr));
      mLeftBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mDialogEditListner.onCancel();
          dismiss();
        }
      });
      mLeftBtn.setText(mLeftStr);

      mRightBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Unlike cancel, confirm does not dismiss, so the dialog stays open until the caller
          // dismisses it.
          mDialogEditListner.onConfirm(mEditText.getText().toString());
        }
      });
      mRightBtn.setText(mConfirmStr);
      mEditText.setHint(mContentStr);
    }

  }

  /**
   * mEditText is assigned in onCreate, so this setter and the ones below must run after the dialog
   * has been created by show().
   */
  public void setEditTextHint(String text) {
    mEditText.setHint(text);
  }

  public void setEditText(String text) {
    // Null or empty text leaves the field unchanged. Otherwise the cursor goes after the last
    // character, so a 5-character text puts it at position 5.
    if (!TextUtils.isEmpty(text)) {
      mEditText.setText(text);
      mEditText.setSelection(text.length());
    }
  }

  /**
   * colorId is a color resource id that is resolved through the dialog's resources, not a color
   * value.
   */
  public void setLeftBtnColor(int colorId) {
    mLeftBtn.setTextColor(getContext().getResources().getColor(colorId));
  }

  public void setRightBtnColor(int colorId) {
    mRightBtn.setTextColor(getContext().getResources().getColor(colorId));
  }

  /**
   * ALERT_DELETE calls onCancel from the left button and onConfirm from the right button.
   */
  public interface DialogListner {
    public void onCancel();

    public void onConfirm();
  }

  /**
   * RETRY passes the edit field's current text to onConfirm, and that text may be empty.
   */
  public interface DialogEditListner {
    public void onCancel();

    public void onConfirm(String name);
  }
}

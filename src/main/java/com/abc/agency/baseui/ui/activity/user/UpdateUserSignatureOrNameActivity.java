/*
 * Edits either the user's nickname or signature in one screen: the Intent's type 0 means name, and
 * any other value means signature. The type sets the input limits, hint, title and which presenter
 * call the save action makes. isChange is set by a text listener registered in onStart. The
 * title-bar back action and the hardware back key both check it: an unchanged edit closes at once,
 * and a changed one asks whether to save. Presenter success or failure closes the screen.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.user.UserPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.norletia.common.util.util.KeyboardUtils;
import org.norletia.common.util.util.SizeUtils;

/**
 * 用户签名修改详情界面
 */
public class UpdateUserSignatureOrNameActivity extends ActionBarActivity {
    private static final String UPDATE_TYPE = "update_type";
    private static final String USER_CONTENT = "user_sign";
    private static final int MAX_NAME = 9;
    private static final int MAX_SIGNATURE = 30;
    private static final int MAX_INDIVIDUAL_RESUME = 800;

    private NoEmojiMultiEditInputView editInput;
    private UserPresenter mPresenter;

    private int updateType;
    private String content;

    /**
     * Sends the current text and the edit type; UserDetailActivity passes 0 for name and 1 for
     * signature.
     */
    public static void startSignatureActivity(UserDetailActivity activity, String content, int type) {
        Intent intent = new Intent(activity, UpdateUserSignatureOrNameActivity.class);
        intent.putExtra(USER_CONTENT, content);
        intent.putExtra(UPDATE_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update_user_signature);
        content = getIntent().getStringExtra(USER_CONTENT);
        // A missing type defaults to 0, i.e. name editing.
        updateType = getIntent().getIntExtra(UPDATE_TYPE, 0);

        initView();
        CrashReport.setUserSceneTag(this, 62976);
    }

    private void initView() {
        editInput = findViewById(R.id.edit_input);
        // 修改名字
        if (updateType == 0) {
            // Name: at most 9 characters on a single line that scrolls sideways.
            editInput.setMaxCount(9);
            editInput.setContentMaxLine(1);
            editInput.setHorizontallyScrolling(true);
        } else {
            // 修改签名
            editInput.setHorizontallyScrolling(false);
            // Signature: at most 30 characters over up to 15 lines, with a 200 dp minimum height.
            editInput.setMaxCount(30);
            editInput.setContentMaxLine(15);
            editInput.setMinHeight(SizeUtils.dp2px(200f));
        }
        editInput.setHintText(getString(updateType == 0 ? R.string.name_hint : R.string.signature_hint));

        if (!TextUtils.isEmpty(content)) {
            editInput.setContentText(content);
        }
        setTitle(getString(updateType == 0 ? R.string.update_name : R.string.update_signature));
        // The keyboard is hidden before the exit check, so it is not left over the save dialog.
        titleBar.setLeftBack(v -> {
            KeyboardUtils.hideSoftInput(this);
            String content = editInput.getContentText().trim();
            if (!isChange) {
                finish();
            } else {
                isSave(content);
            }
        });

        titleBar.setRightText(getString(R.string.save), v -> {
            KeyboardUtils.hideSoftInput(this);
            String content = editInput.getContentText().trim();
            // Trimmed empty text is never sent; it only shows the matching "cannot be empty"
            // toast.
            if (!TextUtils.isEmpty(content)) {
                if (updateType == 0) {
                    mPresenter.updateUserName(-1, content);
                } else {
                    mPresenter.updateUserSignature(content);
                }
            } else {
                textIsEmpty();
            }

        });
    }

    /**
     * 内容为空
     */
    private void textIsEmpty() {
        if (updateType == 0) {
            ToastUtils.showShort(R.string.name_not_empty);
        } else {
            ToastUtils.showShort(R.string.signature_not_empty);
        }
    }

    /**
     * Set by any text change after onStart; back navigation reads it to choose between closing and
     * asking to save.
     */
    private boolean isChange = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here, after initView has filled in the existing content, keeps that
        // prefilled text from counting as a user change.
        editInput.addOnTextChangedListener((s, start, before, count) -> isChange = true);
    }

    /**
     * 退出保存
     */
    private void isSave(String content) {
        // Content is captured when back is pressed. Cancel throws the edit away and closes; Save
        // runs the same empty check and presenter call as the title-bar save action.
        new AlertDialog.Builder(this)
                .setTitle(R.string.draft_save)
                .setNegativeButton(R.string.cancel, (dialog, which) -> finish())
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    if (TextUtils.isEmpty(content)) {
                        textIsEmpty();
                    } else {
                        if (updateType == 0) {
                            mPresenter.updateUserName(-1, content);
                        } else {
                            mPresenter.updateUserSignature(content);
                        }
                    }
                })
                .create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the default back handling never closes
                // the screen with unsaved changes.
                if (isChange) {
                    isSave(editInput.getContentText().trim());
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        ToastUtils.showShort(getString(R.string.updateName_success));
        finish();
    }

    /**
     * Failures also close the screen, so the edit is not kept for another try.
     */
    @Override
    public void onError(Object... data) {
        super.onError(data);
        finish();
    }

    @Override
    protected UserPresenter getPresenter() {
        mPresenter = new UserPresenter(this);
        return mPresenter;
    }
}

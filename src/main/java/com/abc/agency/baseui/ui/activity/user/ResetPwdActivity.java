/*
 * Lets a user set or reset their password with a six-digit SMS code sent to the phone number in
 * the UserMo passed through the Intent. onCreate inflates the layout, reads that UserMo, then
 * wires the listeners; every text change runs btnClickAble, which decides whether the confirm
 * button and the send-code link are usable. Clicks go to mLoginPresenter, and it reports back
 * through the ILoginView callbacks: sendVerify starts a shared 60-second countdown, and onSuccess
 * closes the screen. The isSending flag ties the countdown to btnClickAble, so the send link stays
 * locked while a code is pending.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.ILoginView;
import com.abc.agency.baseui.presenter.user.LoginPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.ClearWriteEditText;
import com.abc.agency.baseui.utils.CommonUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 重置密码界面
 */
public class ResetPwdActivity extends ActionBarActivity implements View.OnClickListener, ILoginView {

    /**
     * Confirm button; btnClickAble enables it only when the code, phone and password lengths all
     * pass.
     */
    private Button bt_ok;

    /**
     * Assigned only in getPresenter; both click paths in onClick call it, so they rely on
     * getPresenter having run before any click.
     */
    private LoginPresenter mLoginPresenter;

    private ClearWriteEditText et_verify_code, et_password;

    private CheckBox cb_pwd_view;

    /**
     * User passed in by the caller; its mobile is the number that receives the code and the
     * account whose password is changed.
     */
    private UserMo mUserMo;

    private TextView mTvSendVerifyCode, mTvPhone;
    /**
     * Created on the first successful send and reused for every later send.
     */
    private CountDownTimer timer;
    /**
     * True from a successful send until the countdown finishes; while true, btnClickAble keeps the
     * send link unclickable.
     */
    private boolean isSending = false;
    /**
     * Countdown length in milliseconds, i.e. 60 seconds before a new code can be requested.
     */
    private static final int MAX_TIME = 60 * 1000;
    public static final String USER_MO = "UserMo";

    /**
     * Starts this screen with userMo as a Parcelable extra under USER_MO, which initData reads
     * back.
     */
    public static void startResetPwdActivity(Activity activity, UserMo userMo) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra(USER_MO, userMo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
        initData();
        initListener();
        // Tags Bugly crash reports from this screen with a scene id.
        CrashReport.setUserSceneTag(this, 62976);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        showBackIcon();
        setTitle(getResources().getString(R.string.findpwd));
        mTvPhone = findViewById(R.id.tv_phone);
        et_verify_code = (ClearWriteEditText) findViewById(R.id.et_verify_code);
        mTvSendVerifyCode = findViewById(R.id.tv_send_verify);
        et_password = (ClearWriteEditText) findViewById(R.id.et_password);
        cb_pwd_view = (CheckBox) findViewById(R.id.ck_pwd_view);
        bt_ok = (Button) findViewById(R.id.bt_ok);
    }

    /**
     * Without a UserMo the screen cannot work, so it shows an error and closes. Otherwise the
     * title depends on hasPwd (reset versus first-time set), the phone is shown in masked form,
     * and the buttons get their first state.
     */
    private void initData() {
        mUserMo = getIntent().getParcelableExtra(USER_MO);
        if (mUserMo == null) {
            ToastUtils.showShort(R.string.dataerror);
            finish();
            return;
        }
        if (mUserMo.hasPwd) {
            setTitle(R.string.reset_pwd);
        } else {
            setTitle(R.string.set_pwd);
        }
        mTvPhone.setText(CommonUtil.replacePhone(mUserMo.mobile));
        btnClickAble();
    }

    private void initListener() {
        mTvSendVerifyCode.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        et_verify_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                btnClickAble();
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                btnClickAble();
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            // Typing a space at the end removes it again at once. Editing the Editable here fires
            // the watchers again, so onTextChanged re-runs btnClickAble with the shortened text.
            @Override
            public void afterTextChanged(Editable s) {
                // 去掉末尾输入的空格

                if (s.length() > 0) {

                    char c = s.charAt(s.length() - 1);

                    if (c == ' ') {

                        s.delete(s.length() - 1, s.length());
                    }
                }
            }
        });

        // Checked shows the password as plain text; unchecked masks it again.
        cb_pwd_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 让密码可见
                if (isChecked) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Called once the presenter reports success; it confirms the new password and closes the
     * screen.
     */
    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        ToastUtils.showShort(R.string.set_pwd_success);
        finish();
    }

    @Override
    public void onError(Object... data) {
        super.onError(data);
    }

    /**
     * Presenter callback after a code request; nothing happens when isSend is false. On success
     * the link is disabled and the 60-second countdown starts. Starting the reused timer again
     * restarts it from the full time.
     */
    @Override
    public void sendVerify(boolean isSend) {
        if (isSend) {
            isSending = true;
            mTvSendVerifyCode.setEnabled(false);
            if (timer == null) {
                timer = new CountDownTimer(MAX_TIME, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left; for example 59500 ms left gives 59.
                        mTvSendVerifyCode.setText(getString(R.string.resend_verify_code_str, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // Clearing isSending before btnClickAble lets that method make the send
                        // link clickable again.
                        isSending = false;
                        mTvSendVerifyCode.setEnabled(true);
                        mTvSendVerifyCode.setText(getString(R.string.send_verify_code_str));
                        // 设置手机号码已输完，并且上面的edittext已输完，下面的btn可用
                        btnClickAble();
                    }
                };
            }
            timer.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the stored mobile is used, so an empty number stops the request with a toast.
        if (id == R.id.tv_send_verify) {
            String phoneNumber = mUserMo.mobile;
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
                return;
            }
            mLoginPresenter.sendVerify(phoneNumber, 3);
        } else if (id == R.id.bt_ok) {
            // Both inputs are trimmed, so a value made only of spaces counts as empty and shows
            // the toast instead of calling the presenter.
            String username = mUserMo.mobile;
            String password = et_password.getText().toString().trim();
            String verifyCode = et_verify_code.getText().toString().trim();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(verifyCode)) {
                mLoginPresenter.updatePassWord(username, verifyCode, password);
            } else {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        mLoginPresenter = new LoginPresenter(this);
        return mLoginPresenter;
    }


    /**
     * Confirm is enabled only when the code has exactly 6 characters, the stored mobile has
     * exactly 11, and the password has at least 6. For example, code "123456" with password
     * "abcdef" enables it; "abcde" does not. The send link is clickable only for an 11-character
     * mobile while no countdown is running.
     */
    private void btnClickAble() {

        if (et_verify_code.getText().length() == 6
                && mUserMo.mobile.length() == 11
                && et_password.getText().length() > 5) {
            bt_ok.setEnabled(true);
        } else {

            bt_ok.setEnabled(false);
        }

        if (mUserMo.mobile.length() == 11) {
            if (!isSending) {
                sendVerifyIsClickable(true);
            } else {
                sendVerifyIsClickable(false);
            }
        } else {
            sendVerifyIsClickable(false);
        }
    }

    /**
     * Changes clickability and colour only; the enabled state set in sendVerify is left as it is.
     */
    private void sendVerifyIsClickable(boolean isClickable) {
        if (isClickable) {
            mTvSendVerifyCode.setClickable(true);
            mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.c1));
        } else {
            mTvSendVerifyCode.setClickable(false);
            mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.b2));
        }
    }
}

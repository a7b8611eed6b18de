/*
 * Runs the password recovery and password setting screen in one of two modes chosen by the launch
 * intent. In MODE_FIND the user types a mobile number. In MODE_RESET the number comes from the
 * stored UserMo and is shown masked in a locked field, and the stored value is what gets sent.
 * Text watchers on all three fields re-run btnClickAble, which enables the confirm button and the
 * send-code link based on field lengths and the isSending flag. LoginPresenter sends the code and
 * updates the password; it calls back sendVerify to start a 60-second resend countdown and
 * onSuccess to return to login.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ErrorDataResult;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.ILoginView;
import com.abc.agency.baseui.presenter.user.LoginPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.activity.country.CountryCodeActivity;
import com.abc.agency.baseui.ui.widget.ClearWriteEditText;
import com.abc.agency.baseui.utils.CommonUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.norletia.common.util.util.CacheUtils;

public class FindPwdActivity extends ActionBarActivity implements View.OnClickListener, ILoginView {

    /**
     * Intent extra holding MODE_FIND or MODE_RESET.
     */
    private final static String PWD_MODE = "pwd_mode";
    public static final int MODE_FIND = 0;
    public static final int MODE_RESET = 1;

    private ClearWriteEditText et_mobile_no;//手机号
    private ClearWriteEditText et_password;//密码
    private ClearWriteEditText et_verify_code;//验证码
    private Button bt_ok;//确定
    private LoginPresenter mLoginPresenter;

    private CheckBox mCkPwdSeeAble;
    private TextView mTvSendVerifyCode;
    private CountDownTimer timer;
    /**
     * True while the resend countdown runs; keeps the send-code link disabled even when the mobile
     * number is valid.
     */
    private boolean isSending = false;
    /**
     * Countdown length in milliseconds, that is 60 seconds.
     */
    private static final int MAX_TIME = 60 * 1000;
    private TextView tvCountryCode;
    private UserMo mUserMo;

    private int mPwdMode;

    public static void startFindPwdActivity(Activity context, int mode) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        intent.putExtra(PWD_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        // Bugly scene tag for this page
        CrashReport.setUserSceneTag(this, 62976);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        showBackIcon();
        tvCountryCode = (TextView) findViewById(R.id.tv_country_code);
        et_mobile_no = (ClearWriteEditText) findViewById(R.id.et_mobile_no);
        et_verify_code = (ClearWriteEditText) findViewById(R.id.et_verify_code);
        mTvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify);
        et_password = (ClearWriteEditText) findViewById(R.id.et_password);
        mCkPwdSeeAble = (CheckBox) findViewById(R.id.ck_pwd_view);
        bt_ok = (Button) findViewById(R.id.bt_ok);
    }

    private void initData() {
        // Prefills the country code last stored in the cache under "phone_code", if there is one.
        if (!TextUtils.isEmpty(CacheUtils.getInstance().getString("phone_code"))) {
            tvCountryCode.setText(CacheUtils.getInstance().getString("phone_code"));
        }
        // A missing extra gives -1, which matches neither mode, so no title is set and the typed
        // number is used as in MODE_FIND.
        mPwdMode = getIntent().getIntExtra(PWD_MODE, -1);
        if (mPwdMode == MODE_FIND) {
            setTitle(getResources().getString(R.string.findpwd));
        } else if (mPwdMode == MODE_RESET) {
            mUserMo = SharePreferencesUtil.getInstance(this).getUserMo();
            // Without a stored user the login state is cleared, but the screen still carries on in
            // reset mode.
            if (mUserMo == null) {
                ErrorDataResult.cleanLogin();
            }
            setTitle(getResources().getString(R.string.set_pwd));
            // The stored number is shown masked and cannot be edited or cleared, so onClick reads
            // the real number from UserMo instead of this field.
            if (mUserMo != null && !TextUtils.isEmpty(mUserMo.mobile)) {
                et_mobile_no.setEnabled(false);
                tvCountryCode.setEnabled(false);
                tvCountryCode.setTextColor(getResources().getColor(R.color.b2));
                et_mobile_no.setText(CommonUtil.replacePhone(mUserMo.mobile));
                et_mobile_no.setClearDrawable(null);
                // Colors the send-code link as active even though btnClickAble has not run yet.
                mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.c1));
            }
        }
    }

    private void initListener() {
        mTvSendVerifyCode.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 8 is matched in onActivityResult to receive the chosen country
                // code.
                CountryCodeActivity.startCountryCodeActivity(FindPwdActivity.this, CountryCodeActivity.COUNTRY_REQUEST_CODE);
            }
        });
        et_mobile_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnClickAble();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnClickAble();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnClickAble();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes a space typed at the end of the password, so each typed space is undone;
                // spaces inside the text are left alone.
                if (s.length() > 0) {
                    int strEnd = s.length() - 1;
                    char strChar = s.charAt(strEnd);
                    if (strChar == ' ') {
                        s.delete(strEnd, strEnd + 1);
                    }
                }
            }
        });

        mCkPwdSeeAble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in plain text; unchecked masks it.
                if (isChecked) {
                    //显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * 设置按钮是否可点击《是否发送验证码》《是否下一步》
     */
    private void btnClickAble() {
        // The confirm button needs exactly 6 code characters, exactly 11 mobile characters and at
        // least 6 password characters; e.g. a 5-character password keeps it disabled.
        if (et_verify_code.getText().length() == 6 && et_mobile_no.getText().length() == 11
                && et_password.getText().length() > 5) {
            bt_ok.setEnabled(true);
        } else {
            bt_ok.setEnabled(false);
        }

        // The send-code link is active only for an 11-character number and never during the
        // countdown.
        if (et_mobile_no.getText().length() == 11 && !isSending) {
            sendVerifyIsClickable(true);
        } else {
            sendVerifyIsClickable(false);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // This is the only place mLoginPresenter is assigned, and every call makes a new
        // presenter.
        mLoginPresenter = new LoginPresenter(this);
        return mLoginPresenter;
    }

    @Override
    public void onClick(View v) {
        String str_mobile_no;
        int id = v.getId();
        if (id == R.id.bt_ok) {//确认
            // In reset mode the number comes from the cached mUserMo or, if that is null, from
            // stored preferences; only with no stored user at all is the typed field used.
            if (mPwdMode == MODE_RESET) {
                UserMo temp = mUserMo == null ? SharePreferencesUtil.getInstance(this).getUserMo() : mUserMo;
                str_mobile_no = temp != null ? temp.mobile : et_mobile_no.getText().toString().trim();
            } else {
                str_mobile_no = et_mobile_no.getText().toString().trim();
            }
            String str_password = et_password.getText().toString().trim();
            String str_verify_code = et_verify_code.getText().toString().trim();
            // Fields are trimmed first, so whitespace-only input counts as empty and shows the
            // empty-input message.
            if (!TextUtils.isEmpty(str_mobile_no) && !TextUtils.isEmpty(str_password) && !TextUtils.isEmpty(str_verify_code)) {
                mLoginPresenter.updatePassWord(str_mobile_no, str_verify_code, str_password);
            } else {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
            }
        } else if (id == R.id.tv_send_verify) {//发送验证码
            String phone;
            if (mPwdMode == MODE_RESET) {
                UserMo temp = mUserMo == null ? SharePreferencesUtil.getInstance(this).getUserMo() : mUserMo;
                phone = temp != null ? temp.mobile : et_mobile_no.getText().toString().trim();
            } else {
                phone = et_mobile_no.getText().toString().trim();
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
            } else {
                // The presenter receives the number with the fixed value 3 as its second argument.
                mLoginPresenter.sendVerify(phone, 3);
            }
        }
    }

    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        // Any success reported here is treated as a finished password change: the user is told so,
        // sent to the login screen, and this screen closes.
        ToastUtils.showShort(R.string.find_pwd_success);
        LoginActivity.startLoginActivity(this);
        finish();
    }

    @Override
    public void onError(Object... args) {
        super.onError(args);
    }

    //发送验证码时需要把获取验证码按钮禁用，开启倒计时
    @Override
    public void sendVerify(boolean send) {
        // A false argument does nothing, so the link stays in whatever state btnClickAble last
        // left it.
        if (send) {
            isSending = true;
            sendVerifyIsClickable(false);
            // The timer is built once and restarted on later sends, and each start runs the full
            // 60 seconds again.
            if (timer == null) {
                timer = new CountDownTimer(MAX_TIME, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the whole seconds left, e.g. 59999 ms remaining displays 59.
                        mTvSendVerifyCode.setText(getString(R.string.resend_verify_code_str, (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        // The flag is cleared before btnClickAble runs, so the link comes back
                        // only if the number still has 11 characters.
                        isSending = false;
                        mTvSendVerifyCode.setText(getString(R.string.send_verify_code_str));
                        btnClickAble();
                    }
                };
            }
            timer.start();
        }
    }

    private void sendVerifyIsClickable(boolean isClickable) {
        // Clickable state and color change together: c1 when active, b2 when inactive.
        if (isClickable) {
            mTvSendVerifyCode.setClickable(true);
            mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.c1));
        } else {
            mTvSendVerifyCode.setClickable(false);
            mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.b2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes; a result carries the code under
        // "country_result_code".
        if (requestCode == CountryCodeActivity.COUNTRY_REQUEST_CODE && resultCode == RESULT_OK) {
            tvCountryCode.setText(data.getStringExtra("country_result_code"));
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}

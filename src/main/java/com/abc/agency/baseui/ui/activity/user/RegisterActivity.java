/*
 * Registration screen. The user enters a phone number, a verification code and a password, and a
 * country code comes from CountryCodeActivity. Text watchers rerun btnClickAble on every edit, and
 * it enables the register button and the send-code text only when the fields are valid. Clicks go
 * to LoginPresenter, which reports back through sendVerify (this starts the resend countdown) and
 * onSuccess. A successful LoginResp saves the login state and opens the main screen. Request code
 * 8 links the country picker launch in initViews to onActivityResult.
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
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.LoginResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.ILoginView;
import com.abc.agency.baseui.presenter.user.LoginPresenter;
import com.abc.agency.baseui.ui.CommonWebActivity;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.RegisterHelpDetailActivity;
import com.abc.agency.baseui.ui.activity.country.CountryCodeActivity;
import com.abc.agency.baseui.ui.widget.ClearWriteEditText;
import com.abc.agency.baseui.ui.widget.linktext.QMUILinkTextView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.norletia.common.util.util.CacheUtils;
import org.norletia.common.util.util.KeyboardUtils;

public class RegisterActivity extends ActionBarActivity implements View.OnClickListener, ILoginView {

    private ClearWriteEditText et_mobile_no;
    private Button bt_reg;
    private TextView tvCountryCode;


    private ClearWriteEditText et_password;
    private ClearWriteEditText et_verify_code;
    private TextView mTvSendVerifyCode;
    private TextView mTvLook;
    private QMUILinkTextView mLinkText;

    private CheckBox mCkPwdSeeAble;

    private final static int MAX_LENGTH = 30;
    private static final int TIME_OUT_MILLS = 60 * 1000;

    /**
     * Length of the resend countdown: 60,000 ms, shown as one tick per second.
     */
    private static final int MAX_TIME = 60 * 1000;

    public static void startRegisterActivity(Activity activity) {
        Intent register = new Intent(activity, RegisterActivity.class);
        activity.startActivity(register);
    }

    public static final String webAddress = "https://ops.company.example";

    private LoginPresenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);//外部是否可点击关闭activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reg);

        initViews();
        initData();
        CrashReport.setUserSceneTag(this, 62976);

        // Logs the entry event once for each creation of the screen.
        ABCDotUtil.onEvent("sign_up_info_enter");
    }

    /**
     * Runs after initViews, so setText on the phone field already fires the watcher and
     * btnClickAble. Any exception while reading the "mobile" extra is swallowed. The cached
     * country code replaces the layout default only when it is not empty.
     */
    private void initData() {
        try {
            String phone = getIntent().getStringExtra("mobile");
            if (!TextUtils.isEmpty(phone)) {
                et_mobile_no.setText(phone);
                mTvSendVerifyCode.setEnabled(true);
            }
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(CacheUtils.getInstance().getString("phone_code"))) {
            tvCountryCode.setText(CacheUtils.getInstance().getString("phone_code"));
        }
    }

    private void initViews() {
        showBackIcon();
        setTitle(getString(R.string.register_title));

        tvCountryCode = (TextView) findViewById(R.id.tv_country_code);
        et_mobile_no = (ClearWriteEditText) findViewById(R.id.et_mobile_no);

        et_verify_code = (ClearWriteEditText) findViewById(R.id.et_verify_code);
        mTvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify);

        et_password = (ClearWriteEditText) findViewById(R.id.et_password);
        mCkPwdSeeAble = (CheckBox) findViewById(R.id.cb_pwd_view);

        bt_reg = (Button) findViewById(R.id.bt_next);

        mTvLook = (TextView) findViewById(R.id.tv_look);

        mLinkText = (QMUILinkTextView) findViewById(R.id.link_text);

        // Both views start hidden, so their click handlers below only take effect once they are
        // shown.
        mTvLook.setVisibility(View.GONE);
        mLinkText.setVisibility(View.GONE);

        mTvSendVerifyCode.setOnClickListener(this);
        bt_reg.setOnClickListener(this);
        mTvLook.setOnClickListener(this);

        mLinkText.setOnLinkClickListener(new QMUILinkTextView.OnLinkClickListener() {
            @Override
            public void onTelLinkClick(String phoneNumber) {

            }

            @Override
            public void onMailLinkClick(String mailAddress) {

            }

            // The tapped url is ignored; any web link opens webAddress.
            @Override
            public void onWebUrlLinkClick(String url) {
                if (!TextUtils.isEmpty(webAddress)) {
                    CommonWebActivity.startWebActivity(RegisterActivity.this,
                            webAddress);
                }
            }
        });

        // Each of the three field watchers reruns btnClickAble on every change, so both buttons
        // follow the current input.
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
                // Only the last character is checked, and the deletion fires this watcher again,
                // so trailing spaces are removed one by one. Example: "ab  " becomes "ab", while
                // "a b" keeps its inner space.
                if (s.length() > 0) {
                    int position = s.length() - 1;
                    if (s.charAt(position) == ' ') {  //空格不能输入
                        s.delete(position, position + 1);
                    }
                }
            }
        });

        // Checked shows the password as plain text; unchecked masks it again.
        mCkPwdSeeAble.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        // Request code COUNTRY_REQUEST_CODE is the one onActivityResult matches to read the chosen country code.
        tvCountryCode.setOnClickListener(v -> {
            CountryCodeActivity.startCountryCodeActivity(this, CountryCodeActivity.COUNTRY_REQUEST_CODE);
        });
    }

    /**
     * Counts each character outside 0x00–0xff as two. Example: "ab中" becomes "ab**", so the result
     * is 4.
     */
    public int getRegExpLength(String text) {
        String regex = "[^\\x00-\\xff]";
        String doubleByte = "**";
        String plainText = text;
        plainText = plainText.replaceAll(regex, doubleByte);
        return plainText.length();
    }

    /**
     * Register needs a code of exactly 6 characters, an 11-character phone number that passes
     * CommonUtil.isMobile, and a password of at least 6 characters. The lengths are checked on the
     * untrimmed text. The send-code text is clickable only for a valid phone number and while no
     * countdown runs.
     */
    private void btnClickAble() {
        if (et_verify_code.getText().length() == 6
                && et_mobile_no.getText().length() == 11
                && CommonUtil.isMobile(et_mobile_no.getText().toString())
                && et_password.getText().length() > 5
                ) {
            bt_reg.setEnabled(true);
        } else {
            bt_reg.setEnabled(false);
        }

        if (et_mobile_no.getText().length() == 11
                && CommonUtil.isMobile(et_mobile_no.getText().toString())
                && !isSendIng
                ) {
            sendVerifyIsClickable(true);
        } else {
            sendVerifyIsClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send_verify) {
            String phone = et_mobile_no.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
                return;
            }
            // The phone number is sent without the country code shown in tvCountryCode.
            mLoginPresenter.sendVerify(phone, 2);
        } else if (id == R.id.bt_next) {
            String account = et_mobile_no.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            String verifyCode = et_verify_code.getText().toString().trim();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
                return;
            }

            ABCDotUtil.onEvent("sign_up_info_continue");
            mLoginPresenter.registerByPwd(account, verifyCode, password);
            KeyboardUtils.hideSoftInput(this);
        } else if (id == R.id.tv_look) {
            //注册帮助
            RegisterHelpDetailActivity.startRegisterHelpDetailActivity(this);
            ABCDotUtil.onEvent(this, "reg_look_detail");
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // mLoginPresenter is assigned only here, so onClick relies on this having run before any
        // click.
        mLoginPresenter = new LoginPresenter(this);
        return mLoginPresenter;
    }


    @Override
    public void onError(Object... objs) {
        super.onError(objs);
    }

    /**
     * Acts only when the first argument is a LoginResp with success set. It stores the login flag,
     * token and user, opens the screen for the action built from the package name plus ".main"
     * with register_user set, and closes this one.
     */
    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        if (objects[0] instanceof LoginResp) {
            LoginResp loginResp = (LoginResp) objects[0];
            if (loginResp.success) {
                SharePreferencesUtil.getInstance(this).setUserIsLogin(true);
                SharePreferencesUtil.getInstance(this).setUserToken(loginResp.data.token);
                UserMo userMo = loginResp.data.userVO;
                SharePreferencesUtil.getInstance(this).setUserMo(userMo);

                Intent intent = new Intent(getPackageName() + ".main");
                intent.putExtra("register_user", true);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * True from a successful send until the countdown ends; while true, btnClickAble keeps the
     * send-code text unclickable.
     */
    private boolean isSendIng = false;

    private CountDownTimer timer;

    /**
     * Uses setClickable rather than setEnabled, with the colour change as the only visible sign of
     * the state.
     */
    private void sendVerifyIsClickable(boolean clickable) {
        if (clickable) {
            mTvSendVerifyCode.setClickable(true);
            mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.c1));
        } else {
            mTvSendVerifyCode.setClickable(false);
            mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.b2));
        }
    }

    @Override
    public void sendVerify(boolean isSuccess) {
        if (isSuccess) {
            isSendIng = true;
            sendVerifyIsClickable(false);

            if (timer == null) {
                timer = new CountDownTimer(MAX_TIME, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTvSendVerifyCode.setText(getString(R.string.resend_verify_code_str, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, btnClickAble runs again, so the text becomes
                        // clickable only if the phone number is still valid.
                        isSendIng = false;
                        mTvSendVerifyCode.setText(getString(R.string.send_verify_code_str));
                        btnClickAble();
                    }
                };
            }
            timer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CountryCodeActivity.COUNTRY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    tvCountryCode.setText(data.getStringExtra("country_result_code"));
                }
                break;
            default:
                break;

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

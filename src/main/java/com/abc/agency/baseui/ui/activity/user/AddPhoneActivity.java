/*
 * Binds a phone number to the current account using an SMS verification code, with a country code
 * picker and a 60-second resend countdown. startAddPhoneActivity records in the static mode field
 * whether the caller was the login screen, and passes the request code so initData can choose the
 * explanatory note. Typing in either field re-runs btnClickAble, which enables the confirm and
 * send-code controls; LoginPresenter sends the code and, through sendVerify, starts the countdown.
 * A LoginResp success stores the user, then either finishes login and opens the main screen or
 * returns RESULT_OK to the caller, depending on mode.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.LoginResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.ILoginView;
import com.abc.agency.baseui.presenter.user.LoginPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.activity.country.CountryCodeActivity;
import com.abc.agency.baseui.ui.widget.ClearWriteEditText;
import com.abc.agency.baseui.utils.CommonUtil;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.norletia.common.util.util.CacheUtils;

/**
 * Description: 用户绑定手机
 */
public class AddPhoneActivity extends ActionBarActivity implements View.OnClickListener,
        ILoginView {
    /**
     * Request codes for the screens that open this one; initData shows a different note for
     * CREATE_COURSE, COURSE_DETAIL and BIND, and no note for CLASS_DETAIL.
     */
    public static final int BIND_REQUEST_CODE = 2004;
    /**
     * Values for mode: LOGIN_CHECK_MODE completes a login on success, while OTHER_CHECK_MODE only
     * returns a result to the caller.
     */
    public static final int LOGIN_CHECK_MODE = 1;
    public static final int OTHER_CHECK_MODE = 2;
    public static final int CREATE_COURSE_REQUEST_CODE = 2001;
    public static final int COURSE_DETAIL_REQUEST_CODE = 2002;
    public static final int CLASS_DETAIL_REQUEST_CODE = 2003;
    /**
     * Intent extra key that carries the caller's request code so initData can read it.
     */
    private static final String REQUEST_CODE = "requestCode";
    /**
     * 定义最大的定时时间
     */
    private static final int MAX_TIME = 60 * 1000;
    /**
     * 模式
     */
    private static int mode;
    /**
     * 倒计时
     */
    private CountDownTimer timer;
    // view
    private TextView mTvSendVerifyCode;
    private ClearWriteEditText et_mobile_no;
    private ClearWriteEditText et_verify_code;
    private Button bt_ok;
    private TextView mTvNote;
    private TextView tvCountryCode;
    /**
     * login presenter
     */
    private LoginPresenter mLoginPresenter;
    /**
     * 是否在发送验证码中
     */
    private boolean isSending = false;

    /**
     * mode is static and is set here before the activity starts, so onSuccess reflects whichever
     * caller opened the screen most recently. The same requestCode is used for the extra and for
     * startActivityForResult, and the caller gets it back with RESULT_OK.
     */
    public static void startAddPhoneActivity(Activity activity, int requestCode) {
        if (activity instanceof LoginActivity) {
            mode = LOGIN_CHECK_MODE;
        } else {
            mode = OTHER_CHECK_MODE;
        }
        Intent intent = new Intent(activity, AddPhoneActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone);
        // 设置Bugly scene tag
        CrashReport.setUserSceneTag(this, 62976);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.addphone));
        showBackIcon();
        tvCountryCode = (TextView) findViewById(R.id.tv_country_code);
        et_mobile_no = (ClearWriteEditText) findViewById(R.id.et_mobile_no);
        et_verify_code = (ClearWriteEditText) findViewById(R.id.et_verify_code);
        mTvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify);
        mTvNote = (TextView) findViewById(R.id.tv_note);
        bt_ok = (Button) findViewById(R.id.bt_ok);
    }

    private void initData() {
        // -1 when the extra is missing, which leaves the note text unchanged.
        int requestCodeFlag = getIntent().getIntExtra(REQUEST_CODE, -1);
        if (requestCodeFlag == CREATE_COURSE_REQUEST_CODE) {
            mTvNote.setText(R.string.add_phone_can_create_course);
        } else if (requestCodeFlag == COURSE_DETAIL_REQUEST_CODE) {
            mTvNote.setText(R.string.add_phone_can_sign_up);
        } else if (requestCodeFlag == BIND_REQUEST_CODE) {
            mTvNote.setText(R.string.add_phone_can_view_agency);
        }

        // Pre-fills the country code from the cached "phone_code" value when one is stored.
        // Otherwise the layout's default text is kept.
        if (!TextUtils.isEmpty(CacheUtils.getInstance().getString("phone_code"))) {
            tvCountryCode.setText(CacheUtils.getInstance().getString("phone_code"));
        }
    }

    private void initListener() {
        mTvSendVerifyCode.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8 is the request code that onActivityResult checks to pick up the chosen country
                // code.
                CountryCodeActivity.startCountryCodeActivity(AddPhoneActivity.this, CountryCodeActivity.COUNTRY_REQUEST_CODE);
            }
        });
        // Both watchers call btnClickAble on every edit, so the button states always match the
        // current input.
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
    }

    /**
     * Enables OK only when the code has exactly 6 characters and the mobile has 11 characters and
     * passes CommonUtil.isMobile. For example, an 11-digit valid number with a 5-character code
     * leaves OK disabled.
     */
    private void btnClickAble() {
        if (et_verify_code.getText().length() == 6
                && et_mobile_no.getText().length() == 11
                && CommonUtil.isMobile(et_mobile_no.getText().toString())) {
            bt_ok.setEnabled(true);
        } else {
            bt_ok.setEnabled(false);
        }
        // 已经在倒计时中，设置为不可点击
        if (et_mobile_no.getText().length() == 11
                && CommonUtil.isMobile(et_mobile_no.getText().toString())
                && isSending == false) {
            sendVerifyIsClickable(true);
        } else {
            sendVerifyIsClickable(false);
        }
    }

    @Override
    public void onSuccess(Object... objs) {
        super.onSuccess(objs);
        // Only a LoginResp payload is handled; any other success payload is ignored.
        if (objs[0] instanceof LoginResp) {
            LoginResp loginResp = (LoginResp) objs[0];
            ToastUtils.showShort(R.string.add_phone_success);
            UserMo userMo = ((LoginResp) objs[0]).data.userVO;
            // 存储用户在聊天登录的信息
            IMUtil.getInstance().setUserInfo(loginResp.data.userVO);
            // 存储用户信息
            SharePreferencesUtil.getInstance(this).setUserMo(userMo);
            // In login mode the token and login flag are saved here. In the other mode they are
            // not written, and the caller just receives RESULT_OK.
            if (mode == LOGIN_CHECK_MODE) {
                // 保存用户token，登录状态
                SharePreferencesUtil.getInstance(this).setUserToken(loginResp.data.token);
                SharePreferencesUtil.getInstance(this).setUserIsLogin(true);
                // 登录页面进入，进入首页
                startMainActivity(loginResp.data.newUser);
            } else {
                // 回调给上一个页面
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Opens the main screen through the implicit action "<package>.main" and passes whether the
     * account is new as "register_user". This activity then closes.
     */
    private void startMainActivity(boolean registerUser) {
        Intent it = new Intent(getPackageName() + ".main");
        it.putExtra("register_user", registerUser);
        startActivity(it);
        finish();
    }

    @Override
    public void onError(Object... objs) {
        super.onError(objs);
    }

    /**
     * The presenter reports whether the code was sent. Only true locks the send link and starts
     * the countdown; false leaves the UI unchanged.
     */
    @Override
    public void sendVerify(boolean send) {
        // 重新发送验证码
        if (send) {
            isSending = true;
            sendVerifyIsClickable(false);
            // The timer is built once and restarted on later sends. Each start runs the full 60
            // seconds again.
            if (timer == null) {
                timer = new CountDownTimer(MAX_TIME, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left. For example, 59400 ms remaining gives 59.
                        mTvSendVerifyCode.setText(getString(R.string.resend_verify_code_str,
                                (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        // Clears the sending flag before btnClickAble so the send link can become
                        // clickable again if the number is still valid.
                        isSending = false;
                        mTvSendVerifyCode.setText(getString(R.string.send_verify_code_str));
                        btnClickAble();
                    }
                };
            }
            timer.start();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_send_verify) {
            // The send button checks only for an empty value. Format checking is left to
            // btnClickAble, which controls whether this link can be clicked at all.
            String mobile = et_mobile_no.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
                return;
            }
            // 验证码类型 4：绑定手机
            mLoginPresenter.sendVerify(mobile, 4);
        } else if (id == R.id.bt_ok) {
            String mobile = et_mobile_no.getText().toString().trim();
            String code = et_verify_code.getText().toString().trim();

            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
                return;
            }

            // Sends the number, the code and verification type 4, the same type used when the code
            // was requested.
            mLoginPresenter.apiAddPhone(mobile, code, 4);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // A new presenter is created on every call, and the field always holds the most recent
        // one.
        mLoginPresenter = new LoginPresenter(this);
        return mLoginPresenter;
    }

    /**
     * Changes both the clickability and the text colour so the disabled state is visible.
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

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the result from the country code picker started with request code COUNTRY_REQUEST_CODE. Other
        // results just go to the base class.
        if (requestCode == CountryCodeActivity.COUNTRY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String countryCode = data.getStringExtra("country_result_code");
            tvCountryCode.setText(countryCode);
        }
    }

    /**
     * Callback with one method for listeners that need to know when adding a phone has finished.
     */
    public interface onAddPhoneCompleteListener {
        void onAddPhoneComplete();
    }
}

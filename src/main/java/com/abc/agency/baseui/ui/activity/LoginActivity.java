/*
 * Runs a login screen with two modes, password and SMS verification code, plus third-party sign-in
 * through UMShareAPI. Text watchers call checkData, which enables the login and send-code buttons
 * for the current mode, and loginIM(View) passes the entered credentials to LoginPresenter. The
 * presenter reports back through onSuccess and onError. A LoginResp stores the token and user and
 * then either asks for a phone number or requests an IM token, and the IM-token reply connects the
 * IM client and opens the main screen. The fields isSendIng and timer are shared between
 * sendVerify and checkData, and AppUtil.IS_SHOW_LOGIN is true from onCreate until onDestroy.
 */
package com.abc.agency.baseui.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.LoginResp;
import com.abc.agency.baseapi.resp.QueryImTokenResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.DeviceIDUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.AppUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.user.ILoginView;
import com.abc.agency.baseui.presenter.user.LoginPresenter;
import com.abc.agency.baseui.ui.activity.country.CountryCodeActivity;
import com.abc.agency.baseui.ui.activity.user.AddPhoneActivity;
import com.abc.agency.baseui.ui.activity.user.FindPwdActivity;
import com.abc.agency.baseui.ui.activity.user.RegisterActivity;
import com.abc.agency.baseui.ui.widget.ClearWriteEditText;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.helper.Helper;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.norletia.common.util.util.ALog;
import org.norletia.common.util.util.CacheUtils;
import org.norletia.common.util.util.KeyboardUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Login screen offering password, verification-code and third-party login.
 */
public class LoginActivity extends ActionBarActivity<LoginPresenter> implements ILoginView, EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Length of the resend countdown in milliseconds: 60 * 1000 = 60000. It ticks every 1000 ms,
     * and the label shows whole seconds left, so 42500 ms left shows 42.
     */
    private static final int MAX_TIME = 60 * 1000;
    /**
     * Tag handed to queryImToken. onError compares args[0] with it so that a failed IM-token query
     * still leads into the main screen.
     */
    private static final int GET_IM_TOKEN = 4112;
    private ClearWriteEditText etPhone, etVerify;
    /**
     * True from a successful code send until the countdown finishes. While it is true, checkData
     * keeps the send button disabled even for a valid number.
     */
    private boolean isSendIng = false;
    private Button btnLogin;
    private TextView tvCountryCode, tvPhoneCountryCode, mTvSendVerifyCode, mTvLoginWeixin, mTvLoginQq, mTvLoginWeibo;
    private RelativeLayout mRlMain, mRlPwdLogin, mRlPhoneLogin, mRlLoginOther;
    private ClearWriteEditText mEtUsername, mEtPwd;
    /**
     * 0 means password mode and 1 means verification-code mode. checkData, loginIM(View) and
     * onClick branch on it, and only loginByPwd and loginByPhone change it.
     */
    private int loginMethod = 0;
    private TextView mRbPhoneLogin;
    private TextView mRbPassWordLogin;
    private CheckBox mCkLookPwd;
    private TextView mTvRegister;
    private TextView mTvFindPwd;
    /**
     * Request code for the READ_PHONE_STATE request, matched in onPermissionsGranted and
     * onPermissionsDenied.
     */
    private static final int DEVICE_ID = 0x000010;
    /**
     * Copied from the login response and passed to the main screen as the "register_user" extra.
     */
    private boolean isNewUser = false;
    /**
     * Created on the first successful send and reused for every later send. onDestroy cancels it
     * so its callbacks stop once the activity is destroyed.
     */
    private CountDownTimer timer;
    private ImageView mIvTriangle;// 三角形
    private LinearLayout mLlTitleView;// 两种登录方式的view

    /**
     * FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK makes this screen the only
     * activity in its task, so Back cannot return to screens opened before it. NEW_TASK also lets
     * a non-activity context start it.
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private FrameLayout mFlheader;

    /**
     * 检查device id。
     */
    private void checkDeviceId() {
        // A stored device UUID means the id was saved earlier, so no permission prompt is needed.
        if (!TextUtils.isEmpty(SharePreferencesUtil.getInstance(this).getDeviceUUID())) {
            return;
        }
        String perms[] = {Manifest.permission.READ_PHONE_STATE};
        // If the permission is already held, the id is read at once. Otherwise EasyPermissions
        // prompts the user and the answer arrives in onPermissionsGranted or onPermissionsDenied
        // with DEVICE_ID.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initDeviceId();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.request_device_id), DEVICE_ID, perms);
        }
    }

    /**
     * 获取device_id，并保存本地
     */
    public void initDeviceId() {
        // The value is stored as it is. onSuccess later reads it back as the device UUID passed to
        // connectWithToken.
        String imei = DeviceIDUtil.getDeviceID(this);
        SharePreferencesUtil.getInstance(this).setDeviceUUID(imei);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Raised here and lowered in onDestroy, so the flag is true for as long as this screen
        // exists.
        AppUtil.IS_SHOW_LOGIN = true;
        // The IM client is cleaned before any login. A successful login connects it again through
        // connectWithToken in onSuccess.
        ABCIMClient.getInstance().clean();
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarVisibility(View.VISIBLE);
        Helper.statusBarLightMode(this);
        tintManager.setTintColor(R.color.login_ting_bar);
        // setContentView must come before initViews because findViewById needs the layout.
        // initListener must follow initViews because it uses the fields that initViews fills.
        setContentView(R.layout.ac_login_new);
        initViews();
        initListener();
        checkDeviceId();
        titleBar.setVisibility(View.GONE);
        ABCDotUtil.onEvent("sign_up_enter");
    }


    @Override
    public void showLoading(Object... args) {
        // One dialog is reused. If it is already showing, the method returns early so show is not
        // called twice.
        super.showLoading(args);
        if (mLoadingProgressBar == null) {
            mLoadingProgressBar = ABCLiveSDK.getDefaultLoadingDialog(this, true, "");
        } else if (mLoadingProgressBar.isShowing()) {
            return;
        }
        mLoadingProgressBar.show();
    }

    private void initListener() {
        mTvSendVerifyCode.setOnClickListener(this);
        // All four watchers call checkData on each change. checkData reads only the fields of the
        // current loginMethod, so typing in the hidden mode's fields just re-checks the visible
        // mode.
        mEtUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkData();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etVerify.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A checked box shows the password as plain text, and an unchecked box masks it again.
        mCkLookPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // 显示为普通文文字
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                // 显示为密码
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        // A tap on the background only hides the soft keyboard.
        mRlMain.setOnClickListener(view -> KeyboardUtils.hideSoftInput(this));

        // Both country labels open the picker with the same request code, and onActivityResult
        // writes the chosen code into both labels.
        tvCountryCode.setOnClickListener(view -> CountryCodeActivity.startCountryCodeActivity(this, CountryCodeActivity.COUNTRY_REQUEST_CODE));
        tvPhoneCountryCode.setOnClickListener(view -> CountryCodeActivity.startCountryCodeActivity(this, CountryCodeActivity.COUNTRY_REQUEST_CODE));
    }

    private void initViews() {
        mRlMain = (RelativeLayout) findViewById(R.id.rl_main);
        mIvTriangle = (ImageView) findViewById(R.id.iv_triangle);
        mLlTitleView = (LinearLayout) findViewById(R.id.ll_title_view);
        setTriangleLocation();
        tvCountryCode = (TextView) findViewById(R.id.tv_country_code);
        etPhone = (ClearWriteEditText) findViewById(R.id.et_phone);
        etVerify = (ClearWriteEditText) findViewById(R.id.et_verify);
        mTvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify);
        btnLogin = (Button) findViewById(R.id.btn_login);
        mRbPassWordLogin = (TextView) findViewById(R.id.tv_password_login);
        mRbPassWordLogin.setOnClickListener(this);
        mRbPhoneLogin = (TextView) findViewById(R.id.tv_phone_login);
        mRbPhoneLogin.setOnClickListener(this);
        // The screen starts in password mode, which matches the initial loginMethod of 0.
        mRbPassWordLogin.setSelected(true);
        mRbPhoneLogin.setSelected(false);
        mCkLookPwd = (CheckBox) findViewById(R.id.ck_look_pwd);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvRegister.setOnClickListener(this);
        mTvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
        mTvFindPwd.setOnClickListener(this);
        mTvLoginWeixin = (TextView) findViewById(R.id.tv_login_weixin);
        mTvLoginWeixin.setOnClickListener(this);
        mTvLoginQq = (TextView) findViewById(R.id.tv_login_qq);
        mTvLoginQq.setOnClickListener(this);
        mTvLoginWeibo = (TextView) findViewById(R.id.tv_login_weibo);
        mTvLoginWeibo.setOnClickListener(this);
        mRlPwdLogin = (RelativeLayout) findViewById(R.id.rl_pwd_login);
        mRlPhoneLogin = (RelativeLayout) findViewById(R.id.rl_phone_Login);
        mEtUsername = (ClearWriteEditText) findViewById(R.id.et_username);
        tvPhoneCountryCode = (TextView) findViewById(R.id.tv_phone_country_code);
        mEtPwd = (ClearWriteEditText) findViewById(R.id.et_pwd);
        mRlLoginOther = (RelativeLayout) findViewById(R.id.rl_login_other);
        mFlheader = (FrameLayout) findViewById(R.id.fl_header);
        // The header gets its background here, and setTriangleColor then tints the tab indicator.
        mFlheader.setBackgroundResource(R.drawable.login_header);
        setTriangleColor();

        // A cached "phone_code" fills both country labels. If the cache is empty or missing, the
        // layout's default text stays.
        if (!TextUtils.isEmpty(CacheUtils.getInstance().getString("phone_code"))) {
            tvCountryCode.setText(CacheUtils.getInstance().getString("phone_code"));
            tvPhoneCountryCode.setText(CacheUtils.getInstance().getString("phone_code"));
        }
    }

    private void setTriangleColor() {
        Drawable triangle = mIvTriangle.getDrawable();
        // Builds a single-colour state list from resource c1 and applies it to the triangle
        // drawable through CommonUtil.tintDrawable.
        ColorStateList color = ColorStateList.valueOf(getResources().getColor(R.color.c1));
        CommonUtil.tintDrawable(triangle, color);
    }

    private void setTriangleLocation() {
        // Widths are 0 until layout has run, so the margin is set in a global-layout callback. The
        // callback removes itself after its first run so that later layouts do not reset the
        // margin.
        ViewTreeObserver observer = mLlTitleView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int parentWidth = mLlTitleView.getWidth();
                int triangleWidth = mIvTriangle.getWidth();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvTriangle
                        .getLayoutParams();
                // Centres the triangle under the left tab. For example, with a parent of 720 and a
                // triangle of 40, the margin is 720/4 - 40/2 = 160, which puts its centre at 180.
                // startRightAnimation then shifts it by 720/2 = 360 to centre it at 540, under the
                // right tab.
                layoutParams.setMargins(parentWidth / 4 - triangleWidth / 2, 0, 0, 0);
                mIvTriangle.setLayoutParams(layoutParams);
                mLlTitleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void checkPwd() {
        String phone = mEtUsername.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        if (CommonUtil.isMobile(phone) && pwd.length() > 5) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    private void checkVerify(CharSequence s) {
        if (s.length() == 6) {
            etVerify.setSelected(true);
            if (etPhone.isSelected()) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        } else {
            etVerify.setSelected(false);
            btnLogin.setEnabled(false);
        }
    }

    private void checkPhoneData(CharSequence s) {
        if (CommonUtil.isMobile(s.toString())) {
            etPhone.setSelected(true);
            if (!isSendIng)
                sendVerifyIsClickable(true);
            if (etVerify.isSelected()) {
                btnLogin.setEnabled(true);
                KeyboardUtils.hideSoftInput(this);
            } else {
                btnLogin.setEnabled(false);
            }
        } else {
            etPhone.setSelected(false);
            if (!isSendIng)
                sendVerifyIsClickable(false);
        }
    }

    /**
     * In password mode the username must pass isMobile and the trimmed password must be longer
     * than 5 characters, so "12345" keeps the button off and "123456" turns it on. In code mode
     * the phone must pass isMobile and the code must have exactly 6 characters.
     */
    private void checkData() {
        if (loginMethod == 0) {
            String username = mEtUsername.getText().toString().trim();
            String pwd = mEtPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(username) && CommonUtil.isMobile(username)
                    && !TextUtils.isEmpty(pwd) && pwd.length() > 5) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        } else {
            String phone = etPhone.getText().toString().trim();
            String verify = etVerify.getText().toString().trim();
            if (!TextUtils.isEmpty(phone) && CommonUtil.isMobile(phone)
                    && !TextUtils.isEmpty(verify) && verify.length() == 6) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
            // The send button is clickable only for a valid phone number and only when no
            // countdown is running.
            if (!TextUtils.isEmpty(phone) && CommonUtil.isMobile(phone) && !isSendIng) {
                sendVerifyIsClickable(true);
            } else {
                sendVerifyIsClickable(false);
            }
        }
    }

    @Override
    protected LoginPresenter getPresenter() {
        // The view passed in receives the presenter's ILoginView callbacks: onSuccess, onError and
        // sendVerify.
        return new LoginPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish stop touching views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        AppUtil.IS_SHOW_LOGIN = false;
    }

    /**
     * Fast repeat clicks are ignored. Password mode requires both fields to be non-empty and shows
     * a toast otherwise. Code mode passes the trimmed fields straight to presenter.login. The
     * result comes back through onSuccess or onError.
     */
    public void loginIM(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        if (loginMethod == 0) {
            String phone = mEtUsername.getText().toString().trim();
            String pwd = mEtPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                mPresenter.loginByPwd(phone, pwd);
            } else {
                ToastUtils.showShort(getResources().getString(R.string.notnull));
            }
        } else {
            String phone = etPhone.getText().toString().trim();
            String verify = etVerify.getText().toString().trim();
            mPresenter.login(phone, verify);
        }
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onError(Object... args) {
        super.onError(args);
        // Only an error tagged GET_IM_TOKEN goes beyond the base handling. A failed IM-token query
        // still opens the main screen, because the login token was already saved.
        if (args[0] instanceof Integer && (Integer) args[0] == GET_IM_TOKEN) {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // Implicit intent whose action is the package name plus ".main". An activity must declare
        // that action for startActivity to resolve it, and finish then removes the login screen
        // from the back stack.
        Intent intent = new Intent(getPackageName() + ".main");
        intent.putExtra("register_user", isNewUser);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        // The token is saved first. A user without a mobile number goes to AddPhoneActivity with
        // -1, and in that case this method does not save the user object or the logged-in flag.
        if (args[0] instanceof LoginResp) {
            ALog.d("setMessages  LoginResp====");
            LoginResp resp = (LoginResp) args[0];
            SharePreferencesUtil.getInstance(this).setUserToken(resp.data.token);
            UserMo userVO = resp.data.userVO;
            isNewUser = resp.data.newUser;
            if (TextUtils.isEmpty(userVO.mobile)) {
                AddPhoneActivity.startAddPhoneActivity(this, -1);
            } else {
                SharePreferencesUtil.getInstance(this).setUserMo(userVO);
                SharePreferencesUtil.getInstance(this).setUserIsLogin(true);
                // 登陆IM
                loginIM(userVO);
            }
        } else if (args.length > 1 && args[1] instanceof QueryImTokenResp) {
            // The IM-token reply arrives in args[1], and the length check keeps that index in
            // range. The UserMo read here was saved by the LoginResp branch before loginIM(UserMo)
            // sent the token query, so that order must hold.
            UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
            QueryImTokenResp resp = (QueryImTokenResp) args[1];
            // The IM token is cached and then used to connect with the user's uid and the stored
            // device UUID.
            SharePreferencesUtil.getInstance(LoginActivity.this).setCacheToken(resp.data);
            ABCIMClient.getInstance().connectWithToken(this,
                    userMo.getUid(),
                    resp.data,
                    SharePreferencesUtil.getInstance(BaseApiApp.getAppCtx()).getDeviceUUID());
            startMainActivity();

        }
    }

    public void loginIM(UserMo userVO) {
        // The user info is set on IMUtil before the IM-token query is made. The query is skipped
        // if no presenter exists.
        IMUtil.getInstance().setUserInfo(userVO);
        if (mPresenter != null) {
            mPresenter.queryImToken(GET_IM_TOKEN);
        }
    }


    @Override
    public void sendVerify(boolean isSuccess) {

        // On failure nothing changes and the send button stays as it was.
        if (isSuccess) {
            isSendIng = true;
            sendVerifyIsClickable(false);
            if (timer == null) {
                // The timer is built once and restarted on every later successful send.
                timer = new CountDownTimer(MAX_TIME, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining whole seconds are written into the send_verify_again
                        // string.
                        mTvSendVerifyCode.setText(getString(R.string.send_verify_again, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // Clears the sending flag before checkData, so checkData makes the button
                        // clickable again if the number is still valid.
                        isSendIng = false;
                        mTvSendVerifyCode.setText(getString(R.string.send_verify));
                        checkData();
                    }
                };
            }
            timer.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == DEVICE_ID) {
            initDeviceId();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == DEVICE_ID) {
            // When the device-id permission is denied, a dialog offers to open the app settings.
            showReadPhoneStateDisableDialog();
        }
    }

    protected void showReadPhoneStateDisableDialog() {
        new AppSettingsDialog.Builder(this).setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.disable_read_phone_str)
                .setNegativeButton(R.string.abc_cancel).build().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab switches mode only when the other mode is active. Tapping the tab already in
        // use does nothing.
        if (id == R.id.tv_password_login) {
            if (loginMethod == 1) {
                loginByPwd();
                ABCDotUtil.onEvent("sign_up_enter");
            }

        } else if (id == R.id.tv_phone_login) {
            if (loginMethod == 0) {
                loginByPhone();
                ABCDotUtil.onEvent("sign_up_code_enter");
            }

        } else if (id == R.id.tv_send_verify) {
            // Only an empty number is rejected here. The presenter gets the trimmed number with
            // the argument 1 and later answers through sendVerify.
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(getResources().getString(R.string.usernameisnull));
                return;
            }
            mPresenter.sendVerify(phone, 1);

        } else if (id == R.id.tv_register) {
            ABCDotUtil.onEvent("sign_up_singn_continue");
            RegisterActivity.startRegisterActivity(LoginActivity.this);


        } else if (id == R.id.tv_find_pwd) {
            FindPwdActivity.startFindPwdActivity(LoginActivity.this, FindPwdActivity.MODE_FIND);


        } else if (id == R.id.tv_login_weixin) {
            // WeChat login first checks that the app is installed and shows login_error if it is
            // not. The QQ and Weibo branches make no such check.
            boolean isInstall = UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN);
            if (isInstall) {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                loginWeiXin();
            } else {
                ToastUtils.showShort(getString(R.string.login_error));
            }


        } else if (id == R.id.tv_login_qq) {
            if (CommonUtil.isFastDoubleClick()) {
                return;
            }
            loginQQ();


        } else if (id == R.id.tv_login_weibo) {
            if (CommonUtil.isFastDoubleClick()) {
                return;
            }
            loginSinaWeiBo();

        }
    }

    /**
     * 设置三角特效的View向右平移动画
     */
    private void startRightAnimation() {
        if (mIvTriangle != null) {
            int parentWidth = mLlTitleView.getWidth();
            // The target translation is half the tab row's width, which moves the triangle from
            // the left tab to the right one.
            int lastWidth = parentWidth / 2;
            ObjectAnimator translationRight = ObjectAnimator.ofFloat(mIvTriangle,
                    "translationX", mIvTriangle.getTranslationX(), lastWidth);
            translationRight.setInterpolator(new DecelerateInterpolator());
            translationRight.setDuration(200);
            translationRight.start();
        }
    }

    /**
     * 设置三角特效的View向左平移动画
     */
    private void startLeftAnimation() {
        if (mIvTriangle != null) {
            ObjectAnimator translationLeft = ObjectAnimator.ofFloat(mIvTriangle,
                    "translationX", mIvTriangle.getTranslationX(), 0);
            translationLeft.setInterpolator(new DecelerateInterpolator());
            translationLeft.setDuration(200);
            translationLeft.start();
        }
    }

    /**
     * Clearing the code fields fires their watchers while loginMethod is still 1, so the checkData
     * call at the end is what decides the button state for password mode. The password fields are
     * kept, so a still-valid entry enables login again at once.
     */
    private void loginByPwd() {
        startLeftAnimation();
        etPhone.setText("");
        etVerify.setText("");
        mRbPassWordLogin.setSelected(true);
        mRbPhoneLogin.setSelected(false);
        mRlPwdLogin.setVisibility(View.VISIBLE);
        mRlPhoneLogin.setVisibility(View.GONE);
        loginMethod = 0;
        btnLogin.setEnabled(false);
        mRlLoginOther.setVisibility(View.VISIBLE);
        mTvRegister.setVisibility(View.VISIBLE);
        mTvFindPwd.setVisibility(View.VISIBLE);
        checkData();
    }

    /**
     * The password fields are not cleared here. The third-party row and the register link are set
     * to GONE, while the find-password link is set to INVISIBLE so it keeps its space.
     */
    private void loginByPhone() {
        startRightAnimation();
        mRbPassWordLogin.setSelected(false);
        mRbPhoneLogin.setSelected(true);
        mRlPwdLogin.setVisibility(View.GONE);
        mRlPhoneLogin.setVisibility(View.VISIBLE);
        loginMethod = 1;
        btnLogin.setEnabled(false);
        mRlLoginOther.setVisibility(View.GONE);
        mTvRegister.setVisibility(View.GONE);
        mTvFindPwd.setVisibility(View.INVISIBLE);
        checkData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code COUNTRY_REQUEST_CODE is the one passed to startCountryCodeActivity by both country-code views,
        // so both views show the chosen code.
        if (requestCode == CountryCodeActivity.COUNTRY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The extra comes from the picker and is written into both country labels.
            String stringExtra = data.getStringExtra("country_result_code");
            tvCountryCode.setText(stringExtra);
            tvPhoneCountryCode.setText(stringExtra);
        } else {
            // Every other result goes to UMShareAPI, which needs it to finish a third-party
            // authorisation started by getPlatformInfo.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isCustomizeTinBar() {
        return true;
    }

    /**
     * A single listener serves QQ, WeChat and Weibo. onStart shows the loading dialog, and onError
     * and onCancel hide it.
     */
    private UMAuthListener umUserInfoistener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoading();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data == null) {
                return;
            }
            String yaoThirdId = "";
            String nickname = "";
            String image = "";
            String token = "";
            try {
                // For QQ the unionid is read without toString, so a missing key yields a null id.
                // The other fields sit in their own try block, so the first missing one stops the
                // later assignments, those keep "", and the login is still sent with type "3".
                if (platform == SHARE_MEDIA.QQ) {
                    yaoThirdId = data.get("unionid");
                    try {
                        nickname = data.get("screen_name").toString();
                        image = data.get("profile_image_url").toString();
                        token = data.get("access_token").toString();
                    } catch (Exception e) {
                    }
                    mPresenter.thirdPartLogin(yaoThirdId, nickname, "3", image, token);
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    // For WeChat and Weibo any missing key throws. The outer catch then logs the
                    // error and thirdPartLogin is not called.
                    yaoThirdId = data.get("unionid").toString();
                    nickname = data.get("screen_name").toString();
                    image = data.get("profile_image_url").toString();
                    token = data.get("access_token").toString();
                    mPresenter.thirdPartLogin(yaoThirdId, nickname, "2", image, token);
                } else if (platform == SHARE_MEDIA.SINA) {
                    nickname = data.get("screen_name").toString();
                    image = data.get("profile_image_url").toString();
                    // Weibo sends its "uid" as the third-party id instead of a unionid, with type
                    // "4".
                    yaoThirdId = data.get("uid").toString();
                    token = data.get("access_token").toString();
                    mPresenter.thirdPartLogin(yaoThirdId, nickname, "4", image, token);
                }
            } catch (Exception e) {
                // Only the exception message is logged to BuglyLog, and no login request is made.
                BuglyLog.e("LoginActivity", e.getMessage());
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            hideLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideLoading();
            ToastUtils.showShort(R.string.three_login_cancel);
        }
    };

    /**
     * Each third-party login starts platform-info retrieval with the shared listener and records
     * an analytics event.
     */
    private void loginQQ() {
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umUserInfoistener);
        ABCDotUtil.onEvent("sign_up_mobie_QQ_continue");

    }

    private void loginWeiXin() {
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umUserInfoistener);
        ABCDotUtil.onEvent("sign_up_mobie_wechat_continue");

    }

    private void loginSinaWeiBo() {

        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, umUserInfoistener);
        ABCDotUtil.onEvent("sign_up_mobie_weibo_continue");

    }

    /**
     * Sets both clickability and colour: c1 when the button can be tapped, b2 when it cannot.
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
}

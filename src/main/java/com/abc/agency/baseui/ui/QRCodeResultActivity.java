/*
 * Shows the result of a scanned login code and, when the user confirms, sends the scanned text to
 * one of two login calls chosen by the mode extra. YUN_PAN_LOGIN goes through ABCLiveSDK's API
 * server with a callback. WEB_LOGIN goes through the app's ApiService as an RxJava call composed
 * with RxSchedulers.io_main. Either way, success closes the screen, and failure shows a toast and
 * leaves the screen open for another try.
 */
package com.abc.agency.baseui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.resp.BaseResponse;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class QRCodeResultActivity extends ActionBarActivity {

    /**
     * Mode values callers pass to startQRCodeResultActivity; any other value makes the login
     * button do nothing.
     */
    public static final int YUN_PAN_LOGIN = 290;
    public static final int WEB_LOGIN = 291;
    private static final String MODE = "MODE";
    private static final String SCANNING_RESULT = "scanning_result";
    private int mode;
    Button btnLogin;
    TextView tvLoginCancel;
    private String mScanningResult;
    private Disposable mLoginDisposable;

    public static void startQRCodeResultActivity(Activity activity, String scanningResult, int mode) {
        Intent intent = new Intent(activity, QRCodeResultActivity.class);
        intent.putExtra(SCANNING_RESULT, scanningResult);
        intent.putExtra(MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_qrcode_result);
        init();
    }

    @Override
    protected void onDestroy() {
        if (mLoginDisposable != null) {
            mLoginDisposable.dispose();
        }
        super.onDestroy();
    }

    private void init() {
        mScanningResult = getIntent().getStringExtra(SCANNING_RESULT);
        // Without a MODE extra the screen behaves as YUN_PAN_LOGIN (290).
        mode = getIntent().getIntExtra(MODE, YUN_PAN_LOGIN);
        // The close text on the left runs normal back handling rather than calling finish
        // directly.
        setLeftText(getString(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnLogin = findViewById(R.id.btn_login);
        tvLoginCancel = findViewById(R.id.tv_login_cancel);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == YUN_PAN_LOGIN) {
                    // The scanned text is sent unchanged; a successful response closes the screen,
                    // and an error keeps it open with a prompt to log in again.
                    ABCLiveSDK.getInstance(QRCodeResultActivity.this).getApiServer().loginByScanningForWeb(mScanningResult, new ABCCallBack<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            finish();
                        }

                        @Override
                        public void onError(String errCode, String errMsg) {
                            ToastUtils.showShort(R.string.login_again);
                        }
                    });
                } else if (mode == WEB_LOGIN) {
                    // The response body is not inspected: any onNext finishes the screen, and only
                    // onError shows the scan-login error toast.
                    BaseApiApp.apiService(ApiService.class)
                            .apiLoginByScanning(mScanningResult)
                            .compose(RxSchedulers.io_main())
                            .subscribe(new Observer<com.abc.agency.baseapi.bean.BaseResponse>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                    mLoginDisposable = d;
                                }

                                @Override
                                public void onNext(@NonNull com.abc.agency.baseapi.bean.BaseResponse response) {
                                    finish();
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    ToastUtils.showShort(R.string.sacn_code_login_error);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        });
        // Cancel closes the screen without sending anything.
        tvLoginCancel.setOnClickListener(v -> finish());
    }
}

/*
 * Sends the login, third-party login, registration, password update, phone binding, SMS code and
 * IM token requests for an ILoginView. Each method sends one ApiService request through
 * RxSchedulers.io_main() and reports through the view's generic onSuccess/onError overloads or
 * sendVerify. Every LoginResp with non-null data from the four login and register paths passes
 * through loginSdk to reach the view. The methods read onFinish's arguments differently: some act
 * on any argument, some only on a ResultException, and some only on two or more. A change to one
 * failure path should therefore be compared with the others.
 */
package com.abc.agency.baseui.presenter.user;

import android.content.Context;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.LoginResp;
import com.abc.agency.baseapi.resp.QueryImTokenResp;
import com.abc.agency.baseapi.resp.UpdatePasswordResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

import io.reactivex.annotations.NonNull;

public class LoginPresenter extends BasePresenter<ILoginView> {

    private static final String TAG = LoginPresenter.class.getSimpleName();
    /**
     * Kept so that updatePassWord can reach SharePreferencesUtil to store the returned token.
     */
    private Context mContext;

    public LoginPresenter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Error code 1009 is reported twice: first as onSuccess(1009), then as the same failure
     * through onError, in that order.
     */
    public void loginByPwd(String phone, String pwd) {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiUserLoginByPwd(phone, pwd)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<LoginResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull LoginResp data) {
                        if (data != null && data.data != null) {
                            loginSdk(data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        // Loading is hidden only when onFinish gets at least one argument. A
                        // non-ResultException argument hides loading but is not forwarded to
                        // onError.
                        if (objects.length > 0) {
                            hideLoading();
                            if (objects[0] instanceof ResultException) {
                                if (((ResultException) objects[0]).errCode == 1009) {
                                    mView.onSuccess(1009);
                                }
                                mView.onError(objects);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as loginByPwd, except that the five third-party identity fields are sent instead
     * of a phone and password.
     */
    public void thirdPartLogin(String uniId, String openId, String name, String icon, String sex) {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiThirdPartLogin(uniId, openId, name, icon, sex)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<LoginResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull LoginResp data) {
                        if (data != null && data.data != null) {
                            loginSdk(data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        if (objects.length > 0) {
                            hideLoading();
                            if (objects[0] instanceof ResultException) {
                                if (((ResultException) objects[0]).errCode == 1009) {
                                    mView.onSuccess(1009);
                                }
                                mView.onError(objects);
                            }
                        }
                    }
                });
    }


    public void login(String uniId, String phone) {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiUserLogin(uniId, phone)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<LoginResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull LoginResp data) {
                        if (data != null && data.data != null) {
                            loginSdk(data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        // Loading is hidden and the failure forwarded to onError for any failure
                        // argument.
                        if (objects.length > 0) {
                            // Both conditions are needed because onError here is reached for
                            // arguments of any type. The onSuccess(1009) call still comes before
                            // hideLoading and onError.
                            if (objects[0] instanceof ResultException
                                    && ((ResultException) objects[0]).errCode == 1009) {
                                mView.onSuccess(1009);
                            }
                            hideLoading();
                            mView.onError(objects);
                        }
                    }
                });
    }

    public void updatePassWord(String uniId, String phone, String smsCode) {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiUpdatePassword(uniId, phone, smsCode)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<UpdatePasswordResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull UpdatePasswordResp data) {
                        // The token is stored before mView.onSuccess() so the view can already
                        // read it. An empty or null token leaves the stored one unchanged, but the
                        // view is still told of success.
                        if (data.data != null && !TextUtils.isEmpty(data.data))
                            SharePreferencesUtil.getInstance(mContext).setUserToken(data.data);
                        mView.onSuccess();
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0 && objects[0] instanceof ResultException) {
                            mView.onError(objects);
                        }
                    }
                });
    }

    /**
     * A successful registration goes through loginSdk like a login. Any non-empty argument list
     * reaches onError, with no 1009 special case.
     */
    public void registerByPwd(String uniId, String phone, String smsCode) {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiUserRegister(uniId, phone, smsCode)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<LoginResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull LoginResp data) {
                        if (data != null && data.data != null) {
                            loginSdk(data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        if (objects.length > 0) {
                            hideLoading();
                            mView.onError(objects);
                        }
                    }
                });
    }

    /**
     * The callback is built without the view and both handlers are empty, so neither success nor
     * failure is shown or reported.
     */
    public void setOrg(int id) {
        BaseApiApp.apiService(ApiService.class).apiSetOrg(id)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse data) {

                    }

                    @Override
                    protected void onFinish(Object... objects) {

                    }
                });
    }

    /**
     * Single exit for the four LoginResp success paths; the view receives the full response.
     */
    private void loginSdk(LoginResp data) {
        mView.onSuccess(data);

    }


    /**
     * No loading is shown here, although onFinish hides it.
     */
    public void sendVerify(String phone, int type) {

        BaseApiApp.apiService(ApiService.class).apiSmsSend(phone, type)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse data) {
                        mView.sendVerify(true);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        // sendVerify(false) is called only when onFinish gets two or more
                        // arguments. With one argument or none, onFinish makes no view call.
                        if (objects.length > 1) {
                            mView.sendVerify(false);
                        }
                    }
                });
    }

    public void apiAddPhone(String phone, String sms, int type) {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiAddPhone(phone, sms, type)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<LoginResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull LoginResp data) {
                        // A null response becomes the no-argument onError(). A non-null one is
                        // passed whole, whatever its data field holds.
                        if (data != null) {
                            mView.onSuccess(data);
                        } else {
                            mView.onError();
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        // As in sendVerify, onError is called only when onFinish receives at least
                        // two arguments.
                        if (objects.length > 1) {
                            mView.onError(objects);
                        }
                    }
                });
    }

    /**
     * type is not sent. It is echoed in onSuccess(type, data) and onError(type) so the caller can
     * tell which request answered.
     */
    public void queryImToken(final int type) {
        BaseApiApp.apiService(ApiService.class).apiQueryImToken()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<QueryImTokenResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull QueryImTokenResp data) {
                        // An empty token string gives no onSuccess call, so the view hears about
                        // that request only if onFinish calls onError.
                        if (data != null && !TextUtils.isEmpty(data.data)) {
                            mView.onSuccess(type, data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        // Any argument at all leads to onError(type), without checking whether it
                        // is a ResultException.
                        if (objects.length > 0)
                            mView.onError(type);
                    }
                });
    }
}

/*
 * Fetches and updates the signed-in user's profile, settings, pen choice, free duration and
 * subject list through the backend, and hands each result to the attached view. Every method gets
 * ApiService from BaseApiApp, applies RxSchedulers.io_main and subscribes a BaseCallBack bound to
 * mView. In that callback, onSuccess passes data to the view, and onFinish hides the loading
 * indicator and, when it receives arguments, reports an error to the view. Some success paths also
 * write shared state: the user record goes to IMUtil and SharePreferencesUtil, the setting
 * response picks the active PenSDK implementation, and logout also signs out of ABCLiveSDK.
 */
package com.abc.agency.baseui.presenter.user;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.PenType;
import com.abc.agency.baseapi.mo.SettingMo;
import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseapi.mo.TsdLicense;
import com.abc.agency.baseapi.resp.FreeDurationResp;
import com.abc.agency.baseapi.resp.GetUserResp;
import com.abc.agency.baseapi.resp.GetUserSettingResp;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.cache.CacheName;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.norletia.imkit.util.IMUtil;
import com.norletia.pen.plugin.norletia.NorleTiaSDK;
import com.norletia.pen.plugin.bridgepen.BridgePenSDK2;
import com.norletia.pen.plugin.napen.NASDK;
import com.norletia.pen.plugin.tsdpen.TSDPenSDK;
import com.norletia.pen.plugin.tsdpen.UGPenSDK;
import com.norletia.sdk.pen.PenSDK;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description 更新、获取用户信息
 */
public class UserPresenter extends BasePresenter<IBaseUIView> {

    private static final String TAG = "UserPresenter";

    /**
     * Kept so the async callbacks can reach SharePreferencesUtil and ABCLiveSDK after the request
     * completes.
     */
    private Context mContext;

    public UserPresenter(Context context) {
        super(context);
        this.mContext = context;

    }

    /**
     * Sent to the view's onSuccess after logout. The update methods send the caller's int type
     * through the same overload, so callers must not use -1 as a type if the view needs to tell
     * the results apart.
     */
    private static final int LOGIN_OUT = -1;

    /**
     * 获取用户信息
     */
    public void getUserMo() {
        BaseApiApp.apiService(ApiService.class)
                .apiGetUserInfo()
                .compose(RxSchedulers.<GetUserResp>io_main())
                .subscribe(new BaseCallBack<GetUserResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GetUserResp resp) {
                        // Both a non-null payload and the success flag are required; otherwise the
                        // view, IMUtil and the stored user record are all left untouched. The view
                        // is notified first, then the IM layer and the preferences copy get the
                        // same object.
                        if (resp.data != null && resp.success) {
                            mView.onSuccess(resp.data);
                            IMUtil.getInstance().setUserInfo(resp.data);
                            SharePreferencesUtil.getInstance(mContext).setUserMo(resp.data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                    }
                });
    }


    /**
     * 更新用户头像
     *
     * @param path 头像图片path
     */
    public void updateUserIcon(final int type, String path) {
        // A path with no file behind it returns here before showLoading, so the view gets neither
        // a loading indicator nor any callback.
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        showLoading();
        // The whole file is sent as the request body under the generic binary media type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Map<String,RequestBody> filesMap = new HashMap<>();
        filesMap.put("avatar\"; filename=\"" + file.getName(), requestFile);
        BaseApiApp.apiService(ApiService.class).apiUserUpdateAvatar(filesMap)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        // The caller's type is echoed back so one view can tell which profile
                        // update finished.
                        mView.onSuccess(type);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            // The error is reported with the same type, which pairs it with the
                            // update that failed.
                            mView.onError(type, objects[0]);
                        }
                    }
                });
    }

    /**
     * 更新用户名称
     *
     * @param name 用户名称
     */
    public void updateUserName(final int type, String name) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiUpdateName(name)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse response) {
                        mView.onSuccess(type);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(type, objects[0]);
                        }
                    }
                });
    }

    /**
     * Unlike the name and avatar updates, this takes no type, so success and error use the view's
     * untyped overloads.
     */
    public void updateUserSignature(String sign) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiUpdateSign(sign)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        mView.onSuccess();
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(objects[0]);
                        }
                    }
                });
    }

    /**
     * 更新消息设置结果
     *
     * @param status 更新状态
     */
    public void updateNotifyMsg(int status) {
        BaseApiApp.apiService(ApiService.class)
                .apiUpdateNotifySetting(status)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        mView.onSuccess();
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(objects[0]);
                        }
                    }
                });
    }

    /**
     * 获取个人中心设置详情
     */
    public void getUserSettingInfo() {
        BaseApiApp.apiService(ApiService.class)
                .apiSettingInfo()
                .compose(RxSchedulers.<GetUserSettingResp>io_main())
                .subscribe(new BaseCallBack<GetUserSettingResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GetUserSettingResp response) {
                        // The view receives the full response even when data is null. The pen
                        // switch below runs only when data is present.
                        mView.onSuccess(response);
                        final SettingMo settingMo = response.data;
                        if (settingMo != null) {
                            // Maps the server's pen code to a stored PenType and a PenSDK
                            // implementation: 2 gives FS_PEN with UGPenSDK, 3 gives Note_PEN with
                            // NorleTiaSDK, and 4 gives BRIDGE_PEN with BridgePenSDK2. Any other
                            // code except 5, for example 0 or 7, falls to default and selects
                            // Air_PEN with NASDK.
                            switch (settingMo.pen){
                                case 2:
                                    SharePreferencesUtil.getInstance(mContext).setPenType(PenType.FS_PEN.value());
                                    PenSDK.getInstance().setPenImpl(UGPenSDK.getInstance());
                                    break;
                                case 3:
                                    SharePreferencesUtil.getInstance(mContext).setPenType(PenType.Note_PEN.value());
                                    PenSDK.getInstance().setPenImpl(NorleTiaSDK.getInstance());
                                break;
                                case 4:
                                    SharePreferencesUtil.getInstance(mContext).setPenType(PenType.BRIDGE_PEN.value());
                                    PenSDK.getInstance().setPenImpl(BridgePenSDK2.getInstance());
                                    break;
                                case 5:
                                    // Code 5 builds its implementation with the license from
                                    // TsdLicense. It writes no pen type, so the stored value stays
                                    // whatever it was before.
                                    PenSDK.getInstance().setPenImpl(TSDPenSDK.getInstance(TsdLicense.getLicense()));
                                    break;
                                default:
                                    SharePreferencesUtil.getInstance(mContext).setPenType(PenType.Air_PEN.value());
                                    PenSDK.getInstance().setPenImpl(NASDK.getInstance());
                            }
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(objects[0]);
                        }
                    }
                });
    }

    /**
     * 更新用户笔配置
     *
     * @param penType 笔类型
     */
    public void updateUserPenSetting(final int penType) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiUpdatePenSetting(penType)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        // Echoes the requested pen type so the view knows which pen the server
                        // accepted.
                        mView.onSuccess(penType);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(objects[0]);
                            // On error, a short toast with login_cloud_fail is also shown, in
                            // addition to the view's error callback.
                            ToastUtils.showShort(R.string.login_cloud_fail);
                        }
                    }
                });
    }

    /**
     * 用户登出
     */
    public void loginOut() {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiUserLogout()
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    // The live SDK is logged out only after the server logout succeeds. The view
                    // then gets LOGIN_OUT.
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        // live 退出
                        ABCLiveSDK.getInstance(mContext).loginOut();
                        mView.onSuccess(LOGIN_OUT);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(objects[0]);
                        }
                    }
                });
    }

    public void getFreeDuration() {
        BaseApiApp.apiService(ApiService.class)
                .apiGetFreeDuration()
                .compose(RxSchedulers.<FreeDurationResp>io_main())
                .subscribe(new BaseCallBack<FreeDurationResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull FreeDurationResp response) {
                        mView.onSuccess(response);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            // The error argument is dropped here; the view's no-argument onError
                            // is called instead.
                            mView.onError();
                        }
                    }
                });
    }

    public void getSubjectList() {
        BaseApiApp.apiService(ApiService.class)
                .apiGetSubjectList()
                .compose(RxSchedulers.<SubjectListResp>io_main())
                .subscribe(new BaseCallBack<SubjectListResp>(mView) {
                    @Override
                    protected void onSuccess(@android.support.annotation.NonNull SubjectListResp response) {
                        // A fresh response reaches the view whenever its list is non-null, even if
                        // that list is empty.
                        if (response.data != null) {
                            mView.onSuccess(response);
                        }
                    }

                    // Tagged with CacheName "getSubjectList". It calls the base hook first and
                    // then shows the cached list only if it holds at least one subject, so an
                    // empty cached list is never shown.
                    @Override
                    @CacheName("getSubjectList")
                    public void onCacheData(SubjectListResp response) {
                        super.onCacheData(response);
                        ArrayList<SubjectMo> subjectList = response.data;
                        if (subjectList != null && subjectList.size() > 0) {
                            mView.onSuccess(response);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(objects[0]);
                        }
                    }
                });
    }
}

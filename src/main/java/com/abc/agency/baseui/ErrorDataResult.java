/*
 * Central handler for API errors. Every error is logged first. A ResultException with the
 * token-invalid code forces a logout, any other ResultException shows its message, an IOException
 * shows a network message, and any other error is only logged. cleanLogin clears local state first
 * and then signs out of each SDK.
 */
package com.abc.agency.baseui;

import android.content.Context;

import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.util.ABCErrorCode;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;

import org.norletia.common.util.util.ALog;

/**
 * 统一处理接口错误；登录失效时强制下线。
 */
public class ErrorDataResult {
    private static final String TAG = "ErrorDataResult";
    /**
     * 服务端 token 失效（未登录或被挤下线）的错误码，与直播接口 ABCOpenApi 的过期码一致。
     */
    public static final int TOKEN_INVALID = 10006;

    public static void processError(Throwable e) {
        ALog.eTag(TAG, e);
        if (e instanceof ResultException) {
            if (((ResultException) e).errCode == TOKEN_INVALID) {
                cleanLogin();
            } else {
                ToastUtils.showShort(((ResultException) e).msg);
            }
        } else if (e instanceof IOException) {
            ToastUtils.showShort(R.string.wifi_not_support);
        }
    }

    /**
     * 清除本地登录信息，退出 IM 与直播，回到登录页。
     */
    public static void cleanLogin() {
        Context ctx = AppUtil.getAppCtx();
        // Local data is cleared before the sign-out calls, so it is gone even if a later call
        // fails.
        SharePreferencesUtil.getInstance(ctx).cleanUser(true);
        SharePreferencesUtil.getInstance(ctx).setCacheToken("");
        ABCLiveSDK.getInstance(ctx).loginOut();
        XGPushManager.registerPush(ctx, "*");
        // IM sign-out is asynchronous; its outcome does not change what follows, and a failure is
        // only logged.
        ABCIMClient.getInstance().loginOut(new ABCResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(ABCErrorCode errorCode) {
                ALog.eTag(TAG, "im logout error", errorCode);
            }
        });
        // The flag stops a second login page when several requests fail with an expired token at
        // once.
        if (!AppUtil.IS_SHOW_LOGIN) {
            ToastUtils.showShort(R.string.login_again);
            LoginActivity.startLoginActivity(ctx);
        }
    }
}

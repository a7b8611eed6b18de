/*
 * Shows a full-screen sharing panel whose content is a ShareView, and listens both to its clicks
 * and to the result of the share it starts. A platform click first checks that the target app is
 * installed. It then takes a ShareAction from the caller's IShareListener, registers this window
 * as its callback and shares. The start of a share shows a loading dialog; success closes both the
 * dialog and the window, while an error or a cancel only closes the dialog and leaves the panel
 * open.
 */
package com.abc.agency.baseui.ui.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.share.ShareListener;
import com.abc.agency.baseui.ui.widget.share.ShareView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareMatchPopupWindow extends PopupWindow implements ShareListener, UMShareListener {

    private static final String TAG = "ShareMatchPopupWindow";

    private ShareView shareView;

    private IShareListener iShareListener;

    private Activity mContext;

    protected KProgressHUD loading;

    public void showLoading() {
        showLoading("", true);
    }

    /**
     * Returns early while a dialog is showing; otherwise it builds a new one from the content
     * view's context each time.
     */
    public void showLoading(String message, boolean cancelable) {
        if (loading != null && loading.isShowing()) {
            return;
        }
        loading = ABCLiveSDK.getDefaultLoadingDialog(getContentView().getContext(), true, "");

        loading.show();

    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Fills the screen over a transparent background; it is focusable, and touches outside it do
     * not dismiss it.
     */
    public ShareMatchPopupWindow(Activity context, String title, IShareListener iShareListener) {
        super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.iShareListener = iShareListener;

        shareView = new ShareView(context);
        shareView.setTitle(title);
        shareView.setShareListener(this);

        setContentView(shareView);

        setFocusable(true);
        setOutsideTouchable(false);


        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.anim_menu_bottombar);

    }

    @Override
    public void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onShareClick(SHARE_MEDIA id) {
        // A platform whose app is not installed gets a toast and no share.
        if (!UMShareAPI.get(mContext).isInstall(mContext, id)) {
            ToastUtils.showShort(R.string.not_install);
            return;
        }


        // getShareAction is called twice, once for the null check and once to share, so the
        // listener must return an action on both calls. A null action makes the click do nothing.
        if (iShareListener != null && iShareListener.getShareAction(id) != null) {
            iShareListener.getShareAction(id)
                    .setCallback(this)
                    .share();

        }
    }

    @Override
    public void onShareGroupChatClick() {
        if (iShareListener != null) {
            iShareListener.onShareGroupClick();
        }
    }


    @Override
    public void onStart(SHARE_MEDIA sHARE_MEDIA) {
        showLoading();
        LogUtils.d(TAG, "onStart: ");
    }

    @Override
    public void onResult(SHARE_MEDIA sHARE_MEDIA) {
        dismissLoading();
        dismiss();
        LogUtils.d(TAG, "onResult: " + sHARE_MEDIA.name());
    }

    @Override
    public void onError(SHARE_MEDIA sHARE_MEDIA, Throwable throwable) {
        dismissLoading();
        LogUtils.d(TAG, "onError: " + (throwable != null ? throwable.getMessage() : ""));
    }

    @Override
    public void onCancel(SHARE_MEDIA sHARE_MEDIA) {
        dismissLoading();
        LogUtils.d(TAG, "onCancel: ");
    }

    /**
     * Supplied by the caller: it builds the action for a chosen platform and handles the
     * group-chat button, which skips the install check.
     */
    public interface IShareListener {
        ShareAction getShareAction(SHARE_MEDIA shareMedia);

        void onShareGroupClick();

    }

}

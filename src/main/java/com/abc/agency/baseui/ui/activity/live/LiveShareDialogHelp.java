/*
 * Shows a share dialog for a room and sends the room's link to the chosen platform through the
 * Umeng share API. Each activity keeps one helper and forwards its activity results to it. The
 * helper is its own share listener: it shows a spinner when a share starts and clears it with a
 * toast on success, error or cancel. The owning activities also clear the spinner in onResume, in
 * case no callback closes it.
 */
package com.abc.agency.baseui.ui.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.live.widget.common.ABCCustomProgress;
import com.norletia.open.api.model.RoomMo;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class LiveShareDialogHelp implements ShareDialog.OnItemClickListener, UMShareListener {

    private RoomMo mRoomMo;
    private Activity mCtx;
    private ShareDialog mShareDialog;
    private ABCCustomProgress loadingView;

    public LiveShareDialogHelp(Activity mCtx, RoomMo mRoomMo) {
        this.mCtx = mCtx;
        this.mRoomMo = mRoomMo;
    }

    public void showShareDialog() {
        // The first call creates, wires and shows the dialog, then hides the share group once it
        // is showing. Later calls only show it again if it is hidden.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(mCtx, R.style.Theme_Light_Dialog);
            mShareDialog.setOnItemClickListener(this);
            mShareDialog.show();
            mShareDialog.hideShareGroup();
        } else if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }

    }

    @Override
    public void onShareItemClick(SHARE_MEDIA mContent) {
        // Checks that the app for the chosen platform is installed before anything else. If it is
        // not, a toast is shown and nothing is shared.
        boolean installQQ = UMShareAPI.get(mCtx).isInstall(mCtx, mContent);
        if (!installQQ) {
            ToastUtils.showShort(mCtx.getString(R.string.abc_no_install));
            return;
        }
        // Without a bundle, or with an empty or missing "shareUrl" entry, the click returns
        // silently with no message.
        if (mRoomMo.bundle == null) return;
        String shareUrl = mRoomMo.bundle.getString("shareUrl", "");
        if (TextUtils.isEmpty(shareUrl)) return;

        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(mRoomMo.shareTitle);
        web.setDescription(mCtx.getString(R.string.share_content));
        String shareImgUrl = mRoomMo.shareImgUrl;
        // A thumbnail is attached only when an image URL exists. The title is passed as is, even
        // if null.
        if (shareImgUrl != null) {
            web.setThumb(new UMImage(mCtx, shareImgUrl));
        }

        new ShareAction(mCtx).setPlatform(mContent)
                .setCallback(this)
                .withMedia(web)
                .withText(mCtx.getString(R.string.share_content))
                .share();
    }

    private void showLoadingView() {
        if (loadingView == null) {
            // Created on first use; later calls show the same instance again.
            loadingView = ABCCustomProgress.show(mCtx, "", true, null);
        } else if (!loadingView.isShowing()) {
            loadingView.show();
        }
    }

    public void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onShareImChat() {

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showLoadingView();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        dismissLoadingView();
        ToastUtils.showShort(mCtx.getString(R.string.share_success));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        dismissLoadingView();
        ToastUtils.showShort(mCtx.getString(R.string.share_error));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        dismissLoadingView();
        // Cancels from QQ and QZONE close the spinner without a toast. Every other platform shows
        // the cancel message.
        if (share_media == SHARE_MEDIA.QQ
                || share_media == SHARE_MEDIA.QZONE) {
        } else {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the share API receive the external app's result so it can call back into this
        // listener.
        UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Hands the state bundle to the share API so it can keep its own state across recreation.
        UMShareAPI.get(mCtx).onSaveInstanceState(outState);
    }
}

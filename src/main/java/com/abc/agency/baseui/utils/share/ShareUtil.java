/*
 * Shares a web link through the Umeng social SDK and reports the outcome with short toasts.
 * startShareMicro checks that the target app is installed and that the data carries a URL, builds
 * a web card with title, description and optional thumbnail, and sends it with one shared
 * listener. The host activity must pass its onActivityResult to this class so the SDK receives the
 * results of platform pages.
 */
package com.abc.agency.baseui.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.abc.agency.baseapi.share.IOtherShareData;
import com.abc.agency.baseui.R;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 通过友盟分享网页链接（微讲等），结果以提示告知。
 */
public class ShareUtil {

    /**
     * A single static listener serves every share; it is created in a static context, so it holds
     * no activity.
     */
    private static final UMShareListener LISTENER = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showShort(R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showShort(R.string.share_error);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    };

    public static void startShareMicro(Activity activity, SHARE_MEDIA platform, IOtherShareData data) {
        // The install check comes first, so a missing app gives the not-installed toast even when
        // data is null.
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            ToastUtils.showShort(R.string.noInstall);
            return;
        }
        if (data == null || TextUtils.isEmpty(data.getShareUrl())) {
            ToastUtils.showShort(R.string.share_error);
            return;
        }
        String description = data.getShareDescription(activity);
        // An empty description is replaced by a formatted string built from the title, and the
        // same text is also sent as the share's plain message.
        if (TextUtils.isEmpty(description)) {
            description = activity.getString(R.string.share_weike, data.getShareTitle());
        }
        UMWeb web = new UMWeb(data.getShareUrl());
        web.setTitle(data.getShareTitle());
        web.setDescription(description);
        // The thumbnail is optional; without an image URL the card is shared with no picture.
        if (!TextUtils.isEmpty(data.getImageUrl())) {
            web.setThumb(new UMImage(activity, data.getImageUrl()));
        }
        new ShareAction(activity).setPlatform(platform).setCallback(LISTENER).withMedia(web).withText(description).share();
    }

    /**
     * 把分享平台（QQ、微博）的页面结果交给友盟。
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}

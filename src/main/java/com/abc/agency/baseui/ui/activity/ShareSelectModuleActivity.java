/*
 * Loads a course's module-selection web page in an AgentWeb view and shares the module the page
 * reports, as a link or as an image, to the in-app chat picker or to QQ and WeChat targets through
 * the Umeng SDK. onCreate needs a CourseDetailMo extra and finishes without it; otherwise it binds
 * views, builds the web view and clears its cache. Each time a page finishes loading, the share
 * bar is shown and the page's initAli function receives the user token. Each share button first
 * asks the page's currentModule function for JSON. shareSelect then uses its tab field to choose
 * between a link with extra query parameters and a decoded base64 image.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CourseDetailMo;
import com.abc.agency.baseapi.mo.CourseShareSelectModuleMo;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.BaseAgentWebActivity;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.zc.jsweb.annotation.JsRegister;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lists the two page functions this class calls through quickCallJs.
 */
@JsRegister(jsMethods = {"currentModule", "initAli"})
public class ShareSelectModuleActivity extends BaseAgentWebActivity implements View.OnClickListener, UMShareListener {
    private static final String WEB_ADDRESS = "WEB_ADDRESS";
    private static final String SHARE_ITEM = "SHARE_ITEM";
    //分享链接参数
    private static final String SHARE_ID_KEY = "courseId";
    // Query keys appended by addShareParams: type carries the module's tab and content carries its
    // content.
    private static final String SHARE_TAB_KEY = "type";
    private static final String SHARE_CONTENT_KEY = "content";

    // Created in initData and used by shareSelect to parse the page's JSON reply.
    private Gson mGson;

    private LinearLayout mLlShare;
    private TextView mTvShareGroupChat;
    private TextView mTvQq;
    private TextView mTvQzone;
    private TextView mTvWeixin;
    private TextView mTvWxzone;
    // Page address from the intent; it is both the page loaded into the web view and the base of
    // every shared link.
    private String url;
    private FrameLayout flParentWeb;
    // Required, since onCreate finishes without it; it supplies the title, cover and shareUrl
    // check for link shares and the payload for course chat shares.
    private CourseDetailMo mCourseDetailMo;


    public static void startWebActivity(Context context, String url, CourseDetailMo courseDetailMo) {
        Intent intent = new Intent(context, ShareSelectModuleActivity.class);
        intent.putExtra(WEB_ADDRESS, url);
        intent.putExtra(SHARE_ITEM, courseDetailMo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select_module);
        showBackIcon();
        url = getIntent().getStringExtra(WEB_ADDRESS);
        mCourseDetailMo = getIntent().getParcelableExtra(SHARE_ITEM);
        // Calling finish() inside onCreate skips onResume and onPause and goes straight to
        // onDestroy, which is why only onDestroy checks mAgentWeb for null.
        if (mCourseDetailMo == null) {
            finish();
            ToastUtils.showShort(R.string.dataerror);
            return;
        }
        // Views are bound before buildAgentWeb so flParentWeb is set when getAgentWebParent is
        // asked for it, and the cache is cleared only once mAgentWeb exists.
        initView();
        initData();
        initListener();
        buildAgentWeb();
        mAgentWeb.clearWebCache();

    }

    private void initView() {
        flParentWeb = findViewById(R.id.fl_parent);
        mTvShareGroupChat = findViewById(R.id.tv_share_group_chat);
        mTvQq = findViewById(R.id.tv_qq);
        mTvQzone = findViewById(R.id.tv_qzone);
        mTvWeixin = findViewById(R.id.tv_weixin);
        mTvWxzone = findViewById(R.id.tv_wxzone);
        mLlShare = findViewById(R.id.ll_share);
    }

    private void initData() {
        mGson = new Gson();
    }

    private void initListener() {
        mTvShareGroupChat.setOnClickListener(this);
        mTvQq.setOnClickListener(this);
        mTvQzone.setOnClickListener(this);
        mTvWeixin.setOnClickListener(this);
        mTvWxzone.setOnClickListener(this);
    }

    // Null when the intent carried no address.
    @Nullable
    @Override
    public String getUrl() {
        return url;
    }

    @Nullable
    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String token = SharePreferencesUtil.getInstance(ShareSelectModuleActivity.this).getUserToken();
                mLlShare.setVisibility(View.VISIBLE);
                mAgentWeb.getJsAccessEntrace().quickCallJs("initAli", token);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.i("pq", "onPageStarted");
            }
        };
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return flParentWeb;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the web history first; the screen closes only when no history is
        // left.
        if (!mAgentWeb.back()) {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press is handled, so holding back does not walk through
        // several history entries; returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // The web view is paused before the activity, and in onResume it is also resumed before
        // the activity.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The id is captured because the page answers later through the ValueCallback, which then
        // runs shareSelect with the JSON reply.
        final int id = v.getId();
        mAgentWeb.getJsAccessEntrace().quickCallJs("currentModule", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                shareSelect(id, value);
            }
        });
    }

    // An empty reply does nothing, and any parse or null error is caught and printed, so a
    // malformed reply shares nothing. For a page module with content "a b&c" and url "page?id=7",
    // the link becomes "page?id=7&type=page&content=a%20b%26c". It is built for every button, but
    // the chat branch does not use it.
    private void shareSelect(int id, String jsonResult) {
        try {
            if (TextUtils.isEmpty(jsonResult)) {
                return;
            }
            CourseShareSelectModuleMo courseShareSelectModuleMo =
                    mGson.fromJson(jsonResult, CourseShareSelectModuleMo.class);
            // Only the tab "page" leads to a link share; any other tab is treated as an image
            // whose content is a base64 data URL.
            if (TextUtils.equals("page", courseShareSelectModuleMo.tab)) {
                String urlContent = addShareParams(url, SHARE_TAB_KEY, courseShareSelectModuleMo.tab);
                urlContent = addShareParams(urlContent, SHARE_CONTENT_KEY, courseShareSelectModuleMo.content);
                if (id == R.id.tv_share_group_chat) {
                    // The chat picker receives the whole course object, not the built link.
                    onShareImChat();
                    ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_chat");
                } else if (id == R.id.tv_qq) {
                    shareItem(SHARE_MEDIA.QQ, urlContent);
                    ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_qq");
                } else if (id == R.id.tv_qzone) {
                    shareItem(SHARE_MEDIA.QZONE, urlContent);
                    ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_qzone");
                } else if (id == R.id.tv_weixin) {
                    shareItem(SHARE_MEDIA.WEIXIN, urlContent);
                    ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_wechat");
                } else if (id == R.id.tv_wxzone) {
                    shareItem(SHARE_MEDIA.WEIXIN_CIRCLE, urlContent);
                    ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_circle");
                }
            } else {
                // Only a PNG data-URL prefix is removed before decoding; when decoding yields
                // null, nothing is shared and no event is logged.
                Bitmap bitmap = CommonUtil.base64ToIMG(courseShareSelectModuleMo.content.replace("data:image/png;base64,", ""));
                if (bitmap != null) {
                    if (id == R.id.tv_share_group_chat) {
                        // saveBitmapToGetPath recycles the bitmap and returns an empty path on
                        // failure, and onShareImgToChat skips an empty path.
                        onShareImgToChat(saveBitmapToGetPath(bitmap));
                        ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_chat");
                    } else if (id == R.id.tv_qq) {
                        shareCodeImg(bitmap, SHARE_MEDIA.QQ);
                        ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_qq");
                    } else if (id == R.id.tv_qzone) {
                        shareCodeImg(bitmap, SHARE_MEDIA.QZONE);
                        ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_qzone");
                    } else if (id == R.id.tv_weixin) {
                        shareCodeImg(bitmap, SHARE_MEDIA.WEIXIN);
                        ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_wechat");
                    } else if (id == R.id.tv_wxzone) {
                        shareCodeImg(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
                        ABCDotUtil.onEvent(ShareSelectModuleActivity.this, "course_share_circle");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 针对图片的分享
     */
    private void shareCodeImg(Bitmap bitmap, SHARE_MEDIA snsPlatform) {
        // The same bitmap serves as both image and thumbnail; unlike shareItem, no install check
        // is made before sharing.
        UMImage umImage = new UMImage(this, bitmap);
        //设置缩略图
        umImage.setThumb(new UMImage(this, bitmap));
        new ShareAction(ShareSelectModuleActivity.this)
                .setPlatform(snsPlatform)
                .setCallback(this)
                .withText(getString(R.string.share_img_str))
                .withMedia(umImage)
                .share();
    }

    /**
     * 分享网页
     */
    private void shareItem(SHARE_MEDIA share_media, String url) {
        // A missing app only shows a toast. The link sent is the url argument built in
        // shareSelect, and mCourseDetailMo's shareUrl only has to be non-empty for the share to
        // happen; when it is empty, nothing is shared and no message is shown.
        if (!UMShareAPI.get(this).isInstall(this, share_media)) {
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
            return;
        }
        if (mCourseDetailMo != null && !TextUtils.isEmpty(mCourseDetailMo.shareUrl)) {
            LogUtils.i("pq", "Course ShareUrl" + url);
            UMWeb web = new UMWeb(url);
            web.setTitle(mCourseDetailMo.title);//标题
            web.setDescription(getString(R.string.share_content));
            web.setThumb(new UMImage(this, mCourseDetailMo.coverImg));  //缩略图
            new ShareAction(this)
                    .setPlatform(share_media)
                    .setCallback(this)
                    .withMedia(web)
                    .withText(getString(R.string.share_content))
                    .share();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the share SDK gets the result so it can call back this class's
        // UMShareListener methods.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发给 群聊
     */
    public void onShareImChat() {
        // Opens the chat picker in course-detail mode with the course object as payload.
        if (mCourseDetailMo != null) {
            ShareTargetSelectActivity.startShareTargetSelectActivity(this, ShareTargetSelectActivity.SHARE_COURSE_DETAIL, mCourseDetailMo);
        }
    }


    /**
     * 发送图片到群组
     */
    public void onShareImgToChat(String path) {
        // An empty path, as returned when saving fails, skips the picker.
        if (!TextUtils.isEmpty(path)) {
            ShareTargetSelectActivity.startShareTargetSelectActivity(this, ShareTargetSelectActivity.SHARE_IMG, path);
        }
    }

    /**
     * 保存图片到缓存文件并返回路径
     */
    private String saveBitmapToGetPath(Bitmap b) {
        // Names the cache file with the current millisecond plus "_img", writes the bitmap as PNG
        // and returns its absolute path. The bitmap is recycled after writing, so the caller must
        // not draw it again. An IOException is logged and an empty string is returned.
        File file = FileCachePathUtil.getCacheImageFile(
                ShareSelectModuleActivity.this, System.currentTimeMillis() + "_img");
        try {
            FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            b.recycle();
            return file.getAbsolutePath();
        } catch (IOException e) {
            BuglyLog.e(ShareSelectModuleActivity.class.getSimpleName(), e.getMessage());
        }
        return "";
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Loading appears when the SDK starts a share and is hidden in onResult, onError or
        // onCancel.
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
        // Only success closes the screen; errors and cancels keep it open for another try.
        finish();

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        hideLoading();
        // The toast is posted to the UI thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        hideLoading();
        // Cancellations from QQ and QQ Zone end silently; other platforms show the cancel toast.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    // Value is URL encoded, so '&' or '=' in content stays within its own param.
    private String addShareParams(String url, String key, String value) {
        // The separator is always "&", so url must already carry a query string; keys already
        // present in it are not checked for.
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("&").append(key).append("=").append(Uri.encode(value));
        return stringBuilder.toString();
    }

}

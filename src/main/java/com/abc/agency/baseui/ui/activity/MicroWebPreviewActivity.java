/*
 * Shows a web page in an X5-based agent web view and lets the page's script pass share data back,
 * which the native share dialog then uses. The activity is started with a URL extra. onCreate
 * builds the web view and exposes this instance to script as "Android". The page calls detailInfo
 * with JSON; on the UI thread getShareInfo stores the type and the matching model, then shows the
 * share icon. Tapping that icon opens ShareDialog, whose callbacks read the stored type and model
 * to start a share. The share SDK callbacks then toggle the loading indicator and show toasts.
 * When a page finishes loading, the client writes the user token into localStorage only for pages
 * with the same origin as the start URL, and writes appType for every page.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.mo.H5MicroTalkMo;
import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.mo.SectionShareMo;
import com.abc.agency.baseapi.mo.WeiKePreViewShareMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.utils.share.ShareUtil;
import com.abc.agency.baseui.x5.BaseX5AgentWebActivity;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.zc.jsweb.annotation.JsRegister;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the dialog's item listener and the share SDK's listener, so the user's platform
 * choice and the share outcome both come back to this same instance.
 */
@JsRegister(isX5 = true, jsMethods = "info", objName = "Android")
public class MicroWebPreviewActivity extends BaseX5AgentWebActivity
        implements ShareDialog.OnItemClickListener, UMShareListener {

    /**
     * Intent extra key: the static starter writes the URL under it and initData reads it back into
     * url.
     */
    private static final String WEB_ADDRESS = "WEB_ADDRESS";
    /**
     * Values compared against the "type" field of the page's JSON. "index" and "microcourse" are
     * parsed the same way and share mShareItem.
     */
    private static final String WEI_KE_TYPE = "index";
    private static final String SECTION_TYPE = "section";
    public static final String MICRO_COURSE = "microcourse";
    public static final String MICRO_TALK = "microtalk";
    /**
     * Start URL from the intent. It is returned by getUrl and is the reference origin for the
     * token check; it is null if the extra was not supplied.
     */
    private String url;
    private FrameLayout mRootView;
    private ShareDialog mDialog;
    private Gson mGson;
    /**
     * The share models are filled by getShareInfo and type decides which one the dialog callbacks
     * read. A message of one type does not clear a model stored by an earlier message of another
     * type.
     */
    private WeKeListResp.ContentBean mShareItem;
    private SectionMo mShareSectionMo;
    private String type;
    private MicroMo microMo;

    public static void startSmallWeiKePreviewActivity(Context context, String webUrl) {
        Intent intent = new Intent(context, MicroWebPreviewActivity.class);
        intent.putExtra(WEB_ADDRESS, webUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_wei_ke_preview);
        // Assigned before buildAgentWeb because getAgentWebParent returns this field and would
        // return null before this line.
        mRootView = (FrameLayout) findViewById(R.id.root_view);
        initData();
        initListener();
        buildAgentWeb();
        // Registers this activity with the page under the name "Android", so the
        // @JavascriptInterface methods teacherInfo and detailInfo become callable from script. It
        // follows buildAgentWeb, which it depends on for mAgentWeb.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("Android", this);
        ABCDotUtil.onEvent("zhuye_weijiangDetai_enter");
    }

    private void initData() {
        // The close icon always finishes the activity, even when the web view has history that the
        // back key would walk through first.
        setLeftImg(R.drawable.close1, v -> finish());
        mGson = new Gson();
        url = getIntent().getStringExtra(WEB_ADDRESS);
    }


    /**
     * Parses one JSON message from the page. An empty or absent "type" returns early, keeping the
     * previous state and adding no share icon. For example, {"type":"section","data":{...}} is
     * read as SectionShareMo and its data goes into mShareSectionMo. Any exception is printed and
     * swallowed, and the share icon is then not set by this call.
     */
    private void getShareInfo(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            String typeTemp = jsonObject.optString("type", "");
            if (TextUtils.isEmpty(typeTemp)) {
                return;
            }
            // type is assigned before the model is parsed, so the dialog callbacks switch on this
            // new value from here on.
            type = typeTemp;
            if (TextUtils.equals(WEI_KE_TYPE, type)) {
                WeiKePreViewShareMo shareMo = mGson.fromJson(info, WeiKePreViewShareMo.class);
                if (shareMo != null && shareMo.data != null) {
                    mShareItem = shareMo.data;
                }
            } else if (TextUtils.equals(SECTION_TYPE, type)) {
                SectionShareMo sectionShareMo = mGson.fromJson(info, SectionShareMo.class);
                if (sectionShareMo != null && sectionShareMo.data != null) {
                    mShareSectionMo = sectionShareMo.data;
                }
            } else if (TextUtils.equals(MICRO_COURSE, type)) {
                WeiKePreViewShareMo shareMo = mGson.fromJson(info, WeiKePreViewShareMo.class);
                if (shareMo != null && shareMo.data != null) {
                    mShareItem = shareMo.data;
                }
            } else if (TextUtils.equals(MICRO_TALK, type)) {
                // microtalk reads only the nested "data" object and converts it through
                // H5MicroTalkMo.getMicroMo(). If "data" is absent, optJSONObject returns null and
                // the resulting exception lands in the catch below, leaving microMo unchanged.
                JSONObject jsonDataObject = jsonObject.optJSONObject("data");
                microMo = mGson.fromJson(jsonDataObject.toString(), H5MicroTalkMo.class).getMicroMo();
            }
            // Reached for any non-empty type, including one none of the branches matched; in that
            // case the dialog callbacks do nothing for it.
            setRightImg(R.drawable.share, v -> showShareDialog(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created and given its listener only once, then reused. A second tap while it
     * is already showing is ignored.
     */
    private void showShareDialog() {
        if (mDialog == null) {
            mDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
            mDialog.setOnItemClickListener(this);
            mDialog.show();
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * Called from page script. The work is moved onto the UI thread because it starts an activity.
     * The argument is JSON rather than a bare id: for example {"id":"42"} gives the id string
     * "42", which is parsed to 42L and opens that teacher's home page.
     */
    @JavascriptInterface
    public void teacherInfo(final String teacherId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(teacherId)) {
                    try {
                        JSONObject jsonObject = new JSONObject(teacherId);
                        String szID = jsonObject.optString("id", "");
                        long id = Long.parseLong(szID);
                        HomePageActivity.startHomePageActivity(MicroWebPreviewActivity.this, id, false);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Entry point for share data from the page. It hops onto the UI thread because getShareInfo
     * changes fields and the title bar icon, and it ignores empty strings.
     */
    @JavascriptInterface
    public void detailInfo(String info) {
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(info)) {
                getShareInfo(info);
            }
        });
    }

    @Nullable
    @Override
    public String getUrl() {
        return url;
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return mRootView;
    }

    @Override
    public WebViewClient getWebClient() {
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The token is written only when the finished page has the start URL's origin,
                // while appType is written on every finished page, including cross-origin ones.
                if (isSameOriginAsStartUrl(url)) {
                    String userToken = SharePreferencesUtil.getInstance(MicroWebPreviewActivity.this).getUserToken();
                    // The token is placed directly inside a single-quoted JavaScript string
                    // literal.
                    view.evaluateJavascript("window.localStorage.setItem('token','" + userToken + "');", null);
                }
                BaseApiApp baseApiApp = BaseApiApp.getInstance();
                view.evaluateJavascript("window.localStorage.setItem('appType','" + baseApiApp.getAppType() + "');", null);
                LogUtils.i("pq", "onPageFinished");
            }

            @Override

            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                LogUtils.i("pq", "onPageStarted");
            }
        };
        return client;
    }

    private boolean isSameOriginAsStartUrl(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri start = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
                && page.getPort() == start.getPort();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when back() returns false; otherwise the back press navigates
        // within the web view.
        if (!mAgentWeb.back()) {
            MicroWebPreviewActivity.this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here, and it is routed through onBackPressed.
        // Repeats from a held key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the user picks a platform. If that platform's app is not installed, it toasts and
     * returns. Otherwise it branches on type: index/microcourse and section build a web link card
     * with title, description and cover thumbnail. Nothing is sent when the stored model is null
     * or has an empty shareUrl.
     */
    @Override
    public void onShareItemClick(SHARE_MEDIA platform) {
        boolean isInstall = UMShareAPI.get(this).isInstall(this, platform);
        if (!isInstall) {
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
            return;
        }
        if (TextUtils.equals(WEI_KE_TYPE, type) || TextUtils.equals(MICRO_COURSE, type)) {
            if (mShareItem != null && !TextUtils.isEmpty(mShareItem.shareUrl)) {
                UMWeb web = new UMWeb(mShareItem.shareUrl);
                web.setTitle(mShareItem.name);
                web.setDescription(getString(R.string.share_weike, mShareItem.name));
                web.setThumb(new UMImage(this, mShareItem.coverUrl));
                new ShareAction(this).setPlatform(platform)
                        .setCallback(this)
                        .withMedia(web)
                        .withText(getString(R.string.share_weike, mShareItem.name)).share();
            }
        } else if (TextUtils.equals(MICRO_TALK, type)) {
            // microtalk sharing is handed entirely to ShareUtil with the stored microMo.
            ShareUtil.startShareMicro(this, platform, microMo);
        } else if (TextUtils.equals(SECTION_TYPE, type)) {
            if (mShareSectionMo != null && !TextUtils.isEmpty(mShareSectionMo.shareUrl)) {
                UMWeb web = new UMWeb(mShareSectionMo.shareUrl);
                web.setTitle(mShareSectionMo.title);
                web.setDescription(getString(R.string.share_weike, mShareSectionMo.title));
                web.setThumb(new UMImage(this, mShareSectionMo.coverUrl));
                new ShareAction(this).setPlatform(platform)
                        .setCallback(this)
                        .withMedia(web)
                        .withText(getString(R.string.share_weike, mShareSectionMo.title)).share();
            }
        }
    }

    /**
     * Shares into in-app chat. Each type passes its own request code together with the model
     * getShareInfo stored for it, which may still be null if no data arrived for that type.
     */
    @Override
    public void onShareImChat() {
        if (TextUtils.equals(type, SECTION_TYPE)) {
            ShareTargetSelectActivity.startShareTargetSelectActivity(MicroWebPreviewActivity.this,
                    ShareTargetSelectActivity.SHARE_WEI_KE_SECTION, mShareSectionMo);
        } else if (TextUtils.equals(type, WEI_KE_TYPE)) {
            ShareTargetSelectActivity.startShareTargetSelectActivity(MicroWebPreviewActivity.this,
                    ShareTargetSelectActivity.SHARE_SMALL_WEI_KE, mShareItem);
        } else if (TextUtils.equals(type, MICRO_COURSE)) {
            ShareTargetSelectActivity.startShareTargetSelectActivity(MicroWebPreviewActivity.this,
                    ShareTargetSelectActivity.SHARE_WEI_KE, mShareItem);
        } else if (TextUtils.equals(type, MICRO_TALK)) {
            ShareTargetSelectActivity.startShareTargetSelectActivity(MicroWebPreviewActivity.this,
                    ShareTargetSelectActivity.SHARE_MICRO_TALK, microMo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so that platform shares started here can
        // finish and reach the UMShareListener callbacks below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        // The loading indicator shown here is hidden again by onResult, onError or onCancel.
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        hideLoading();
        // Only the error toast is posted through runOnUiThread; the other callbacks show their
        // toasts directly.
        runOnUiThread(() -> ToastUtils.showShort(R.string.share_error));
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        hideLoading();
        // No cancel toast for QQ and QZONE
        if (platform != SHARE_MEDIA.QQ && platform != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    private void initListener() {
    }
}

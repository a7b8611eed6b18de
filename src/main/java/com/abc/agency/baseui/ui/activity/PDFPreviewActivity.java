/*
 * Shows a document whose location arrives as a URL string in the launch Intent, and offers upload,
 * share and delete actions for it. onCreate reads the title, the from-home flag and the URL, then
 * initView picks a path by the URI scheme. For a file URI, loadLocalPdf resolves it to a File,
 * keeps it in mYunpanFile for uploadPDF, and renders it through openPdf or shows the not-supported
 * layout. For any other URI, loadNetPdf hands it to YPDownLoadUtils, and onDownLoadSuccess opens
 * the file that was written. The activity also serves as listener for PreviewDialog, ShareDialog
 * and the share library, sharing the launch URL and title as a web link and deleting by the launch
 * id.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.ui.widget.dialog.PreviewDialog;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.live.pdf.PDFView;
import com.abc.live.pdf.listener.OnLoadCompleteListener;
import com.abc.live.pdf.listener.OnPageChangeListener;
import com.abc.live.pdf.scroll.DefaultScrollHandle;
import com.abc.live.pdf.util.FileUtils;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.resp.BaseResponse;
import com.norletia.open.api.resp.FileUpLoadUpyResp;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.calsazo.livemeeting.sdk.util.YPDownLoadUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Locale;

/**
 * pdf文档预览activity
 */
public class PDFPreviewActivity
        extends ActionBarActivity
        implements YPDownLoadUtils.OnDownLoadCallBack,
        OnPageChangeListener,
        OnLoadCompleteListener,
        PreviewDialog.OnShareListener,
        ShareDialog.OnItemClickListener,
        UMShareListener {
    /**
     * Intent extra keys are written by startPDFPreviewActivity and read back in onCreate, delete
     * and onShareItemClick, so renaming a key on only one side silently loses that value.
     */
    private static final String INTENT_URL = "INTENT_URL";
    private static final String TAG = "PDFPreviewActivity";

    //是否显示上传云盘按钮
    private static final String INTENT_CAN_UP_LOAD = "INTENT_CAN_UP_LOAD";
    private static final String INTENT_ID = "INTENT_ID";
    private static final String INTENT_TITLE = "INTENT_TITLE";

    //是否来自首页文件列表，来自首页文件列表，增加显示创建上课按钮
    private static final String INTENT_FROM_HOME = "INTENT_FROM_HOME";

    /**
     * Only loadLocalPdf sets this, after the suffix check passes; it stays null for downloaded
     * documents, and uploadPDF does nothing while it is null.
     */
    private File mYunpanFile;

    /**
     * 是否来自首页的文件列表，如果是，那么底部显示创建上课按钮，如果不是，则不显示创建上课按钮
     */
    private boolean mFromHome = false;
    /**
     * 创建上课按钮
     */
    private Button mCreateClassBtn;
    /**
     * 底部创建上课布局容器
     */
    private RelativeLayout mBottomCreateRl;
    private ShareDialog mShareDialog;
    private PreviewDialog mPreviewDialog;

    /**
     * Built lazily by showUpLoadLoading and reused across uploads; the upload callback and
     * onDestroy dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Created on the first upload and kept, so every later upload reports into the same
     * progressDialog.
     */
    private ABCCallBack<FileUpLoadUpyResp> callback;

    PDFView pdfView;
    ContentLoadingProgressBar progressbar;

    private YPDownLoadUtils loadUtils;

    /**
     * Parsed from INTENT_URL in onCreate; its scheme decides in initView whether the document is
     * read locally or downloaded.
     */
    private Uri uri;

    private RelativeLayout mRl_not_support;
    private Button mBtnUpload;


    public static void startPDFPreviewActivity(Context pContext, String url,
                                               String title, boolean canUpLoad,
                                               boolean fromHome, long id) {
        // Each argument is stored under its matching key, and onCreate and the dialog callbacks
        // read the values back from getIntent().
        Intent intent = new Intent(pContext, PDFPreviewActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_CAN_UP_LOAD, canUpLoad);
        intent.putExtra(INTENT_FROM_HOME, fromHome);
        intent.putExtra(INTENT_ID, id);
        pContext.startActivity(intent);
    }



    /**
     * 启动预览界面
     *
     * @param pContext   上下文
     * @param url        pdf文档地址
     * @param fromHome   是否来自首页文件列表
     */
    public static void startPDFPreviewActivity(Context pContext, String url,
                                               boolean fromHome, long id) {
        // Fills the title from a string resource and passes true for canUpLoad, so callers supply
        // only the URL, origin flag and id.
        startPDFPreviewActivity(pContext, url, pContext.getString(R.string.pdfyulan),
                true, fromHome, id);
    }


    protected void showPreview() {
        // A new PreviewDialog is created on each call with this activity as its listener, so its
        // share, rename, delete and cancel actions arrive in the methods below.
        mPreviewDialog = new PreviewDialog(this, R.style.ActionSheetDialogStyle);

        mPreviewDialog.setOnShareListener(this);
        if (mPreviewDialog.isShowing()) {
            mPreviewDialog.dismiss();
        } else {
            mPreviewDialog.show();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stays null until showPreview first runs; dismissing here keeps the sheet from remaining
        // up over a paused activity.
        if (mPreviewDialog != null) {
            mPreviewDialog.dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_perview);
        setTitle(getIntent().getStringExtra(INTENT_TITLE));
        mFromHome = getIntent().getBooleanExtra(INTENT_FROM_HOME, false);

        // INTENT_URL must be present, because the extra goes straight into Uri.parse and initView
        // then reads the scheme.
        uri = Uri.parse(getIntent().getStringExtra(INTENT_URL));
        initView();
    }

    private void initView() {
        showBackIcon();
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        mBtnUpload = (Button) findViewById(R.id.btn_upload);
        mRl_not_support = (RelativeLayout) findViewById(R.id.rl_not_support);

        mBottomCreateRl = (RelativeLayout) findViewById(R.id.rl_create_class);
        mCreateClassBtn = (Button) findViewById(R.id.btn_create_class);


        // The bottom create-class bar starts hidden and is shown only when the launcher passed
        // fromHome as true.
        mBottomCreateRl.setVisibility(View.GONE);

        if (mFromHome) {
            mBottomCreateRl.setVisibility(View.VISIBLE);
        }

         // The bar starts at 0 and visible; loadLocalPdf's onFinish, openPdf or onDownLoadFail
         // hide it again.
         progressbar = findViewById(R.id.progressbar);
        progressbar.setProgress(0);
        progressbar.setVisibility(View.VISIBLE);
        progressbar.show();
        if (uri != null && uri.getScheme() != null && uri.getScheme().equals("file")) {
            loadLocalPdf();
        } else {
            loadNetPdf();
        }
    }

    private void onPreviewClick(View view) {
        showPreview();
    }

    private void loadNetPdf() {
        // The activity passes itself as the OnDownLoadCallBack, so results come back through
        // onDownLoadSuccess, onDownLoadProgress and onDownLoadFail.
        loadUtils = new YPDownLoadUtils(this, this);
        loadUtils.downLoadCheckCache(uri.toString());
    }

    private void loadLocalPdf() {
        // The upload icon is registered before the file is resolved; a tap before onSuccess sets
        // mYunpanFile reaches uploadPDF and does nothing.
        setRightImg(R.drawable.yunpan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPDF();

            }
        });
        // The URI is turned into a File through BaseCallBack: onSuccess checks existence and
        // suffix, and onFinish clears both loading indicators.
        FileUtils.getFilePathFromUri(PDFPreviewActivity.this, uri, new BaseCallBack<File>() {
            @Override
            protected void onSuccess(File file) {
                if (file.exists()) {
                    String absolutePath = file.getAbsolutePath().toLowerCase(Locale.ROOT);
                    // The suffix check ignores case, so a name ending in ".PDF" or ".DOCX" is
                    // accepted here; isPdfOrWord below decides whether it is rendered.
                    if (absolutePath.endsWith(".pdf")
                            || absolutePath.endsWith(".doc") || absolutePath.endsWith(".docx")
                            || absolutePath.endsWith(".ppt") || absolutePath.endsWith(".pptx")
                            || absolutePath.endsWith(".xls") || absolutePath.endsWith(".xlsx")
                            ) {
                        //支持预览格式  按照格式预览
                        mYunpanFile = new File(file.getAbsolutePath());

                        mBtnUpload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadPDF();
                            }
                        });

                        // Only names ending in ".pdf" or ".PDF" are rendered: "Notes.docx" passes
                        // the suffix check and keeps the upload button but shows the not-supported
                        // layout, and "Report.Pdf" lands there too, since isPdfOrWord tests the
                        // original-case name.
                        if (isPdfOrWord(mYunpanFile)) {
                            pdfView.setVisibility(View.VISIBLE);
                            mRl_not_support.setVisibility(View.GONE);
                            // openPdf hides the progress bar itself, so this branch does not touch
                            // it.
                            openPdf(file.getAbsolutePath());
                        } else {
                            progressbar.setVisibility(View.GONE);
                            pdfView.setVisibility(View.GONE);
                            mRl_not_support.setVisibility(View.VISIBLE);

                        }

                    } else {
                        //不支持预览的文档
                        ABCUtils.showToast(PDFPreviewActivity.this, getString(R.string.abc_file_port));
                    }
                } else {
                    ABCUtils.showToast(PDFPreviewActivity.this, getString(R.string.abc_file_empty));

                }
            }

            @Override
            protected void onFinish(Object... objects) {
                // Runs after the result, so it also hides the bar for the unsupported-suffix and
                // missing-file branches, which never call openPdf.
                hideLoading();
                progressbar.hide();
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }



    private void uploadPDF() {

        // Without a resolved local file there is nothing to send, and no dialog or request is
        // started.
        if (mYunpanFile != null) {
            showUpLoadLoading();
            if (callback == null) {
                callback = new ABCCallBack<FileUpLoadUpyResp>() {
                    @Override
                    public void onSuccess(FileUpLoadUpyResp fileUpLoadUpyResp) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(getString(R.string.upload_success));
                    }

                    @Override
                    public void onError(String code, String message) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(getString(R.string.upload_fail));
                    }

                    @Override
                    public void onLoading(long total, long progress) {
                        // Progress is scaled to the dialog's 0–100 range: 512 of 2048 bytes gives
                        // 0.25, shown as 25.
                        float mProgress = (float) progress / total;
                        if (progressDialog != null) {
                            progressDialog.setProgress((int) (mProgress * 100));
                        }
                    }
                };
            }
            // Uploads through the SDK's API server; the shared callback dismisses progressDialog
            // and toasts success or failure.
            ABCLiveSDK.getInstance(PDFPreviewActivity.this).getApiServer().uploadCloud(mYunpanFile, callback);
        }
    }

    /**
     * Both ".pdf" and ".PDF" pass here, and a null or
     * missing file always returns false.
     */
    public boolean isPdfOrWord(File pWordFile) {
        // The suffix is tested on getName() without lowercasing, so only these two exact spellings
        // count as renderable.
        if (pWordFile != null && pWordFile.exists()) {
            if (pWordFile.getName().endsWith(".pdf")
                    ) {
                return true;
            } else if (pWordFile.getName().endsWith(".PDF")) {

                return true;

            } else {
                return false;
            }
        }
        return false;
    }

    //显示上传进度对话框
    private void showUpLoadLoading() {
        // Built once with setMax(100), matching the percentage that onLoading computes.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setTitle("请稍等..");
            progressDialog.setMessage("正在上传");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);

            //设置进度条对话框样式，分别有STYLE_HORIZONTAL（水平进度条）和STYLE_SPINNER（旋转的进度条）
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            //设置进度条的初始化进度
            progressDialog.setProgress(0);
            //设置进度条是否可以按退回键取消
            progressDialog.setCancelable(true);
            progressDialog.setMax(100);

        }

        // Shown only when hidden, so repeated taps on the upload button do not stack dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public void onDownLoadSuccess(String fileName, String outPath) {
        // outPath is the local file the downloader wrote, rendered the same way as a local
        // document.
        openPdf(outPath);
    }

    private void openPdf(String outPath) {
        progressbar.hide();
        progressbar.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        // Renders from the first page with 10 spacing, annotations and a scroll handle;
        // page-change and load events go to this activity's onPageChanged and loadComplete, which
        // both do nothing.
        pdfView.fromFile(new File(outPath))
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .load();
    }

    @Override
    public void onDownLoadProgress(long current, long total) {
        // Dividing in float keeps the fraction: 300 of 1200 gives 0.25, so 25, whereas long
        // division would yield 0 until the download finished.
        progressbar.setProgress((int) (current / (float) total * 100));
    }

    @Override
    public void onDownLoadFail() {

        // The failure callback is posted to the UI thread because the toast may be requested off
        // it; the progress bar is hidden on failure.
        runOnUiThread(() -> {
            progressbar.hide();
            progressbar.setVisibility(View.GONE);
            ABCUtils.showToast(this, getString(R.string.abc_download_fail));
        });
    }

    @Override
    protected void onDestroy() {
        // The upload dialog is dismissed before super.onDestroy so no dialog window stays attached
        // to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Releases the PDF view's rendering resources; pdfView is null only if initView never ran.
        if (pdfView != null) {
            pdfView.recycle();
        }
        LogUtils.e(TAG, "onDestroy\t" + PDFPreviewActivity.class.getSimpleName());
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void rename() {

    }

    @Override
    public void onShare() {
        //分享
        showShareDialog();
    }

    private void showShareDialog() {
        // The first call builds the dialog, hides its chat entry and registers this activity;
        // later calls reuse it and show it only if hidden.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
            mShareDialog.hideChat();
            mShareDialog.setOnItemClickListener(this);
            mShareDialog.show();
            return;
        }
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    @Override
    public void delete() {
        //删除
        long id = getIntent().getLongExtra(INTENT_ID, -1);
        // The id defaults to -1, so launches with no id or an id of 0 ignore the delete action.
        if (id > 0) {
            doDel(id);
        }
    }

    @Override
    public void cancel() {
        // Reached only from the preview dialog, so showPreview has already set mPreviewDialog.
        mPreviewDialog.dismiss();
    }

    @Override
    public void onShareItemClick(SHARE_MEDIA media) {
        // Stops with a toast when the target app for the chosen platform is not installed.
        if (!UMShareAPI.get(this).isInstall(this, media)) {
            ToastUtils.showShort(getResources().getString(R.string.abc_no_install));
            return;
        }

        String url = getIntent().getStringExtra(INTENT_URL);
        String title = getIntent().getStringExtra(INTENT_TITLE);
        // Sharing needs both the launch URL and title; if either is empty nothing happens. For a
        // local document the shared link is its file URI string.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(getResources().getString(R.string.share_content));
            new ShareAction(this).setPlatform(media)
                    .setCallback(this).withMedia(web)
                    .withText(getResources().getString(R.string.share_content))
                    .share();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // showLoading here is paired with hideLoading in onResult, onError and onCancel.
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
        // A successful share closes the preview and returns to the caller.
        finish();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        hideLoading();

        // The toast goes through runOnUiThread, as in onDownLoadFail, so it is shown on the UI
        // thread whichever thread reports the error.
        runOnUiThread(() -> ToastUtils.showShort(R.string.share_error));

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        hideLoading();
        // The cancel toast is suppressed for QQ and QZONE; every other platform shows it.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    @Override
    public void onShareImChat() {

    }

    private void doDel(long id) {
         // Removes the cloud entry by id and only toasts the outcome; the activity stays open
         // either way.
         ABCLiveSDK.getInstance(this).getApiServer().removeCloundList(id, new ABCCallBack<BaseResponse>() {
             @Override
             public void onSuccess(BaseResponse baseResponse) {
                 ToastUtils.showShort(R.string.abc_del_success);
             }

             @Override
             public void onError(String s, String s1) {
                 ToastUtils.showShort(R.string.abc_del_fail);
             }
         });
    }
}

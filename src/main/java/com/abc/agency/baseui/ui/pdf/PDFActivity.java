/*
 * Opens the local file named by the launching intent's data URI. When the URI ends in a pdf
 * extension, it renders one page at a time into a bitmap shown in a zoomable image view, with
 * previous and next buttons and a page counter. onCreate opens the document and queues the first
 * render on the view. getPDF opens the page, fits it with resetPageFit, renders and shows it, then
 * asks a single background thread to open the next two pages ahead. A title-bar button uploads the
 * file through the live SDK behind a progress dialog, and onDestroy closes the document and its
 * stream on that background thread.
 */
package com.abc.agency.baseui.ui.pdf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.resp.FileUpLoadUpyResp;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Renders a document page into a bitmap and displays it in an ImageView.
 */
public class PDFActivity extends ActionBarActivity {

    private static final String TAG = PDFActivity.class.getName();
    ImageView ivPdf;
    ImageView ivLastPage;
    ImageView ivNextPage;
    TextView tvPage;
    LinearLayout llFooterView;
    TextView tvPreview;
    /**
     * 执行pdf操作的引擎
     */
    private PdfiumCore mPdfCore;
    /**
     * Set together in onCreate when the file opens and kept open while the activity lives;
     * onDestroy releases the document first and then the stream.
     */
    private PdfDocument mPdfDoc = null;
    private FileInputStream mDocFileStream = null;

    /**
     * 渲染PDF的可显示尺寸
     */
    private final Rect mPageRect = new Rect();

    /**
     * Zero-based index of the page on screen, and the counter shows it plus one. mPageCount stays
     * 0 if opening fails, which makes every getPDF call do nothing.
     */
    private int mCurrentPageIndex = 0;
    private int mPageCount = 0;
    /**
     * 在子线程预先缓存后续页
     */
    private final ExecutorService mPreLoadPageWorker = Executors.newSingleThreadExecutor();
    /**
     * 关联图形界面为支持缩放的bitmap
     */
    private PhotoViewAttacher mAttacher;

    /**
     * The file at the intent URI's path, and also the file that uploadPDF sends.
     */
    private File yunpanFile;

    private ProgressDialog progressDialog;

    /**
     * Built on the first upload and reused by every later one.
     */
    private ABCCallBack<FileUpLoadUpyResp> callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps a touch outside the window from finishing the activity.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        ivPdf = (ImageView) findViewById(R.id.iv_pdf);
        ivLastPage = (ImageView) findViewById(R.id.iv_last_page);
        ivNextPage = (ImageView) findViewById(R.id.iv_next_page);
        tvPage = (TextView) findViewById(R.id.tv_page);
        llFooterView = (LinearLayout) findViewById(R.id.ll_footer_view);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        mPdfCore = new PdfiumCore(this);
        mAttacher = new PhotoViewAttacher(ivPdf);
        Intent intent = getIntent();
        Uri pdfUri = intent.getData();
        // Without data there is nothing to show, so the activity finishes at once.
        if (pdfUri == null) {
            finish();
            return;
        } else {
            yunpanFile = new File(pdfUri.getPath());
            setTitle(yunpanFile.getName());
            // The extension is the last dot-separated piece of the whole URI string, compared in
            // lower case. For example, a URI ending in report.v2.PDF yields PDF and counts as a
            // pdf. Any other ending shows only a not-supported message.
            String[] split = pdfUri.toString().split("\\.");
            if (!"pdf".equals(split[split.length - 1].toLowerCase())) {
                llFooterView.setVisibility(View.INVISIBLE);
                ivPdf.setVisibility(View.GONE);
                tvPreview.setVisibility(View.VISIBLE);
                tvPreview.setText(R.string.not_support_review);
            } else {
                llFooterView.setVisibility(View.VISIBLE);
                ivPdf.setVisibility(View.VISIBLE);
                tvPreview.setVisibility(View.GONE);
                final Uri passingPdfUri = pdfUri;
                try {
                    mDocFileStream = new FileInputStream(yunpanFile);
                    // Pdfium gets a duplicate of the stream's descriptor, while the stream stays
                    // in a field so onDestroy can close it after the document.
                    mPdfDoc = mPdfCore.newDocument(ParcelFileDescriptor.dup(mDocFileStream.getFD()));
                    mPageCount = mPdfCore.getPageCount(mPdfDoc);
                    String content = "Page Count: " + mPageCount;
                    // The first render is queued on the image view so it runs later on the UI
                    // thread, not during onCreate while the view still has no size. getPDF sizes
                    // its bitmap from the view's width and height, which Bitmap.createBitmap
                    // rejects when zero.
                    ivPdf.post(new Runnable() {
                        @Override
                        public void run() {
                            getPDF(0);
                        }
                    });
                } catch (Exception e) {
                    BuglyLog.e(PDFActivity.class.getSimpleName(), e.getMessage());
                    Log.e("Main", "Data uri: " + passingPdfUri.toString());
                } catch (Error error) {
                    BuglyLog.e(PDFActivity.class.getSimpleName(), error.getMessage());
                }
                // There is no upper check here, because getPDF ignores an index at or past the
                // page count.
                ivNextPage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPDF(mCurrentPageIndex + 1);
                    }
                });
                ivLastPage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Previous is bounded here because getPDF checks only the upper end.
                        if (mCurrentPageIndex > 0) {
                            getPDF(mCurrentPageIndex - 1);
                        }
                    }
                });
            }

        }

        setLeftText(getString(R.string.file_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Upload is wired for every URI that reaches this point, including files shown as
        // unsupported.
        setRightText(getString(R.string.file_upload), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPDF();
            }
        });
    }

    /**
     * Shows the progress dialog and hands the file to the SDK's cloud upload; the callback closes
     * the dialog and shows a toast with the outcome. Nothing happens when no file was resolved.
     */
    private void uploadPDF() {
        if (yunpanFile != null) {
            showLoading();
            if (callback == null) {
                callback = new ABCCallBack<FileUpLoadUpyResp>() {
                    @Override
                    public void onSuccess(FileUpLoadUpyResp voidBaseResp) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(getString(R.string.upload_success));
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(getString(R.string.upload_fail));
                    }

                    @Override
                    public void onLoading(long total, long progress) {
                        // Progress is progress as a share of total. For example, total=200 and
                        // progress=50 give 25 on the 0 to 100 scale set in showLoading.
                        float pro = (float) progress / total;
                        // The division above is done in float, so a total of 0 raises no
                        // exception.
                        if (progressDialog != null) {
                            progressDialog.setProgress((int) (pro * 100));
                        }
                    }
                };
            }
            ABCLiveSDK.getInstance(PDFActivity.this).getApiServer().uploadCloud(yunpanFile, callback);
        }
    }

    /**
     * Builds the dialog once as a horizontal bar from 0 to 100, which onLoading fills. It is shown
     * only when not already showing, so a second upload click does not stack dialogs.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(PDFActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setTitle("请稍等..");
            progressDialog.setMessage("正在上传");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(true);
            progressDialog.setMax(100);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 加载文件并在图像上显示
     *
     * @param pageIndex 页码
     */
    private void getPDF(final int pageIndex) {
        // Only the upper bound is checked, so indexes at or past the page count do nothing, and
        // when opening failed every index does nothing. The order matters: the page must be open
        // before its size is read for the fit and before it is rendered.
        if (pageIndex < mPageCount) {
            mCurrentPageIndex = pageIndex;
            loadPageIfNeed(pageIndex);
            resetPageFit(pageIndex);
            // The bitmap is the size of the view, and the page is drawn only into mPageRect, so
            // the margins around that rect stay blank.
            final Bitmap mBitmap = Bitmap.createBitmap(
                    ivPdf.getWidth(),
                    ivPdf.getHeight(),
                    Bitmap.Config.ARGB_8888);
            mPdfCore.renderPageBitmap(mPdfDoc,
                    mBitmap,
                    pageIndex,
                    mPageRect.left, mPageRect.top,
                    mPageRect.width(), mPageRect.height());
            ivPdf.setImageBitmap(mBitmap);
            // The zoom attacher has to recompute its state for the new drawable.
            mAttacher.update();
            // For example, index 0 of 12 pages shows 1/12.
            tvPage.setText((mCurrentPageIndex + 1) + "/" + mPageCount);
            // Runs on the single worker thread so the next two pages are already open when the
            // user moves on; loadPageIfNeed drops indexes past the end.
            mPreLoadPageWorker.submit(new Runnable() {
                @Override
                public void run() {
                    loadPageIfNeed(pageIndex + 1);
                    loadPageIfNeed(pageIndex + 2);
                }
            });
        }
    }

    /**
     * Synchronized because the UI thread and the preload thread both open pages of the same
     * document. The hasPage check skips pages already opened, and the range check lets callers
     * pass pageIndex + 1 or + 2 at the end of the document.
     */
    private synchronized void loadPageIfNeed(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < mPageCount && !mPdfDoc.hasPage(pageIndex)) {
            mPdfCore.openPage(mPdfDoc, pageIndex);
        }
    }

    /**
     * 根据屏幕和文件尺寸确定透视样式
     */

    private void resetPageFit(int pageIndex) {
        // Computes mPageRect, the area of the view-sized bitmap the page is drawn into, keeping
        // the page's aspect ratio. Take a portrait 1080x1920 view and a 612x792 page: the page
        // ratio is 0.77 against the view's 0.56, so the page fills the width. Its height is 792 x
        // 1080/612 = 1397.6, top is (int)522.4 / 2 = 261, and bottom is 1658.
        final float pageWidth = mPdfCore.getPageWidth(mPdfDoc, pageIndex);
        final float pageHeight = mPdfCore.getPageHeight(mPdfDoc, pageIndex);
        final float imageWidth = ivPdf.getWidth();
        final float imageHeight = ivPdf.getHeight();

        //竖屏
        if (imageWidth < imageHeight) {
            //页面比视图更窄,按高度适配并水平居中
            if (pageWidth / pageHeight < imageWidth / imageHeight) {
                // For a 400x1000 page in the same view, the width is 400 x 1920/1000 = 768, left
                // is 312 / 2 = 156, and right is 924.
                float adjustedPageWidth = pageWidth * (imageHeight / pageHeight);
                mPageRect.top = 0;
                mPageRect.left = (int) (imageWidth - adjustedPageWidth) / 2;
                mPageRect.right = (int) (mPageRect.left + adjustedPageWidth);
                mPageRect.bottom = (int) imageHeight;
            } else {//正常显示
                float adjustedPageHeight = pageHeight * (imageWidth / pageWidth);
                mPageRect.left = 0;
                mPageRect.top = (int) (imageHeight - adjustedPageHeight) / 2;
                mPageRect.bottom = (int) (mPageRect.top + adjustedPageHeight);
                mPageRect.right = (int) imageWidth;
            }
        } else //横屏
        {
            //横着文件,按高度适配并水平居中
            if (pageWidth > pageHeight) {
                // In a landscape view, a page wider than it is tall fills the height. For a
                // 1920x1080 view and a 792x612 page, the width is 1397.6, left is 261, and right
                // is 1658.
                float adjustedPageWidth = pageWidth * (imageHeight / pageHeight);
                mPageRect.top = 0;
                mPageRect.left = (int) (imageWidth - adjustedPageWidth) / 2;
                mPageRect.right = (int) (mPageRect.left + adjustedPageWidth);
                mPageRect.bottom = (int) imageHeight;
            } else//正常显示
            {
                // A portrait page in a landscape view fills the width from the top, so the rect
                // can run past the view. A 612x792 page in a 1920x1080 view gets bottom 792 x
                // 1920/612 = 2484.
                mPageRect.left = 0;
                mPageRect.top = 0;
                float adjustedPageHeight = pageHeight * (imageWidth / pageWidth);
                mPageRect.bottom = (int) (mPageRect.top + adjustedPageHeight);
                mPageRect.right = (int) imageWidth;
            }
        }

    }

    @Override
    public void onDestroy() {
        try {
            // The document is closed before the stream that backs its descriptor. Each one is
            // closed only if it was opened. Closing runs on the preload thread after queued preloads.
            final PdfDocument doc = mPdfDoc;
            final FileInputStream stream = mDocFileStream;
            mPreLoadPageWorker.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (doc != null) {
                            mPdfCore.closeDocument(doc);
                        }
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        BuglyLog.e(PDFActivity.this.getClass().getSimpleName(), e.getMessage());
                    }
                }
            });
        } finally {
            // Placed in finally so the base class still runs if submitting the close task throws.
            super.onDestroy();
        }

    }
}

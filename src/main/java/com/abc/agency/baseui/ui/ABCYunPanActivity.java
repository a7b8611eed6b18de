/*
 * Shows a paged list of the user's cloud-drive files, fetched from the SDK's API server, and lets
 * the user upload a local document, preview a file or delete it. onCreate requests an orientation
 * from the intent, inflates the layout and wires pull-to-refresh and load-more, and onPostCreate
 * asks for page 1. getData is the single fetch path: refresh asks for page 1, load-more for
 * currentPage + 1, and currentPage moves only when a page returns items. An upload runs from a
 * bottom dialog through the system file picker and onActivityResult's suffix check into
 * uploadFile, which reloads page 1 on success.
 */
package com.abc.agency.baseui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.PDFPreviewActivity;
import com.abc.agency.baseui.ui.widget.CommonBottomDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.live.pdf.util.FileUtils;
import com.abc.live.widget.common.ABCEditDialog;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.model.YunPanFileMo;
import com.norletia.open.api.resp.BaseResponse;
import com.norletia.open.api.resp.FileUpLoadUpyResp;
import com.norletia.open.api.resp.YunPanGetFileListResp;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.io.File;
import java.util.Locale;

/**
 * A row tap opens a second bottom dialog whose item index picks the action on that row's file.
 */
public class ABCYunPanActivity extends ActionBarActivity {

    /**
     * Boolean extra read by initIntent: true requests landscape, false or absent requests
     * portrait; neither static starter puts it, so both open in portrait.
     */
    private static final String INTENT_ORIENTATION = "orientation";

    /**
     * Request code for the system file picker; onActivityResult reacts only to results carrying
     * this code.
     */
    private static final int REC_REQUESTCODE = 0x997;
    private RefreshLoadRecyclerView recyclerView;
    private MyAdapter mAdapter;

    private ContentLoadingProgressBar progressbar;

    /**
     * Last page that returned at least one item, starting at 1. With pages 1 and 2 loaded it is 2,
     * so load-more asks for 3; if 3 comes back empty or fails it stays 2, and the next load-more
     * asks for 3 again.
     */
    private int currentPage = 1;

    /**
     * Built anew on every row tap, so its listener always captures the tapped row's position and
     * file.
     */
    private CommonBottomDialog mEditDialog;
    /**
     * Created once and then reused for every upload tap.
     */
    private CommonBottomDialog mUploadDialog;

    /**
     * Despite the name this uses plain startActivity, so no result comes back to the caller.
     */
    public static void startABCYunPanActivityForResult(Context activity) {
        Intent intent = new Intent(activity, ABCYunPanActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Same screen, started with the caller's request code so the caller's onActivityResult is
     * invoked when it closes.
     */
    public static void startABCYunPanActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ABCYunPanActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before the layout is inflated.
        initIntent();
        setContentView(R.layout.ac_yunpan);
        // initView must run before initListener, because it assigns the recyclerView that
        // initListener registers on.
        initView();
        initListener();
    }

    private void initListener() {

        recyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // A refresh always restarts at page 1; getData clears the old rows only once page
                // 1 succeeds with items.
                getData(1);
            }

            @Override
            public void onLoadListener() {
                getData(currentPage + 1);
            }
        });
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load is deferred to onPostCreate, when onCreate has already built the recycler
        // view and adapter that getData's callbacks update.
        getData(1);
        showContentLoading();
    }

    private void openFileSystem() {
        // Any MIME type that can be opened as a stream may be picked; the document-type filter is
        // applied afterwards in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REC_REQUESTCODE);
    }


    private void initView() {
        setTitle(getString(R.string.abc_my_yunpan));
        recyclerView = (RefreshLoadRecyclerView) findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        progressbar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        showBackIcon();
        // The action bar's right text opens the upload choice dialog.
        setRightText(getString(R.string.abc_upload), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpLoadDialog();
            }
        });

        mAdapter = new MyAdapter();
        SimplePaddingDecoration spaceDecoration = new SimplePaddingDecoration(this, getResources().getColor(R.color.b6), 1);
        recyclerView.getRecyclerView().addItemDecoration(spaceDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(mAdapter, layoutManager);

    }

    private void showUpLoadDialog() {
        // On later calls the existing dialog is dismissed first, then its listener is replaced and
        // it is shown again, so one dialog object serves all uploads.
        if (mUploadDialog == null) {
            mUploadDialog = new CommonBottomDialog(ABCYunPanActivity.this);
        }else{
            mUploadDialog.dismiss();
        }

        mUploadDialog.setOnDialogListener(new CommonBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {

                // Indexes follow the order set in onCreate below: 0 opens the system picker, 1
                // opens the computer upload screen; any other index just dismisses.
                switch (index) {

                    case 0:
                        openFileSystem();
                        break;
                    case 1:
                       ComputerUploadActivity.startComputerUploadActivity(ABCYunPanActivity.this);
                        break;
                }
                mUploadDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCreate() {
                // The order of this array fixes the indexes handled in onItemClick.
                mUploadDialog.setDataText(new int[]{R.string.local_upload, R.string.remote_upload});
            }
        });
        mUploadDialog.show();
    }

    private void initIntent() {
        // A true value requests landscape, false requests portrait.
        boolean mVertical = getIntent().getBooleanExtra(INTENT_ORIENTATION, false);
        if (mVertical) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void getData(final int page) {
        // Fixed page size of 10; the callback captures the requested page so it can tell a refresh
        // from a load-more.
        ABCLiveSDK.getInstance(this).getApiServer().getCloudList(page, 10, new ABCCallBack<YunPanGetFileListResp>() {
            @Override
            public void onSuccess(YunPanGetFileListResp resp) {
                // If the screen is closing, the response is dropped and no views are touched.
                if (isFinishing()) {
                    return;
                }
                hideContentLoading();

                recyclerView.refreshComplete();


                // A non-empty page is committed: page 1 replaces the list, a later page is
                // appended, and the end-of-list flag is reset.
                if (resp != null && resp.data!=null && resp.data.content != null && resp.data.content.size() > 0) {

                    currentPage = page;
                    if (currentPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addAll(resp.data.content);
                    recyclerView.noMore(false);
                    recyclerView.hideFootView();
                } else {
                    // A null or empty response on a later page marks the end of the list; on page
                    // 1 it clears the rows and shows the empty state with the no_ke_jian string
                    // and none_courseware image.
                    if (page > 1) {
                        recyclerView.noMore(true);
                    } else {
                        mAdapter.clear();
                        recyclerView.setEmptyShowing(true, getString(R.string.no_ke_jian), "");
                        recyclerView.setEmptyImage(R.drawable.none_courseware);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            // currentPage is not changed here, so the next load-more retries the same page.
            @Override
            public void onError(String errorCode, String errorMessage) {

                hideContentLoading();
                // A failed later page marks the footer as failed and keeps the rows already shown;
                // a failed page 1 clears the list and shows the getfile_fail empty state.
                if (page > 1) {
                    recyclerView.setFail(new Throwable());
                } else {
                    if(mAdapter != null && recyclerView != null) {
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                        recyclerView.setEmptyShowing(true, getString(R.string.getfile_fail), "");
                        recyclerView.setEmptyImage(R.drawable.none_courseware);
                    }
                }
            }
        });
    }

    /**
     * Drives this screen's own progress bar, which is separate from the content loading view and
     * the showLoading indicator of the base class.
     */
    private void showLoadingView() {
        progressbar.setVisibility(View.VISIBLE);
        progressbar.show();
    }

    private void dismissLoadingView() {
        progressbar.hide();
        progressbar.setVisibility(View.GONE);

    }

    /**
     * Hides the progress bar on both outcomes; only success reloads page 1, so the new file shows
     * up at the top of a fresh list.
     */
    protected void uploadFile(File file) {
        showLoadingView();
        ABCLiveSDK.getInstance(this).getApiServer().uploadCloud(file, new ABCCallBack<FileUpLoadUpyResp>() {
            @Override
            public void onSuccess(FileUpLoadUpyResp response) {
                dismissLoadingView();
                ABCUtils.showToast(getApplicationContext(), getString(R.string.abc_upload_success));
                getData(1);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoadingView();
                ABCUtils.showToast(getApplicationContext(), getString(R.string.abc_upload_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the picker gives a result other than RESULT_OK, so nothing happens.
        if (requestCode == REC_REQUESTCODE && resultCode == RESULT_OK && data != null) {


            Uri uri = data.getData();
            if (uri != null) {
                // The progress bar covers both the URI-to-file step and the upload; each rejecting
                // branch below hides it, and on the upload path uploadFile hides it when the
                // upload ends.
                showLoadingView();
                // The picked content URI is resolved to a File through a callback and not as a
                // returned value.
                FileUtils.getFilePathFromUri(ABCYunPanActivity.this, uri, new BaseCallBack<File>() {

                    @Override
                    protected void onSuccess(File file) {
                        // A resolved path that does not exist gives the abc_file_empty toast and
                        // nothing is uploaded.
                        if (file.exists()) {
                            String path = file.getAbsolutePath().toLowerCase(Locale.ROOT);
                            // Only PDF, Word, PowerPoint and Excel files are uploaded, matched by
                            // the suffix of the resolved path in any case, so "A.PDF" is accepted.
                            if (path.endsWith(".pdf") || path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".ppt") || path.endsWith(".pptx") || path.endsWith(".xls") || path.endsWith(".xlsx")) {
                                uploadFile(file);
                            } else {
                                dismissLoadingView();
                                ABCUtils.showToast(ABCYunPanActivity.this, getString(R.string.abc_file_port));
                            }
                        } else {
                            dismissLoadingView();
                            ABCUtils.showToast(ABCYunPanActivity.this, getString(R.string.abc_file_empty));
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        // This hides the base class's loading indicator, not the progress bar
                        // shown above.
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
            }
        }

    }

    /**
     * 点击编辑演示和预览的dialog
     *
     * @param position
     * @param yunPanFileMo
     */
    private void showEditDialog(final int position, final YunPanFileMo yunPanFileMo) {

        // Built per tap with final copies of position and file, so a dialog never acts on a
        // different row.
        mEditDialog = new CommonBottomDialog(ABCYunPanActivity.this);
        mEditDialog.setOnDialogListener(new CommonBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {

                // Indexes follow the order set in onCreate below: 0 is the file name entry and
                // does nothing, 1 opens the preview; 2 and 3 lead to the rename and delete
                // prompts.
                switch (index) {

                    case 0:
                        break;
                    case 2:

                        final ABCEditDialog editDialog = new ABCEditDialog(ABCYunPanActivity.this);
                        editDialog.setOnItemClickListener(new ABCEditDialog.OnItemClickListener() {
                            @Override
                            public void onConfirm(String name) {
                                // 重命名
                                doReName(yunPanFileMo, name);
                                editDialog.dismiss();
                            }
                        });
                        editDialog.show();
                        break;
                    case 3:

                        // 弹出确定
                        AlertDialog.Builder builder = new AlertDialog.Builder(ABCYunPanActivity.this);
                        // Deletion runs only from the positive button; the negative button just
                        // closes the prompt.
                        builder.setMessage(getString(R.string.abc_del_msg)).setTitle(getString(R.string.abc_dialog_hint))
                                .setPositiveButton(R.string.abc_confirm_str, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        doDel(position, yunPanFileMo);
                                    }
                                }).setNegativeButton(R.string.abc_cancel_str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                        break;
                    case 1:

                    //预览
                    PDFPreviewActivity.startPDFPreviewActivity(ABCYunPanActivity.this,
                            yunPanFileMo.url, yunPanFileMo.fileName, false, false, yunPanFileMo.id);
                    break;

                }
                // The dialog closes after every index, including the file name entry.
                mEditDialog.dismiss();
            }


            @Override
            public void onCancel() {

            }

            @Override
            public void onCreate() {

                // Entry 0 is the file's own name and entry 1 the preview label; entry 0 is then
                // restyled with the b4 color and f4 dimension resources.
                mEditDialog.setDataText(new String[]{yunPanFileMo.fileName, getString(R.string.abc_preview_str)});
                mEditDialog.configTextData(0, R.color.b4, R.dimen.f4);
            }
        });
        mEditDialog.show();

    }

    /**
     * 云盘--删除文件
     *
     * @param position
     * @param yunPanFileMo
     */
    private void doDel(final int position, final YunPanFileMo yunPanFileMo) {
        // Uses the base class loading indicator; the server removes the file by id, and the row is
        // taken out only after that succeeds.
        showLoading();
        ABCLiveSDK.getInstance(ABCYunPanActivity.this).getApiServer().removeCloundList(yunPanFileMo.id, new ABCCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideLoading();
                ToastUtils.showShort(R.string.abc_del_success);
                if (mAdapter != null) {
                    // The position was captured when the row was tapped, so it is bounds-checked:
                    // if a refresh left 3 rows and position is 4, nothing is removed.
                    if (position < mAdapter.getData().size()) {
                        mAdapter.getData().remove(position);
                        mAdapter.notifyItemRemoved(position);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Errors only hide the indicator; the row stays and no message is shown.
                hideLoading();
            }
        });
    }

    /**
     * 云盘--重命名文件
     *
     * @param yunPanFileMo
     * @param name
     */
    private void doReName(YunPanFileMo yunPanFileMo, String name) {
    }

    /**
     * Holds the YunPanFileMo items added by getData and binds one row layout per file.
     */
    class MyAdapter extends CommonAdapter {

        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.abc_yunpan_item, viewGroup, false));
        }


        @Override
        public void bindCustomViewHolder(BaseViewHolder baseViewHolder, Object o, int position) {

            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            // The item is read by position and cast, which holds as long as getData adds only
            // YunPanFileMo items.
            YunPanFileMo FileMo = (YunPanFileMo) getItem(position);
            // Null or empty fields are shown as empty text.
            viewHolder.tvYunPanName.setText(TextUtils.isEmpty(FileMo.fileName) ? "" : FileMo.fileName);
            viewHolder.tvYunPanSize.setText(TextUtils.isEmpty(FileMo.size) ? "" : FileMo.size);
            viewHolder.tvYunPanTime.setText(TextUtils.isEmpty(FileMo.lastModifyTime) ? "" : FileMo.lastModifyTime);
            // The suffix lists are read from resources again on every bind.
            String[] word = getResources().getStringArray(R.array.rc_word_file_suffix);
            String[] excel = getResources().getStringArray(R.array.rc_excel_file_suffix);
            String[] ppt = getResources().getStringArray(R.array.rc_ppt_file_suffix);


            // Icons are picked from the first matching suffix: PDF first, then the Word, Excel and
            // PowerPoint suffix lists; if nothing matches, the icon is cleared.
            viewHolder.ivYunPanType.setImageDrawable(null);
            // Suffix matching here is case-sensitive, unlike the lower-cased check on upload, so
            // "A.PDF" gets the PDF icon only if some list holds the upper-case form.
            if (FileMo.fileName.endsWith(".pdf")) {
                viewHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_pdf_default);
                return;
            }
            for (String str : word) {
                if (FileMo.fileName.endsWith(str)) {
                    viewHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_word_default);
                    return;
                }
            }
            for (String str : excel) {
                if (FileMo.fileName.endsWith(str)) {
                    viewHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_excel_default);
                    return;
                }
            }
            for (String str : ppt) {
                if (FileMo.fileName.endsWith(str)) {
                    viewHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_ppt_default);
                    return;
                }
            }

        }
    }

    /**
     * Caches the four row views and sends a tap on the row to showEditDialog.
     */
    class ViewHolder extends BaseViewHolder {
        private ImageView ivYunPanType;
        private TextView tvYunPanName;
        private TextView tvYunPanSize;
        private TextView tvYunPanTime;


        public ViewHolder(View view) {
            super(view);
            ivYunPanType = (ImageView) view.findViewById(R.id.iv_yunpan_type);
            tvYunPanSize = (TextView) view.findViewById(R.id.tv_yunpan_size);
            tvYunPanTime = (TextView) view.findViewById(R.id.tv_yunpan_time);
            tvYunPanName = (TextView) view.findViewById(R.id.tv_yunpan_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the row is clicked, so it follows the row's current place in the
                    // layout rather than its position when it was bound; doDel later removes the
                    // row at this index.
                    int position = getLayoutPosition();
                    showEditDialog(position, (YunPanFileMo) mAdapter.getItem(position));

                }
            });

        }
    }


}

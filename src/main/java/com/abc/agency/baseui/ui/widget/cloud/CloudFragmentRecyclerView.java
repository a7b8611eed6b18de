/*
 * Shows a paged, pull-to-refresh list of remote files, either the user's own files or the
 * collected ones, depending on viewType. List requests go through CloudPresenter, which reports
 * back through the ICloudView callbacks here to fill, append, empty or fail the list. Each row has
 * a menu that expands on tap; an Integer list records the open rows and is kept in step with
 * reloads and removals. Files picked through an activity result are checked by extension, then
 * uploaded with a horizontal progress dialog, and page 1 is reloaded on success.
 */
package com.abc.agency.baseui.ui.widget.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.CloudPresenter;
import com.abc.agency.baseui.presenter.ICloudView;
import com.abc.agency.baseui.ui.activity.PDFPreviewActivity;
import com.abc.agency.baseui.ui.wb.WeikeActivity;
import com.abc.agency.baseui.ui.widget.BaseView;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.live.pdf.util.FileUtils;
import com.norletia.open.api.model.YunPanFileMo;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 云盘
 */

public class CloudFragmentRecyclerView extends BaseView<CloudPresenter> implements ICloudView {

    /**
     * Refresh-and-load wrapper found in the inflated layout; the adapter and the empty or failure
     * states are all driven through it.
     */
    RefreshLoadRecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    public static final int MY_CLOUD = 1;
    public static final int COLLECTION_CLOUD = 2;
    /**
     * Chooses the list query in getData, the delete call in doDel, and the value passed to
     * onItemShareClick; each reads it at call time and it defaults to MY_CLOUD.
     */
    public int viewType=MY_CLOUD;
    /**
     * Last page number delivered to setMyCloudList; load-more asks for currentPage + 1, and the
     * value only advances when a page actually arrives.
     */
    private int currentPage = 1;
    /**
     * Created lazily by showUpLoadLoading and reused for later uploads; setProgress and the upload
     * callbacks skip it while it is still null.
     */
    private ProgressDialog progressDialog;
    CloudListener mCloudListener;
    /**
     * Adapter positions whose row menu is expanded, stored as Integer objects; it is cleared on a
     * page-1 reload and shifted down when a row is removed.
     */
    private ArrayList<Integer> clickPositionList = new ArrayList<>();

    public CloudFragmentRecyclerView(Context context) {
        super(context);
    }

    public CloudFragmentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected View initView() {
        // The recycler view id is taken from a different module's R class than the layout.
        View view = FrameLayout.inflate(getContext(), R.layout.fg_yunpan, null);
        mRecyclerView =view.findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        return view;
    }

    @Override
    protected void initData() {
        // The loading state stays up until a presenter callback such as setMyCloudList,
        // setCloudEmpty or setCloudError hides it.
        showContentLoading();
        mAdapter = new MyAdapter();
        SimplePaddingDecoration itemDecoration = new SimplePaddingDecoration(getContext(), getContext().getResources().getColor(R.color.b6), 1);
        mRecyclerView.getRecyclerView().addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {

            @Override
            public void onRefreshListener() {
                // Refresh always requests page 1, which setMyCloudList treats as a reset of the
                // list and of the expanded-menu positions.
                getData(1);
            }

            @Override
            public void onLoadListener() {
                // Because currentPage only changes when data arrives, a load-more that fails asks
                // for the same page again next time; for example, after page 2 loads, a failed
                // request for page 3 is retried as page 3.
                getData(currentPage + 1);
            }
        });
        getData(1);
    }

    @Override
    protected CloudPresenter createPresenter() {
        return new CloudPresenter(getContext());
    }

    /**
     * Only starts the request; the result returns asynchronously through setMyCloudList,
     * setCloudEmpty, setCloudNoMore or setCloudError.
     */
    public void getData(int pageNumber) {
        if (viewType == COLLECTION_CLOUD) {
            mPresenter.getMyCollectionCloud(pageNumber);
        } else {
            mPresenter.getMyCloud(pageNumber);
        }
    }

    //上传云盘文件
    protected void uploadFile(File file) {//这里会弹出progress对话框怎么样去隐藏掉
        // The dialog is shown before the upload starts, so the presenter's setProgress calls have
        // a dialog to update.
        showUpLoadLoading();
        mPresenter.uploadFile(file);
    }

    /**
     * 跳转到课件播放
     *
     * @param weikeMo
     */
    private void jumpToWeike(WeikeMo weikeMo) {
        // On devices older than API 21 a toast is shown instead of opening the player; request
        // code 2 is passed to the activity starter.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getContext() != null) {
            ABCUtils.showToast(getContext(), getContext().getString(R.string.weike_start_error));
        } else {
            WeikeActivity.startWeikeActivity(getContext(), weikeMo, 2);
        }
    }

    //删除云盘
    private void doDel(int postion, YunPanFileMo yunPanFileMo) {
        // The row is not removed here; it disappears only when onDelMyCloudSuccess or
        // unCollectionSuccess reports the id back.
        if (viewType == MY_CLOUD) {
            // delMyCloud
            mPresenter.delMyCloud(yunPanFileMo.id);
        } else {
            // 取消收藏
            mPresenter.unCollection(yunPanFileMo.id);
        }
    }


    @Override
    public void setMyCloudList(int pageNumber, List<YunPanFileMo> data) {
        // Page 1 replaces the list and collapses every open menu, while any later page is
        // appended; a refresh after reaching page 3 therefore starts over with page 1's items.
        hideContentLoading();
        if (mAdapter != null) {
            currentPage = pageNumber;
            if (currentPage == 1) {
                mAdapter.clear();
                clickPositionList.clear();
            }
            mAdapter.addAll(data);
            // Each successful page clears the no-more flag; the presenter signals the end
            // separately through setCloudNoMore.
            mRecyclerView.noMore(false);
            mRecyclerView.hideFootView();
        }
    }

    @Override
    public void setCloudEmpty() {
        hideContentLoading();
        mAdapter.clear();//清空适配器
        mRecyclerView.setEmptyShowing(true, getContext().getString(R.string.no_ke_jian), "");
        mRecyclerView.setEmptyImage(R.drawable.none_courseware);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCloudNoMore() {
        mRecyclerView.noMore(true);
    }

    @Override
    public void setCloudError(int pageNumber) {
        hideContentLoading();
        // A failure on a later page only marks the footer as failed and keeps the rows already
        // loaded; a failure on page 1 clears the list and shows the empty state with the failure
        // text.
        if (pageNumber > 1) {
            mRecyclerView.setFail(new Throwable());
        } else {
            if (mAdapter != null && mRecyclerView != null) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                mRecyclerView.refreshComplete();
                mRecyclerView.setEmptyShowing(true, getContext().getString(R.string.getfile_fail), "");
                mRecyclerView.setEmptyImage(R.drawable.none_courseware);
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        // Progress values are on a 0–100 scale, matching the dialog's setMax(100).
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onUploadSuccess() {
        hideContentLoading();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_upload_success));
        // Reloading from page 1 makes the new file show up, and it also resets the expanded menus.
        getData(1);
    }

    @Override
    public void onUploadError(int errCode, String errMsg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_upload_error));
        ToastUtils.showShort(R.string.abc_upload_error);
    }

    @Override
    public void onDelMyCloudSuccess(long fileId) {
        // Deleting one of the user's own files is handled exactly like un-collecting: a success
        // toast and removal of the row by its id.
        unCollectionSuccess(fileId);//删除的云盘

    }

    /**
     * Linear search by file id, returning the first matching index or -1; deletion callbacks carry
     * an id rather than a position because rows can move while a request is in flight.
     */
    public int getPositionForId(long fileId) {
        List<YunPanFileMo> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).id == fileId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 删除云盘失败
     *
     * @param fileId
     * @param errMsg
     */
    @Override
    public void onDelMyCloudError(long fileId, String errMsg) {
        ToastUtils.showShort(errMsg);
    }

    @Override
    public void unCollectionSuccess(long fileId) {
        ToastUtils.showShort(R.string.abc_del_success);
        // Open-menu positions above the removed row shift down by one; with [2, 5] open and row 3
        // removed the list becomes [2, 4], and removing row 2 turns [2, 5] into [4].
        int position = getPositionForId(fileId);
        if (mAdapter != null && position != -1) {
            if (position < mAdapter.getData().size()) {
                mAdapter.getData().remove(position);
            }
            // The Integer cast makes remove() drop the matching value rather than the element at
            // that index.
            clickPositionList.remove((Integer) position);
            for (int i = 0; i < clickPositionList.size(); i++) {
                if (clickPositionList.get(i) > position) {
                    clickPositionList.set(i, clickPositionList.get(i) - 1);
                }
            }
            mAdapter.notifyItemRemoved(position);
        }

        // This runs even when the id was not found, so an already empty list still switches to the
        // empty view.
        if (mAdapter.getData().size() == 0) {
            showEmpty();//空的情况下
        }
    }

    /**
     * Implemented by the host to handle the row menu's record and share entries; both calls are
     * skipped while no listener is set.
     */
    public interface CloudListener {
        void onItemOpenClassClick(YunPanFileMo yunPanFileMo, int position);

        void onItemShareClick(int viewType, YunPanFileMo yunPanFileMo);
    }

    public void setCloudListener(CloudListener cloudListener) {
        this.mCloudListener = cloudListener;
    }

    class MyAdapter extends CommonAdapter<YunPanFileMo, BaseViewHolder> {

        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.abc_yunpan_fragment_item, parent, false));
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, YunPanFileMo yunPanFileMo, int position) {
            ViewHolder myHolder = (ViewHolder) holder;
            // Null or empty fields are shown as blank text so a recycled holder never keeps the
            // previous row's values.
            myHolder.tvYunPanName.setText(!TextUtils.isEmpty(yunPanFileMo.fileName) ? yunPanFileMo.fileName : "");//名字
            myHolder.tvYunPanSize.setText(!TextUtils.isEmpty(yunPanFileMo.size) ? yunPanFileMo.size : "");// 大小
            myHolder.tvYunPanTime.setText(TextUtils.isEmpty(yunPanFileMo.lastModifyTime) ? "" : yunPanFileMo.lastModifyTime);
            // The suffix arrays are read from resources on every bind and compared against the end
            // of the file name.
            final String[] wordFileSuffix = getResources().getStringArray(R.array.rc_word_file_suffix);
            final String[] excelFileSuffix = getResources().getStringArray(R.array.rc_excel_file_suffix);
            final String[] pptFileSuffix = getResources().getStringArray(R.array.rc_ppt_file_suffix);

            // Holders are recycled, so the arrow rotation and menu visibility are set again on
            // every bind from clickPositionList.
            if (clickPositionList.contains(position)) {
                myHolder.mIvArrowDown.setRotation(180);
                myHolder.mFlMenu.clearAnimation();
                myHolder.mFlMenu.setVisibility(View.VISIBLE);
            } else {
                myHolder.mIvArrowDown.setRotation(0);
                myHolder.mFlMenu.clearAnimation();
                myHolder.mFlMenu.setVisibility(View.GONE);
            }

            // The icon is picked by file-name suffix in a fixed order: pdf, then word, excel and
            // ppt. The first match returns. A name matching none of these, or a null fileName,
            // clears the image left in the recycled holder.
            myHolder.ivYunPanType.setImageDrawable(null);
            if (yunPanFileMo.fileName == null) {
                return;
            }
            if (yunPanFileMo.fileName.endsWith(".pdf")) {
                myHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_pdf_default);
                return;
            } else {
                for (String fileSuffix : wordFileSuffix) {
                    if (yunPanFileMo.fileName.endsWith(fileSuffix)) {
                        myHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_word_default);
                        return;
                    }
                }
                for (String fileSuffix : excelFileSuffix) {
                    if (yunPanFileMo.fileName.endsWith(fileSuffix)) {
                        myHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_excel_default);
                        return;
                    }
                }
                for (String fileSuffix : pptFileSuffix) {
                    if (yunPanFileMo.fileName.endsWith(fileSuffix)) {
                        myHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_ppt_default);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Looks up the row's views once and wires its clicks; every listener reads getLayoutPosition()
     * at click time, so it acts on the row as it currently sits in the adapter.
     */
    class ViewHolder extends BaseViewHolder {
        private ImageView ivYunPanType;
        private TextView tvYunPanSize;
        private TextView tvYunPanTime;
        private final LinearLayout mFlMenu;
        private TextView tvYunPanName;
        private final TextView mTvRecord;
        private final TextView mTvShare;
        private final TextView mTvDelete;
        private final ImageView mIvArrowDown;

        public ViewHolder(View itemView) {
            super(itemView);
            ivYunPanType = itemView.findViewById(R.id.iv_yunpan_type);
            tvYunPanSize = itemView.findViewById(R.id.tv_yunpan_size);
            tvYunPanTime = itemView.findViewById(R.id.tv_yunpan_time);
            tvYunPanName = itemView.findViewById(R.id.tv_yunpan_name);
            mIvArrowDown = itemView.findViewById(R.id.iv_arrow_down);
            mFlMenu = itemView.findViewById(R.id.fl_menu);
            mTvRecord = itemView.findViewById(R.id.tv_record);
            mTvShare = itemView.findViewById(R.id.tv_share);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row itself opens the preview screen with the file's url, name
                    // and id.
                    YunPanFileMo courseFile = mAdapter.getItem(getLayoutPosition());
                    PDFPreviewActivity.startPDFPreviewActivity(getContext(), courseFile.url, courseFile.fileName,
                            false, true, courseFile.id);
                }
            });
            mIvArrowDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the position in clickPositionList, then asks the adapter to rebind
                    // that row so bindCustomViewHolder applies the new expanded or collapsed
                    // state.
                    if (clickPositionList.contains(getLayoutPosition())) {
                        clickPositionList.remove((Integer) getLayoutPosition());
                        mAdapter.notifyItemChanged(getLayoutPosition());
                    } else {
                        clickPositionList.add(getLayoutPosition());
                        mAdapter.notifyItemChanged(getLayoutPosition());
                    }
                }
            });
            mTvRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YunPanFileMo courseFile = mAdapter.getItem(getLayoutPosition());
                    if (mCloudListener != null) {
                        mCloudListener.onItemOpenClassClick(courseFile,getLayoutPosition());
                    }
                }
            });
            mTvShare.setOnClickListener(v -> {
                if (mCloudListener != null) {
                    mCloudListener.onItemShareClick(viewType, mAdapter.getItem(getLayoutPosition()));
                }
            });
            mTvDelete.setOnClickListener(v -> {
                // The file is captured when the dialog opens, so confirming deletes that file even
                // if rows move before the user confirms.
                final YunPanFileMo yunPanFileMo = mAdapter.getItem(getLayoutPosition());
                new CommonDialog(getContext(), CommonDialog.TYPE_YES_NO, getContext().getString(R.string.confirm_del_course_ware), "", getContext().getString(R.string.cancel),
                        getContext().getString(R.string.confirm_str), new CommonDialog.DialogListner() {
                    @Override
                    public void onConfirm() {
                        doDel(getLayoutPosition(), yunPanFileMo);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            });

        }
    }

    /**
     * Builds the horizontal, cancelable dialog with a 0–100 range on first use, and shows it only
     * if it is not already visible.
     */
    private void showUpLoadLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setTitle(getContext().getString(R.string.abc_wait));
            progressDialog.setMessage(getContext().getString(R.string.abc_uploading));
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
     * Expects the result Intent of a file picker and does nothing when it carries no Uri.
     */
    public void onActivityResult(final Intent data) {
        final Uri uri = data.getData();
        if (uri != null) {
            //解析选中的文件并上传
            FileUtils.getFilePathFromUri(getContext(), uri, new BaseCallBack<File>() {
                @Override
                protected void onSuccess(File result) {
                    if (result.exists()) {
                        // The path is lower-cased with Locale.ROOT, so "Report.PDF" passes as a
                        // pdf; only pdf, doc, docx, ppt, pptx, xls and xlsx are accepted, and any
                        // other type gets a toast and is not uploaded.
                        String path = result.getAbsolutePath().toLowerCase(Locale.ROOT);
                        //校验file
                        if (!(path.endsWith(".pdf") || path.endsWith(".doc") || path.endsWith(".docx")
                                || path.endsWith(".ppt") || path.endsWith(".pptx") || path.endsWith(".xls") || path.endsWith(".xlsx"))) {
                            ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_file_port));
                            return;
                        }
                        uploadFile(result);
                    } else {
                        // A resolved path that does not exist on disk gets a toast instead of an
                        // upload.
                        ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_file_empty));
                    }
                }

                @Override
                protected void onFinish(Object... objects) {

                }
            });
        }
    }
}

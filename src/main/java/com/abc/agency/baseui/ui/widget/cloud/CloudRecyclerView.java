/*
 * Shows a paged, pull-to-refresh list of cloud files, either the user's own files or collected
 * ones depending on viewType, and acts as the ICloudView side of a CloudPresenter. initData builds
 * the adapter and fetches page 1, and the refresh and load-more callbacks go through getData to
 * the presenter. The presenter answers through callbacks such as setMyCloudList, setCloudEmpty,
 * setCloudError and the upload and delete results. clickPositionList holds the adapter positions
 * whose action menu is expanded and is kept aligned with the rows on reloads and deletions. Each
 * row can open a preview, start WeikeActivity, share through CloudListener or be deleted after
 * confirmation, and onActivityResult turns a picked document into an upload whose progress shows
 * in a dialog.
 */
package com.abc.agency.baseui.ui.widget.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.fenlelio.sdk.wbui.util.PaperType;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CloudRecyclerView extends BaseView<CloudPresenter> implements ICloudView {

    /**
     * Values for viewType. getData loads the collection list only for COLLECTION_CLOUD and the own
     * list for anything else, while doDel deletes only for MY_CLOUD and uncollects for anything
     * else.
     */
    public static final int MY_CLOUD = 1;
    public static final int COLLECTION_CLOUD = 2;
    CloudListener mCloudListener;

    RefreshLoadRecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private ProgressDialog progressDialog;
    /**
     * getData reads this on every call, so a change made through setViewType takes effect on the
     * next refresh or page load.
     */
    public int viewType = MY_CLOUD;
    /**
     * Last page number reported through setMyCloudList. Load-more asks for one past it, so after
     * page 2 arrives the next load requests page 3.
     */
    private int currentPage = 1;

    /**
     * Holds adapter positions, not file ids, so entries must be shifted when a row above them is
     * removed and dropped when page 1 replaces the list.
     */
    private ArrayList<Integer> clickPositionList = new ArrayList<>();

    /**
     * Receives share taps together with the current viewType and the file of the tapped row.
     */
    public interface CloudListener {
        public void onItemShareClick(int type, YunPanFileMo resource);
    }

    public CloudRecyclerView(Context context) {
        super(context);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected View initView() {
        View view = FrameLayout.inflate(getContext(), R.layout.fg_yunpan, null);
        mRecyclerView = view.findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        return view;
    }

    @Override
    protected void initData() {
        // The loading state is cleared by hideContentLoading in the result callbacks, whether they
        // report data, an empty list or an error.
        showContentLoading();
        mAdapter = new MyAdapter();
        SimplePaddingDecoration itemDecoration = new SimplePaddingDecoration(getContext(),
                getContext().getResources().getColor(R.color.b6), 1);
        mRecyclerView.getRecyclerView().addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // A refresh always restarts at page 1, which makes setMyCloudList replace the rows
                // instead of appending.
                getData(1);
            }

            @Override
            public void onLoadListener() {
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
     * Results arrive later through the ICloudView callbacks; this method only dispatches the
     * request to the matching presenter call.
     */
    public void getData(int page) {
        if (viewType == COLLECTION_CLOUD) {
            mPresenter.getMyCollectionCloud(page);
        } else {
            mPresenter.getMyCloud(page);
        }
    }

    protected void uploadFile(File file) {
        // The dialog is shown before the upload starts, so it already exists when the presenter
        // calls setProgress.
        showUpLoadLoading();
        mPresenter.uploadFile(file);
    }

    private void jumpToWeike(WeikeMo weikeMo) {
        // Below Lollipop only an error toast is shown and WeikeActivity is not started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getContext() != null) {
            ABCUtils.showToast(getContext(), getContext().getString(R.string.weike_start_error));
            return;
        }
        WeikeActivity.startWeikeActivity(getContext(), weikeMo, 2);
    }

    /**
     * The row is not removed here; removal waits for onDelMyCloudSuccess or unCollectionSuccess,
     * which look the file up again by its id.
     */
    private void doDel(int position, YunPanFileMo resource) {
        if (viewType == MY_CLOUD) {
            mPresenter.delMyCloud(resource.id);
        } else {
            mPresenter.unCollection(resource.id);
        }
    }

    @Override
    public void setMyCloudList(int currentPage, List<YunPanFileMo> resources) {
        hideContentLoading();
        if (mAdapter != null) {
            // Page 1 replaces the rows and clears the expanded menus, because the old positions
            // would point at different files. Later pages are appended, and noMore(false) allows
            // further loads again.
            this.currentPage = currentPage;
            if (this.currentPage == 1) {
                mAdapter.clear();
                clickPositionList.clear();
            }
            mAdapter.addAll(resources);
            mRecyclerView.noMore(false);
            mRecyclerView.hideFootView();
        }
    }

    @Override
    public void setCloudEmpty() {
        hideContentLoading();
        if (mAdapter == null) return; // the activity's load answered before initData, whose own load follows
        mAdapter.clear();
        mRecyclerView.setEmptyShowing(true, getContext().getString(R.string.no_ke_jian), "");
        mRecyclerView.setEmptyImage(R.drawable.none_courseware);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCloudNoMore() {
        mRecyclerView.noMore(true);
    }

    @Override
    public void setCloudError(int currentPage) {
        hideContentLoading();
        if (currentPage > 1) {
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
    public void setProgress(int per) {
        if (progressDialog != null) {
            // per is an integer percentage against a max of 100.
            progressDialog.setProgress(per);
        }
    }

    @Override
    public void onUploadSuccess() {
        hideContentLoading();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_upload_success));
        getData(1);
    }

    @Override
    public void onUploadError(int code, String desc) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_upload_error));
        ToastUtils.showShort(R.string.abc_upload_error);
    }

    @Override
    public void onDelMyCloudSuccess(long resourceId) {
        unCollectionSuccess(resourceId);
    }

    /**
     * Linear search over the adapter data; returns the index of the first file with this id, or -1
     * when none matches.
     */
    public int getPositionForId(long id) {
        List<YunPanFileMo> resources = mAdapter.getData();
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDelMyCloudError(long resourceId, String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void unCollectionSuccess(final long resourceId) {
        ToastUtils.showShort(R.string.abc_del_success);
        int position = getPositionForId(resourceId);
        if (mAdapter != null && position != -1) {
            if (position < mAdapter.getData().size()) {
                mAdapter.getData().remove(position);
            }
            // Integer.valueOf makes this remove(Object), which removes the position value; passing
            // the int would remove by list index instead.
            clickPositionList.remove(Integer.valueOf(position));
            for (int i = 0; i < clickPositionList.size(); i++) {
                if (clickPositionList.get(i) > position) {
                    clickPositionList.set(i, clickPositionList.get(i) - 1);
                }
            }
            mAdapter.notifyItemRemoved(position);
        }

        // When the last row is gone the view switches to the empty state.
        if (mAdapter.getData().size() == 0) {
            setCloudEmpty();
        }
    }

    public void setCloudListener(CloudListener cloudListener) {
        this.mCloudListener = cloudListener;
    }

    private void showUpLoadLoading() {
        // The dialog is created on the first upload and reused afterwards; max 100 matches the
        // percentages passed to setProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setTitle(getContext().getString(R.string.abc_wait));
            progressDialog.setMessage(getContext().getString(R.string.abc_uploading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
            progressDialog.setMax(100);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * data must be non-null; a null Uri does nothing. The Uri is resolved to a File through a
     * callback, and only an existing file with an accepted extension is uploaded.
     */
    public void onActivityResult(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            FileUtils.getFilePathFromUri(getContext(), uri, new BaseCallBack<File>() {
                @Override
                protected void onSuccess(File file) {
                    if (file.exists()) {
                        // Locale.ROOT keeps the lowercase conversion independent of the device
                        // language, so the extension check gives the same result on every locale.
                        String path = file.getAbsolutePath().toLowerCase(Locale.ROOT);
                        // Only PDF and Office extensions are accepted, in any case.
                        if (path.endsWith(".pdf") || path.endsWith(".doc") || path.endsWith(".docx") ||
                                path.endsWith(".ppt") || path.endsWith(".pptx") || path.endsWith(".xls") ||
                                path.endsWith(".xlsx")) {
                            uploadFile(file);
                        } else {
                            ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_file_port));
                        }
                    } else {
                        ABCUtils.showToast(getContext(), getContext().getString(R.string.abc_file_empty));
                    }
                }

                @Override
                protected void onFinish(Object... args) {

                }
            });
        }
    }

    class MyAdapter extends CommonAdapter<YunPanFileMo, BaseViewHolder> {

        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup viewGroup, final int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.abc_yunpan_item, viewGroup, false));
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, final YunPanFileMo yunPanFileMo, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // A null or empty field shows as empty text rather than the previous row's value.
            viewHolder.tvYunPanName.setText(!TextUtils.isEmpty(yunPanFileMo.fileName) ? yunPanFileMo.fileName : "");
            viewHolder.tvYunPanSize.setText(!TextUtils.isEmpty(yunPanFileMo.size) ? yunPanFileMo.size : "");
            viewHolder.tvYunPanTime.setText(!TextUtils.isEmpty(yunPanFileMo.lastModifyTime) ? yunPanFileMo.lastModifyTime : "");
            // The suffix arrays are read on every bind. When suffixes overlap, word wins over
            // excel and excel over ppt, and endsWith here is applied to the raw fileName, so the
            // icon match is case-sensitive.
            String[] wordSuffixs = getResources().getStringArray(R.array.rc_word_file_suffix);
            String[] excelSuffixs = getResources().getStringArray(R.array.rc_excel_file_suffix);
            String[] pptSuffixs = getResources().getStringArray(R.array.rc_ppt_file_suffix);
            // Both branches set rotation and visibility because holders are recycled; without the
            // else branch a reused row would keep another row's expanded menu.
            if (clickPositionList.contains(position)) {
                viewHolder.mIvArrowDown.setRotation(180);
                viewHolder.mFlMenu.clearAnimation();
                viewHolder.mFlMenu.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mIvArrowDown.setRotation(0);
                viewHolder.mFlMenu.clearAnimation();
                viewHolder.mFlMenu.setVisibility(View.GONE);
            }

            // The early returns skip everything after the icon; anything bound later in this
            // method must go above this block. When no suffix matches, the icon is cleared.
            // A null fileName also clears it.
            if (yunPanFileMo.fileName == null) {
                viewHolder.ivYunPanType.setImageDrawable(null);
            } else if (yunPanFileMo.fileName.endsWith(".pdf")) {
                viewHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_pdf_default);
            } else {
                for (String suffix : wordSuffixs) {
                    if (yunPanFileMo.fileName.endsWith(suffix)) {
                        viewHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_word_default);
                        return;
                    }
                }
                for (String suffix : excelSuffixs) {
                    if (yunPanFileMo.fileName.endsWith(suffix)) {
                        viewHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_excel_default);
                        return;
                    }
                }
                for (String suffix : pptSuffixs) {
                    if (yunPanFileMo.fileName.endsWith(suffix)) {
                        viewHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_ppt_default);
                        return;
                    }
                }
                viewHolder.ivYunPanType.setImageDrawable(null);
            }
        }

    }

    /**
     * The click listeners read getLayoutPosition at click time rather than the bind position, so
     * they act on the row's current place after rows are removed.
     */
    class ViewHolder extends BaseViewHolder {
        private final ImageView mIvArrowDown;
        private final LinearLayout mFlMenu;
        private final TextView mTvRecord;
        private final TextView mTvShare;
        private final TextView mTvDelete;
        private ImageView ivYunPanType;
        private TextView tvYunPanSize;
        private TextView tvYunPanTime;
        private TextView tvYunPanName;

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
                    YunPanFileMo yunPanFileMo = mAdapter.getItem(getLayoutPosition());
                    PDFPreviewActivity.startPDFPreviewActivity(getContext(), yunPanFileMo.url, yunPanFileMo.fileName,
                            false, false, yunPanFileMo.id);
                }
            });
            mIvArrowDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this row's expanded state and rebinds only this row, which applies
                    // the arrow rotation and menu visibility in bindCustomViewHolder.
                    if (clickPositionList.contains(getLayoutPosition())) {
                        clickPositionList.remove(Integer.valueOf(getLayoutPosition()));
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
                    YunPanFileMo yunPanFileMo = mAdapter.getItem(getLayoutPosition());
                    // The WeikeMo is built from the file's url and name with 16:9 landscape paper
                    // before jumpToWeike checks the platform version.
                    WeikeMo weikeMo = new WeikeMo();
                    weikeMo.setAppType(1);
                    weikeMo.setPaper_type(PaperType.LANDSCAPE_16_9.value());
                    weikeMo.setPdf_url(yunPanFileMo.url);
                    weikeMo.setName(yunPanFileMo.fileName);
                    jumpToWeike(weikeMo);
                }
            });
            mTvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the share tap does nothing.
                    if (mCloudListener != null) {
                        mCloudListener.onItemShareClick(viewType, mAdapter.getItem(getLayoutPosition()));
                    }
                }
            });
            mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is captured when the dialog opens, so confirming acts on that file
                    // even if rows move while the dialog is shown.
                    final YunPanFileMo yunPanFileMo = mAdapter.getItem(getLayoutPosition());
                    CommonDialog dialog = new CommonDialog(getContext(), CommonDialog.TYPE_YES_NO,
                            getContext().getString(R.string.confirm_del_course_ware),
                            "", getContext().getString(R.string.cancel), getContext().getString(R
                            .string.confirm_str),
                            new CommonDialog.DialogListner() {
                                @Override
                                public void onConfirm() {
                                    ViewHolder.this.getCloudRecyclerView().doDel(getLayoutPosition(), yunPanFileMo);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    dialog.show();
                }
            });
        }

        /**
         * Lets the anonymous dialog listener reach the enclosing view to call doDel.
         */
        final CloudRecyclerView getCloudRecyclerView() {
            return CloudRecyclerView.this;
        }
    }
}

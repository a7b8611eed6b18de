/*
 * Shows a pickable list of cloud files that loads page by page through a CloudPresenter and
 * receives results through the ICloudView callbacks. initData builds the adapter and wires
 * pull-to-refresh and load-more, then asks for page 1. getData picks the collection list or the
 * user's own list from viewType. Rows are drawn checked from the adapter's defItem or when their
 * url equals mUrl, which resumeCheck sets. Tapping a row's check icon clears mUrl and hands the
 * position, item and viewType to the OnCheckListener. Tapping a row's name opens the file in
 * PDFPreviewActivity.
 */
package com.abc.agency.baseui.ui.widget.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.CloudPresenter;
import com.abc.agency.baseui.presenter.ICloudView;
import com.abc.agency.baseui.ui.activity.PDFPreviewActivity;
import com.abc.agency.baseui.ui.widget.BaseView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.norletia.open.api.model.YunPanFileMo;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PickCloudRecyclerView extends BaseView<CloudPresenter> implements ICloudView {

    public static final int MY_CLOUD = 1;
    public static final int COLLECTION_CLOUD = 2;
    /**
     * Read by getData and passed to the check listener; set it before the first load, because only
     * COLLECTION_CLOUD loads the collection and any other value loads the user's own cloud.
     */
    public int viewType = MY_CLOUD;
    /**
     * Last page number delivered to setMyCloudList; load-more asks for currentPage + 1, so after
     * page 2 arrives the next load requests page 3.
     */
    private int currentPage = 1;
    RefreshLoadRecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    /**
     * Cleared together with the adapter whenever page 1 arrives.
     */
    private ArrayList<Integer> clickPositionList = new ArrayList<>();
    private OnCheckListener mOnCheckListener;
    private ProgressDialog progressDialog;
    /**
     * Url of the file to draw as checked; resumeCheck sets it, a tap on any check icon clears it,
     * and bindCustomViewHolder compares each row's url against it.
     */
    private String mUrl;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public PickCloudRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        View view = FrameLayout.inflate(getContext(), R.layout.fg_yunpan, null);
        mRecyclerView = (RefreshLoadRecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    protected void initData() {
        // The loading state stays up until setMyCloudList, setCloudEmpty or setCloudError hides
        // it.
        showContentLoading();
        mAdapter = new MyAdapter();
        SimplePaddingDecoration decoration = new SimplePaddingDecoration(
                getContext(),
                getContext().getResources().getColor(R.color.b6),
                1
        );
        mRecyclerView.getRecyclerView().addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh always restarts at page 1, while load-more continues from the last page
        // received.
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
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
     * Only the presenter call differs between the two list types; the page number is passed
     * through unchanged.
     */
    public void getData(int page) {
        if (viewType == COLLECTION_CLOUD) {
            mPresenter.getMyCollectionCloud(page);
        } else {
            mPresenter.getMyCloud(page);
        }
    }

    @Override
    public void setMyCloudList(int currentPage, List<YunPanFileMo> list) {
        hideContentLoading();
        if (mAdapter != null) {
            // The page number comes from the callback argument, not from the request, so
            // currentPage follows what was actually delivered.
            PickCloudRecyclerView.this.currentPage = currentPage;
            // Page 1 replaces the list and drops the stored click positions, so a refresh does not
            // append to old rows; any later page is appended.
            if (PickCloudRecyclerView.this.currentPage == 1) {
                mAdapter.clear();
                clickPositionList.clear();
            }
            mAdapter.addAll(list);
            // Each successful page resets the no-more state, so load-more works again after a
            // refresh.
            mRecyclerView.noMore(false);
            mRecyclerView.hideFootView();
        }
    }

    @Override
    public void setCloudEmpty() {
        hideContentLoading();
        // mAdapter is used without a null check, so this relies on initData having run first.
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
    public void setCloudError(int page) {
        hideContentLoading();
        // A failed later page keeps the rows already loaded and shows the failure in the footer; a
        // failed page 1 empties the list, ends the refresh and shows the error text.
        if (page > 1) {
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
    public void onUploadSuccess() {
    }

    @Override
    public void onUploadError(int code, String msg) {
    }

    @Override
    public void onDelMyCloudSuccess(long id) {
    }

    @Override
    public void onDelMyCloudError(long id, String msg) {

    }

    @Override
    public void setProgress(int progress) {
        // The progress is multiplied by 100 before it reaches the dialog, for example 1 becomes
        // 100.
        if (progressDialog != null) {
            progressDialog.setProgress(progress * 100);
        }
    }

    @Override
    public void unCollectionSuccess(long id) {
    }

    /**
     * Linear scan over the adapter's data that returns the index of the first item whose id
     * matches, or -1 when none does.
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
     * Does not redraw anything itself, so the new url takes effect only as rows are bound again.
     */
    public void resumeCheck(String url) {
        mUrl = url;
    }

    public void onActivityResult(Intent data) {
    }

    /**
     * Takes an adapter position; -1 draws every row unchecked unless a row's url matches mUrl.
     */
    public void setDefSelect(int item) {
        mAdapter.setDefSelect(item);
    }

    class ViewHolder extends BaseViewHolder {
        private TextView tvYunPanSize, tvYunPanTime, tvYunPanName;
        private ImageView ivYunPanType;
        private ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            ivYunPanType = (ImageView) itemView.findViewById(R.id.iv_yunpan_type);
            tvYunPanSize = (TextView) itemView.findViewById(R.id.tv_yunpan_size);
            tvYunPanTime = (TextView) itemView.findViewById(R.id.tv_yunpan_time);
            tvYunPanName = (TextView) itemView.findViewById(R.id.tv_yunpan_name);
            ivCheck = (ImageView) itemView.findViewById(R.id.ck_box);
            // getLayoutPosition maps the tapped view to the adapter item that is shown now.
            tvYunPanName.setOnClickListener(view -> {
                YunPanFileMo ypm = mAdapter.getItem(getLayoutPosition());
                PDFPreviewActivity.startPDFPreviewActivity(getContext(),
                        ypm.url, ypm.fileName, false, false, ypm.id);
            });

            ivCheck.setOnClickListener(view -> {
                Log.e("BaseView", "ivCheck " + getLayoutPosition());
                // Clearing mUrl stops the url match from forcing a check mark when rows are bound
                // again; the listener then decides the selection.
                mUrl = null;
                YunPanFileMo ypm = mAdapter.getData().get(getLayoutPosition());
                // mOnCheckListener must be set through setOnCheckListener before any check icon is
                // tapped.
                mOnCheckListener.onCheck(getLayoutPosition(), ypm, viewType);
            });
        }
    }

    public void setOnCheckListener(OnCheckListener l) {
        this.mOnCheckListener = l;
    }

    public interface OnCheckListener {
        public void onInit();

        public void onCheck(int position, YunPanFileMo mo, int viewType);

    }

    class MyAdapter extends CommonAdapter<YunPanFileMo, BaseViewHolder> {
        /**
         * Position of the row drawn checked; -1 means none.
         */
        private int defItem = -1;

        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.abc_yunpan_pick_item, parent, false));
        }

        public void setDefSelect(int positon) {
            this.defItem = positon;
            notifyDataSetChanged();
        }


        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, YunPanFileMo data, int position) {
            ViewHolder pickHolder = (ViewHolder) holder;
            pickHolder.tvYunPanName.setText(!TextUtils.isEmpty(data.fileName) ? data.fileName : "");
            pickHolder.tvYunPanSize.setText(!TextUtils.isEmpty(data.size) ? data.size : "");
            pickHolder.tvYunPanTime.setText(!TextUtils.isEmpty(data.lastModifyTime) ? data.lastModifyTime : "");

            Log.e("BaseView", "defItem " + defItem);
            // The check icon is chosen from defItem first, and the url match below can override
            // that choice.
            if (defItem == -1) {
                pickHolder.ivCheck.setImageResource(R.drawable.ic_common_check_gray);
            } else if (defItem == position) { // 只能默认选中当前一个

                pickHolder.ivCheck.setImageResource(R.drawable.ic_common_check);
            } else {
                pickHolder.ivCheck.setImageResource(R.drawable.ic_common_check_gray);
            }

            // If mUrl matches the url of row 3, binding row 3 draws it checked and sets defItem to
            // 3, so rows bound after it compare against 3.
            if (data != null && data.url != null && data.url.equals(mUrl)) {
                pickHolder.ivCheck.setImageResource(R.drawable.ic_common_check);
                defItem = position;
            }

            String[] rcWordSuffixArr = getResources().getStringArray(R.array.rc_word_file_suffix);
            String[] rcExcelSuffixArr = getResources().getStringArray(R.array.rc_excel_file_suffix);
            String[] rcPPtSuffixArr = getResources().getStringArray(R.array.rc_ppt_file_suffix);
            // The first match wins: pdf, then the word, excel and ppt suffix arrays. With no match
            // or no fileName the type image is cleared.
            pickHolder.ivYunPanType.setImageDrawable(null);
            if (data.fileName == null) {
                return;
            }
            // endsWith is case-sensitive, so a name ending in ".PDF" skips this branch and can
            // match only through the suffix arrays.
            if (data.fileName.endsWith(".pdf")) {
                pickHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_pdf_default);
                return;
            }
            for (String str : rcWordSuffixArr) {
                if (data.fileName.endsWith(str)) {
                    pickHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_word_default);
                    return;
                }
            }
            for (String str : rcExcelSuffixArr) {
                if (data.fileName.endsWith(str)) {
                    pickHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_excel_default);
                    return;
                }
            }
            for (String str : rcPPtSuffixArr) {
                if (data.fileName.endsWith(str)) {
                    pickHolder.ivYunPanType.setImageResource(R.drawable.ic_ls_ppt_default);
                    return;
                }
            }
        }


    }

}

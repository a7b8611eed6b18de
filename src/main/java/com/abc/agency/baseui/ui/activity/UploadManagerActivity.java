/*
 * Lists the locally stored uploads of WeikeMo items and keeps the list in step with upload events.
 * onCreate binds views, registers on RxBus and asks WeikeManager for the stored items. The
 * callback fills mWeikeMos and toggles the empty view. "PUSH_WEIKE" events replace or remove the
 * matching row by pushStatus. "PUSH_UPLOAD_PROGRESS" events write progress straight into the
 * visible row's views, found by a tag set during binding, without changing mWeikeMos. Tapping a
 * row whose status is -1 hands it to UploadWeiKeService again. The bus registration is undone in
 * onDestroy.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.service.UploadWeiKeService;
import com.abc.agency.baseui.upload.WeikeManager;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.selvevia.bsmeet.room.R;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.SizeUtils;

public class UploadManagerActivity extends ActionBarActivity {
    /**
     * Filled by ButterKnife.bind in onCreate; it is null before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    //数据适配器
    private UploadWeikeAdapter weikeAdapter;
    //微课数据源
    private ArrayList<WeikeMo> mWeikeMos = new ArrayList<>();
    /**
     * Inflated lazily by showEmpty the first time the list turns out empty.
     */
    @BindView(com.abc.agency.baseui.R.id.view_stub_empty)
    ViewStub view_stub_empty;
    /**
     * Null until the stub is first inflated; after that it is the view toggled between VISIBLE and
     * GONE.
     */
    private View mEmptyView;

    public static void startUploadManagerActivity(Context context) {
        context.startActivity(new Intent(context, UploadManagerActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.abc.agency.baseui.R.layout.ac_upload_manager);
        // Must run before initView, which uses mRecyclerView.
        ButterKnife.bind(this);
        // Registration makes the @Subscribe methods below receive events; it is paired with
        // unregister in onDestroy.
        RxBus.get().register(this);
        initView();
        initData();
        initListener();
    }

    /**
     * The adapter is attached before any data arrives, so the later notify calls in the load
     * callback and the event handlers have an adapter to act on.
     */
    private void initView() {
        weikeAdapter = new UploadWeikeAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(weikeAdapter);
    }

    private void initData() {
        setTitle(com.abc.agency.baseui.R.string.upload_title_str);
        showBackIcon();
        //获取所有的上传微课数据
        WeikeManager.getInstance().getAllLocalWeike(new WeikeManager.WeikeListCallBack() {
            @Override
            public void onWeikeListData(List<WeikeMo> weikeMos) {
                // The list may arrive after the user has left the screen; in that case nothing is
                // updated.
                if (isFinishing()) {
                    return;
                }
                mWeikeMos.clear();
                mWeikeMos.addAll(weikeMos);
                if (weikeAdapter != null) {
                    weikeAdapter.notifyDataSetChanged();
                }
                // Calls the private no-argument overload below, which shows or hides the empty
                // view, not Activity.setContentView.
                setContentView();
            }
        });
    }

    private void initListener() {
    }

    //微课数据变化监听
    @Subscribe(tags = {@Tag("PUSH_WEIKE")}, thread = EventThread.MAIN_THREAD)
    public void onWeiKeRefrsh(WeikeMo weikeMo) {
        // Going by the existing comments, status 0 is uploading, 1 is uploaded and -1 is failed.
        // Other values are ignored here.
        int status = weikeMo.pushStatus;
        if (status == 0) {//上传状态的微课数据更新
            if (mWeikeMos.size() > 0) {
                // Every entry with a matching id is replaced by the event object and its row is
                // rebound in place.
                for (int i = 0; i < mWeikeMos.size(); i++) {
                    if (weikeMo.id == mWeikeMos.get(i).id) {
                        mWeikeMos.set(i, weikeMo);
                        if (weikeAdapter != null) {
                            weikeAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        } else if (status == 1) {//上传成功状态的微课数据更新
            if (mWeikeMos.size() > 0) {
                for (int i = 0; i < mWeikeMos.size(); i++) {
                    if (weikeMo.id == mWeikeMos.get(i).id) {
                        // The uploaded item leaves the list, and notifyItemRemoved at the same
                        // index lets the RecyclerView animate the removal. The following empty
                        // check shows the empty view once the last item is gone.
                        mWeikeMos.remove(i);
                        if (weikeAdapter != null) {
                            weikeAdapter.notifyItemRemoved(i);
                        }
                        setContentView();
                    }
                }
            }
        } else if (status == -1) {//上传失败状态的微课数据更新
            if (mWeikeMos.size() > 0) {
                for (int i = 0; i < mWeikeMos.size(); i++) {
                    // Replacing the entry and rebinding switches the row to the failed layout,
                    // which offers the tap-to-retry path.
                    if (weikeMo.id == mWeikeMos.get(i).id) {
                        mWeikeMos.set(i, weikeMo);
                        if (weikeAdapter != null) {
                            weikeAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    //微课上传进度
    @Subscribe(tags = {@Tag("PUSH_UPLOAD_PROGRESS")}, thread = EventThread.MAIN_THREAD)
    public void onWeiKeUploadProgress(WeikeMo weikeMo) {
        // Binding tags each content row's progress layout with "tag" plus the item id. A null
        // result means the row is off screen, and the update is dropped; the row shows its stored
        // WeikeMo values when it is next bound.
        View childAt = mRecyclerView.findViewWithTag("tag" + weikeMo.id);
        if (childAt == null) {
            return;
        }
        ProgressBar progressbar = childAt.findViewById(com.abc.agency.baseui.R.id.progressbar);
        TextView tv_progress = childAt.findViewById(com.abc.agency.baseui.R.id.tv_progress);
        TextView tv_total = childAt.findViewById(com.abc.agency.baseui.R.id.tv_total);

        // Truncates to a whole percent, e.g. 0.456 becomes 45. Unlike binding, this path applies
        // no 0.99 cap, so 1.0 shows 100.
        int progress = (int) (weikeMo.uploadProgress * 100);
        tv_progress.setText(getString(com.abc.agency.baseui.R.string.upload_progress_str, progress + "%"));
        tv_total.setText(CommonUtil.getPrintSize(weikeMo.currentUploadSize) + "/" + CommonUtil.getPrintSize(weikeMo.totalSize));
        progressbar.setProgress(progress);

    }

    //判断是否展示emptyview
    private void setContentView() {
        // Both branches are needed because the list can go from full to empty and back through
        // events.
        if (mWeikeMos.size() == 0) {
            showEmpty();
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    //加载左侧图标
    private void loadLeftDrawable(TextView textView, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(SizeUtils.dp2px(2));
    }

    /**
     * 展示空白
     */
    @Override
    public void showEmpty(Object... objects) {
        // Stays silent if the stub was never bound.
        if (view_stub_empty == null) {
            return;
        }
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (mEmptyView == null) {
            mEmptyView = view_stub_empty.inflate();
            TextView tv_content = mEmptyView.findViewById(com.abc.agency.baseui.R.id.tv_content);
            ImageView iv_content = mEmptyView.findViewById(com.abc.agency.baseui.R.id.iv_content);
            tv_content.setText(com.abc.agency.baseui.R.string.there_no_has_upload_wei_ke);
            iv_content.setImageDrawable(getResources().getDrawable(com.abc.agency.baseui.R.drawable.img_empty1));
        }
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    /**
     * Each row is either a header, when itemType is 1, or an upload entry with progress and status
     * views.
     */
    private class UploadWeikeAdapter extends RecyclerView.Adapter {

        /**
         * Distinct view-type codes returned by getItemViewType and checked in onCreateViewHolder.
         */
        private static final int HEADER_VIEW = 2001;
        private static final int CONTENT_VIEW = 2002;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View item_view;
            if (viewType == HEADER_VIEW) {
                item_view = LayoutInflater.from(UploadManagerActivity.this).inflate(com.abc.agency.baseui.R.layout.item_upload_header, parent, false);
                holder = new HeaderViewHolder(item_view);
            } else {
                item_view = LayoutInflater.from(UploadManagerActivity.this).inflate(com.abc.agency.baseui.R.layout.item_upload_view, parent, false);
                holder = new ViewHolder(item_view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header rows only show the item name.
            if (getItemViewType(position) == HEADER_VIEW) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.mTvName.setText(mWeikeMos.get(position).name);
            } else {
                WeikeMo weike = mWeikeMos.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                // This tag is what onWeiKeUploadProgress searches for to update the row without
                // rebinding it.
                viewHolder.mUploadProgress.setTag("tag" + weike.id);
                ImageLoaderUtil.loadImage(viewHolder.mIvImg, weike.background_img_url);
                viewHolder.mTvTitle.setText(weike.name);
                switch (weike.pushStatus) {
                    case 0:
                        loadLeftDrawable(viewHolder.mTvProgress, null);
                        viewHolder.mTvStatusTips.setVisibility(View.GONE);
                        viewHolder.mUploadProgress.setVisibility(View.VISIBLE);
                        viewHolder.mTvTotal.setText(CommonUtil.getPrintSize(weike.currentUploadSize) + "/" + CommonUtil.getPrintSize(weike.totalSize));
                        if (weike.uploadProgress != 0) {
                            // Writes the cap back into the stored item, so binding never shows
                            // more than 99 percent. currentPercent only rises, so the text never
                            // goes backwards while the bar may. For example, with uploadProgress
                            // 0.3 and currentPercent 50, the bar shows 30 while the text still
                            // shows 50%.
                            if (weike.uploadProgress >= 0.99) {
                                weike.uploadProgress = 0.99;
                            }
                            int progress = (int) (weike.uploadProgress * 100);
                            viewHolder.mProgressbar.setProgress(progress);
                            if (progress > weike.currentPercent) {
                                weike.currentPercent = progress;
                            }
                            viewHolder.mTvProgress.setText(getString(com.abc.agency.baseui.R.string.upload_progress_str, weike.currentPercent + "%"));
                        } else {
                            // A progress of exactly 0 shows 0% and leaves the bar and
                            // currentPercent untouched.
                            viewHolder.mTvProgress.setText(getString(com.abc.agency.baseui.R.string.upload_progress_str, 0 + "%"));
                        }

                        break;
                    // Uploaded items are removed by the PUSH_WEIKE handler, so they are not drawn
                    // here.
                    case 1:
                        //上传成功的条目不做处理
                        break;
                    // A Java switch matches case -1 regardless of where default sits. This branch
                    // covers every status other than 0, 1 and -1, hides the progress layout and
                    // shows the upload_ing text without an icon.
                    default:
                        loadLeftDrawable(viewHolder.mTvStatusTips, null);
                        viewHolder.mTvStatusTips.setVisibility(View.VISIBLE);
                        viewHolder.mUploadProgress.setVisibility(View.GONE);
                        viewHolder.mTvStatusTips.setTextColor(getResources().getColor(com.abc.agency.baseui.R.color.b2));
                        viewHolder.mTvStatusTips.setText(getString(com.abc.agency.baseui.R.string.upload_ing));
                        break;
                    case -1:
                        // The failed layout shows the retry text and a warning icon. A tap on the
                        // row then restarts the upload.
                        viewHolder.mTvStatusTips.setVisibility(View.VISIBLE);
                        viewHolder.mUploadProgress.setVisibility(View.GONE);
                        viewHolder.mTvStatusTips.setTextColor(getResources().getColor(com.abc.agency.baseui.R.color.c5));
                        viewHolder.mTvStatusTips.setText(com.abc.agency.baseui.R.string.upload_fail_click_retry);
                        loadLeftDrawable(viewHolder.mTvStatusTips, getResources().getDrawable(com.abc.agency.baseui.R.drawable.icon_weike_warn));
                        break;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the item at the given position, so the position must be within mWeikeMos.
            if (mWeikeMos.get(position).itemType == 1) {
                return HEADER_VIEW;
            } else {
                return CONTENT_VIEW;
            }
        }

        @Override
        public int getItemCount() {
            return mWeikeMos.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView mIvImg;
            private final TextView mTvTitle;
            private final TextView mTvStatusTips;
            //上传中的布局
            private final RelativeLayout mUploadProgress;
            private final TextView mTvProgress;
            private final TextView mTvTotal;
            private final ProgressBar mProgressbar;
            /**
             * Whole-row click target for the retry action.
             */
            private final RelativeLayout mRootView;//item布局
            public ViewHolder(View view) {
                super(view);
                mRootView = view.findViewById(com.abc.agency.baseui.R.id.rl_root_view);
                mIvImg = view.findViewById(com.abc.agency.baseui.R.id.iv_img);
                mTvTitle = view.findViewById(com.abc.agency.baseui.R.id.tv_title);
                mTvStatusTips = view.findViewById(com.abc.agency.baseui.R.id.tv_status_tips);
                mUploadProgress = view.findViewById(com.abc.agency.baseui.R.id.rl_upload_progress);
                mTvProgress = view.findViewById(com.abc.agency.baseui.R.id.tv_progress);
                mTvTotal = view.findViewById(com.abc.agency.baseui.R.id.tv_total);
                mProgressbar = view.findViewById(com.abc.agency.baseui.R.id.progressbar);
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only failed items react to a tap. Rows in any other status ignore it.
                        WeikeMo weike = mWeikeMos.get(getLayoutPosition());
                        if (weike.pushStatus == -1) {
                            UploadWeiKeService.startUploadService(UploadManagerActivity.this,weike);
                        }
                    }
                });
            }
        }

        /**
         * Holds only the name text used by header rows.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvName;
            public HeaderViewHolder(View view) {
                super(view);
                mTvName = view.findViewById(com.abc.agency.baseui.R.id.tv_name);
            }
        }
    }
}

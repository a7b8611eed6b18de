/*
 * Shows a paged, pull-to-refresh list of one teacher's fans. onCreate sets up the list, reads the
 * teacher id and name from the launch intent and requests page 1. The pull-down listener asks
 * FansPresenter for page 1 and the load-more listener for the next page. The presenter answers
 * through onSuccess with a page of results, or through showEmpty when a page has none. mFanMos
 * collects every loaded page, and the adapter is refilled from it and binds rows by position.
 * mRefresh, set with each request, tells onSuccess whether the new page replaces the list or
 * extends it.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.FanMo;
import com.abc.agency.baseapi.resp.fans.FansListResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.fans.FansPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class FansListActivity extends ActionBarActivity {

    /**
     * Intent extra keys; startFansListActivity writes them and initData reads them back.
     */
    public static final String TEACHER_ID = "teacher_id";
    public static final String TEACHER_NAME = "teacher_name";

    RefreshLoadRecyclerView fansRecyclerView;

    private FansPresenter mFansPresenter;

    /**
     * Last page number reported by the presenter; load-more requests mCurrentPage + 1.
     */
    private int mCurrentPage;
    private FansListAdapter mFansListAdapter;
    /**
     * True when the pending request is a refresh of page 1, so onSuccess discards earlier pages
     * before adding the new ones.
     */
    private boolean mRefresh = false;

    /**
     * All fans loaded so far, in page order; the adapter is rebuilt from this list and binds rows
     * by index into it.
     */
    private ArrayList<FanMo> mFanMos = new ArrayList<>();
    private SimplePaddingDecoration mSimplePaddingDecoration;

    private long mTeacherId;
    private String mTeacherName;

    public static void startFansListActivity(Activity context, long teacherId, String teacherName) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra(TEACHER_ID, teacherId);
        intent.putExtra(TEACHER_NAME, teacherName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fans);

        // initData needs the recycler view found by initView, and initListener attaches to that
        // same view, so this order matters.
        initView();
        initData();
        initListener();

        showContentLoading();

        // Bugly scene tag for this page
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        showBackIcon();
        fansRecyclerView = findViewById(R.id.fans_recycler_view);
    }

    private void initData() {
        mFansListAdapter = new FansListAdapter();

        // Draws a divider between rows in color b6 with the given size of 1.
        mSimplePaddingDecoration = new SimplePaddingDecoration(this, getResources().getColor(R.color.b6), 1);
        fansRecyclerView.getRecyclerView().addItemDecoration(mSimplePaddingDecoration);
        fansRecyclerView.setAdapter(mFansListAdapter, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // A missing extra yields -1, which is still sent to the presenter as the teacher id.
        mTeacherId = getIntent().getLongExtra(TEACHER_ID, -1);
        mTeacherName = getIntent().getStringExtra(TEACHER_NAME);
        setTitle(getString(R.string.who_fans, mTeacherName));

        mCurrentPage = 1;
        // mFansPresenter is assigned only in getPresenter, so that method must already have run by
        // this point or this call fails on a null reference.
        mFansPresenter.getFansList(mTeacherId, mCurrentPage);
        mRefresh = true;
    }

    private void initListener() {
        fansRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // Pull-down resets to page 1 so the response replaces the whole list.
                mCurrentPage = 1;
                mFansPresenter.getFansList(mTeacherId, mCurrentPage);
                mRefresh = true;
            }

            @Override
            public void onLoadListener() {
                // mCurrentPage is not advanced here; onSuccess sets it from the page number the
                // presenter reports, e.g. after page 2 loads, the next load-more asks for page 3.
                mFansPresenter.getFansList(mTeacherId, mCurrentPage + 1);
                mRefresh = false;
            }
        });
    }


    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        // args[0] is the response and args[1] the page number it belongs to; other response types
        // are ignored.
        if (args[0] instanceof FansListResp) {
            FansListResp fansListResp = (FansListResp) args[0];
            mCurrentPage = (int) args[1];
            if (mRefresh) {
                mFanMos.clear();
            }
            mFanMos.addAll(fansListResp.data.content);

            // A page with data turns loading more back on, undoing a noMore(true) from an earlier
            // empty page.
            fansRecyclerView.noMore(false);

            if (mFansListAdapter != null) {
                // The adapter is cleared and refilled from the full mFanMos list rather than
                // appended to, so its contents always mirror mFanMos.
                mFansListAdapter.clear();
                mFansListAdapter.addAll(mFanMos);
                mFansListAdapter.notifyDataSetChanged();
                fansRecyclerView.setEmptyShowing(false);

                fansRecyclerView.hideFootView();
            }
        }
    }

    @Override
    public void showEmpty(Object... args) {
        hideContentLoading();
        // args[0] is the page that came back empty, and it becomes the current page.
        mCurrentPage = (int) args[0];
        fansRecyclerView.noMore(true);
        // Only an empty first page clears the list and shows the no-fans placeholder; an empty
        // later page just stops further loading and keeps the rows already shown.
        if (mFansListAdapter != null && mCurrentPage == 1) {
            mFanMos.clear();
            mFansListAdapter.clear();
            mFansListAdapter.notifyDataSetChanged();
            fansRecyclerView.setEmptyShowing(true, getString(R.string.no_fans), "");
            fansRecyclerView.setEmptyImage(R.drawable.ic_xs_no_attention_default);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused, so every call returns the same presenter.
        if (mFansPresenter == null) {
            mFansPresenter = new FansPresenter(this);
        }
        return mFansPresenter;
    }

    public class FansListAdapter extends BaseAdapter {
        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(FansListActivity.this, R.layout.item_fans, null);
            return new FansViewHolder(view);
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, Object itemData, int position) {
            FansViewHolder mFansViewHolder = (FansViewHolder) holder;
            // Reads the row from mFanMos by position instead of from itemData; this holds only
            // while the adapter has the same items in the same order, which onSuccess ensures.
            FanMo fanMo = mFanMos.get(position);
            // Falls back to the default student avatar when the URL gives no image.
            ImageLoaderUtil.loadImage(mFansViewHolder.cirFansAvatar, fanMo.avatarUrl, R.drawable.ic_student_default_avatar);
            mFansViewHolder.tvFansName.setText(fanMo.nickName);
        }
    }

    private class FansViewHolder extends BaseViewHolder {
        CircleImageView cirFansAvatar;
        TextView tvFansName;

        private FansViewHolder(View itemView) {
            super(itemView);
            cirFansAvatar = itemView.findViewById(R.id.cir_fans_avatar);
            tvFansName = itemView.findViewById(R.id.tv_fans_name);
        }
    }
}

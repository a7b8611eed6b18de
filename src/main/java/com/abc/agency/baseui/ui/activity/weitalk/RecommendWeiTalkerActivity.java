/*
 * Shows a paged list of recommended teachers in a refreshable list, with loading delegated to
 * RecommendWeiTalkerPresenter. Page 1 is requested when the view is set up, on pull-to-refresh and
 * on retry, and load-more asks for the page after currentPage. The presenter answers through
 * onSuccess, showEmpty or onError, always with the requested page number in params[0]. That number
 * decides whether the list is replaced or added to, and whether a failure shows a full-screen
 * retry or only a footer error. Tapping a row opens HomePageActivity for that teacher.
 */
package com.abc.agency.baseui.ui.activity.weitalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.TeacherMo;
import com.abc.agency.baseapi.resp.weiTalk.WeiTalkerListResp;
import com.abc.agency.baseui.presenter.weitalk.IRecommendWeiTalkView;
import com.abc.agency.baseui.presenter.weitalk.RecommendWeiTalkerPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.adapter.viewholder.WeiTalkerRecommendViewHolder;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.selvevia.bsmeet.room.R;

public class RecommendWeiTalkerActivity extends ActionBarActivity<RecommendWeiTalkerPresenter> implements IRecommendWeiTalkView {

    @BindView(R.id.recycler_view)
    RefreshLoadRecyclerView recyclerView;
    private MyAdapter myAdapter;
    /**
     * Items requested per page, sent unchanged with every fetch.
     */
    private int PAGE_SIZE = 10;
    /**
     * Last page that loaded successfully, set only in onSuccess from params[0]. An empty or failed
     * load-more leaves it alone, so the next load-more asks for the same page again. Example:
     * after pages 1 and 2 load it is 2, so load-more requests page 3.
     */
    private int currentPage = 1;

    public static void startRecommendWeiTalkerActivity(Context context) {
        context.startActivity(new Intent(context, RecommendWeiTalkerActivity.class));
    }

    @Override
    protected RecommendWeiTalkerPresenter getPresenter() {
        return new RecommendWeiTalkerPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.abc.agency.baseui.R.layout.activity_recomm_wei_talker);
        // Binding must come after setContentView and before initView, because initView uses
        // recyclerView and only the binding assigns it.
        ButterKnife.bind(this);
        initView();
        initListener();
        showContentLoading();

    }

    void initView() {
        setTitle(com.abc.agency.baseui.R.string.recommend_wei_talker);
        showBackIcon();
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter, new LinearLayoutManager(this));
        // The first fetch starts here, before onCreate shows the content loading state; every
        // callback hides it again.
        mPresenter.getWeiTalkerList(1, PAGE_SIZE);
    }

    void initListener() {
        recyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // Refresh always restarts at page 1, so onSuccess sets currentPage to 1 and clears
                // the old rows before adding the new ones.
                mPresenter.getWeiTalkerList(1, PAGE_SIZE);
            }

            @Override
            public void onLoadListener() {
                mPresenter.getWeiTalkerList(currentPage + 1, PAGE_SIZE);
            }
        });
    }

    @Override
    public void showEmpty(Object... params) {
        hideContentLoading();
        int identify = 0;
        if (params[0] instanceof Integer) {
            identify = (int) params[0];
            if (identify == 1) {
                if (recyclerView != null) {
                    recyclerView.refreshComplete();

                    if (myAdapter != null) {
                        myAdapter.clear();
                        myAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                recyclerView.noMore(true);
            }

        }
    }

    @Override
    public void onSuccess(Object... params) {
        super.onSuccess(params);
        recyclerView.refreshComplete();
        hideContentLoading();
        int identify = 0;
        if (params[0] instanceof Integer) {
            identify = (int) params[0];
            currentPage = identify;
            if (params[1] instanceof WeiTalkerListResp) {
                WeiTalkerListResp weiTalkerListResp = (WeiTalkerListResp) params[1];

                recyclerView.noMore(false);

                if (myAdapter != null) {

                    if (currentPage == 1) {
                        myAdapter.clear();
                    }
                    myAdapter.addAll(weiTalkerListResp.data.content);
                    recyclerView.hideFootView();
                }
            }
        }

    }

    @Override
    public void onError(Object... params) {
        super.onError(params);
        hideContentLoading();
        int identify = 0;
        if (params[0] instanceof Integer) {
            identify = (int) params[0];

            if (identify == 1) {
                if (recyclerView != null && myAdapter != null) {
                    recyclerView.refreshComplete();
                    myAdapter.clear();
                    myAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    recyclerView.setEmptyShowing(true, getString(com.abc.agency.baseui.R.string.loading_fail), true,
                            view -> mPresenter.getWeiTalkerList(1, PAGE_SIZE), getString(com.abc.agency.baseui.R.string.player_again));
                    recyclerView.setEmptyImage(com.abc.agency.baseui.R.drawable.nowifi);
                }
            } else {
                recyclerView.setFail((Throwable) params[1]);
            }

        }
    }

    /**
     * Holds the TeacherMo rows and acts as every view holder's click listener, so a click resolves
     * to a teacher through its own data list.
     */
    class MyAdapter extends BaseAdapter<TeacherMo, WeiTalkerRecommendViewHolder> implements WeiTalkerRecommendViewHolder.OnWeiTalkerRecommendViewHolderListener {

        @Override
        public WeiTalkerRecommendViewHolder createCustomViewHolder(ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(com.abc.agency.baseui.R.layout.item_wei_talk_recyclerview_recommend, viewGroup, false);
            WeiTalkerRecommendViewHolder weiTalkerRecommendViewHolder = new WeiTalkerRecommendViewHolder(view, getContext());
            weiTalkerRecommendViewHolder.setOnWeiTalkerRecommendViewHolderListener(this);
            return weiTalkerRecommendViewHolder;
        }

        @Override
        public void bindCustomViewHolder(WeiTalkerRecommendViewHolder weiTalkerRecommendViewHolder, TeacherMo teacherMo, int i) {
            weiTalkerRecommendViewHolder.bindData(teacherMo);
        }

        @Override
        public void onItemClick(int position) {
            // position indexes the same list that onSuccess fills through addAll; the teacherId is
            // passed with false to the home page.
            HomePageActivity.startHomePageActivity(getContext(), getData().get(position).teacherId, false);
        }
    }


}

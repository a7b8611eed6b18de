/*
 * Lists the user's subscribed talk items in a paged, refreshable list and opens or shares them on
 * request. initView sets up WeiTalkAdapter and asks WeiTalkPresenter for page 1. The presenter
 * answers through the IWeiTalkView callbacks, where setUserMicroList stores the page it delivered
 * so that load-more can ask for the next one. Share actions and item taps arrive through
 * OnWeiTalkListener. WeiTalkHelper is built with the adapter, the presenter and this listener, and
 * it is released in onDestroy.
 */
package com.abc.agency.baseui.ui.activity.weitalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.resp.weiTalk.RecommendWeiTalkResponse;
import com.abc.agency.baseui.presenter.weitalk.IWeiTalkView;
import com.abc.agency.baseui.presenter.weitalk.OnWeiTalkListener;
import com.abc.agency.baseui.presenter.weitalk.WeiTalkHelper;
import com.abc.agency.baseui.presenter.weitalk.WeiTalkPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.adapter.WeiTalkAdapter;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.selvevia.bsmeet.room.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 我的订阅
 */
public class MySubscribeActivity extends ActionBarActivity<WeiTalkPresenter> implements IWeiTalkView, OnWeiTalkListener {
    @BindView(R.id.recycler_view)
    RefreshLoadRecyclerView recyclerView;
    private WeiTalkAdapter mAdapter;
    /**
     * Page size sent with every request.
     */
    private int PAGE_SIZE = 10;
    /**
     * Last page delivered to setUserMicroList; load-more requests the page after it.
     */
    private int currentPage = 1;
    WeiTalkHelper weiTalkHelper;


    public static void startMySubscribeActivity(Context context) {
        context.startActivity(new Intent(context, MySubscribeActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.abc.agency.baseui.R.layout.activity_my_subscribe);
        // Must follow setContentView, because the binding looks up recycler_view in the window's
        // view tree.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onError(Object... obj) {
        super.onError(obj);
        hideContentLoading();
        // Returns early while recyclerView is not bound.
        if (recyclerView == null) {
            return;
        }
        // Shows the failure text with a retry button that reloads from page 1.
        recyclerView.setEmptyShowing(true, getString(com.abc.agency.baseui.R.string.loading_fail), true, view ->
                mPresenter.getWeiTalkSubscribeList(1, PAGE_SIZE), getString(com.abc.agency.baseui.R.string.player_again));
        recyclerView.setEmptyImage(com.abc.agency.baseui.R.drawable.nowifi);
    }

    private void initView() {
        setTitle(com.abc.agency.baseui.R.string.my_subscribe);
        showBackIcon();
        showContentLoading();
        mAdapter = new WeiTalkAdapter(this);
        mAdapter.setIsShowUserHeadTitle(true);
        recyclerView.setAdapter(mAdapter, new LinearLayoutManager(this));
        recyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // Refresh always requests page 1, and setUserMicroList then clears the adapter
                // before adding the new items.
                mPresenter.getWeiTalkSubscribeList(1, PAGE_SIZE);
            }

            @Override
            public void onLoadListener() {
                mPresenter.getWeiTalkSubscribeList(currentPage + 1, PAGE_SIZE);
            }
        });
        // Initial load; the reply arrives through setUserMicroList, showEmpty or onError.
        mPresenter.getWeiTalkSubscribeList(1, PAGE_SIZE);
        mAdapter.setIsShowTop(false);
        mAdapter.setIsShowFree(false);
        weiTalkHelper =new WeiTalkHelper(this, mAdapter, mPresenter, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weiTalkHelper != null) {
            weiTalkHelper.destroy();
        }
    }

    @Override
    protected WeiTalkPresenter getPresenter() {
        return new WeiTalkPresenter(this);
    }

    @Override
    public void showEmpty(Object... obj) {
        hideContentLoading();
        if (obj[0] instanceof Integer) {
            if ((int) obj[0] == 1) {
                if (recyclerView != null) {
                    recyclerView.setEmptyShowing(true, getString(com.abc.agency.baseui.R.string.empty_common_title), false);
                    recyclerView.setEmptyImage(com.abc.agency.baseui.R.drawable.none_schedule);
                }
            } else {
                recyclerView.noMore(true);
            }
        }
    }


    @Override
    public void setUserMicroList(int page, int total, List<MicroMo> microMos) {
        hideContentLoading();
        recyclerView.refreshComplete();
        currentPage = page;
        if (currentPage == 1) {
            mAdapter.clear();
        }
        mAdapter.addAll(microMos);
    }

    @Override
    public void noMoreMicroList() {
        recyclerView.noMore(true);
    }

    @Override
    public void showMicroListEmpty() {
        // Uses the empty_micor text and its own image, with the same retry to page 1 as the
        // failure view.
        recyclerView.setEmptyShowing(true, getString(com.abc.agency.baseui.R.string.empty_micor), true, view ->
                mPresenter.getWeiTalkSubscribeList(1, PAGE_SIZE), getString(com.abc.agency.baseui.R.string.player_again));
        recyclerView.setEmptyImage(com.abc.agency.baseui.R.drawable.img_empty1);
    }

    @Override
    public void setRecommendData(int position, RecommendWeiTalkResponse.DataBean recommendWeiTalkResponse) {
    }


    @Override
    public void onShare(SHARE_MEDIA media, MicroMo item) {
        startShare(media, item);
    }

    @Override
    public void onShareChat(MicroMo currentMicroMo) {
        // Forwards the item to the base class chat share together with the fixed code shown.
        startShareChat(ShareTargetSelectActivity.SHARE_MICRO_TALK, currentMicroMo);
    }

    @Override
    public void onItemClickListener(MicroMo baseWeiMo) {
        // Opens the item's shareUrl in the preview screen.
        MicroWebPreviewActivity.startSmallWeiKePreviewActivity(MySubscribeActivity.this, baseWeiMo.shareUrl);
    }
}

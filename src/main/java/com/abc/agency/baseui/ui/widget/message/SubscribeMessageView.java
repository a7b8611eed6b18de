/*
 * Lists subscription messages in a self-contained paged view that fetches through its own
 * MessagePresenter instead of a host. initData shows loading and requests the first page. Refresh
 * asks for page 1 and load-more for curPage + 1, and the presenter reports back through onSuccess,
 * onError and showEmpty. Clicking a row marks it read, tells the presenter, and opens the home
 * page for the message's teacherId.
 */
package com.abc.agency.baseui.ui.widget.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.abc.agency.baseapi.mo.MessageMo;
import com.abc.agency.baseapi.resp.MessageResponse;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.message.MessagePresenter;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.adapter.SubscribeAdapter;
import com.abc.agency.baseui.ui.widget.BaseView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;

public class SubscribeMessageView extends BaseView<MessagePresenter> implements RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener, SubscribeAdapter.OnItemClickListener{
    private RefreshLoadRecyclerView refreshLoadRecyclerView;
    /**
     * Sent with every getMessages call from this view.
     */
    public static final int SUBSCRIBE_MESSAGE_TYPE = 3;
    /**
     * Last page that came back with content; empty or failed results never move it.
     */
    private int curPage = 1;
    private SubscribeAdapter mAdapter;

    public SubscribeMessageView(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        refreshLoadRecyclerView = new RefreshLoadRecyclerView(getContext());
        refreshLoadRecyclerView.setOnRefreshLoadRecyclerViewListener(this);
        mAdapter = new SubscribeAdapter(this);
        refreshLoadRecyclerView.setAdapter(mAdapter,  new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        return refreshLoadRecyclerView;
    }

    @Override
    protected void initData() {
        showContentLoading();
        mPresenter.getMessages(curPage, SUBSCRIBE_MESSAGE_TYPE);
    }

    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        // Only three-argument results are handled: args[1] is the response and args[2] the
        // requested page; other shapes get only the base handling.
        if(args.length == 3){
            refreshLoadRecyclerView.refreshComplete();
            MessageResponse messageResponse = (MessageResponse) args[1];
            // This local shadows the field, which is updated below only when the page has content.
            int curPage = (int) args[2];
            // Example: with curPage 2, a load-more for page 3 that returns content sets curPage to
            // 3 and appends; if it returns nothing, noMore(true) is set and curPage stays 2.
            if(messageResponse.data != null && messageResponse.data.content != null && messageResponse.data.content.size() > 0){
                this.curPage = curPage;
                // Page 1 with content replaces the list and clears any earlier no-more state.
                if(curPage == 1){
                    mAdapter.clear();
                    refreshLoadRecyclerView.noMore(false);
                }
                mAdapter.addAll(messageResponse.data.content);
            }else{
                if(curPage == 1){
                    showEmpty();
                }else{
                    refreshLoadRecyclerView.noMore(true);
                }
            }
        }
    }

    @Override
    public void onError(Object... args) {
        super.onError(args);
        refreshLoadRecyclerView.refreshComplete();
        // args[1] must hold the requested page as an int, or the cast fails.
        showErrorView((int) args[1]);
    }

    @Override
    public void showEmpty(Object... args) {
        super.showEmpty(args);
        // called without arguments for an empty first page
        int page = args.length > 1 ? (int) args[1] : 1;
        if(page == 1) {
            showEmptyView();
        }
    }

    public void showEmptyView(){
        refreshLoadRecyclerView.setEmptyShowing(true,getContext().getString(R.string.subscirbe_msg_none), getContext().getString(R.string.go_other_place));
        refreshLoadRecyclerView.setEmptyImage(R.drawable.none_class_schedule);
    }

    /**
     * A later-page failure keeps the rows and calls setFail with null, since onError passes only
     * the page here.
     */
    public void showErrorView(int page){
        if(page == 1) {
            if (refreshLoadRecyclerView != null) {
                refreshLoadRecyclerView.setEmptyShowing(true, getContext().getString(R.string.wifi_not_support), true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries page 1, the page whose failure shows this view.
                        mPresenter.getMessages(1, SUBSCRIBE_MESSAGE_TYPE);
                    }
                });
                refreshLoadRecyclerView.setEmptyImage(R.drawable.nowifi);
            }
        }else{
            refreshLoadRecyclerView.setFail(null);
        }
    }
    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(getContext());
    }

    @Override
    public void onRefreshListener() {
        mPresenter.getMessages(1, SUBSCRIBE_MESSAGE_TYPE);
    }

    @Override
    public void onLoadListener() {
        mPresenter.getMessages(curPage + 1, SUBSCRIBE_MESSAGE_TYPE);
    }

    @Override
    public void onItemClickListener(int position) {
        // The row is marked read and redrawn before the status update is sent, so the change shows
        // without waiting for the presenter.
        MessageMo messageMo = (MessageMo) mAdapter.getData().get(position);
        messageMo.hasRead = "Y";
        mAdapter.notifyItemChanged(position);
        mPresenter.updateMessageStatus2(messageMo.id);
        HomePageActivity.startHomePageActivity(getContext(), messageMo.teacherId, false);
    }
}

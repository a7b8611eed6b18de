/*
 * Shows a paged, host-driven list of system messages, built the same way as CourseMessageView:
 * same layout, same listener contract and the same page bookkeeping. The host registers a
 * CourseMessageView.onRefreshListener. Pull-to-refresh and load-more are forwarded to it, and the
 * host answers with setData, showEmptyView or showErrorView for the page it fetched. This view
 * differs in four ways: the adapter is constructed with 1, rows get a divider of height 2, the
 * placeholder text and image are for system messages, and page 1 does not reset expand states.
 */
package com.abc.agency.baseui.ui.widget.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.abc.agency.baseapi.mo.MessageMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.MessageAdapter;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.ui.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageView extends LinearLayout {
    private MessageAdapter mMessageAdapter;
    /**
     * Last page given to setData; load-more asks for currentPage + 1, so page 2 before any data
     * arrives.
     */
    private int currentPage = 1;
    private RefreshLoadRecyclerView mMessageRecyclerView;
    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * Typed as CourseMessageView's interface; null until set and checked before every forward.
     */
    private CourseMessageView.onRefreshListener listener;
    public SystemMessageView(Context context) {
        this(context, null);
    }

    public SystemMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        inflate(getContext(), R.layout.course_msg_layout, this);
        mMessageRecyclerView = (RefreshLoadRecyclerView) findViewById(R.id.message_recycler_view);
        mMessageAdapter = new MessageAdapter(getContext(), 1);
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The decoration goes on the inner RecyclerView before the adapter is attached.
        SimplePaddingDecoration simplePaddingDecoration = new SimplePaddingDecoration(getContext());
        simplePaddingDecoration.setDividerHeight(2);
        mMessageRecyclerView.getRecyclerView().addItemDecoration(simplePaddingDecoration);
        mMessageRecyclerView.setAdapter(mMessageAdapter, mLayoutManager);
        initListener();
    }

    /**
     * The page argument is the page number just loaded, and 1 replaces the list. Unlike the course
     * view, expand states are not reset here.
     */
    public void setData(ArrayList<MessageMo> messageMos, int page){
        // Page 1 clears before adding, so setData(list, 1) after three loaded pages leaves only
        // list; any other page appends.
        this.currentPage = page;
        if(currentPage == 1){
            mMessageAdapter.clear();
        }
        mMessageAdapter.addAll(messageMos);
        mMessageAdapter.notifyDataSetChanged();
        // Turns off the no-more state, the placeholder and the footer that earlier empty or failed
        // results may have left showing.
        mMessageRecyclerView.noMore(false);
        mMessageRecyclerView.setEmptyShowing(false);
        mMessageRecyclerView.hideFootView();
    }

    /**
     * An empty first page clears the list and shows the system-message placeholder; an empty later
     * page keeps the rows and sets the no-more state.
     */
    public void showEmptyView(int page){
        if(page == 1){
            mMessageAdapter.clear();
            mMessageAdapter.notifyDataSetChanged();
            mMessageRecyclerView.setEmptyShowing(true, getContext().getString(R.string.system_msg_none), getContext().getString(R.string.go_other_place));
            mMessageRecyclerView.setEmptyImage(R.drawable.none_systeminfor);
        } else {
            mMessageRecyclerView.noMore(true);
        }
    }

    /**
     * A failed first page swaps the list for a no-network placeholder whose click calls
     * onPullToRefresh; a failed later page keeps its rows and passes the throwable to setFail.
     */
    public void showErrorView(int page, Throwable throwable){
        if(page == 1) {
            if (mMessageAdapter != null) {
                mMessageAdapter.clear();
                mMessageAdapter.notifyDataSetChanged();
            }

            if (mMessageRecyclerView != null) {
                mMessageRecyclerView.setEmptyShowing(true, getContext().getString(R.string.wifi_not_support), true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPullToRefresh();
                        }
                    }
                });
                mMessageRecyclerView.setEmptyImage(R.drawable.nowifi);
            }
        }else{
            mMessageRecyclerView.setFail(throwable);
        }
    }

    private void initListener(){
        mMessageRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                if(listener != null){
                    listener.onPullToRefresh();
                }
            }

            @Override
            public void onLoadListener() {
                if(listener != null){
                    // E.g. 4 after setData with page 3; failures do not advance currentPage, so a
                    // retry requests the same page.
                    listener.onLoadMoreRefresh(currentPage + 1);
                }
            }
        });
    }

    /**
     * Replaces every row whose id equals the given message's and redraws each such position; no
     * match leaves the list unchanged.
     */
    public void notifyMessageItemChange(MessageMo messageMo){
        if(mMessageAdapter != null){
            List<MessageMo> messageMoList = mMessageAdapter.getData();
            for (int i = 0;i < messageMoList.size();i++){
                MessageMo listedMessageMo = messageMoList.get(i);
                if(messageMo.id == listedMessageMo.id) {
                    messageMoList.set(i, messageMo);
                    mMessageAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * A null message is ignored; if the removed row was the last one, the adapter is cleared and
     * the empty-first-page placeholder appears instead of a removal notification.
     */
    public void onMsgItemDelete(MessageMo messageMo){
        if(messageMo!= null && mMessageAdapter != null){
            List<MessageMo> messageMoList = mMessageAdapter.getData();
            for (int i = 0;i < messageMoList.size();i++){
                MessageMo listedMessageMo = messageMoList.get(i);
                if(messageMo.id == listedMessageMo.id) {
                    messageMoList.remove(i);
                    if(messageMoList.size() > 0) {
                        mMessageAdapter.notifyItemRemoved(i);
                    }else {
                        mMessageAdapter.clear();
                        mMessageAdapter.notifyDataSetChanged();
                        mMessageRecyclerView.setEmptyShowing(true, getContext().getString(R.string.system_msg_none), getContext().getString(R.string.go_other_place));
                        mMessageRecyclerView.setEmptyImage(R.drawable.none_systeminfor);
                    }
                }
            }
        }
    }

    public interface onRefreshListener{
        void onPullToRefresh();
        void onLoadMoreRefresh(int page);
    }

    /**
     * Takes CourseMessageView.onRefreshListener, so a host implements that interface for this view
     * as well.
     */
    public void setOnRefreshListener(CourseMessageView.onRefreshListener listener){
        this.listener = listener;
    }
}

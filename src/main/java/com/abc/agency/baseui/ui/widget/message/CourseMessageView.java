/*
 * Shows a paged, pull-to-refresh list of course messages and leaves fetching to its host. The host
 * registers an onRefreshListener. Pull-to-refresh and load-more gestures from the
 * RefreshLoadRecyclerView are forwarded to it, and the host answers by calling setData,
 * showEmptyView or showErrorView with the page it loaded. currentPage ties the two directions
 * together: setData records the page just shown, and load-more asks for the one after it.
 * notifyMessageItemChange and onMsgItemDelete patch single rows after the list is filled.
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
import com.abc.agency.baseui.ui.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CourseMessageView extends LinearLayout{
    private MessageAdapter mMessageAdapter;
    /**
     * Last page handed to setData; starting at 1 means a load-more before any data asks for page
     * 2.
     */
    private int currentPage = 1;
    private RefreshLoadRecyclerView mMessageRecyclerView;
    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * Null until setOnRefreshListener, and every forward checks it, so gestures before then are
     * dropped.
     */
    private onRefreshListener listener;

    public CourseMessageView(Context context) {
        this(context, null);
    }


    public CourseMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the three-argument constructor, which the other two delegate to, so the views and
     * adapter exist before any public method is called.
     */
    public void init(){
        inflate(getContext(), R.layout.course_msg_layout, this);
        mMessageRecyclerView = (RefreshLoadRecyclerView) findViewById(R.id.message_recycler_view);
        mMessageAdapter = new MessageAdapter(getContext(), 0);
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mMessageRecyclerView.setAdapter(mMessageAdapter, mLayoutManager);
        initListener();
    }
    /**
     * The page argument is the page number just loaded. It is stored so the next load-more asks
     * for page + 1, so a caller passing 1 for a refresh wipes older pages.
     */
    public void setData(ArrayList<MessageMo> messageMos, int page){
        this.currentPage = page;
        // Only page 1 replaces the list; any other page appends, e.g. setData(list, 3) adds to
        // pages 1 and 2 already shown.
        if(currentPage == 1){
            mMessageAdapter.clear();
            mMessageAdapter.clearExpandStates();
        }
        mMessageAdapter.addAll(messageMos);
        mMessageAdapter.notifyDataSetChanged();
        // Resets no-more, placeholder and footer states that an earlier empty or failed result may
        // have left on.
        mMessageRecyclerView.noMore(false);
        mMessageRecyclerView.setEmptyShowing(false);
        mMessageRecyclerView.hideFootView();
    }

    /**
     * An empty first page empties the list and shows the no-course-messages placeholder; an empty
     * later page keeps the rows and only sets the no-more state.
     */
    public void showEmptyView(int page){
        if(page == 1){
            mMessageAdapter.clear();
            mMessageAdapter.notifyDataSetChanged();
            mMessageRecyclerView.setEmptyShowing(true, getContext().getString(R.string.course_msg_none), getContext().getString(R.string.go_other_place));
            mMessageRecyclerView.setEmptyImage(R.drawable.none_class_schedule);
        } else {
            mMessageRecyclerView.noMore(true);
        }
    }

    /**
     * A failed first page replaces the list with a no-network placeholder whose click goes through
     * onPullToRefresh; a failed later page keeps the rows and passes the throwable to setFail.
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
                    // E.g. after setData with page 3 this asks for 4; currentPage changes only in
                    // setData, so a failed load-more retried later asks for the same page.
                    listener.onLoadMoreRefresh(currentPage + 1);
                }
            }
        });
    }

    /**
     * Replaces each row whose id equals the given message's and redraws only that position; no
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
     * A null message is ignored. If rows remain after the removal, only that position is notified;
     * if the list becomes empty, the adapter is cleared and the same placeholder as an empty first
     * page is shown.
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
                        mMessageRecyclerView.setEmptyShowing(true, getContext().getString(R.string.course_msg_none), getContext().getString(R.string.go_other_place));
                        mMessageRecyclerView.setEmptyImage(R.drawable.none_class_schedule);
                    }
                }
            }
        }
    }
    /**
     * onPullToRefresh carries no page, so setData's page-1 rule decides when the list is replaced.
     */
    public interface onRefreshListener{
        void onPullToRefresh();
        /**
         * The page argument is the page number to load.
         */
        void onLoadMoreRefresh(int page);
    }

    public void setOnRefreshListener(onRefreshListener listener){
        this.listener = listener;
    }
}

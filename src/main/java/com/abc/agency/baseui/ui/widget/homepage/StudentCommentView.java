/*
 * A FrameLayout that shows a paged comment list in a three-column grid, with pull-to-refresh,
 * load-more on scroll, a bottom reply dialog and an empty or error placeholder inflated from a
 * ViewStub. It loads no data itself. User actions go out through onRefreshListener:
 * pull-to-refresh, load-more with the next page number, delete reply and add reply. The host sends
 * results back through setData, showEmptyView, showErrorView, setFail or noMore. The scroll path
 * sets isLoading when it requests a page, and each of those result methods clears it, so the same
 * page is not requested twice. currentPage holds the page last passed to setData: page 1 replaces
 * the list and its labels, and later pages append.
 */
package com.abc.agency.baseui.ui.widget.homepage;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CommentMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.resp.GetCommentsResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.StudentCommentAdapter;
import com.abc.agency.baseui.ui.widget.ReplyDialog;
import com.abc.agency.baseui.ui.widget.SwipyAppBarScrollListener;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;

public class StudentCommentView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private ViewStub mViewStub;
    /**
     * Stays null until showEmptyView or showErrorView first inflates the stub; mVsImg,
     * mVsTvContent and mVsButton are set at that moment.
     */
    private View mViewStubView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mVsImg;
    private TextView mVsTvContent;
    private Button mVsButton;
    private StudentCommentAdapter mAdapter;
    /**
     * Set by each reply tap and read when the dialog reports its text, so the reply goes to the
     * person last tapped.
     */
    private int currentReplyId = 0;//当前被回复者的id;
    private int currentPage = 1;
    private boolean isLoading = false;//是否正在加载中 防止多次调用
    private onRefreshListener listener;

    public StudentCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StudentCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StudentCommentView(Context context) {
        this(context, null);
    }

    private void init() {
        // Attaches the comment_page layout to this view; every findViewById below depends on it.
        FrameLayout.inflate(getContext(), R.layout.comment_page, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mViewStub = (ViewStub) findViewById(R.id.view_stub);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c1, R.color.c1, R.color.c1, R.color.c1);
        mAdapter = new StudentCommentAdapter(getContext());
        // Three spans per row; the lookup below decides how many spans each item takes.
        GridLayoutManager mManager = new GridLayoutManager(getContext(), 3);
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 2002 类型的条目每行放三个，其余占满整行
                if (mAdapter.getItemViewType(position) == StudentCommentAdapter.TYPE_HEADER) {
                    // A header item takes one of the three spans, so three of them fit in a row.
                    return 1;
                }
                // Every other item takes all three spans and fills its own row.
                return 3;
            }
        });
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setAdapter(mAdapter);
        // Must come after the adapter is created, because the listeners are registered on
        // mAdapter.
        initListener();
    }


    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullToRefresh();
                }
            }
        });
        mAdapter.setOnAdapterEventListener(new StudentCommentAdapter.OnAdapterEventListener() {
            @Override
            public void onLoadMore() {
                if (listener != null) {
                    // Asks for the page after the last one delivered, e.g. page 3 after setData(2,
                    // ...). Unlike the scroll path, this path does not set isLoading.
                    listener.onLoadMore(currentPage + 1);
                }
            }

            @Override
            public void onDeleteReply(int commentId, final int replyId) {
                if (listener != null) {
                    listener.onDeleteReply(commentId, replyId);
                }
            }

            @Override
            public void onReply(int replayId, String hintText, final int position) {
                currentReplyId = replayId;
                final ReplyDialog replyDialog = new ReplyDialog(getContext(), R.style.Theme_Light_Dialog_has_Input);
                replyDialog.setonInputCompleteListener(new ReplyDialog.onInputCompleteListener() {
                    @Override
                    public void addReply(final String content) {
                        if (listener != null) {
                            // position is passed through unchanged so the host can later hand it
                            // back to notifyItemChanged.
                            listener.addReply(content, currentReplyId, position);
                        }
                        replyDialog.dismiss();
                    }
                });
                // Window gravity, animation and size are set before show().
                setDialog(replyDialog);
                replyDialog.show();
                replyDialog.requestFocus();
                replyDialog.setHintText(hintText);

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops while a request is pending, the footer shows
                    // LOADING_MORE.
                    if (isLoading) {
                        mAdapter.changeState(StudentCommentAdapter.LOADING_MORE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                int childCount = layoutManager.getChildCount();
                int lastPostion = layoutManager.findLastVisibleItemPosition();
                int firstPostion = layoutManager.findFirstVisibleItemPosition();
                // Fires only when no load is pending, the list moves downward, the last item is
                // visible and the adapter allows more. Example: with 20 items, first visible 14
                // and 6 children, 14 + 6 = 20 >= 20 and the last visible item is 19, so page
                // currentPage + 1 is requested.
                if (!isLoading && dy > 0 && lastPostion >= totalCount - 1 && (childCount + firstPostion) >= totalCount && mAdapter.isCanLoadMore()) {
                    if (listener != null) {
                        listener.onLoadMore(currentPage + 1);
                    }
                    // Blocks repeat requests until setData, setFail, noMore, showEmptyView or
                    // showErrorView clears it.
                    isLoading = true;
                }
            }
        });
    }


    /**
     * response and response.data must be non-null; content is read without a check and would throw
     * NullPointerException. Each call hides the placeholder, stops the refresh spinner and resets
     * the footer before adding items.
     */
    public void setData(int currentPage, GetCommentsResp response) {
        isLoading = false;
        if (mViewStubView != null) {
            mViewStubView.setVisibility(GONE);
        }
        if (mAdapter == null)
            return;
        mAdapter.changeState(StudentCommentAdapter.NOT_CAN_LOAD);
        this.currentPage = currentPage;
        mSwipeRefreshLayout.setRefreshing(false);
        // Page 1 is a refresh: old items are cleared and the label list from response.extra goes
        // in before the comments.
        if (currentPage == 1) {
            mAdapter.clear();
            if (response.extra != null) {
                ArrayList<LabelMo> labelBOList = response.extra.labelBOList;
                if (labelBOList != null) {
                    mAdapter.addLabelDatas(labelBOList);
                }
            }
        }
        // Comments are appended, and the whole list is redrawn rather than only the new range.
        mAdapter.addAll(response.data.content);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * no comments
     */
    public void showEmptyView() {
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        if (mViewStubView != null) {
            setEmptyViewData();
            // Shown again because setData hides the placeholder whenever data arrives.
            mViewStubView.setVisibility(VISIBLE);
        } else {
            // A ViewStub can be inflated only once, so the result is cached in mViewStubView and
            // reused on later calls.
            mViewStubView = mViewStub.inflate();
            // These ids are found inside the layout just inflated from the stub.
            mVsImg = (ImageView) findViewById(R.id.iv_view);
            mVsTvContent = (TextView) findViewById(R.id.tv_content);
            mVsButton = (Button) findViewById(R.id.button);
            setEmptyViewData();
        }

    }

    /**
     * Empties the list behind the placeholder and shows the no-comment picture and text with the
     * button hidden.
     */
    private void setEmptyViewData() {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        mVsImg.setImageDrawable(getResources().getDrawable(R.drawable.none_profile));
        mVsTvContent.setText(R.string.there_no_comment);
        mVsButton.setVisibility(GONE);

    }

    /**
     * network error
     */
    public void showErrorView() {
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        if (mViewStubView != null) {
            setErrorViewData();
            mViewStubView.setVisibility(VISIBLE);
        } else {
            mViewStubView = mViewStub.inflate();
            mVsImg = (ImageView) findViewById(R.id.iv_view);
            mVsTvContent = (TextView) findViewById(R.id.tv_content);
            mVsButton = (Button) findViewById(R.id.button);
            setErrorViewData();
        }

    }

    /**
     * Same as setEmptyViewData but with the no-network picture and text.
     */
    private void setErrorViewData() {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        mVsImg.setImageDrawable(getResources().getDrawable(R.drawable.nowifi));
        mVsTvContent.setText(getContext().getString(R.string.wifi_not_support));
        mVsButton.setVisibility(GONE);

    }


    public void setFail(Throwable e) {
        if (mAdapter == null) {
            return;
        }
        isLoading = false;
        // Only the footer changes to LOAD_ERROR; items already loaded stay in place.
        mAdapter.changeState(StudentCommentAdapter.LOAD_ERROR);
    }

    public void noMore() {
        if (mAdapter == null) {
            return;
        }
        isLoading = false;
        // The footer shows NO_MORE; clearing isLoading lets the scroll check run again.
        mAdapter.changeState(StudentCommentAdapter.NO_MORE);
    }

    /**
     * Implemented by the host, which does the actual loading, deleting and posting.
     */
    public interface onRefreshListener {
        void onPullToRefresh();

        void onLoadMore(int currentPage);

        void onDeleteReply(int commentId, int replyId);

        void addReply(String content, int currentReplyId, int position);
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the dialog sit at the bottom, span the full width with no decor padding and take only
     * the height its content needs.
     */
    private void setDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialogStyle); //添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //此处可以设置dialog宽高
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setAppBarLayout(AppBarLayout header) {
        if (mRecyclerView != null && mSwipeRefreshLayout != null && header != null) {
            // Adds a second scroll listener next to the load-more one; nothing is added if header
            // is null.
            mRecyclerView.addOnScrollListener(new SwipyAppBarScrollListener(header, mSwipeRefreshLayout, mRecyclerView));
        }
    }

    public void notifyItemChanged(int postion,CommentMo mo) {
        if (mAdapter!=null&&mAdapter.getData()!=null&&mAdapter.getData().size()>0){
            LogUtils.i("pq","notifyThread:"+Thread.currentThread().getName());
            // postion counts the header items, so the header count is subtracted to index the data
            // list. Example: with 3 label headers, position 5 updates data index 2. The update is
            // skipped when the data list is empty.
            mAdapter.getData().set(postion-mAdapter.getHeaderSize(),mo);
            mAdapter.notifyItemChanged(postion);
        }
    }
}

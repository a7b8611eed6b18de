/*
 * Hosts a refreshable, pageable list of course comments and passes every user action to one
 * OnCommentViewBehaviorListener. Pull-to-refresh and load-more only ask the listener for data. The
 * host then pushes each page back through setData, or calls showEmptyView, showErrorView or
 * noMore. Each row's reply button opens a bottom ReplyDialog, and its delete icon opens a
 * confirmation dialog. Both report the comment id and the row's adapter position, and the host can
 * then redraw that one row through notifyItemChanged. The view's shared state is currentPage,
 * currentReplyId and the listener.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CommentMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.List;

public class CommentsView extends FrameLayout {
    private static final String TAG = "CommentsView";
    private CommentAdapter mCommentAdapter;
    /**
     * This is the last page handed to setData, and load-more asks for the page after it: after
     * setData(2, ...) the next request is page 3.
     */
    private int currentPage = 1;
    private RefreshLoadRecyclerView mRecyclerview;
    /**
     * Holds the id of the comment whose reply button was tapped most recently. The reply dialog's
     * submit callback reads it from this field instead of keeping its own copy.
     */
    private int currentReplyId = 0;

    public CommentsView(Context context) {
        this(context, null);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view, then attaches the adapter with a vertical linear layout
     * manager. The public methods below rely on the recycler view and adapter set here.
     */
    private void init() {
        inflate(getContext(), R.layout.comments_view, this);
        mRecyclerview = (RefreshLoadRecyclerView) findViewById(R.id.recyclerview);
        mCommentAdapter = new CommentAdapter();
        mRecyclerview.setAdapter(mCommentAdapter, new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        initListener();
    }

    private void initListener() {
        mRecyclerview.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                LogUtils.d(TAG, "onRefreshListener: ");
                if (listener != null) {
                    // Refresh only notifies the listener; the list keeps its rows until the host
                    // calls setData with page 1.
                    listener.onPullToRefresh();
                }
            }

            @Override
            public void onLoadListener() {
                LogUtils.d(TAG, "onLoadListener: ");
                // Requests the page after the last one delivered; nothing changes locally until
                // setData is called with it.
                if (listener != null)
                    listener.onLoadMore(currentPage + 1);
            }
        });
    }

    /**
     * Clears the list when page is 1 and appends otherwise, so setData(1, a) followed by
     * setData(2, b) shows a and then b. It also resets the no-more state, ends the refresh and
     * hides the footer. To mark the last page, call noMore() after setData, because setData would
     * reset it.
     */
    public void setData(int page, List<CommentMo> data) {
        if (mCommentAdapter == null)
            return;
        mRecyclerview.noMore(false);
        this.currentPage = page;
        mRecyclerview.refreshComplete();
        if (page == 1) {
            mCommentAdapter.clear();
        }
        mCommentAdapter.addAll(data);
        mRecyclerview.hideFootView();
    }

    /**
     * Clears the rows and notifies the adapter before the empty state is shown, so no old comments
     * stay behind it.
     */
    public void showEmptyView() {
        if (mRecyclerview == null)
            return;

        if (mCommentAdapter != null) {
            mCommentAdapter.clear();
            mCommentAdapter.notifyDataSetChanged();
        }
        mRecyclerview.setEmptyShowing(true, getContext().getString(R.string.there_no_comment), false);
        mRecyclerview.setEmptyImage(R.drawable.none_profile);
    }

    public void showErrorView() {
        if (mRecyclerview == null)
            return;
        if (mCommentAdapter != null) {
            mCommentAdapter.clear();
            mCommentAdapter.notifyDataSetChanged();
        }
        // Unlike the empty view, the error view gets a click handler, and a tap on it retries
        // through the listener's onPullToRefresh.
        mRecyclerview.setEmptyShowing(true, getContext().getResources().getString(R.string.wifi_not_support), true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onPullToRefresh();
            }
        });
        mRecyclerview.setEmptyImage(R.drawable.nowifi);
    }

    public void setFail(Throwable throwable) {
        if (mRecyclerview != null) {
            mRecyclerview.setFail(throwable);
        }
    }

    public void noMore() {
        if (mRecyclerview != null)
            mRecyclerview.noMore(true);
    }

    /**
     * Items are stored as Object and cast to CommentMo when bound, so setData and
     * notifyItemChanged must only supply CommentMo items.
     */
    private class CommentAdapter extends CommonAdapter {

        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_comments_view, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, Object dataObj, int dataPosition) {
            ViewHolder viewHolder = (ViewHolder) holder;
            CommentMo data = (CommentMo) getItem(dataPosition);
            ImageLoaderUtil.loadImage(viewHolder.mAvatar, data.studentAvatar, R.drawable.ic_student_default_avatar);
            viewHolder.mTvName.setText(data.studentNickName);
            viewHolder.mTvDate.setText(data.createTime);
            // Null or empty content falls back to the no_comment string, so the body text is never
            // blank.
            if (!TextUtils.isEmpty(data.content))
                viewHolder.mTvContent.setText(data.content);
            else viewHolder.mTvContent.setText(getContext().getString(R.string.no_comment));
            viewHolder.mTvCourseName.setText(data.courseTitle);
            // When a teacher reply exists, the row shows the reply text, triangle and delete icon
            // and hides the reply button; otherwise the reverse. Both branches set all four
            // visibilities because recycled holders keep whatever state the previous row left.
            if (!TextUtils.isEmpty(data.teacherReplyContent)) {
                viewHolder.mTvReply.setText(data.teacherReplyContent);
                viewHolder.mBtReply.setVisibility(GONE);
                viewHolder.mIvTriangle.setVisibility(VISIBLE);
                viewHolder.mIvDelete.setVisibility(VISIBLE);
                viewHolder.mTvReply.setVisibility(VISIBLE);
            } else {
                viewHolder.mBtReply.setVisibility(VISIBLE);
                viewHolder.mIvTriangle.setVisibility(GONE);
                viewHolder.mIvDelete.setVisibility(GONE);
                viewHolder.mTvReply.setVisibility(GONE);
            }

            addStars(viewHolder.mLlCommentIcon, data.score);
        }

    }

    /**
     * An inner class, so its click handlers can reach the adapter, the listener and currentReplyId
     * of the enclosing view.
     */
    private class ViewHolder extends BaseViewHolder {

        private final CircleImageView mAvatar;
        private final TextView mTvName;
        private final LinearLayout mLlCommentIcon;
        private final TextView mTvDate;
        private final TextView mTvContent;
        private final TextView mTvCourseName;
        private final ImageView mIvDelete;
        private final ImageView mIvTriangle;
        private final TextView mTvReply;
        private final TextView mBtReply;

        public ViewHolder(View v) {
            super(v);
            mAvatar = (CircleImageView) v.findViewById(R.id.avatar);
            mTvName = (TextView) v.findViewById(R.id.tv_name);
            mLlCommentIcon = (LinearLayout) v.findViewById(R.id.ll_comment_icon);
            mTvDate = (TextView) v.findViewById(R.id.tv_date);
            mTvContent = (TextView) v.findViewById(R.id.tv_content);
            mTvCourseName = (TextView) v.findViewById(R.id.tv_course_name);
            mIvDelete = (ImageView) v.findViewById(R.id.iv_delete);
            mIvTriangle = (ImageView) v.findViewById(R.id.iv_triangle);
            mTvReply = (TextView) v.findViewById(R.id.tv_reply);
            mBtReply = (TextView) v.findViewById(R.id.bt_reply);
            mBtReply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCommentAdapter!=null){
                        // getLayoutPosition() gives the row's position at the moment of the click,
                        // and it is used as the index into the adapter data.
                        CommentMo data = (CommentMo) mCommentAdapter.getItem(getLayoutPosition());
                        currentReplyId = data.id;
                        final ReplyDialog replyDialog=new ReplyDialog(CommentsView.this.getContext(),R.style.Theme_Light_Dialog_has_Input);
                        replyDialog.setonInputCompleteListener(new ReplyDialog.onInputCompleteListener() {
                            @Override
                            public void addReply(String comment) {
                                if (listener != null) {
                                    // The position is read again at submit time, and the id comes
                                    // from currentReplyId, set by the latest reply tap.
                                    listener.addReply(comment, currentReplyId, getLayoutPosition());
                                }
                                replyDialog.dismiss();
                            }
                        });
                        // Bottom placement and full width are applied to the window before show().
                        setDialog(replyDialog);
                        replyDialog.show();
                        replyDialog.requestFocus();
                        // The hint is filled with the commenter's nickname through the
                        // reply_hint_text format string.
                        String text = CommentsView.this.getContext().getString(R.string.reply_hint_text, data.studentNickName);
                        replyDialog.setHintText(text);
                    }

                }
            });
            mIvDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first. Only onConfirm passes the comment id and
                    // current position to onDeleteReply; cancel does nothing.
                    CommonDialog dialog = new CommonDialog(CommentsView.this.getContext(), CommonDialog.TYPE_YES_NO, CommentsView.this.getContext().getString(R.string.sure_delete_reply), "",
                            CommentsView.this.getContext().getString(R.string.cancel), CommentsView.this.getContext().getString(R.string.confirm), new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            if (listener != null) {
                                CommentMo data = (CommentMo) mCommentAdapter.getItem(getLayoutPosition());
                                listener.onDeleteReply(data.id, getLayoutPosition());
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                    dialog.setLeftBtnColor(R.color.c1);
                    dialog.setRightBtnColor(R.color.c1);
                }
            });
        }
    }

    /**
     * Every handler in this view checks it for null, so events are silently dropped while no
     * listener is set.
     */
    private OnCommentViewBehaviorListener listener;

    public void setOnCommentViewBehaviorListener(OnCommentViewBehaviorListener listener) {
        this.listener = listener;
    }

    /**
     * The host handles data loading through onPullToRefresh and onLoadMore(page). It receives
     * reply adds and deletes with the comment id and adapter position, so it can update that row
     * via notifyItemChanged.
     */
    public interface OnCommentViewBehaviorListener {
        void addReply(String content, int replyId, int pos);

        void onDeleteReply(int replyId, int pos);

        void onPullToRefresh();

        void onLoadMore(int page);
    }

    //添加星星
    private void addStars(LinearLayout ll, int count) {
        // Removes the stars of the row previously bound to this holder first. A score of 3 then
        // adds three star images, each with 5dp of left padding; zero or a negative score leaves
        // the row empty.
        ll.removeAllViews();
        if (count > 0) {
            for (int i = 0; i < count; i++) {

                ImageView iv = new ImageView(getContext());
                iv.setImageResource(R.drawable.star_26);
                iv.setPadding(SizeUtils.dp2px(5), 0, 0, 0);
                ll.addView(iv);
            }
        }
    }

    /**
     * Anchors the dialog at the bottom with the dialogStyle animation, removes the decor padding,
     * spans the full width and wraps the height.
     */
    private void setDialog(Dialog dialog){
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//显示在底部
        window.setWindowAnimations(R.style.dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
        //设置Dialog宽度
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Replaces the item at index and redraws only that row. It returns unchanged when the adapter
     * holds no data, and index must lie inside the current list.
     */
    public void notifyItemChanged(int index, CommentMo mo) {
        if (mCommentAdapter == null
                || mCommentAdapter.getData() == null
                || mCommentAdapter.getData().size() <= 0)
            return;
        mCommentAdapter.getData().set(index, mo);
        mCommentAdapter.notifyItemChanged(index);
    }
}

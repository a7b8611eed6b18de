/*
 * Shows one RecyclerView list made of three sections: label chips from mLabelMos at the front,
 * student comments from mArrayList after them, and one footer row at the end that reflects
 * footer_state. getItemCount and getItemViewType work out every row's section from the two list
 * sizes, so comment positions are always offset by getHeaderSize(). Callers fill the lists with
 * addAll and addLabelDatas, which do not notify RecyclerView, so the caller has to refresh the
 * list after filling it. Callers move the footer with changeState, which rebinds only the footer
 * row. Footer taps and confirmed reply deletions go out through OnAdapterEventListener.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CommentMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StudentCommentAdapter extends RecyclerView.Adapter {

    private ArrayList<CommentMo> mArrayList = new ArrayList<CommentMo>();
    private ArrayList<LabelMo> mLabelMos = new ArrayList<LabelMo>();
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder treats any id other than
     * TYPE_ITEM and TYPE_HEADER as the footer.
     */
    public static final int TYPE_ITEM = 2000;
    public static final int TYPE_FOOTER = 2001;
    public static final int TYPE_HEADER = 2002;
    /**
     * Footer states kept in footer_state and read by setFootSate; LOAD_ERROR turns the footer text
     * into a retry button, and NOT_CAN_LOAD or any other value hides the footer row.
     */
    public static final int LOADING_MORE = 1;    //正在加载中
    public static final int NO_MORE = 2;    //没有更多
    public static final int LOAD_ERROR = 3;    //加载错误
    public static final int NOT_CAN_LOAD = 4;    //禁止加载数据
    private OnAdapterEventListener listener;

    /**
     * Starts as NOT_CAN_LOAD, so the footer stays hidden until changeState sets another state.
     */
    int footer_state = NOT_CAN_LOAD;

    /**
     * Appends without notifying RecyclerView, and a null list is ignored; label rows stay in front
     * of these comments whatever order addAll and addLabelDatas are called in.
     */
    public void addAll(List<CommentMo> arrayList) {
        if (arrayList != null) {
            mArrayList.addAll(arrayList);
        }
    }

    public void addLabelDatas(ArrayList<LabelMo> labelMos) {
        if (labelMos != null) {
            mLabelMos.addAll(labelMos);
        }
    }

    public void clear() {
        mArrayList.clear();
        mLabelMos.clear();
    }

    private Context context;
    private Handler mHandler = new Handler();

    public StudentCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_comments_view, parent, false);
            holder = new ViewHolder(root);
        } else if (viewType == TYPE_HEADER) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_homepage_comment_label_view, parent, false);
            holder = new HeaderViewHolder(root);
        } else {
            View root = LayoutInflater.from(context).inflate(R.layout.comment_adapter_foot_view, parent, false);
            holder = new FootViewHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Comments follow the label rows, so the comment index is the adapter position minus
            // the label count; e.g. with 3 labels, position 3 binds comment 0.
            CommentMo mo = mArrayList.get(position - mLabelMos.size());
            // The divider view is shown only on the first comment, the row right after the last
            // label.
            if (position == mLabelMos.size()) {
                viewHolder.view.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view.setVisibility(View.GONE);
            }
            ImageLoaderUtil.loadImage(viewHolder.mAvatar, mo.studentAvatar);
            viewHolder.mTvName.setText(mo.studentNickName);
            viewHolder.mTvDate.setText(mo.createTime);
            if (!TextUtils.isEmpty(mo.content)) {
                viewHolder.mTvContent.setText(mo.content);
            } else {
                viewHolder.mTvContent.setText(context.getString(R.string.no_comment));
            }
            viewHolder.mTvCourseName.setText(mo.courseTitle);
            if (!TextUtils.isEmpty(mo.teacherReplyContent)) {
                viewHolder.mTvReply.setText(mo.teacherReplyContent);
                viewHolder.mIvTriangle.setVisibility(View.VISIBLE);
                viewHolder.mTvReply.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIvTriangle.setVisibility(View.GONE);
                viewHolder.mTvReply.setVisibility(View.GONE);
            }
            // The reply button and the delete icon are hidden on every bind.
            viewHolder.mBtReply.setVisibility(View.GONE);
            viewHolder.mIvDelete.setVisibility(View.GONE);
            // Stars are rebuilt on each bind because the holder may be recycled from another
            // comment.
            addStars(viewHolder.mLlCommentIcon, mo.score);
        } else if (type == TYPE_HEADER) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // Header rows map one to one onto labels, so the position is the label index; the text
            // is the label content and its count joined by a space.
            LabelMo mo = mLabelMos.get(position);
            viewHolder.mTvContent.setText(mo.content + " " + mo.count);
            setItemPadding(position, viewHolder);
        } else {
            FootViewHolder viewHolder = (FootViewHolder) holder;
            if (position == 0) {
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.tv_line1.setVisibility(View.GONE);
                viewHolder.tv_line2.setVisibility(View.GONE);
                viewHolder.tv_state.setOnClickListener(null);
                viewHolder.tv_state.setText("");
                viewHolder.mLlBelow.setVisibility(View.GONE);
            }
            setFootSate(viewHolder);

        }

    }

    @Override
    public int getItemCount() {
        // Counts labels, comments and one footer, but returns 0 while there are no comments, so
        // labels alone show nothing. Example: 3 labels and 5 comments give 9 rows, with the footer
        // at position 8.
        return mArrayList.size() > 0 ? mArrayList.size() + mLabelMos.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the last position is always the footer; positions below
        // the label count are headers and the rest are comments.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else if (position < mLabelMos.size()) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Holds one label chip; mFlRootView receives the column padding from setItemPadding.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvContent;
        private final FrameLayout mFlRootView;

        public HeaderViewHolder(View view) {
            super(view);
            mTvContent = ((TextView) view.findViewById(R.id.tv_content));
            mFlRootView = (FrameLayout) view.findViewById(R.id.fl_root_view);
        }
    }

    /**
     * 设置每个Item间距
     */
    private void setItemPadding(int position, HeaderViewHolder viewHolder) {
        // Labels are laid out three per row, with the column given by position % 3: outer columns
        // get 15dp on the outer side and 6dp on the inner side. With more than 3 labels, the first
        // row gets 15dp top and 10dp bottom, the last row 0 top and 15dp bottom, and middle rows 0
        // top and 10dp bottom.
        if (mLabelMos.size() > 3) {
            // Number of labels in an incomplete last row; 0 means the last row is full.
            int margin = mLabelMos.size() % 3;
            if (position >= 0 && position < 3) {
                if (position % 3 == 0) {
                    //第一列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(6), SizeUtils.dp2px(10));
                } else if (position % 3 == 1) {
                    //第二列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(15), SizeUtils.dp2px(6), SizeUtils.dp2px(10));
                } else {
                    //第三列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(10));
                }
            } else if ((margin != 0) && (position > ((mLabelMos.size() - 1) - margin) && (position < mLabelMos.size()))) {
                // Last row when it is incomplete: the final margin positions; e.g. 7 labels give
                // margin 1, so only position 6 takes this branch.
                if (position % 3 == 0) {
                    //第一列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(15), 0, SizeUtils.dp2px(6), SizeUtils.dp2px(15));
                } else if (position % 3 == 1) {
                    //第二列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), 0, SizeUtils.dp2px(6), SizeUtils.dp2px(15));
                } else {
                    //第三列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), 0, SizeUtils.dp2px(15), SizeUtils.dp2px(15));
                }
            } else if ((margin == 0) && (position > ((mLabelMos.size() - 1) - 3) && (position < mLabelMos.size()))) {
                // Last row when it is full: the final three positions; e.g. 6 labels give
                // positions 3, 4 and 5.
                if (position % 3 == 0) {
                    //第一列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(15), 0, SizeUtils.dp2px(6), SizeUtils.dp2px(15));
                } else if (position % 3 == 1) {
                    //第二列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), 0, SizeUtils.dp2px(6), SizeUtils.dp2px(15));
                } else {
                    //第三列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), 0, SizeUtils.dp2px(15), SizeUtils.dp2px(15));
                }
            } else {
                // Middle rows: no top padding and 10dp bottom.
                if (position % 3 == 0) {
                    //第一列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(15), 0, SizeUtils.dp2px(6), SizeUtils.dp2px(10));
                } else if (position % 3 == 1) {
                    //第二列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), 0, SizeUtils.dp2px(6), SizeUtils.dp2px(10));
                } else {
                    //第三列
                    viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), 0, SizeUtils.dp2px(15), SizeUtils.dp2px(10));
                }
            }
        } else {
            // Three labels or fewer fit on one row, which takes 15dp both above and below.
            if (position % 3 == 0) {
                //第一列
                viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(6), SizeUtils.dp2px(15));
            } else if (position % 3 == 1) {
                //第二列
                viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(15), SizeUtils.dp2px(6), SizeUtils.dp2px(15));
            } else {
                //第三列
                viewHolder.mFlRootView.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(15));
            }
        }
    }

    /**
     * Comment row; the delete icon's click handler is set once here and finds its comment at click
     * time through getLayoutPosition.
     */
    private class ViewHolder extends BaseViewHolder {
        private final TextView mTvContent, mTvName, mTvDate, mTvCourseName, mTvReply, mBtReply;
        private final CircleImageView mAvatar;
        private final RelativeLayout mRlRootView;
        private final LinearLayout mLlCommentIcon;
        private final ImageView mIvTriangle, mIvDelete;
        private final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view);
            mRlRootView = (RelativeLayout) view.findViewById(R.id.rl_root_view);
            mAvatar = (CircleImageView) view.findViewById(R.id.avatar);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mLlCommentIcon = (LinearLayout) view.findViewById(R.id.ll_comment_icon);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvCourseName = (TextView) view.findViewById(R.id.tv_course_name);
            mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
            mIvTriangle = (ImageView) view.findViewById(R.id.iv_triangle);
            mTvReply = (TextView) view.findViewById(R.id.tv_reply);
            mBtReply = (TextView) view.findViewById(R.id.bt_reply);
            mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; the adapter itself removes nothing and only
                    // reports the confirmed deletion to the listener.
                    CommonDialog dialog = new CommonDialog(context,
                            1, context.getString(R.string.sure_delete_reply),
                            "", context.getString(R.string.cancel), context.getString(R.string.confirm),
                            new CommonDialog.DialogListner() {
                                @Override
                                public void onConfirm() {
                                    if (listener != null) {
                                        // The position is read at confirm time, minus the label
                                        // count, so the comment id and position passed on match
                                        // the row as it is laid out now; with no listener,
                                        // confirming does nothing.
                                        CommentMo mo = mArrayList.get(getLayoutPosition() - mLabelMos.size());
                                        listener.onDeleteReply(mo.id, getLayoutPosition());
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
     * Callbacks to the hosting screen: onDeleteReply fires after a confirmed delete with the
     * comment id and adapter position, and onLoadMore fires when the error footer is tapped.
     */
    public interface OnAdapterEventListener {
        public void onReply(int position, String reply, int commentId);

        public void onDeleteReply(int commentId, int position);

        public void onLoadMore();
    }

    /**
     * Footer row; mLlBelow wraps the progress bar, the state text and the two lines that
     * setFootSate toggles.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mLlBelow;
        private ProgressBar mProgressBar;
        private TextView tv_state;
        private TextView tv_line1;
        private TextView tv_line2;

        public FootViewHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            tv_state = (TextView) view.findViewById(R.id.foot_view_item_tv);
            tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
            tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
            mLlBelow = (RelativeLayout) view.findViewById(R.id.ll_below);

        }
    }

    /**
     * 点亮星星
     */
    private void addStars(LinearLayout viewGroup, int score) {
        // Old stars are removed first because the holder may have shown another comment; a score
        // of 0 or less leaves the row empty, while a score of 3 adds three star images, each with
        // 5dp left padding.
        viewGroup.removeAllViews();
        if (score > 0) {
            for (int i = 0; i < score; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.star_26);
                imageView.setPadding(SizeUtils.dp2px(5), 0, 0, 0);
                viewGroup.addView(imageView);
            }
        }
    }

    public void setOnAdapterEventListener(OnAdapterEventListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the state and rebinds only the footer, whose position equals the comment count plus
     * the label count; e.g. 3 labels and 5 comments refresh position 8.
     */
    public void changeState(int state) {
        this.footer_state = state;
        LogUtils.i("pq", "currentThread:" + Thread.currentThread().getName());
        notifyItemChanged(getData().size() + getHeaderSize());
    }

    /**
     * True only while footer_state is NOT_CAN_LOAD, which is also the starting state.
     */
    public boolean isCanLoadMore() {
        return footer_state == NOT_CAN_LOAD;
    }

    /**
     * Each branch sets mLlBelow's visibility, so a recycled footer shows only the current state.
     */
    private void setFootSate(FootViewHolder viewHolder) {
        if (footer_state == LOAD_ERROR) {
            //加载错误
            viewHolder.mLlBelow.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.GONE);
            viewHolder.tv_line1.setVisibility(View.VISIBLE);
            viewHolder.tv_line2.setVisibility(View.VISIBLE);
            viewHolder.tv_state.setText(context.getString(R.string.loading_fail));
            // In the error state, tapping the text asks the listener to load again; the loading
            // and no-more states clear this click listener, so later taps do nothing.
            viewHolder.tv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            });
            viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.b2));
        } else if (footer_state == LOADING_MORE) {
            //loding...
            viewHolder.mLlBelow.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            viewHolder.tv_line1.setVisibility(View.GONE);
            viewHolder.tv_line2.setVisibility(View.GONE);
            viewHolder.tv_state.setText(context.getString(R.string.loading_text));
            viewHolder.tv_state.setOnClickListener(null);
        } else if (footer_state == NO_MORE) {
            //没有更多
            viewHolder.mLlBelow.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.GONE);
            viewHolder.tv_line1.setVisibility(View.VISIBLE);
            viewHolder.tv_line2.setVisibility(View.VISIBLE);
            viewHolder.tv_state.setText(context.getString(R.string.no_more_text));
            viewHolder.tv_state.setOnClickListener(null);
            viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.b2));
        } else if (footer_state == NOT_CAN_LOAD) {
            viewHolder.mLlBelow.setVisibility(View.GONE);
        } else {
            viewHolder.mLlBelow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it reach the adapter without any
     * notify call.
     */
    public List<CommentMo> getData() {
        return mArrayList;
    }

    /**
     * Number of label rows in front of the comments, which is also the adapter position of the
     * first comment.
     */
    public int getHeaderSize() {
        return mLabelMos.size();
    }

}

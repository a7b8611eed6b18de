/*
 * Shows messages in one of two row styles chosen by itemType: 0 gives course messages with
 * expandable content, anything else gives system messages. Course rows keep their expand flag and
 * measured collapsed height in two adapter-owned sparse arrays keyed by position. Both arrays are
 * handed to ExpandableTextView on every bind, and its callbacks write back to them, so state
 * survives view recycling. A tap on an unread message (hasRead "N") asks MessagePresenter to
 * update its status, sets hasRead to "Y" locally and posts the message on RxBus. Navigation by
 * messageType happens only when the context is a MessageActivity.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.MessageMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.message.MessagePresenter;
import com.abc.agency.baseui.ui.activity.AssistantListActivity;
import com.abc.agency.baseui.ui.activity.message.MessageActivity;
import com.abc.agency.baseui.ui.activity.message.MessageDetailActivity;
import com.abc.agency.baseui.ui.widget.ExpandableTextView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.LogUtils;
import com.hwangjr.rxbus.RxBus;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

public class MessageAdapter extends BaseAdapter {
    public static final int COURSE_MSG = 0;
    public static final int SYSTEM_MSG = 1;
    private Context mContext;
    private int itemType;
    /**
     * One presenter per adapter, sharing the adapter's context. It is used only to report messages
     * as read.
     */
    private MessagePresenter mMessagePresenter;
    /**
     * Expand flags and collapsed heights are keyed by adapter position, not by message id.
     * Inserting or removing items therefore moves the stored state onto other messages.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private SparseIntArray mCollapseHeights;


    public MessageAdapter(Context context, int itemType) {
        mContext = context;
        this.itemType = itemType;
        mMessagePresenter = new MessagePresenter(mContext);
        mSparseBooleanArray = new SparseBooleanArray();
        mCollapseHeights = new SparseIntArray();
    }

    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // Every type other than COURSE_MSG gets the system-message layout and holder.
        if (getItemViewType(viewType) == COURSE_MSG) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
            return new MessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_system_message, parent, false);
            return new SystemMsgViewHolder(view);
        }
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, Object data, int position) {
        if (getItemViewType(position) == COURSE_MSG) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            MessageMo messageMo = (MessageMo) getItem(position);
            viewHolder.tvMessageTitle.setText(messageMo.messageTitle);
            viewHolder.tvMessageTime.setText(messageMo.createTime);
            // Passing both state arrays and the position lets the view look up this row's saved
            // state rather than the state of whatever row the recycled view last showed.
            viewHolder.mExpandableTextView.setText(messageMo.messageContent, mSparseBooleanArray, mCollapseHeights, position);
            ImageLoaderUtil.loadImage(viewHolder.ivMessageAvatar, messageMo.coverUrl, R.drawable.message_avatar);
            // Only the exact string "N" counts as unread. Null or any other value shows the row as
            // read, with no dot and the b3 title colour.
            if ("N".equals(messageMo.hasRead)) {
                viewHolder.flMessageRead.setVisibility(View.VISIBLE);
                viewHolder.tvMessageTitle.setTextColor(mContext.getResources().getColor(R.color.b1));
            } else {
                viewHolder.tvMessageTitle.setTextColor(mContext.getResources().getColor(R.color.b3));
                viewHolder.flMessageRead.setVisibility(View.GONE);
            }
        } else {
            SystemMsgViewHolder viewHolder = (SystemMsgViewHolder) holder;
            MessageMo messageMo = (MessageMo) getItem(position);
            viewHolder.tvMessageTitle.setText(messageMo.messageTitle);
            viewHolder.tvMessageTime.setText(messageMo.createTime);
            // Unlike course rows, system avatars load from orgLogo with no placeholder drawable.
            ImageLoaderUtil.loadImage(viewHolder.ivMessageAvatar, messageMo.orgLogo);
            viewHolder.tvMessageContent.setText(messageMo.messageContent);
            if ("N".equals(messageMo.hasRead)) {
                viewHolder.flMessageRead.setVisibility(View.VISIBLE);
                viewHolder.tvMessageTitle.setTextColor(mContext.getResources().getColor(R.color.b1));
            } else {
                viewHolder.tvMessageTitle.setTextColor(mContext.getResources().getColor(R.color.b3));
                viewHolder.flMessageRead.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (super.getItemViewType(position) != 0) {
            return super.getItemViewType(position);
        }
        if (itemType == 0) {
            return COURSE_MSG;
        }
        return SYSTEM_MSG;
    }

    private class MessageViewHolder extends BaseViewHolder {
        RelativeLayout rlMessageItem;
        private ExpandableTextView mExpandableTextView;
        //标题
        TextView tvMessageTitle;
        //时间
        TextView tvMessageTime;
        ImageView ivMessageAvatar;
        // 是否阅读
        FrameLayout flMessageRead;

        public MessageViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            rlMessageItem = (RelativeLayout) itemView.findViewById(R.id.rl_message_item);
            tvMessageTitle = (TextView) itemView.findViewById(R.id.tv_message_title);
            tvMessageTime = (TextView) itemView.findViewById(R.id.tv_message_time);
            ivMessageAvatar = (ImageView) itemView.findViewById(R.id.iv_message_avatar);
            // 是否阅读
            flMessageRead = (FrameLayout) itemView.findViewById(R.id.fl_message_read);
            mExpandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expandable_text_view);
            // Forwards a tap on the content text to the row's handler, so it marks the message
            // read and navigates the same way as a row tap.
            mExpandableTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlMessageItem.performClick();
                }
            });
            mExpandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    LogUtils.i("pq", "position:" + getLayoutPosition() + "   isExpanded:" + isExpanded);
                    // The expand flag is stored under the holder's current layout position. The
                    // measured height below is stored under the position the view reports.
                    mSparseBooleanArray.put(getLayoutPosition(), isExpanded);
                }

                @Override
                public void onMeasureHeightComplete(int position, int collapseHeight) {
                    mCollapseHeights.put(position, collapseHeight);
                }
            });
            rlMessageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Course rows are marked read before the context check, so a tap outside
                    // MessageActivity still marks the message read but opens nothing.
                    MessageMo data = (MessageMo) getItem(getLayoutPosition());
                    //如果是未读消息，在点击后也修改成已读，取消小红点
                    if ("N".equals(data.hasRead)) {
                        mMessagePresenter.updateMessageStatus2(data.id);
                        data.hasRead = "Y";
                        // Posts the same mutated object on RxBus's default bus, so subscribers
                        // receive it with hasRead already "Y".
                        RxBus.get().post(data);
                    }
                    // Routing by messageType: 5 and every type except 1, 2 and 10 open the message
                    // detail. 10 opens the assistant list for imGroupId. 1 or 2 open the course
                    // detail, so messageType 2 with courseId c sends "course_id" = c.
                    if (mContext instanceof MessageActivity) {
                        if (data.messageType == 5) {
                            MessageDetailActivity.startMessageDetailActivity((MessageActivity) mContext, 1,
                                    data);
                        } else if (data.messageType != 1 && data.messageType != 2) {
                            if (data.messageType == 10) {
                                AssistantListActivity.startAssistantListActivity(getContext(), data.imGroupId);
                            } else {
                                MessageDetailActivity.startMessageDetailActivity((MessageActivity) mContext, 1,
                                        data);
                            }
                        } else {
                            // The action string is built from the app's package name. If no
                            // activity declares that action, startActivity throws
                            // ActivityNotFoundException.
                            Intent intent = new Intent(getContext().getPackageName() + ".MESSAGE_COURSE_DETAIL");
                            intent.putExtra("course_id", data.courseId);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    private class SystemMsgViewHolder extends BaseViewHolder {
        RelativeLayout rlMessageItem;
        //标题
        TextView tvMessageTitle;
        //时间
        TextView tvMessageTime;
        ImageView ivMessageAvatar;
        //内容
        TextView tvMessageContent;
        //是否阅读
        FrameLayout flMessageRead;

        public SystemMsgViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            rlMessageItem = (RelativeLayout) itemView.findViewById(R.id.rl_message_item);
            tvMessageTitle = (TextView) itemView.findViewById(R.id.tv_message_title);
            tvMessageTime = (TextView) itemView.findViewById(R.id.tv_message_time);
            tvMessageContent = (TextView) itemView.findViewById(R.id.tv_message_content);
            ivMessageAvatar = (ImageView) itemView.findViewById(R.id.iv_message_avatar);
            //是否阅读
            flMessageRead = (FrameLayout) itemView.findViewById(R.id.fl_message_read);
            rlMessageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // System rows differ from course rows. They are marked read only for types 1
                    // and 2, just before the course detail opens. For example, a type 3 message
                    // opens the detail without any read update from this adapter.
                    MessageMo data = (MessageMo) getItem(getLayoutPosition());
                    if (mContext instanceof MessageActivity) {
                        if (data.messageType == 5) {
                            MessageDetailActivity.startMessageDetailActivity((MessageActivity) mContext, 1,
                                    data);
                        } else if (data.messageType != 1 && data.messageType != 2) {
                            MessageDetailActivity.startMessageDetailActivity((MessageActivity) mContext, 1,
                                    data);
                        } else {
                            //如果是未读消息，在点击后也修改成已读，取消小红点
                            if ("N".equals(data.hasRead)) {
                                mMessagePresenter.updateMessageStatus2(data.id);
                                data.hasRead = "Y";
                                RxBus.get().post(data);
                            }
                            Intent intent = new Intent(getContext().getPackageName() + ".MESSAGE_COURSE_DETAIL");
                            intent.putExtra("course_id", data.courseId);
                            mContext.startActivity(intent);
                        }
                    }

                }
            });
        }


    }


    /**
     * 清除伸缩状态
     */
    public void clearExpandStates() {
        // Clears only the expand flags and keeps the cached collapsed heights. No rows are redrawn
        // here, so visible rows change only after they are rebound.
        mSparseBooleanArray.clear();
    }
}

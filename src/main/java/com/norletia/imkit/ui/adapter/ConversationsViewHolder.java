package com.norletia.imkit.ui.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCGroupNotification;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCRecallMessage;
import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.util.DateUtil;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;
import com.norletia.imkit.plug.message.ABCMicroTalkMessage;
import com.norletia.imkit.plug.message.ABCShareItemMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;
import com.norletia.imkit.plug.message.ABCWeiKeSectionMessage;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;
import com.norletia.imkit.system.SystemMessage;
import com.norletia.imkit.util.IMUtil;
import com.sj.emoji.EmojiDisplay;

/**
 * Row holder for the conversation list. Views are recycled, so bindData must reset every view it
 * touches on each bind, or state from an earlier conversation stays visible.
 */
public class ConversationsViewHolder extends RecyclerView.ViewHolder {

    private CircleImageView cirPortrait;
    private BGABadgeLinearLayout bgaBadgeLinearLayout;
    private TextView tvConversationName;
    private TextView tvConversationContent;
    private TextView tvConversationTime;
    private ImageView ivDisturb;
    private final TextView mTvRemind;
    private View llContent;
    private Paint paint;

    private boolean isShareConversation = false;
    private SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

    /**
     * The click listener is null-checked for taps, but the drag-dismiss callback calls it without
     * a check.
     */
    public ConversationsViewHolder(View itemView,
            final ConversationsAdapter.OnConversationClickListener conversationClickListener) {
        super(itemView);
        llContent = itemView.findViewById(R.id.ll_content);
        cirPortrait = (CircleImageView) itemView.findViewById(R.id.cir_conversation_portrait);
        bgaBadgeLinearLayout = (BGABadgeLinearLayout) itemView.findViewById(R.id.rl_portrait);
        mTvRemind = (TextView) itemView.findViewById(R.id.tv_remind);
        tvConversationName = (TextView) itemView.findViewById(R.id.tv_conversation_name);
        tvConversationContent = (TextView) itemView.findViewById(R.id.tv_conversation_content);
        tvConversationTime = (TextView) itemView.findViewById(R.id.tv_conversation_time);
        ivDisturb = (ImageView) itemView.findViewById(R.id.iv_conversation_disturb);
        // Fires when the unread badge is dragged away. The position is read at that moment, not
        // captured at bind time, so it still matches after items move.
        bgaBadgeLinearLayout.setDragDismissDelegage(new BGADragDismissDelegate() {
            @Override
            public void onDismiss(BGABadgeable badgeable) {
                conversationClickListener.onDragStateChanged(getLayoutPosition());
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationClickListener != null) {
                    // getLayoutPosition is read per event, so the index matches what the user sees
                    // even if the list changed since this row was bound.
                    conversationClickListener.onItemClick(getLayoutPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (conversationClickListener != null) {
                    conversationClickListener.onItemLongClick(getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so the view's normal handling
                // continues after the listener is notified.
                return false;
            }
        });
    }


    /**
     * Fills the row from one conversation. Title and portrait are set first because the
     * SystemMessage branch below overrides both.
     */
    public void bindData(ABCConversation conversation) {
        // 圆形头像
        if (conversation.getConversationType() == ConversationType.GROUP) {
            // Only group and private conversations load a portrait here, each with its own
            // placeholder drawable.
            ImageLoaderUtil.loadImage(cirPortrait, conversation.getPortraitUrl(),
                    R.drawable.default_add_group_icon);
        } else if (conversation.getConversationType() == ConversationType.PRIVATE) {
            ImageLoaderUtil.loadImage(cirPortrait, conversation.getPortraitUrl(),
                    R.drawable.ic_student_default_avatar);
        }

        String conversationTitle = conversation.getConversationTitle();
        if (!TextUtils.isEmpty(conversationTitle)) {
            // Titles are passed through cutMaxString with a limit of 24. An empty or null title
            // clears the text so a recycled row shows nothing stale.
            tvConversationName.setText(CommonUtil.cutMaxString(24, conversationTitle));
        } else {
            tvConversationName.setText("");
        }
        if (conversation.isMentioned()) {
            mTvRemind.setVisibility(View.VISIBLE);
        } else {
            mTvRemind.setVisibility(View.GONE);
        }

        // The mute icon depends on both the id and the type, so equal ids of different types are
        // looked up separately.
        if (IMUtil.getInstance().isDisturb(conversation.getConversationId(), conversation.getConversationType())) {
            ivDisturb.setVisibility(View.VISIBLE);
        } else {
            ivDisturb.setVisibility(View.GONE);
        }


        tvConversationTime.setText(DateUtil.getTimeData(conversation.getTime()));

        // In share mode the badge is always hidden. Otherwise a count of 0 hides it, 1 to 99 is
        // shown as the number (99 shows "99"), and 100 or more shows "•••".
        if (!isShareConversation && conversation.getUnreadMessageCount() != 0) {
            String unreadText = conversation.getUnreadMessageCount() >= 100 ? "•••" : String.valueOf
                    (conversation.getUnreadMessageCount());
            bgaBadgeLinearLayout.showTextBadge(unreadText);

        } else {
            bgaBadgeLinearLayout.hiddenBadge();
        }

        // 置顶背景
        if (conversation.getIsTop()) {
            // Pinned conversations use a different background colour. Both branches set it
            // explicitly because the row may have been pinned when it was last bound.
            llContent.setBackgroundResource(R.color.b6_1);
        } else {
            llContent.setBackgroundResource(R.color.b7);
        }

        // If there is no message or no content, the preview is cleared in the final else.
        if (conversation.getMessage() != null && conversation.getMessage().getMessageContent() != null) {
            ABCMessageContent messageContent = conversation.getMessage().getMessageContent();
            if (messageContent instanceof ABCTextMessage) { //文本消息
                String text = ((ABCTextMessage) messageContent).text;
                // The builder is shared across binds, so it is cleared before the new text is
                // appended.
                spannableStringBuilder.clear();
                spannableStringBuilder.append(text);
                // Emoji are sized to the preview's font height so they line up with the text.
                Spannable span = EmojiDisplay.spannableFilter(tvConversationContent.getContext(), spannableStringBuilder, text, getFontHeight(tvConversationContent));
                tvConversationContent.setText(span);
            } else if (messageContent instanceof ABCImageMessage) {//图片消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_pic);
                } else {
                    // In group chats the preview includes the sender's display name. It falls back
                    // to "" when the content has no user info. The same pattern repeats for each
                    // media type below.
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_pic_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }

            } else if (messageContent instanceof ABCAudioMessage) {//语音消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_audio);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_audio_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            } else if (messageContent instanceof ABCRecallMessage) {//撤回消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_recall);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_recall_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            } else if (messageContent instanceof ABCGroupNotification) {//群通知
                tvConversationContent.setText(R.string.message_group_notify);
            } else if (messageContent instanceof ABCBigWeiKeMessage) {//大微课消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_bigweike);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_bigweike_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            } else if (messageContent instanceof ABCCourseWareMessage) {//文件消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_file);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_file_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            } else if (messageContent instanceof ABCShareItemMessage) {//分享消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_share);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_share_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            } else if (messageContent instanceof ABCSmallWeiKeMessage) {//小微课消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_smallweike);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_smallweike_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            } else if (messageContent instanceof ABCWeiKeSectionMessage) {//微课片段消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_section);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_section_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            } else if (messageContent instanceof ABCWhiteBoardMessage) {//白板消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.message_white_board);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_white_board_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            } else if (messageContent instanceof SystemMessage) {//系统消息
                // System messages show their push content and replace the title and portrait set
                // above. Type "2:1" gets the friend-apply title and icon. Every other system type
                // gets the group-notice title and icon.
                tvConversationContent.setText(messageContent.getPushContent());
                if (conversation.getMessage() != null && conversation.getMessage().getMessageContent() != null) {
                    SystemMessage systemMessage = (SystemMessage) conversation.getMessage().getMessageContent();
                    if (systemMessage.getSystemType().equals("2:1")) {
                        tvConversationName.setText(R.string.type_friend_apply);
                        cirPortrait.setImageResource(R.drawable.abc_im_new_friends);
                    } else {
                        tvConversationName.setText(R.string.system_notify_group);
                        cirPortrait.setImageResource(R.drawable.ic_group_notice);

                    }
                }
            } else if (messageContent instanceof ABCMicroTalkMessage) {//微谈消息
                if (conversation.getMessage().getConversationType() == ConversationType.PRIVATE) {
                    tvConversationContent.setText(R.string.wei_talk_msg);
                } else {
                    tvConversationContent.setText(BaseApiApp.getAppCtx().getString(R.string.message_micor_talk_group
                            , messageContent.getUserInfo() != null ? messageContent.getUserInfo().getDisplayName() : ""));
                }
            }


        } else {//消息或消息内容为空情况下
            tvConversationContent.setText("");
        }
    }

    /**
     * Must be called before bindData, because bindData reads this flag to decide whether to show
     * the unread badge.
     */
    public void setShareConversationType(boolean isShareConversation) {
        this.isShareConversation = isShareConversation;
    }

    /**
     * Get font height
     *
     * @return line height for the text size of the given view, plus 2
     */
    private int getFontHeight(TextView text) {
        // The Paint is created on first use and reused, since this runs on every text bind.
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(text.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is the distance from the top metric to descent, rounded up, plus 2. For example,
        // with top -20.5 and descent 5.2 the result is ceil(25.7) + 2 = 28.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

}

/*
 * Renders a section message row: a title, an optional row of tag labels, the sender name, send or
 * receive status controls, and click and long-click forwarding to msgListener. newView inflates
 * the side-specific layout and records mIsSender, and applyStyle and bindView then work on the
 * views it stored. On each bind the message's tag strings are rebuilt into LabelMo objects for the
 * label widget.
 */
package com.norletia.imkit.plug.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.messages.ABCMessageListStyle;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.message.ABCWeiKeSectionMessage;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 微课章节消息
 */
@ABCProvider(messageContent = ABCWeiKeSectionMessage.class)
public class ABCWeiKeSectionProvider extends IMessageProvider<ABCWeiKeSectionMessage> {

    private CircleImageView mAvatarIv;
    private TextView mDisplayNameTv;
    private ImageButton mResendIb;

    private ProgressBar mSendingPb;
    private RelativeLayout mViewContainer;
    /**
     * Set first in newView. It decides which status controls exist and which style flags apply.
     */
    private boolean mIsSender;


    private TextView mIvTitle;
    private ImageView mIvIcon;
    private ShowLabelsView mShowLabelView;
    /**
     * Rebuilt from scratch on each bind. It is null when the message has no tags.
     */
    private ArrayList<LabelMo> mLabelMos;

    private Gson mGson;

    @Override
    public void bindView(int position, ABCWeiKeSectionMessage o, FENLELIOMessage msg) {


        // Same user lookup as other providers: the sender id becomes the key when the from-user is
        // null.
        ABCUserInfo user = msg.getFromUser();
        if (userDataLoader != null) {
            user = userDataLoader.getUserInfoData(user != null ? user.getUid() : String.valueOf(msg.getMessage().getSender()), user);
        }
        // A null user leaves the name view's earlier text in place.
        if (mDisplayNameTv.getVisibility() == View.VISIBLE && user != null) {
            mDisplayNameTv.setText(user.getDisplayName());
        }

        mIvTitle.setText(o.title);

        // Reset first so that a tagless message hides the label view instead of showing the last
        // bind's labels. For example, tags {"a", "b"} become two LabelMo objects and the view is
        // shown, while a null or empty array hides it.
        mLabelMos = null;
        String[] tags = o.tags;
        if (tags != null && tags.length > 0) {
            mLabelMos = new ArrayList<>();
            for (int i = 0; i < o.tags.length; i++) {
                LabelMo labelMo = new LabelMo();
                labelMo.content = o.tags[i];
                mLabelMos.add(labelMo);
            }
        }

        if (mLabelMos != null && mLabelMos.size() > 0) {
            LogUtils.i("pq", "mLabelMos size=" + mLabelMos.size());
            mShowLabelView.setVisibility(View.VISIBLE);
            // The first and last sizes are converted from dp to pixels; the middle value is passed
            // unchanged.
            mShowLabelView.addLabel(mLabelMos, SizeUtils.dp2px(14), 10, SizeUtils.dp2px(4));
        } else {
            mShowLabelView.setVisibility(View.GONE);
        }

        if (mIsSender) {
            switch (msg.getMessageStatus()) {
                case SEND_GOING:
                    mSendingPb.setVisibility(View.VISIBLE);
                    mResendIb.setVisibility(View.GONE);
                    break;
                case SEND_FAILED:
                    mSendingPb.setVisibility(View.GONE);
                    mResendIb.setVisibility(View.VISIBLE);
                    mResendIb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (msgStatusViewClickListener != null) {
                                msgStatusViewClickListener.onStatusViewClick(msg);
                            }
                        }
                    });
                    break;
                case SEND_SUCCEED:
                    mSendingPb.setVisibility(View.GONE);
                    mResendIb.setVisibility(View.GONE);
                    break;
            }
        } else if (mResendIb != null) {
            switch (msg.getMessageStatus()) {
                case RECEIVE_FAILED:
                    mResendIb.setVisibility(View.VISIBLE);
                    mResendIb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (msgStatusViewClickListener != null) {
                                msgStatusViewClickListener.onStatusViewClick(msg);
                            }
                        }
                    });
                    break;
                case RECEIVE_SUCCEED:
                    mResendIb.setVisibility(View.GONE);
                    break;
            }

        }

        // A click on the container only notifies the listener; no other action is taken here.
        mViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (msgListener != null) {
                    msgListener.onMessageClick(msg);
                }

            }
        });

        mViewContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (msgListener != null) {
                    msgListener.onMessageLongClick(msg);
                }
                return true;
            }
        });
    }


    /**
     * Only sender rows get progress drawables. Name visibility follows the side's flag, where only
     * 1 shows it. No bubble or icon is set here, so those come from the layouts.
     */
    @Override
    public void applyStyle(ABCMessageListStyle style) {
        mGson = new Gson();
        if (mIsSender) {

            if (style.getSendingProgressDrawable() != null) {
                mSendingPb.setProgressDrawable(style.getSendingProgressDrawable());
            }
            if (style.getSendingIndeterminateDrawable() != null) {
                mSendingPb.setIndeterminateDrawable(style.getSendingIndeterminateDrawable());
            }

            if (style.getShowSenderDisplayName() == 1) {
                mDisplayNameTv.setVisibility(View.VISIBLE);
            } else {
                mDisplayNameTv.setVisibility(View.GONE);
            }

        } else {
            if (style.getShowReceiverDisplayName() == 1) {
                mDisplayNameTv.setVisibility(View.VISIBLE);
            } else {
                mDisplayNameTv.setVisibility(View.GONE);
            }
        }
        ViewGroup.LayoutParams params = mAvatarIv.getLayoutParams();
        params.width = style.getAvatarWidth();
        params.height = style.getAvatarHeight();
        mAvatarIv.setLayoutParams(params);

    }

    @Override
    public CircleImageView getAvatarView() {
        return mAvatarIv;
    }

    /**
     * The send layout contributes the progress bar and resend button. Both layouts are searched
     * with the same name, container, title, label and avatar ids.
     */
    @Override
    public View newView(ViewGroup parent, boolean isSender) {
        mIsSender = isSender;
        View localView;
        if (isSender) {
            localView = LayoutInflater.from(context)
                    .inflate(R.layout.msg_item_wei_ke_section_send, parent, false);
            mSendingPb = localView.findViewById(R.id.abc_pb_msgitem_sending);
            mResendIb = localView.findViewById(R.id.abc_ib_msgitem_resend);

        } else {
            localView = LayoutInflater.from(context)
                    .inflate(R.layout.msg_item_wei_ke_section_recive, parent, false);

        }

        mDisplayNameTv = localView.findViewById(R.id.abc_tv_msgitem_sender_display_name);

        mViewContainer = localView.findViewById(R.id.abc_fl_msgitem_container);

        // This id comes from a different R class than the other lookups.
        mIvIcon = localView.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
        mIvTitle = localView.findViewById(R.id.iv_title);
        mShowLabelView = localView.findViewById(R.id.showLabelView);
        mAvatarIv = localView.findViewById(R.id.abc_iv_msgitem_avatar);
        return localView;

    }
}

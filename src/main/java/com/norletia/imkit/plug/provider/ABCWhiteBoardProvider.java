/*
 * Renders a whiteboard message as a chat-list item. newView inflates the sender or receiver layout
 * and keeps its child views in fields. applyStyle then sets the progress drawables, name
 * visibility and avatar size from the list style. bindView fills the cover with a label, duration,
 * progress and thumbnail, wires the clicks and, for sent items, switches views by send status. The
 * views and mIsSender are instance fields, so newView must run before the other two; applyStyle
 * must also run before bindView, because bindView sets the name only when applyStyle has made it
 * visible. The progress bar and resend button exist only on the sender layout, so every use of
 * them sits under mIsSender.
 */
package com.norletia.imkit.plug.provider;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.commons.ABCUserDataLoader;
import com.norletia.imkit.messages.ABCMessageListStyle;
import com.norletia.imkit.messages.ABCMsgListAdapter;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;
import com.norletia.imkit.ui.widget.BubbleImageView;
import com.norletia.imkit.util.ABCBitmapCache;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;

import org.norletia.common.util.util.ALog;

/**
 * 白板
 */
@ABCProvider(
    messageContent = ABCWhiteBoardMessage.class
)
public class ABCWhiteBoardProvider extends IMessageProvider<ABCWhiteBoardMessage> {

    /**
     * Play icon, switched by send status in bindView for sent items.
     */
    private ImageView mImagePlay;
    private BubbleImageView mImageCover;
    private CircleImageView mImageAvatar;
    private ImageView mIvTeacherWbLaber;
    private TextView mDisplayNameTv;
    private ProgressBar mSendingPb;
    private ImageButton mResendIb;
    private TextView mTvDuration;
    /**
     * Set in newView. It picks the branch taken in applyStyle and bindView, and decides which view
     * fields were assigned.
     */
    private boolean mIsSender;

    @Override
    public CircleImageView getAvatarView() {
        return mImageAvatar;
    }

    @Override
    public void applyStyle(ABCMessageListStyle messageListStyle) {
        if (mIsSender) {
            // Style drawables are applied only when provided, so the layout's own drawables stay
            // otherwise.
            if (messageListStyle.getSendingProgressDrawable() != null) {
                mSendingPb.setProgressDrawable(messageListStyle.getSendingProgressDrawable());
            }
            if (messageListStyle.getSendingIndeterminateDrawable() != null) {
                mSendingPb.setIndeterminateDrawable(messageListStyle.getSendingIndeterminateDrawable());
            }

            // Only the value 1 shows the name; any other value hides it.
            if(messageListStyle.getShowSenderDisplayName() == 1){
                mDisplayNameTv.setVisibility(View.VISIBLE);
            }else{
                mDisplayNameTv.setVisibility(View.GONE);
            }

        } else {
            if(messageListStyle.getShowReceiverDisplayName() == 1){
                mDisplayNameTv.setVisibility(View.VISIBLE);
            }else{
                mDisplayNameTv.setVisibility(View.GONE);
            }
        }
        //设置头像宽高
        ViewGroup.LayoutParams layoutParams = mImageAvatar.getLayoutParams();
        layoutParams.width = messageListStyle.getAvatarWidth();
        layoutParams.height = messageListStyle.getAvatarHeight();
        mImageAvatar.setLayoutParams(layoutParams);

    }

    @Override
    public void bindView(int position, ABCWhiteBoardMessage content, FENLELIOMessage message) {
        ABCUserInfo info = message.getFromUser();

        if (this.userDataLoader != null) {
            // The loader looks up by the message's user uid, or the raw sender id when there is no
            // user, and is given the current info as the fallback argument.
            info = this.userDataLoader.getUserInfoData(info != null ? info.getUid() : message.getMessage().getSender(), info);
        }

        // 加载封面图
        Bitmap thumb = ABCBitmapCache.getInstance().getBitmapFromMemCache(message.getMediaFilePath());
        // On a cache miss, a mini-kind frame is pulled from the media file and stored under its
        // path, so later binds of the same path hit the cache.
        if (thumb == null) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(message.getMediaFilePath(), MediaStore.Images.Thumbnails.MINI_KIND);
            ABCBitmapCache.getInstance().setBitmapCache(message.getMediaFilePath(), bitmap);
        }

        // Received items never show the cover's progress overlay or shadow; for sent items the
        // status switch below sets them.
        if (!mIsSender) {
            mImageCover.setProgressVisible(false);
            mImageCover.showShadow(false);
        }
        // Duration is split as seconds into minutes and remainder, e.g. 125 gives 2 and 5, shown
        // as "02:05".
        long mins = message.getDuration() / 60;
        long seconds = message.getDuration() % 60;
        mImageCover.setBottomTextColor(context.getResources().getColor(R.color.b7), context.getResources().getColor(R.color.b7));
        mImageCover.setLeftText(context.getString(R.string.white_board_str));
        mImageCover.setRightText(String.format("%02d:%02d", mins, seconds));

        int percent = message.getProgress();
        LogUtils.i("pq","progress"+percent);
        mImageCover.setPercent(percent);
        
        if(!mIsSender){
            if(mIvTeacherWbLaber != null){
                // The label shows only on received items whose content role is 2. The view is
                // looked up only in the receiver layout, hence the null checks.
                if(content.role == 2){
                    mIvTeacherWbLaber.setVisibility(View.VISIBLE);
                }else{
                    mIvTeacherWbLaber.setVisibility(View.GONE);
                }
            }
        }else {
            if(mIvTeacherWbLaber!= null){
                mIvTeacherWbLaber.setVisibility(View.GONE);
            }
        }
        // When both sizes are 0, the ratio falls back to 1 rather than dividing zero by zero;
        // otherwise width over height, e.g. 400 by 200 gives 2.
        float aspectRatio = content.width == 0 && content.height == 0 ? 1 : content.width / content.height;
        // A sender prefers the local thumbnail file while it still exists and falls back to the
        // remote URL; receivers always use the URL.
        if (mIsSender && !TextUtils.isEmpty(content.getThumbPath())) {
            File file = new File(content.getThumbPath());
            if (file.exists()) {
                imageLoader.loadImage(mImageCover, content.getThumbPath(), aspectRatio);
            } else {
                imageLoader.loadImage(mImageCover, content.getThumbUrl(), aspectRatio);
            }

        } else {
            imageLoader.loadImage(mImageCover, content.getThumbUrl(), aspectRatio);
        }

        final ABCUserInfo finalInfo = info;
        // Taps go straight to msgListener, which is called without a null check, so it must be set
        // before the user can tap.
        mImageCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgListener.onMessageClick(message);
            }
        });
        mImageCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                msgListener.onMessageLongClick(message);
                // Returning false leaves the long press unconsumed, so Android may still deliver a
                // click when the finger lifts.
                return false;
            }
        });

        // This depends on applyStyle having run first, because it sets the visibility checked
        // here.
        if (mDisplayNameTv.getVisibility() == View.VISIBLE && finalInfo != null) {
            mDisplayNameTv.setText(finalInfo.getDisplayName());
        }

        ALog.d("zc", message.getMessageStatus());
        if (mIsSender) {
            // Statuses without a case leave every view as it was last set.
            switch (message.getMessageStatus()) {
                case SEND_GOING:
                    // While sending, the cover shows progress and shadow and the spinner replaces
                    // the play and resend controls.
                    mImageCover.setProgressVisible(true);
                    mImageCover.showShadow(true);
                    mImagePlay.setVisibility(View.GONE);
                    mSendingPb.setVisibility(View.VISIBLE);
                    mResendIb.setVisibility(View.GONE);
                    break;
                case SEND_FAILED:
                    mImagePlay.setVisibility(View.VISIBLE);
                    mImageCover.setProgressVisible(false);
                    mImageCover.showShadow(false);
                    mSendingPb.setVisibility(View.GONE);
                    mResendIb.setVisibility(View.VISIBLE);
                    mResendIb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener field is read at tap time, so one set after binding is
                            // still used.
                            final ABCMsgListAdapter.OnMsgStatusViewClickListener<FENLELIOMessage> listener = msgStatusViewClickListener;
                            if (listener != null) {
                                listener.onStatusViewClick(message);
                            }
                        }
                    });
                    break;
                case SEND_SUCCEED:
                    mImagePlay.setVisibility(View.VISIBLE);
                    mImageCover.setProgressVisible(false);
                    mImageCover.showShadow(false);
                    mSendingPb.setVisibility(View.GONE);
                    mResendIb.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public View newView(ViewGroup parent, boolean isSender) {
        mIsSender = isSender;
        View view;
        if (isSender) {
            // The sender layout holds the progress and resend views; the receiver layout holds the
            // role label instead.
            view = LayoutInflater.from(context).inflate(R.layout.abc_item_send_video_wb, parent, false);
            mSendingPb = view.findViewById(R.id.abc_pb_msgitem_sending);
            mResendIb = view.findViewById(R.id.abc_ib_msgitem_resend);
            mDisplayNameTv = view.findViewById(R.id.abc_tv_msgitem_sender_display_name);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.abc_item_receive_video_wb, parent, false);
            mDisplayNameTv = view.findViewById(R.id.abc_tv_msgitem_receiver_display_name);
            mIvTeacherWbLaber = view.findViewById(R.id.iv_teacher_wb_laber);
        }
        mIsSender = isSender;
        // Both layouts use these ids, so they are looked up once for either side.
        mImageAvatar = view.findViewById(R.id.abc_iv_msgitem_avatar);
        mImageCover = view.findViewById(R.id.abc_iv_msgitem_cover);
        mImagePlay = view.findViewById(R.id.abc_iv_msgitem_play);
        mTvDuration = view.findViewById(R.id.abc_tv_duration);

        return view;
    }
}

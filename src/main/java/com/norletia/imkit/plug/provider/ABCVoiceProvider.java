/*
 * Renders an audio message row and plays its audio through the inherited mediaPlayer. A bind sizes
 * the bubble from the clip duration, fills the name and the send or receive status controls, and
 * wires taps to playback. Playback is coordinated through the ABCViewHolderController singleton,
 * which keeps the last played message id, the message itself, the row views and the idle icons,
 * and which calls replayVoice. The mSetData flag is the only record of "paused with audio still
 * loaded". It is set by pauseVoice and cleared on completion, so a second tap on the same message
 * resumes instead of reloading. newView must run before applyStyle and bindView, because both read
 * the views and the side flag it stores.
 */
package com.norletia.imkit.plug.provider;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.messages.ABCMessageListStyle;
import com.norletia.imkit.messages.ABCViewHolderController;
import com.norletia.imkit.model.FENLELIOMessage;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.FileInputStream;
import java.io.IOException;

import org.norletia.common.util.util.ALog;

/**
 * Each newView call overwrites the view fields below, so they refer to the row most recently
 * inflated by this instance.
 */
@ABCProvider(messageContent = ABCAudioMessage.class)
public class ABCVoiceProvider extends IMessageProvider<ABCAudioMessage> implements
        ABCViewHolderController.ReplayVoiceListener {

    private CircleImageView mAvatarIv;
    private TextView mDisplayNameTv;
    private ImageButton mResendIb;
    private TextView mMsgTv;
    private ImageView mUnreadStatusIv;
    private ProgressBar mSendingPb;
    private ImageView mVoiceIv;
    /**
     * Idle voice icon resource ids taken from the style. Every path that ends or aborts playback
     * restores one of these.
     */
    private int mSendDrawable;
    private int mReceiveDrawable;
    private TextView mLengthTv;
    private boolean mIsSender;
    private AnimationDrawable mVoiceAnimation;
    /**
     * Animation resources shown while playing. After one is set on mVoiceIv, its drawable is cast
     * to AnimationDrawable.
     */
    private int mPlaySendAnim;
    private int mPlayReceiveAnim;
    /**
     * True only between pauseVoice and the next completion. It tells the click handler the player
     * still holds this clip's data.
     */
    private boolean mSetData = false;
    /**
     * Stream for a local file source. It is closed in playVoice's finally block once the player
     * has its descriptor.
     */
    private FileInputStream mFIS;

    @Override
    public void bindView(int position, ABCAudioMessage o, FENLELIOMessage msg) {
        // Ring stream at bind time; playVoice switches the player to the music stream before
        // preparing.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        ABCUserInfo user = msg.getFromUser();
        // The loader may substitute the user. When the message has no from-user, the sender id is
        // turned into a string key.
        if (userDataLoader != null) {
            user = userDataLoader.getUserInfoData(user != null ? user.getUid() : String.valueOf(msg.getMessage().getSender()), user);
        }

        long duration = msg.getDuration();
        String time = duration + context.getString(R.string.abc_symbol_second);
        // 气泡宽度随时长增长：y = -0.04x^2 + 4.526x + 75.214（dp）
        int length = (int) (-0.04 * duration * duration + 4.526 * duration + 75.214);
        mMsgTv.setWidth((int) (length * density));
        mLengthTv.setText(time);

        if (mDisplayNameTv.getVisibility() == View.VISIBLE) {
            mDisplayNameTv.setText(user != null ? user.getDisplayName() : "");
        }

        if (mIsSender) {
            // Any status other than the three cases leaves the progress bar and resend button as
            // the previous bind left them.
            switch (msg.getMessageStatus()) {
                case SEND_GOING:
                    mSendingPb.setVisibility(View.VISIBLE);
                    mResendIb.setVisibility(View.GONE);
                    break;
                case SEND_FAILED:
                    mSendingPb.setVisibility(View.GONE);
                    mResendIb.setVisibility(View.VISIBLE);
                    // The listener is replaced on every bind so that it reports this bind's
                    // message rather than a recycled one.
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
        } else {
            // Receiver rows only toggle the resend button; the progress bar is looked up only for
            // sender layouts.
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

        mMsgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (msgListener != null) {
                    msgListener.onMessageClick(msg);
                }

                // Other rows' animations are stopped and the message is recorded before deciding
                // what to do, so replayVoice can later read this message back.
                ABCViewHolderController.getInstance().notifyAnimStop();
                ABCViewHolderController.getInstance().setMessage(msg);
                if (mIsSender) {
                    mVoiceIv.setImageResource(mPlaySendAnim);
                } else {
                    mVoiceIv.setImageResource(mPlayReceiveAnim);
                }
                // Re-read after the resource swap. playVoice's prepared and completion callbacks
                // start and stop whatever drawable is held here.
                mVoiceAnimation = (AnimationDrawable) mVoiceIv.getDrawable();
                ABCViewHolderController.getInstance().addView(msg.getMsgId(), mVoiceIv);
                ALog.e("ABCVoiceProvider", "MediaPlayer playing " + mediaPlayer.isPlaying() + "now MsgId: " + msg.getMsgId());
                // Same message as last time: a playing player is paused and the idle icon is
                // restored, and a paused one resumes. Any other message starts a fresh load.
                if (ABCViewHolderController.getInstance().getLastPlayMsgId() == msg.getMsgId()) {
                    if (mediaPlayer.isPlaying()) {
                        pauseVoice();
                        mVoiceAnimation.stop();
                        if (mIsSender) {
                            mVoiceIv.setImageResource(mSendDrawable);
                        } else {
                            mVoiceIv.setImageResource(mReceiveDrawable);
                        }
                    } else {
                        // start() continues from the paused position. Without loaded data the clip
                        // is prepared again from its file path.
                        if (mSetData) {
                            mediaPlayer.start();
                            mVoiceAnimation.start();
                        } else {
                            playVoice(msg.getMsgId(), msg);
                        }
                    }
                } else {
                    playVoice(msg.getMsgId(), msg);
                }
            }
        });

        mMsgTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (msgListener != null) {
                    msgListener.onMessageLongClick(msg);
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
    }

    /**
     * Records the message id and side as the last played, then resets the player and chooses a
     * source. A path starting with "http" is passed as a URL; anything else is opened as a file
     * and passed by descriptor. Preparation is asynchronous: the prepared callback starts the
     * animation and playback, and the completion callback stops both and restores the idle icon.
     * With a null or empty path nothing is set or prepared, so the player simply stays reset.
     */
    public void playVoice(long msgId, FENLELIOMessage msg) {
        ABCViewHolderController.getInstance().setLastPlayPosition(msgId, mIsSender);
        try {
            mediaPlayer.reset();
            String path = msg.getMediaFilePath();
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("http")) {
                    mediaPlayer.setDataSource(path);
                } else {
                    mFIS = new FileInputStream(msg.getMediaFilePath());
                    mediaPlayer.setDataSource(mFIS.getFD());
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mVoiceAnimation.start();
                        mp.start();
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mVoiceAnimation.stop();
                        // Resetting after completion drops the data. That matches mSetData
                        // becoming false, so the next tap reloads the clip.
                        mp.reset();
                        mSetData = false;
                        if (mIsSender) {
                            mVoiceIv.setImageResource(mSendDrawable);
                        } else {
                            mVoiceIv.setImageResource(mReceiveDrawable);
                        }
                    }
                });
            }
        } catch (IOException e) {
            // An I/O failure is logged and the row returns to its idle icon.
            BuglyLog.e(getClass().getSimpleName(), e.getMessage());
            if (mIsSender) {
                mVoiceIv.setImageResource(mSendDrawable);
            } else {
                mVoiceIv.setImageResource(mReceiveDrawable);
            }
        } finally {
            // The stream is closed whether setup succeeded or threw. A failure while closing is
            // only logged.
            try {
                if (null != mFIS) {
                    mFIS.close();
                }
            } catch (IOException e) {
                BuglyLog.e(ABCVoiceProvider.class.getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Pausing keeps the data loaded, so the flag is raised for the click handler to resume with
     * start().
     */
    private void pauseVoice() {
        mediaPlayer.pause();
        mSetData = true;
    }

    @Override
    public void applyStyle(ABCMessageListStyle style) {
        mSendDrawable = style.getSendVoiceDrawable();
        mReceiveDrawable = style.getReceiveVoiceDrawable();
        // The shared controller also receives the idle icons, alongside this instance's copies.
        ABCViewHolderController.getInstance().setDrawable(mSendDrawable, mReceiveDrawable);
        mPlaySendAnim = style.getPlaySendVoiceAnim();
        mPlayReceiveAnim = style.getPlayReceiveVoiceAnim();
        // Sender rows get the send bubble, an optional progress drawable and the sender-name flag.
        // Receiver rows get only the receive bubble and the receiver-name flag.
        if (mIsSender) {
            mVoiceIv.setImageResource(mSendDrawable);
            mMsgTv.setBackground(style.getSendBubbleDrawable());
            if (style.getSendingProgressDrawable() != null) {
                mSendingPb.setProgressDrawable(style.getSendingProgressDrawable());
            }
            if (style.getSendingIndeterminateDrawable() != null) {
                mSendingPb.setIndeterminateDrawable(style.getSendingIndeterminateDrawable());
            }

            // Only the value 1 shows the name; any other value hides it.
            if (style.getShowSenderDisplayName() == 1) {
                mDisplayNameTv.setVisibility(View.VISIBLE);
            } else {
                mDisplayNameTv.setVisibility(View.GONE);
            }

        } else {
            mVoiceIv.setImageResource(mReceiveDrawable);
            mMsgTv.setBackground(style.getReceiveBubbleDrawable());

            if (style.getShowReceiverDisplayName() == 1) {
                mDisplayNameTv.setVisibility(View.VISIBLE);
            } else {
                mDisplayNameTv.setVisibility(View.GONE);
            }
        }
        // The avatar is resized by editing its existing layout params and setting them back.
        ViewGroup.LayoutParams params = mAvatarIv.getLayoutParams();
        params.width = style.getAvatarWidth();
        params.height = style.getAvatarHeight();
        mAvatarIv.setLayoutParams(params);

    }

    @Override
    public void replayVoice() {
        pauseVoice();
        ABCViewHolderController.getInstance().notifyAnimStop();
        if (mIsSender) {
            mVoiceIv.setImageResource(mPlaySendAnim);
        } else {
            mVoiceIv.setImageResource(mPlayReceiveAnim);
        }
        // The drawable is read with getDrawable(), as in the click handler.
        mVoiceAnimation = (AnimationDrawable) mVoiceIv.getDrawable();
        playVoice(ABCViewHolderController.getInstance().getLastPlayMsgId(), (FENLELIOMessage) ABCViewHolderController.getInstance().getMessage());
    }

    @Override
    public CircleImageView getAvatarView() {
        return mAvatarIv;
    }

    @Override
    public View newView(ViewGroup parent, boolean isSender) {
        View localView;
        if (isSender) {
            localView = LayoutInflater.from(context)
                    .inflate(R.layout.abc_item_send_voice, parent, false);
            mSendingPb = localView.findViewById(R.id.abc_pb_msgitem_sending);
            mDisplayNameTv = localView.findViewById(R.id.abc_tv_msgitem_sender_display_name);
        } else {
            localView = LayoutInflater.from(context)
                    .inflate(R.layout.abc_item_receive_voice, parent, false);
            mUnreadStatusIv = localView.findViewById(R.id.abc_iv_msgitem_read_status);
            mDisplayNameTv = localView.findViewById(R.id.abc_tv_msgitem_receiver_display_name);
        }

        // Read by applyStyle, bindView and every playback branch to choose between the send and
        // receive resources.
        mIsSender = isSender;
        mMsgTv = localView.findViewById(R.id.abc_tv_msgitem_message);
        mAvatarIv = localView.findViewById(R.id.abc_iv_msgitem_avatar);
        mVoiceIv = localView.findViewById(R.id.abc_iv_msgitem_voice_anim);
        mLengthTv = localView.findViewById(R.id.abc_tv_voice_length);
        mResendIb = localView.findViewById(R.id.abc_ib_msgitem_resend);
        ABCViewHolderController.getInstance().setReplayVoiceListener(this);

        return localView;
    }
}

/*
 * Renders a voice message in the history list and plays its clip through mediaPlayer, swapping the
 * icon between a frame animation and a still frame. A tap on the container goes through the
 * ABCViewHolderController singleton, which records the last played message id and is asked to stop
 * other animations. playVoice resets the player, loads the clip and prepares it asynchronously;
 * the prepared and completion callbacks then start and stop sound and animation together. mSetData
 * marks a paused clip whose data is still loaded, so a second tap on the same message resumes it
 * rather than reloading it.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.imkit.messages.ABCViewHolderController;
import com.norletia.imkit.model.FENLELIOMessage;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.norletia.common.util.util.ALog;

public class ItemHistoryVoiceView extends BaseHistoryView<ABCAudioMessage> implements ABCViewHolderController.ReplayVoiceListener {
    @BindView(R.id.abc_tv_msgitem_message)
    TextView abcTvMsgitemMessage;
    @BindView(R.id.abc_iv_msgitem_voice_anim)
    ImageView mVoiceIv;
    @BindView(R.id.abc_tv_voice_length)
    TextView abcTvVoiceLength;
    @BindView(R.id.abc_fl_msgitem_voice_container)
    FrameLayout abcFlMsgitemVoiceContainer;
    /**
     * Taken from mVoiceIv each time its image is set to mPlaySendAnim; the prepared and completion
     * callbacks start and stop whichever instance was stored last.
     */
    private AnimationDrawable mVoiceAnimation;
    /**
     * True while the player holds a paused clip that is still loaded; pauseVoice sets it and
     * completion clears it.
     */
    private boolean mSetData = false;
    /**
     * Animated drawable shown while playing; mEndSendAnim is the still image shown when idle or
     * paused.
     */
    private int mPlaySendAnim = R.drawable.abc_anim_send_voice;
    private int mEndSendAnim = R.drawable.abc_sendvoice_send_3;
    /**
     * Stream for a local file source, used only until the finally block in playVoice closes it.
     */
    private FileInputStream mFIS;
    private View contentView;

    /**
     * Registers this view as the controller's replay listener and passes the idle drawable as both
     * drawable arguments.
     */
    public ItemHistoryVoiceView(@NonNull Context context) {
        super(context);
        ABCViewHolderController.getInstance().setReplayVoiceListener(this);

        ABCViewHolderController.getInstance().setDrawable(mEndSendAnim, mEndSendAnim);
    }


    /**
     * Pauses without resetting, so the loaded data stays and a later start() resumes from the same
     * point.
     */
    private void pauseVoice() {
        mediaPlayer.pause();
        mSetData = true;
    }


    /**
     * Restarts the message the controller stored last: it pauses the current clip, asks the
     * controller to stop animations and reloads that message from the start. The animation is
     * fetched before playVoice so the prepared callback starts a current instance.
     */
    @Override
    public void replayVoice() {
        pauseVoice();//暂停当前播放
        ABCViewHolderController.getInstance().notifyAnimStop();

        mVoiceIv.setImageResource(mPlaySendAnim);
        mVoiceAnimation = (AnimationDrawable) mVoiceIv.getDrawable();

        playVoice(ABCViewHolderController.getInstance().getLastPlayMsgId(), (FENLELIOMessage) ABCViewHolderController.getInstance().getMessage());


    }

    public void playVoice(final long playPosition, final FENLELIOMessage message) {
        // The id is recorded before loading begins, so it is stored even when the path is empty or
        // loading fails.
        ABCViewHolderController.getInstance().setLastPlayPosition(playPosition, true);


        try {
            // reset() returns the player to idle, the state setDataSource requires, whatever the
            // player was doing before.
            mediaPlayer.reset();
            String fileUrl = "";
            fileUrl = message.getMediaFilePath();
            // An empty path leaves the player idle, with no listeners set and the animation not
            // started.
            if (TextUtils.isEmpty(fileUrl)) return;
            // Paths beginning with http are streamed by URL; any other path is opened as a local
            // file and handed over as a descriptor.
            if (fileUrl.startsWith("http")) {
                mediaPlayer.setDataSource(fileUrl);
            } else {
                mFIS = new FileInputStream(message.getMediaFilePath());
                FileDescriptor fileDescriptor = mFIS.getFD();
                mediaPlayer.setDataSource(fileDescriptor);
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // Sound and animation begin together only once asynchronous preparation has finished.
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
                    // Resetting and clearing mSetData send the next tap on this message through
                    // playVoice, which reloads the clip.
                    mp.reset();
                    mSetData = false;
                    mVoiceIv.setImageResource(mEndSendAnim);
                }
            });
        } catch (IOException e) {
            // A load failure is only logged; the player stays reset and nothing starts.
            BuglyLog.e(getClass().getSimpleName(), e.getMessage());
        } finally {
            // The stream is closed once setDataSource has taken its descriptor.
            try {
                if (mFIS != null) {
                    mFIS.close();
                }
            } catch (IOException e) {
                BuglyLog.e(ItemHistoryVoiceView.class.getSimpleName(), e.getMessage());
            }
        }
    }


    /**
     * Inflates the layout once, binds the annotated fields to it and caches it; later calls return
     * the same view.
     */
    @Override
    public View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_history_voice, this, false);
            ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    @Override
    public void bindContentData(ABCAudioMessage abcMessageContent, final FENLELIOMessage message) {
        long duration = message.getDuration();
        String voiceLength = duration + getContext().getString(R.string.abc_symbol_second);
        // Bubble width in dp follows a downward parabola in the duration: 0 s gives 75, 10 s gives
        // 116 (-4 + 45.26 + 75.214 = 116.474, truncated), and 60 s gives 202. The curve peaks near
        // 56.6 s and shrinks after that; the density multiplies it into pixels.
        int length = (int) (-0.04 * duration * duration + 4.526 * duration + 75.214);

        int width = (int) (length * density);// 当前密度
        abcTvMsgitemMessage.setWidth(width);
        abcTvVoiceLength.setText(voiceLength);
        // Each tap asks the controller to stop animations, stores this message, refreshes
        // mVoiceAnimation and registers mVoiceIv under the message id.
        abcFlMsgitemVoiceContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ABCViewHolderController.getInstance().notifyAnimStop();
                ABCViewHolderController.getInstance().setMessage(message);
                mVoiceIv.setImageResource(mPlaySendAnim);
                mVoiceAnimation = (AnimationDrawable) mVoiceIv.getDrawable();

                ABCViewHolderController.getInstance().addView(message.getMsgId(), mVoiceIv);
                ALog.e("ABCVoiceProvider", "MediaPlayer playing " + mediaPlayer.isPlaying() + "now MsgId: " + message.getMsgId());


                // For the same message as last time, a playing clip is paused and shown as the
                // still frame, a paused clip that is still loaded resumes, and a finished or never
                // loaded clip is reloaded. Any other message is loaded from scratch, which the
                // reset() inside playVoice allows even while another clip is playing.
                if (ABCViewHolderController.getInstance().getLastPlayMsgId() == message.getMsgId()) {
                    if (mediaPlayer.isPlaying()) {
                        pauseVoice();
                        mVoiceAnimation.stop();
                        mVoiceIv.setImageResource(mEndSendAnim);
                    } else if (mSetData) {
                        mediaPlayer.start();
                        mVoiceAnimation.start();
                    } else {
                        playVoice(message.getMsgId(), message);
                    }
                } else {
                    playVoice(message.getMsgId(), message);
                }
            }
        });
    }

}

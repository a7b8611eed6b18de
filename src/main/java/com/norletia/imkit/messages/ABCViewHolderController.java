/*
 * Tracks voice-message playback for the chat list through one shared instance. Rows register their
 * voice icon by message id, and the player records the last played id and its direction.
 * notifyAnimStop uses that record to stop that row's animation and restore its still icon. The
 * current message and a replay listener are kept so replayVoice can restart playback, and release
 * resets all of this state.
 */
package com.norletia.imkit.messages;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norletia.imkit.model.FENLELIOMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音消息的播放状态：记住最后播放的消息和各行的语音图标，切换播放时停掉其他行的动画；
 * 贴近耳朵时由 replayVoice 通知当前的语音行从头播放。
 */
public class ABCViewHolderController {

    public interface ReplayVoiceListener {
        void replayVoice();
    }

    private static final ABCViewHolderController INSTANCE = new ABCViewHolderController();

    /**
     * Maps a message id to its voice icon; adding the same id again replaces the earlier view.
     */
    private final Map<Long, ImageView> mVoiceViews = new HashMap<>();
    /**
     * Stays -1 until a play is recorded, and release sets it back to -1.
     */
    private long mLastPlayMsgId = -1;
    private boolean mIsSender;
    /**
     * Both stay 0 until setDrawable is called, and 0 makes notifyAnimStop skip the icon reset.
     */
    private int mSendDrawable;
    private int mReceiveDrawable;
    private FENLELIOMessage mMessage;
    private ReplayVoiceListener mReplayVoiceListener;

    public static ABCViewHolderController getInstance() {
        return INSTANCE;
    }

    public void addView(long msgId, ImageView voiceView) {
        mVoiceViews.put(msgId, voiceView);
    }

    public void remove(long msgId) {
        mVoiceViews.remove(msgId);
    }

    public void setDrawable(int sendDrawable, int receiveDrawable) {
        mSendDrawable = sendDrawable;
        mReceiveDrawable = receiveDrawable;
    }

    /**
     * notifyAnimStop acts on whatever id is stored when it is called, so to stop the previous row,
     * call it before recording the new id.
     */
    public void setLastPlayPosition(long msgId, boolean isSender) {
        mLastPlayMsgId = msgId;
        mIsSender = isSender;
    }

    public long getLastPlayMsgId() {
        return mLastPlayMsgId;
    }

    public void setMessage(FENLELIOMessage message) {
        mMessage = message;
    }

    public FENLELIOMessage getMessage() {
        return mMessage;
    }

    public void setReplayVoiceListener(ReplayVoiceListener listener) {
        mReplayVoiceListener = listener;
    }

    /**
     * 停掉上一条语音的动画，换回静止的图标
     */
    public void notifyAnimStop() {
        ImageView view = mVoiceViews.get(mLastPlayMsgId);
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        // Picks the still icon by the direction saved with the last play; for example, a sender
        // flag of true gives the send icon.
        int res = mIsSender ? mSendDrawable : mReceiveDrawable;
        if (res != 0) {
            view.setImageResource(res);
        }
    }

    public void replayVoice() {
        // Both must be set; a listener without a current message is ignored.
        if (mReplayVoiceListener != null && mMessage != null) {
            mReplayVoiceListener.replayVoice();
        }
    }

    public void release() {
        // Must run before the map is cleared, because it looks the view up in that map.
        notifyAnimStop();
        mVoiceViews.clear();
        mLastPlayMsgId = -1;
        mMessage = null;
        mReplayVoiceListener = null;
    }
}

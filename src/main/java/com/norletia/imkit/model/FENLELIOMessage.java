/*
 * Adapts an ABCMessage to the ABCIMessage interface that message lists render. Each getter reads
 * the wrapped message's content on demand and picks its result from the content's runtime class,
 * so the only state kept here is the history flag and the progress value. Direction comes from
 * comparing the sender with the client's current uid, and the send status is mapped to three UI
 * states. Most getters dereference the wrapped message without a check, so the constructor needs a
 * non-null message.
 */
package com.norletia.imkit.model;

import android.text.TextUtils;

import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.message.content.ABCMediaContent;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.im.core.message.plug.ABCVideoMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.type.ABCSendStatus;
import com.norletia.im.mo.ABCIMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.util.DateUtil;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;

import java.io.File;
import java.util.HashMap;

import org.norletia.common.util.util.ALog;

public class FENLELIOMessage implements ABCIMessage {
    public ABCMessage message;
    /**
     * Set to true by BaseHistoryView.getUiMessage whenever a history row hands this wrapper to a
     * listener.
     */
    public boolean isForHistory = false;
    /**
     * Set by callers and returned unchanged by getProgress; no range is enforced.
     */
    public int progress;

    public void setProgress(int pro) {
        this.progress = pro;
    }

    public FENLELIOMessage(ABCMessage message) {
        this.message = message;
    }

    public ABCMessage getMessage() {
        return message;
    }

    public boolean isForHistory() {
        return isForHistory;
    }

    public void setForHistory(boolean forHistory) {
        isForHistory = forHistory;
    }

    @Override
    public Long getMsgId() {
        return message.getMessageId();
    }

    @Override
    public ABCUserInfo getFromUser() {
        // Returns null when either the content or its user info is missing, so callers must handle
        // an unknown sender.
        if (message.getMessageContent() == null || message.getMessageContent().getUserInfo() == null)
            return null;

        return message.getMessageContent().getUserInfo();
    }

    @Override
    public String getTimeString() {
        return DateUtil.getTimeData(message.getTimestamp());
    }

    @Override
    public float getImageScale() {
        if (message.getMessageContent() instanceof ABCImageMessage) {
            ABCImageMessage image = (ABCImageMessage) message.getMessageContent();
            // The float cast keeps the fraction: a 720 by 1280 image gives 0.5625 rather than 0.
            return image.width / (float) image.height;
        } else if (message.getMessageContent() instanceof ABCWhiteBoardMessage) {
            ABCWhiteBoardMessage image = (ABCWhiteBoardMessage) message.getMessageContent();
            return image.width / (float) image.height;
        }
        // Any other content gets a square ratio.
        return 1.0f;
    }

    @Override
    public MessageType getType() {
        if (message.getMessageContent() != null) {
            ALog.d("npe", "uid", message.getMessageId(), "messageContent" + message.getMessageContent());
            // A message counts as received when its sender differs from the current uid.
            boolean isReceived = !message.getSender().equals(ABCIMClient.getInstance().getCurUid());
            ABCMessageContent messageContent = message.getMessageContent();
            // Only text, audio and image content map to a type; any other content, or null
            // content, yields null, so callers need a fallback.
            if (messageContent instanceof ABCTextMessage) {
                return isReceived ? MessageType.RECEIVE_TEXT : MessageType.SEND_TEXT;
            } else if (messageContent instanceof ABCAudioMessage) {
                return isReceived ? MessageType.RECEIVE_VOICE : MessageType.SEND_VOICE;
            } else if (messageContent instanceof ABCImageMessage) {
                return isReceived ? MessageType.RECEIVE_IMAGE : MessageType.SEND_IMAGE;
            }
        }
        return null;
    }

    @Override
    public MessageStatus getMessageStatus() {
        ABCSendStatus sendStatus = message.getSendStatus();
        if (sendStatus != null) {
            // SENT maps to success and FAILED to failure; every other status is shown as still
            // sending.
            switch (sendStatus) {
                case SENT:
                    return MessageStatus.SEND_SUCCEED;
                case FAILED:
                    return MessageStatus.SEND_FAILED;
                default:
                    return MessageStatus.SEND_GOING;
            }
        } else {
            // A message with no status is shown as sent.
            return MessageStatus.SEND_SUCCEED;
        }
    }

    @Override
    public String getText() {
        if (message.getMessageContent() instanceof ABCTextMessage) {
            return ((ABCTextMessage) message.getMessageContent()).text;
        }
        return null;
    }

    @Override
    public String getMediaFilePath() {
        // Uses the local path only when it names an existing file and otherwise falls back to the
        // remote URL; a path whose file was deleted therefore returns getUrl().
        if (message.getMessageContent() instanceof ABCMediaContent) {
            String url = ((ABCMediaContent) message.getMessageContent()).getFilePath();
            if (TextUtils.isEmpty(url)) {
                return ((ABCMediaContent) message.getMessageContent()).getUrl();
            } else {
                File file = new File(url);
                if (file.exists()) {
                    return url;
                } else {
                    return ((ABCMediaContent) message.getMessageContent()).getUrl();
                }
            }
        }
        return null;
    }

    @Override
    public long getDuration() {
        // Only audio and video report a duration, in whatever unit the content stores; all other
        // content reports 0.
        if (message.getMessageContent() instanceof ABCAudioMessage) {
            return ((ABCAudioMessage) message.getMessageContent()).duration;
        } else if (message.getMessageContent() instanceof ABCVideoMessage) {
            return ((ABCVideoMessage) message.getMessageContent()).duration;
        }
        return 0;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public HashMap<String, String> getExtras() {
        // No extras are provided; callers get null, not an empty map.
        return null;
    }
}

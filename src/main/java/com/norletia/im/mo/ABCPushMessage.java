/*
 * Parcelable message summary filled through its setters and carried between components as a
 * Parcel. The Parcel constructor and writeToParcel must handle the same twelve fields in the same
 * order, or every later field shifts.
 */
package com.norletia.im.mo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.core.message.system.ConversationType;

/**
 * 推送（或在线消息转成的通知）携带的消息摘要
 */
public class ABCPushMessage implements Parcelable {
    private String content;
    private String conversationId;
    private ConversationType conversationType;
    private String objectName;
    private String pushTitle;
    private String pushContent;
    private String senderName;
    private String senderPortrait;
    private String userExtra;
    private String target;
    private String channel_id;
    /**
     * Defaults to true and is parcelled as a single byte, 1 for true.
     */
    private boolean push = true;

    public ABCPushMessage() {
    }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getConversationId() { return conversationId; }

    public void setConversationId(String conversationId) { this.conversationId = conversationId; }

    public ConversationType getConversationType() { return conversationType; }

    public void setConversationType(ConversationType conversationType) { this.conversationType = conversationType; }

    public String getObjectName() { return objectName; }

    public void setObjectName(String objectName) { this.objectName = objectName; }

    public String getPushTitle() { return pushTitle; }

    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }

    public String getPushContent() { return pushContent; }

    public void setPushContent(String pushContent) { this.pushContent = pushContent; }

    public void setSenderName(String senderName) { this.senderName = senderName; }

    public String getSenderPortrait() { return senderPortrait; }

    public void setSenderPortrait(String senderPortrait) { this.senderPortrait = senderPortrait; }

    public void setUserExtra(String userExtra) { this.userExtra = userExtra; }

    public String getTarget() { return target; }

    public void setTarget(String target) { this.target = target; }

    public String getChannel_id() { return channel_id; }

    public void setPush(boolean push) { this.push = push; }

    @Override
    public String toString() {
        // Debug text joining object name, conversation type, id and push title; null fields print
        // as null.
        return objectName + " " + conversationType + ":" + conversationId + " " + pushTitle;
    }

    protected ABCPushMessage(Parcel in) {
        content = in.readString();
        conversationId = in.readString();
        int t = in.readInt();
        // Conversation type travels as its enum ordinal, with -1 for null, so both sides must
        // share the same ConversationType constant order. An out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        conversationType = t < 0 ? null : ConversationType.values()[t];
        objectName = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
        senderName = in.readString();
        senderPortrait = in.readString();
        userExtra = in.readString();
        target = in.readString();
        channel_id = in.readString();
        // Any non-zero byte reads as true.
        push = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that the Parcel constructor reads back.
        dest.writeString(content);
        dest.writeString(conversationId);
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeString(objectName);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(senderName);
        dest.writeString(senderPortrait);
        dest.writeString(userExtra);
        dest.writeString(target);
        dest.writeString(channel_id);
        dest.writeByte((byte) (push ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild instances from a Parcel.
     */
    public static final Creator<ABCPushMessage> CREATOR = new Creator<ABCPushMessage>() {
        @Override
        public ABCPushMessage createFromParcel(Parcel in) {
            return new ABCPushMessage(in);
        }

        @Override
        public ABCPushMessage[] newArray(int size) {
            return new ABCPushMessage[size];
        }
    };
}

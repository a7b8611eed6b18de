/*
 * Carries a group notification as an IM message: its public fields are filled either from JSON by
 * the serializer named in the annotation or from a Parcel, and the overridden getters hand the
 * base type its timestamp, group id and unread and conversation rules. writeToParcel and the
 * Parcel constructor must write and read the ten fields in the same order, or values shift into
 * the wrong fields.
 */
package com.norletia.imkit.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.plug.ABCGroupNotification;
import com.norletia.im.kit.processor.ABCRegister;
import com.norletia.imkit.messages.serialization.GroupNotifyMessageSerialization;

/**
 * Links the action name to GroupNotifyMessageSerialization, which builds instances of this class
 * from the message content.
 */
@ABCMessageTag(actionName = "ABC:GROUP_NOTIFICATION",serializationMessage = GroupNotifyMessageSerialization.class)
@ABCRegister
public class GroupNotifyMessage extends ABCGroupNotification {
    /**
     * 消息类型，2 不计入未读数
     */
    public int type;
    public long imGroupId;
    public String imGroupName;
    public String imGroupNotice;
    public String masterId;
    public String masterName;
    public String memberId;
    public String memberName;
    public long timestamp;
    public String imGroupAvatarUrl; //群头像

    public GroupNotifyMessage() {
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isCountUnRead() {
        // For example, type 0 or 1 counts toward unread and type 2 does not.
        return type != 2;
    }

    @Override
    public long getGroupId() {
        return imGroupId;
    }

    @Override
    public boolean isUpdateConversion() {
        // Every group notification, whatever its type, updates the conversation.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.imGroupId);
        dest.writeString(this.imGroupName);
        dest.writeString(this.imGroupNotice);
        dest.writeString(this.masterId);
        dest.writeString(this.masterName);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeLong(this.timestamp);
        dest.writeString(this.imGroupAvatarUrl);
    }

    /**
     * Reads in the exact order writeToParcel writes; a new field has to go at the same position in
     * both.
     */
    protected GroupNotifyMessage(Parcel in) {
        this.type = in.readInt();
        this.imGroupId = in.readLong();
        this.imGroupName = in.readString();
        this.imGroupNotice = in.readString();
        this.masterId = in.readString();
        this.masterName = in.readString();
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.timestamp = in.readLong();
        this.imGroupAvatarUrl = in.readString();
    }

    public static final Parcelable.Creator<GroupNotifyMessage> CREATOR = new Parcelable.Creator<GroupNotifyMessage>() {
        @Override
        public GroupNotifyMessage createFromParcel(Parcel source) {
            return new GroupNotifyMessage(source);
        }

        @Override
        public GroupNotifyMessage[] newArray(int size) {
            return new GroupNotifyMessage[size];
        }
    };
}

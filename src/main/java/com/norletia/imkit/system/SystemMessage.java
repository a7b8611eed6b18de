/*
 * Holds a system notification about a group, friend or organisation event, and copies it through
 * an Android Parcel. The type and subType fields are joined into a key such as "2:1", and that key
 * is matched against the constants here. The match decides whether the message opens a
 * conversation and whether it counts as unread. Every getter call writes the values to the error
 * log.
 */
package com.norletia.imkit.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.core.message.content.ABCSystemMsgContent;
import com.norletia.im.kit.processor.ABCRegister;
import com.blankj.utilcode.util.LogUtils;

@ABCRegister(type = 4)
public class SystemMessage extends ABCSystemMsgContent {
    /**
     * Each constant is "type:subType", with type 1 for group, 2 for friend and 3 for organisation.
     */
    public static final String TYPE_GROUP_APPLY = "1:1";
    public static final String TYPE_GROUP_EXIT = "1:2";
    public static final String TYPE_GROUP_REMOVE = "1:3";
    public static final String TYPE_FRIEND_APPLY = "2:1";
    public static final String TYPE_FRIEND_REMOVE = "2:2";
    public static final String TYPE_CHANGE_AGENCY = "3:1";


    @Override
    public String getSystemType() {
        // For example, type 2 and subType 1 give "2:1", which equals TYPE_FRIEND_APPLY.
        LogUtils.e("getSystemType === " + type + ":" + subType);
        return type + ":" + subType;
    }

    @Override
    public long getTimestamp() {
        LogUtils.e("getTimestamp === " + timestamp);
        return timestamp;
    }

    @Override
    public boolean isCreateConversion() {
        LogUtils.e("isCreateConversation type == " + getSystemType());
        // Only group and friend applications open a conversation; exits, removals and organisation
        // switches do not.
        return getSystemType().equals(TYPE_GROUP_APPLY) || getSystemType().equals(TYPE_FRIEND_APPLY);
    }

    @Override
    public boolean isCountUnRead() {
        // Uses the same rule as isCreateConversion, so only applications add to the unread count.
        return getSystemType().equals(TYPE_GROUP_APPLY) || getSystemType().equals(TYPE_FRIEND_APPLY);
    }

    public String orgId;
    public String imGroupId;
    public String imUserId;
    public int type; // 1表示群，2表示好友，3表示组织
    public int subType; //子类型,群:{1：申请，2：退出。3：被移除}好友:{1：申请，2：删除}组织：{1：切换}
    public long timestamp;

    public SystemMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (type, subType, timestamp, orgId, imUserId, imGroupId) must match the
        // read order in the Parcel constructor, or fields get mixed up on restore.
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeLong(this.timestamp);
        dest.writeString(this.orgId);
        dest.writeString(this.imUserId);
        dest.writeString(this.imGroupId);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected SystemMessage(Parcel in) {
        this.type = in.readInt();
        this.subType = in.readInt();
        this.timestamp = in.readLong();
        this.orgId = in.readString();
        this.imUserId = in.readString();
        this.imGroupId = in.readString();
    }

    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };
}

/*
 * Holds one room member's profile and live state: role, hand-up or on-mic status, mute flags and
 * which streams are present. It is Parcelable so it can be passed between Android components, and
 * the read and write order must match field for field. compareTo sets the member list order, and
 * equals matches members by uid alone.
 */
package com.norletia.open.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Desction: 用户信息
 */
public class ABCUserMo extends BaseMo implements Parcelable, Comparable<ABCUserMo> {
    public String uid;
    public String uname;
    public String avatar;
    public int ustatus;//用户状态 0 无状态，1 举手， 2 上麦
    public int roleType;//角色 1 为学生，2 为主持人,5 课堂管理成员
    public String userExt;
    public int forbidChatStatus;//聊天禁言状态（-1管理员禁言 0未禁言 1禁言中）
    public int forbidSpeakStatus;//上麦禁言状态（-1管理员禁言 0未禁言 1禁言中）
    public boolean isShared;//是否共享桌面
    public boolean audioStreamStatus;//音频流状态：true 有 false 无
    public boolean videoStreamStatus;//视频流状态：true 有 false 无
    public boolean desktopStreamStatus;//桌面流状态： true 有 false 无
    public static final int NONE_TYPE = 1;
    public static final int HOST_TYPE = 2;
    public static final int MANAGER_TYPE = 5;

    /**
     * Starts at 30 when a member is built with the no-argument constructor; the Parcel constructor
     * overwrites it with the stored value.
     */
    public int resolution = 30;//后台的分辨率；

    public ABCUserMo() {

    }
    public static final int NOTHING = 0;
    public static final int HAND_UP = 1;
    public static final int UP_MIC = 2;
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field means adding
     * it at the same position in both methods, or every later value is read into the wrong field.
     */
    protected ABCUserMo(Parcel in) {
        uid = in.readString();
        uname = in.readString();
        avatar = in.readString();
        ustatus = in.readInt();
        roleType = in.readInt();
        userExt = in.readString();
        forbidChatStatus = in.readInt();
        forbidSpeakStatus = in.readInt();
        // Each boolean is stored as one byte, and any nonzero byte reads back as true.
        isShared = in.readByte() != 0;
        audioStreamStatus = in.readByte() != 0;
        videoStreamStatus = in.readByte() != 0;
        desktopStreamStatus = in.readByte() != 0;
        resolution = in.readInt();
    }


    public static final Creator<ABCUserMo> CREATOR = new Creator<ABCUserMo>() {
        @Override
        public ABCUserMo createFromParcel(Parcel in) {
            return new ABCUserMo(in);
        }

        @Override
        public ABCUserMo[] newArray(int size) {
            return new ABCUserMo[size];
        }
    };

    /**
     * A negative result puts this member before o, so an ascending sort shows hosts first, then
     * managers, then on-mic members, then raised hands, then sharing members. Each tier decides as
     * soon as either side belongs to it and never looks at lower tiers. Example: this has roleType
     * 1 and ustatus 2, and o has roleType 5. The manager tier fires first and returns 1, so o
     * sorts first even though only this is on the mic.
     */
    @Override
    public int compareTo(ABCUserMo o) {
        int result = 0;


        //处理主持人置顶显示问题
        if (o.roleType == HOST_TYPE || this.roleType == HOST_TYPE)
        {
            // When both users are hosts this returns 0, so two hosts compare equal to each other.
            if (o.roleType == HOST_TYPE && this.roleType != HOST_TYPE)
                return 1;

            if (this.roleType == HOST_TYPE && o.roleType != HOST_TYPE)
                return -1;

            return 0;
        }
        //处理课堂管理成员置顶显示问题
        if (o.roleType == MANAGER_TYPE || this.roleType == MANAGER_TYPE) {
            // When both users are managers this returns 0 as well.
            if (o.roleType == this.roleType) {
                result = 0;
            } else if (o.roleType == MANAGER_TYPE) {//前者是课堂管理成员
                result = 1;
            } else {
                result = -1;
            }
            return result;
        }

        //处理是否上麦显示问题
        if (o.ustatus == UP_MIC || this.ustatus == UP_MIC) {
            // When both users are on the mic this returns 0; the same holds for the hand-up and
            // sharing checks below.
            if (o.ustatus == this.ustatus) {
                result = 0;
            } else if (o.ustatus == UP_MIC) {
                result = 1;
            } else {
                result = -1;
            }
            return result;
        }

        //处理是否举手显示问题
        if (o.ustatus == HAND_UP || this.ustatus == HAND_UP) {
            if (o.ustatus == this.ustatus) {
                result = 0;
            } else if (o.ustatus == HAND_UP) {
                result = 1;
            } else {
                result = -1;
            }
            return result;
        }

        //处理学生麦上共享桌面安排到学生未上麦列表之前问题
        if (o.isShared || this.isShared) {
            if (o.isShared == this.isShared) {
                result = 0;
            } else if (o.isShared) {
                result = 1;
            } else {
                result = -1;
            }
            return result;
        }

        return result;
    }

    /**
     * Two members are equal when their uid strings match, and TextUtils.equals also treats two
     * null uids as equal. No other field takes part.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ABCUserMo)) {
            return false;
        }
        ABCUserMo m = (ABCUserMo) obj;
        return TextUtils.equals(this.uid, m.uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the format that ABCUserMo(Parcel) reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(avatar);
        dest.writeInt(ustatus);
        dest.writeInt(roleType);
        dest.writeString(userExt);
        dest.writeInt(forbidChatStatus);
        dest.writeInt(forbidSpeakStatus);
        dest.writeByte((byte) (isShared ? 1 : 0));
        dest.writeByte((byte) (audioStreamStatus ? 1 : 0));
        dest.writeByte((byte) (videoStreamStatus ? 1 : 0));
        dest.writeByte((byte) (desktopStreamStatus ? 1 : 0));
        dest.writeInt(resolution);
    }

    @Override
    public String toString() {
        return "ABCUserMo{" +
                "uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", ustatus=" + ustatus +
                ", roleType=" + roleType +
                ", userExt='" + userExt + '\'' +
                ", forbidChatStatus=" + forbidChatStatus +
                ", forbidSpeakStatus=" + forbidSpeakStatus +
                ", isShared=" + isShared +
                ", audioStreamStatus=" + audioStreamStatus +
                ", videoStreamStatus=" + videoStreamStatus +
                ", desktopStreamStatus=" + desktopStreamStatus +
                ", resolution=" + resolution +
                '}';
    }
}

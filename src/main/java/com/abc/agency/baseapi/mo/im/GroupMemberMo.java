/*
 * Holds one group member's id, names, avatar and course-assistant flag, and passes them between
 * components as a Parcel.
 */
package com.abc.agency.baseapi.mo.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.bean.BaseMo;

public class GroupMemberMo extends BaseMo implements Parcelable {
    public GroupMemberMo() {
    }

    /**
     * Declared above the fields it assigns, which Java allows. It reads a long, three strings and
     * an int, the same order writeToParcel writes them.
     */
    protected GroupMemberMo(Parcel in) {
        id = in.readLong();
        nickName = in.readString();
        avatarUrl = in.readString();
        groupNickName = in.readString();
        // Stored as an int rather than a boolean, so any value written comes back unchanged.
        isCourseAssistant = in.readInt();
    }

    public static final Creator<GroupMemberMo> CREATOR = new Creator<GroupMemberMo>() {
        @Override
        public GroupMemberMo createFromParcel(Parcel in) {
            return new GroupMemberMo(in);
        }

        @Override
        public GroupMemberMo[] newArray(int size) {
            return new GroupMemberMo[size];
        }
    };

    public long id;
    public String nickName;
    public String avatarUrl;
    public String groupNickName;
    public int isCourseAssistant;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeString(groupNickName);
        dest.writeInt(isCourseAssistant);
    }
}

/*
 * Holds a group's id, title, avatar URL and member count, and passes them between Android
 * components as a Parcel.
 */
package com.abc.agency.baseapi.mo.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.mo.BaseMo;

public class CourseGroupMo extends BaseMo implements Parcelable {

    public long id;
    public String title;
    public String avatarUrl;
    public int memberCount;

    /**
     * Leaves every field at its default, with zero for id and memberCount and null for the
     * strings.
     */
    public CourseGroupMo() {

    }


    /**
     * Reads id, title, avatarUrl and memberCount in exactly the order writeToParcel writes them,
     * so both sides must change together.
     */
    protected CourseGroupMo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        avatarUrl = in.readString();
        memberCount = in.readInt();
    }


    public static final Creator<CourseGroupMo> CREATOR = new Creator<CourseGroupMo>() {
        @Override
        public CourseGroupMo createFromParcel(Parcel in) {
            return new CourseGroupMo(in);
        }

        @Override
        public CourseGroupMo[] newArray(int size) {
            return new CourseGroupMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(avatarUrl);
        dest.writeInt(memberCount);
    }
}

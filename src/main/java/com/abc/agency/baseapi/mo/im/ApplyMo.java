/*
 * Carries one friend-application record between Android components as a Parcel, writing and
 * reading its six fields in one shared order.
 */
package com.abc.agency.baseapi.mo.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.mo.BaseMo;

public class ApplyMo extends BaseMo implements Parcelable {

    public int applyStatus;
    public String avatarUrl;
    public long friendId;
    public long id;
    public String nickName;
    public String message;

    public ApplyMo() {
    }

    /**
     * Reads in the order writeToParcel writes: an int, a string, two longs, then two strings.
     * Because friendId and id are both longs, swapping them on one side only would silently
     * exchange their values.
     */
    protected ApplyMo(Parcel in) {
        applyStatus = in.readInt();
        avatarUrl = in.readString();
        friendId = in.readLong();
        id = in.readLong();
        nickName = in.readString();
        message = in.readString();
    }

    public static final Creator<ApplyMo> CREATOR = new Creator<ApplyMo>() {
        @Override
        public ApplyMo createFromParcel(Parcel in) {
            return new ApplyMo(in);
        }

        @Override
        public ApplyMo[] newArray(int size) {
            return new ApplyMo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(applyStatus);
        dest.writeString(avatarUrl);
        dest.writeLong(friendId);
        dest.writeLong(id);
        dest.writeString(nickName);
        dest.writeString(message);
    }
}

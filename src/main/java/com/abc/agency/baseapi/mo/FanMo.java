/*
 * Holds a fan's avatar URL, nickname and id and makes them Parcelable. writeToParcel writes the
 * two strings and then the id, and the Parcel constructor must read them in that same order.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class FanMo extends BaseMo implements Parcelable {

    public String avatarUrl;
    public String nickName;
    public int id;

    public FanMo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeString(this.nickName);
        dest.writeInt(this.id);
    }

    protected FanMo(Parcel in) {
        this.avatarUrl = in.readString();
        this.nickName = in.readString();
        this.id = in.readInt();
    }

    /**
     * Rebuilds FanMo instances and arrays when unparceled.
     */
    public static final Parcelable.Creator<FanMo> CREATOR = new Parcelable.Creator<FanMo>() {
        @Override
        public FanMo createFromParcel(Parcel source) {
            return new FanMo(source);
        }

        @Override
        public FanMo[] newArray(int size) {
            return new FanMo[size];
        }
    };
}

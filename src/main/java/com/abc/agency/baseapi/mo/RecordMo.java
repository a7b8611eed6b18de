/*
 * Holds one recording's fields and moves them across Android Parcels. writeToParcel writes
 * duration, recorder_url and room_id as strings and then isParper as one byte. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordMo extends BaseMo implements Parcelable{

    public boolean isParper;
    public String duration;
    public String recorder_url;
    public String room_id;

    public RecordMo(){}

    public static final Parcelable.Creator<RecordMo> CREATOR = new Parcelable.Creator<RecordMo>() {
        @Override
        public RecordMo createFromParcel(Parcel source) {
            return new RecordMo(source);
        }

        @Override
        public RecordMo[] newArray(int size) {
            return new RecordMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.duration);
        dest.writeString(this.recorder_url);
        dest.writeString(this.room_id);
        // The boolean travels as 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(this.isParper ? (byte) 1 : (byte) 0);
    }

    protected RecordMo(Parcel in) {
        this.duration = in.readString();
        this.recorder_url = in.readString();
        this.room_id = in.readString();
        this.isParper = in.readByte() != 0;
    }
}

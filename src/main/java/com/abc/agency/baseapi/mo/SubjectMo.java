/*
 * Describes a subject with a name, intro, id and string timestamps, and moves it through Android
 * Parcels. It extends no base class. writeToParcel puts defult first and intro last, and the
 * protected constructor used by CREATOR reads the same sequence.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectMo implements Parcelable {

    /**
     * This is the constant to compare defult with. defult is a plain int, so it can also hold
     * values other than 1.
     */
    public static final int DEFAULT_SELECT = 1;

    /**
     * intro : text
     * defult : 1
     * name : string
     * id : 0
     * createTime : 0
     * updateTime : 0
     */

    public String intro;
    public int defult;
    public String name;
    public long id;
    /**
     * createTime and updateTime are Strings here and are written with writeString, unlike the long
     * timestamps of the other models.
     */
    public String createTime;
    public String updateTime;

    public SubjectMo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.defult);
        dest.writeString(this.name);
        dest.writeLong(this.id);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.intro);
    }

    protected SubjectMo(Parcel in) {
        this.defult = in.readInt();
        this.name = in.readString();
        this.id = in.readLong();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.intro = in.readString();
    }

    public static final Parcelable.Creator<SubjectMo> CREATOR = new Parcelable.Creator<SubjectMo>() {
        @Override
        public SubjectMo createFromParcel(Parcel source) {
            return new SubjectMo(source);
        }

        @Override
        public SubjectMo[] newArray(int size) {
            return new SubjectMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

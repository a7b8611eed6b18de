/*
 * Holds one live teaching method option with an id, title, description and the defult marker, and
 * parcels those four values in a fixed order.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class MethodMo implements Parcelable{

    /**
     * id : 1
     * liveTitle : 互动直播课程
     * liveDesc : 答疑、辅导、互动等课程
     * defult:-1  //普通 0默认 1:预置
     */
    public static final int DEFAULT_METHOD = 1;
    /**
     * A freshly built instance starts with id 1 (DEFAULT_METHOD); the Parcel constructor replaces
     * it with whatever id was written.
     */
    public int id = DEFAULT_METHOD;
    public String liveTitle;
    public String liveDesc;
    /**
     * Per the note above, -1 means ordinary, 0 default and 1 preset.
     */
    public int defult;



    public MethodMo() {
    }

    protected MethodMo(Parcel in) {
        this.id = in.readInt();
        this.liveTitle = in.readString();
        this.liveDesc = in.readString();
        this.defult = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.liveTitle);
        dest.writeString(this.liveDesc);
        dest.writeInt(this.defult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MethodMo> CREATOR = new Parcelable.Creator<MethodMo>() {
        @Override
        public MethodMo createFromParcel(Parcel source) {
            return new MethodMo(source);
        }

        @Override
        public MethodMo[] newArray(int size) {
            return new MethodMo[size];
        }
    };
}

/*
 * Holds one image URL so it can be passed between Android components in a Parcel; the constructor
 * reads back exactly the single string that writeToParcel writes.
 */
package com.norletia.imkit.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgPreviewMo implements Parcelable {
    public String imgUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
    }

    public ImgPreviewMo() {
    }

    protected ImgPreviewMo(Parcel in) {
        this.imgUrl = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ImgPreviewMo> CREATOR = new Creator<ImgPreviewMo>() {
        @Override
        public ImgPreviewMo createFromParcel(Parcel source) {
            return new ImgPreviewMo(source);
        }

        @Override
        public ImgPreviewMo[] newArray(int size) {
            return new ImgPreviewMo[size];
        }
    };
}

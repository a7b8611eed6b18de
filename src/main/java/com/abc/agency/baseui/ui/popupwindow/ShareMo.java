/*
 * Carries a video URL, an image URL and a title for sharing, and can be passed between components
 * as a Parcelable.
 */
package com.abc.agency.baseui.ui.popupwindow;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareMo implements Parcelable {
    public String videoUrl;
    public String imageUrl;
    public String title;

    public ShareMo(String videoUrl, String imageUrl, String title) {
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: videoUrl, imageUrl,
        // title.
        dest.writeString(this.videoUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
    }

    public ShareMo() {
    }

    protected ShareMo(Parcel in) {
        this.videoUrl = in.readString();
        this.imageUrl = in.readString();
        this.title = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<ShareMo> CREATOR = new Parcelable.Creator<ShareMo>() {
        @Override
        public ShareMo createFromParcel(Parcel source) {
            return new ShareMo(source);
        }

        @Override
        public ShareMo[] newArray(int size) {
            return new ShareMo[size];
        }
    };
}

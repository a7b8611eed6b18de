/*
 * One cloud-drive file made Parcelable so it can travel in an Intent or Bundle; writeToParcel and
 * the Parcel constructor must handle the six fields in the same order, a long id followed by five
 * strings, or every later field is read misaligned.
 */
package com.norletia.open.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云盘里的一个文件(课件)
 */
public class YunPanFileMo implements Parcelable {
    public long id;
    public String fileName;
    public String size;
    public String url;
    public String shareUrl;
    public String lastModifyTime;

    public YunPanFileMo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any new field must go at the
     * same position in both.
     */
    protected YunPanFileMo(Parcel in) {
        id = in.readLong();
        fileName = in.readString();
        size = in.readString();
        url = in.readString();
        shareUrl = in.readString();
        lastModifyTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(fileName);
        dest.writeString(size);
        dest.writeString(url);
        dest.writeString(shareUrl);
        dest.writeString(lastModifyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YunPanFileMo> CREATOR = new Creator<YunPanFileMo>() {
        @Override
        public YunPanFileMo createFromParcel(Parcel in) {
            return new YunPanFileMo(in);
        }

        @Override
        public YunPanFileMo[] newArray(int size) {
            return new YunPanFileMo[size];
        }
    };
}

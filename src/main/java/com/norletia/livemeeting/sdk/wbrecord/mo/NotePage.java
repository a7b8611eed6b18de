/*
 * Holds two page numbers, a note page and the current page, and moves them across Android parcels.
 * writeToParcel writes notePage then curPage, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.norletia.livemeeting.sdk.wbrecord.mo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 带有笔记的记录
 * 需要把笔记页码和当前页码都存
 */
public class NotePage implements Parcelable {
    public int notePage;
    public int curPage;

    public NotePage(int notePage, int curPage) {
        this.notePage = notePage;
        this.curPage = curPage;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.notePage);
        dest.writeInt(this.curPage);
    }

    public NotePage() {
    }

    /**
     * Reads must follow the write order in writeToParcel; swapping them would silently exchange
     * the two page numbers.
     */
    protected NotePage(Parcel in) {
        this.notePage = in.readInt();
        this.curPage = in.readInt();
    }

    public static final Parcelable.Creator<NotePage> CREATOR = new Parcelable.Creator<NotePage>() {
        @Override
        public NotePage createFromParcel(Parcel source) {
            return new NotePage(source);
        }

        @Override
        public NotePage[] newArray(int size) {
            return new NotePage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Carries a search label name with its sort value and makes it Parcelable. CREATOR rebuilds an
 * instance through the protected constructor, which must read the string and then the int in the
 * order writeToParcel wrote them.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHotMo extends BaseMo implements Parcelable {

    /**
     * sort : 1
     */

    public String labelName;
    public int sort;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.labelName);
        dest.writeInt(this.sort);
    }

    public SearchHotMo() {
    }

    /**
     * Reading out of order would pair the wrong Parcel slots with the fields.
     */
    protected SearchHotMo(Parcel in) {
        this.labelName = in.readString();
        this.sort = in.readInt();
    }

    public static final Parcelable.Creator<SearchHotMo> CREATOR = new Parcelable.Creator<SearchHotMo>() {
        @Override
        public SearchHotMo createFromParcel(Parcel source) {
            return new SearchHotMo(source);
        }

        @Override
        public SearchHotMo[] newArray(int size) {
            return new SearchHotMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

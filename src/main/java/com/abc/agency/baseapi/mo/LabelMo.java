/*
 * Holds one selectable label with its text, id, checked flag and count string, and parcels those
 * four values in a fixed order so it can ride inside MicroMo's labelBOList.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelMo extends BaseMo implements Parcelable {

    /**
     * content : 测试
     * id : 48
     * isCheck : false
     */

    public String content;
    public int id;
    public boolean isCheck;
    public String count;

    /**
     * Creates a label from text alone; id stays 0, isCheck false and count null.
     */
    public LabelMo(String content) {
        this.content = content;
    }

    public LabelMo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.id);
        // The flag goes out as a byte of 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.count);
    }

    protected LabelMo(Parcel in) {
        this.content = in.readString();
        this.id = in.readInt();
        this.isCheck = in.readByte() != 0;
        this.count = in.readString();
    }

    public static final Creator<LabelMo> CREATOR = new Creator<LabelMo>() {
        @Override
        public LabelMo createFromParcel(Parcel source) {
            return new LabelMo(source);
        }

        @Override
        public LabelMo[] newArray(int size) {
            return new LabelMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

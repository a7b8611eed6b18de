/*
 * Holds a user's setting record with its timestamps and makes it Parcelable. writeToParcel sends
 * the ints id, userId, pen and notify, then the two longs, an order unlike the declarations. The
 * Parcel constructor reads in exactly that order, and CREATOR calls it.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingMo extends BaseMo implements Parcelable {
    /**
     * id : 4
     * notify : 0
     * pen : 0
     * userId : 31
     */

    public long createTime;
    public int id;
    public int notify;
    public int pen;
    public long updateTime;
    public int userId;

    public SettingMo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.pen);
        dest.writeInt(this.notify);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
    }

    public static final Creator<SettingMo> CREATOR = new Creator<SettingMo>() {
        @Override
        public SettingMo createFromParcel(Parcel source) {
            return new SettingMo(source);
        }

        @Override
        public SettingMo[] newArray(int size) {
            return new SettingMo[size];
        }
    };

    /**
     * Swapping an int read with a long read would shift every later field, because an int takes
     * four bytes and a long eight.
     */
    protected SettingMo(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.pen = in.readInt();
        this.notify = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Holds one conversation setting entry, with its ids, type codes, status and nickname, and passes
 * it between components as a Parcel.
 */
package com.abc.agency.baseapi.mo.im;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversionSettingMo implements Parcelable {

    public long id;
    public String conversionId;
    public int conversionObjectType;
    public int conversionSettingType;
    public int settingStatus;
    public int userId;
    public int orgId;
    public String nickName;

    public ConversionSettingMo() {
    }

    /**
     * Reads a long, a string, five ints and a string, matching writeToParcel exactly. The five
     * ints must keep their order on both sides, because a swap would exchange their values without
     * raising any error.
     */
    protected ConversionSettingMo(Parcel in) {
        id = in.readLong();
        conversionId = in.readString();
        conversionObjectType = in.readInt();
        conversionSettingType = in.readInt();
        settingStatus = in.readInt();
        userId = in.readInt();
        orgId = in.readInt();
        nickName = in.readString();
    }

    public static final Creator<ConversionSettingMo> CREATOR = new Creator<ConversionSettingMo>() {
        @Override
        public ConversionSettingMo createFromParcel(Parcel in) {
            return new ConversionSettingMo(in);
        }

        @Override
        public ConversionSettingMo[] newArray(int size) {
            return new ConversionSettingMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the constructor above relies on.
        dest.writeLong(id);
        dest.writeString(conversionId);
        dest.writeInt(conversionObjectType);
        dest.writeInt(conversionSettingType);
        dest.writeInt(settingStatus);
        dest.writeInt(userId);
        dest.writeInt(orgId);
        dest.writeString(nickName);
    }
}

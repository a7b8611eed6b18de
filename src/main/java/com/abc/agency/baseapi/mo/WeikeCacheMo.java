/*
 * Holds one cached item's details and passes them between Android components as a Parcel. The
 * parcel constructor and writeToParcel must handle the same fields in the same order, because a
 * Parcel stores values without names. Any field added to one side must be added at the same
 * position on the other.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeikeCacheMo extends BaseMo implements Parcelable {

    public int id;
    public String title;
    public String coverImg;
    public String description;
    public String statusDesc;
    public double price;
    public String coursewareName;
    public String coursewareUrl;
    public String groupName;
    public long subjectId;
    public String subjectStr;
    public String groupId;
    public int isEncypted;


    public ArrayList<LabelMo> labelBOList;


    protected WeikeCacheMo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        coverImg = in.readString();
        description = in.readString();
        statusDesc = in.readString();
        price = in.readDouble();
        // Read here, between price and subjectId, to mirror writeToParcel. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
        subjectId = in.readLong();
        subjectStr = in.readString();
        coursewareName = in.readString();
        coursewareUrl = in.readString();
        groupName = in.readString();
        groupId=in.readString();
        isEncypted=in.readInt();
    }

    public static final Creator<WeikeCacheMo> CREATOR = new Creator<WeikeCacheMo>() {
        @Override
        public WeikeCacheMo createFromParcel(Parcel in) {
            return new WeikeCacheMo(in);
        }

        @Override
        public WeikeCacheMo[] newArray(int size) {
            return new WeikeCacheMo[size];
        }
    };

    public WeikeCacheMo() {

    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(coverImg);
        dest.writeString(description);
        dest.writeString(statusDesc);
        dest.writeDouble(price);
        dest.writeTypedList(labelBOList);
        dest.writeLong(subjectId);
        dest.writeString(subjectStr);
        dest.writeString(coursewareName);
        dest.writeString(coursewareUrl);
        dest.writeString(groupName);
        dest.writeString(groupId);
        // Written last, and the constructor reads it last, so any new field belongs after it on
        // both sides.
        dest.writeInt(isEncypted);
    }
}

/*
 * Holds one class list entry and makes it Parcelable. writeToParcel and the Parcel constructor
 * form a pair: both walk the fields in the same order, and CREATOR uses the constructor to rebuild
 * an instance.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 班级列表项。atClass 表示报名中；orderStatus 为 3 时已报名。
 */
public class ClassMo extends BaseMo implements Parcelable {
    public int id;
    public String classTitle;
    public String classLogoUrl;
    public String classTimeStr;
    public String teacherName;
    public int courseNum;
    public int studentCount;
    public double price;
    public boolean atClass;
    public long beginDate;
    public long endDate;
    public int orderStatus;
    public ArrayList<LabelMo> labelBOList;

    public ClassMo() {
    }

    protected ClassMo(Parcel in) {
        id = in.readInt();
        classTitle = in.readString();
        classLogoUrl = in.readString();
        classTimeStr = in.readString();
        teacherName = in.readString();
        courseNum = in.readInt();
        studentCount = in.readInt();
        price = in.readDouble();
        // atClass travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        atClass = in.readByte() != 0;
        beginDate = in.readLong();
        endDate = in.readLong();
        orderStatus = in.readInt();
        // A null labelBOList is written as a length of -1 and read back as null.
        labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a field here needs the same change in the Parcel
        // constructor, or every later field is read from the wrong offset.
        dest.writeInt(id);
        dest.writeString(classTitle);
        dest.writeString(classLogoUrl);
        dest.writeString(classTimeStr);
        dest.writeString(teacherName);
        dest.writeInt(courseNum);
        dest.writeInt(studentCount);
        dest.writeDouble(price);
        dest.writeByte(atClass ? (byte) 1 : (byte) 0);
        dest.writeLong(beginDate);
        dest.writeLong(endDate);
        dest.writeInt(orderStatus);
        dest.writeTypedList(labelBOList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassMo> CREATOR = new Creator<ClassMo>() {
        @Override
        public ClassMo createFromParcel(Parcel source) {
            return new ClassMo(source);
        }

        @Override
        public ClassMo[] newArray(int size) {
            return new ClassMo[size];
        }
    };
}

/*
 * A CourseMo subtype with its own CREATOR, so an unparceled instance stays a ClassScheduleMo;
 * reading the fields is left entirely to CourseMo's Parcel constructor.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;

/**
 * 班级课表中的一节课，字段与直播间信息同 CourseMo。
 */
public class ClassScheduleMo extends CourseMo {

    public ClassScheduleMo() {
    }

    protected ClassScheduleMo(Parcel in) {
        super(in);
    }

    public static final Creator<ClassScheduleMo> CREATOR = new Creator<ClassScheduleMo>() {
        @Override
        public ClassScheduleMo createFromParcel(Parcel source) {
            return new ClassScheduleMo(source);
        }

        @Override
        public ClassScheduleMo[] newArray(int size) {
            return new ClassScheduleMo[size];
        }
    };
}

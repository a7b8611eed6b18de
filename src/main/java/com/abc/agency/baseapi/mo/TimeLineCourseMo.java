/*
 * Groups a date string with the courses for that date and parcels both. The string goes first,
 * then the list as a typed list whose elements CourseMo.CREATOR rebuilds on read.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TimeLineCourseMo extends BaseMo implements Parcelable {
    /**
     * courseList : []
     */

    public String courseDate;
    public List<CourseMo> courseList;

    public TimeLineCourseMo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseDate);
        // writeTypedList writes the count, or -1 for a null list, and writes each element through
        // its own writeToParcel. createTypedArrayList returns null for -1.
        dest.writeTypedList(this.courseList);
    }

    protected TimeLineCourseMo(Parcel in) {
        this.courseDate = in.readString();
        this.courseList = in.createTypedArrayList(CourseMo.CREATOR);
    }

    public static final Parcelable.Creator<TimeLineCourseMo> CREATOR = new Parcelable.Creator<TimeLineCourseMo>() {
        @Override
        public TimeLineCourseMo createFromParcel(Parcel source) {
            return new TimeLineCourseMo(source);
        }

        @Override
        public TimeLineCourseMo[] newArray(int size) {
            return new TimeLineCourseMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

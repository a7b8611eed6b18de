/*
 * Pairs a date held as a long with a course count, and parcels both. writeToParcel sends the long
 * and then the int, and the Parcel constructor reads them in that same order.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class DateHasCourseMo implements Parcelable {
	
	public long dateLong;
	public int courseCount;
	public DateHasCourseMo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.dateLong);
		dest.writeInt(this.courseCount);
	}

	protected DateHasCourseMo(Parcel in) {
		this.dateLong = in.readLong();
		this.courseCount = in.readInt();
	}


	public static final Parcelable.Creator<DateHasCourseMo> CREATOR = new Parcelable.Creator<DateHasCourseMo>() {
		@Override
		public DateHasCourseMo createFromParcel(Parcel source) {
			return new DateHasCourseMo(source);
		}

		@Override
		public DateHasCourseMo[] newArray(int size) {
			return new DateHasCourseMo[size];
		}
	};
}

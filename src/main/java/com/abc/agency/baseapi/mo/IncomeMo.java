/*
 * Holds one teacher income entry for a course class and parcels it so lists of these can travel
 * inside MonthIncomeMo. writeToParcel and the Parcel constructor share one fixed order of twelve
 * values, which differs from the declaration order: startTime comes before startDate, and
 * subjectStr sits before subjectId. Both sides must change together, since the reader tracks
 * position only.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomeMo extends BaseMo implements Parcelable {

  /**
   * type : 1
   * classId : 81
   * courseId : 1096
   * enterCount : 5
   * name : 直播课堂抢麦体验
   * startDate : 07
   * startTime : 20:00
   * teacherIncomeDateStr : 07月30日
   * subjectId : 0
   * totalIncome : 17.5
   */

  public int type;
  public int classId;
  public int courseId;
  public int enterCount;
  public String name;
  public String startDate;
  public String startTime;
  public String teacherIncomeDateStr;
  public int subjectId;
  public double totalIncome;

  public String mealName;// 档次名称
  public String subjectStr;//科目名

  public IncomeMo() {
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.type);
    dest.writeInt(this.classId);
    dest.writeInt(this.courseId);
    dest.writeInt(this.enterCount);
    dest.writeString(this.name);
    dest.writeString(this.startTime);
    dest.writeString(this.startDate);
    dest.writeString(this.teacherIncomeDateStr);
    dest.writeString(this.subjectStr);
    dest.writeInt(this.subjectId);
    // totalIncome goes out as a double, so the reader must call readDouble at the same spot; a
    // readInt there would misalign every value after it.
    dest.writeDouble(this.totalIncome);
    dest.writeString(this.mealName);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  protected IncomeMo(Parcel in) {
    this.type = in.readInt();
    this.classId = in.readInt();
    this.courseId = in.readInt();
    this.enterCount = in.readInt();
    this.name = in.readString();
    this.startTime = in.readString();
    this.startDate = in.readString();
    this.teacherIncomeDateStr = in.readString();
    this.subjectStr = in.readString();
    this.subjectId = in.readInt();
    this.totalIncome = in.readDouble();
    this.mealName = in.readString();
  }

  /**
   * Required public static CREATOR used by Android, and by MonthIncomeMo's typed list, to rebuild
   * each entry.
   */
  public static final Creator<IncomeMo> CREATOR = new Creator<IncomeMo>() {
    @Override
    public IncomeMo createFromParcel(Parcel source) {
      return new IncomeMo(source);
    }

    @Override
    public IncomeMo[] newArray(int size) {
      return new IncomeMo[size];
    }
  };
}

/*
 * Holds one month's income total with the list of per-course IncomeMo entries behind it, and
 * parcels both so the whole month can pass between components. Each list element is written by
 * IncomeMo's own writeToParcel and rebuilt through IncomeMo.CREATOR, so a change to IncomeMo's
 * parcel order affects this class too.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MonthIncomeMo extends BaseMo implements Parcelable {

  /**
   * teacherIncome : [{"subjectId":12,"subjectStr":"36","teacherIncomeDateStr":"01月30日","courseId":23,"type":36,"totalIncome":12.0,"enterCount":13,"classId":89,"startDate":"01","startTime":"21:01","name":"的身份","mealName":"档次名称"},{"subjectId":12,"subjectStr":"36","teacherIncomeDateStr":"01月22日","courseId":41,"type":36,"totalIncome":12.0,"enterCount":0,"classId":104,"startDate":"01","startTime":"","name":"3","mealName":"档次名称"},{"subjectId":1,"subjectStr":"1","teacherIncomeDateStr":"02月08日","courseId":96,"type":36,"totalIncome":12.0,"enterCount":0,"classId":165,"startDate":"02","startTime":"20:00","name":"1","mealName":"档次名称"}]
   * teacherIncomeDate : 01月30日
   */

  public String teacherIncomeDate;
  /**
   * monthIncome is a double and does not appear in the sample above; it is parcelled with
   * writeDouble and readDouble.
   */
  public double monthIncome;
  public ArrayList<IncomeMo> teacherIncome;

  /**
   * teacherIncomeDate, monthIncome and the list are parcelled. The reader takes the same three
   * values in the same order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.teacherIncomeDate);
    dest.writeDouble(this.monthIncome);
    dest.writeTypedList(this.teacherIncome);
  }

  public MonthIncomeMo() {
  }

  protected MonthIncomeMo(Parcel in) {
    this.teacherIncomeDate = in.readString();
    this.monthIncome = in.readDouble();
    // createTypedArrayList returns null when a null list was written, so teacherIncome may be null
    // rather than empty after unparcelling.
    this.teacherIncome = in.createTypedArrayList(IncomeMo.CREATOR);
  }

  public static final Creator<MonthIncomeMo> CREATOR = new Creator<MonthIncomeMo>() {
    @Override
    public MonthIncomeMo createFromParcel(Parcel source) {
      return new MonthIncomeMo(source);
    }

    @Override
    public MonthIncomeMo[] newArray(int size) {
      return new MonthIncomeMo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}

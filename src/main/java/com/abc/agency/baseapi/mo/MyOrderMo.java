/*
 * Holds one order record for a course class and parcels its fourteen fields. The Parcel
 * constructor and writeToParcel share one order that differs from the declaration order: classId
 * and courseId are declared first but travel after payType, and only the parcel order matters.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderMo extends BaseMo implements Parcelable {

  /**
   * courseTime : 2020年07月14日
   * id : 38
   * nickName : C
   * orderFee : 0.0
   * orderStatus : 0
   * orderTime : 2020-07-14 14:24:09
   * title : 测试1
   */
  /**
   *  课程分类id
   */
  public int courseId;
  /**
   * 档次套餐班id
   */
  public int classId;

  public String avatarUrl;
  public String courseTime;
  public int id;
  /**
   * nickName and mealName start as empty strings on a new instance, but the Parcel constructor
   * replaces them, so they can be null after unparcelling if null was written.
   */
  public String nickName = "";
  public double orderFee;
  public String orderNum;
  public int orderStatus;
  public String orderTime;
  public String title;
  public int payType;
  public int subscribeDuration;
  public String mealName = "";// 档次名称


  public MyOrderMo() {
  }

  protected MyOrderMo(Parcel in) {
    this.avatarUrl = in.readString();
    this.courseTime = in.readString();
    this.id = in.readInt();
    this.nickName = in.readString();
    // orderFee is read as a double to match writeDouble; subscribeDuration is an int here, while
    // MessageMo keeps its subscribeDuration as a string.
    this.orderFee = in.readDouble();
    this.orderNum = in.readString();
    this.orderStatus = in.readInt();
    this.orderTime = in.readString();
    this.title = in.readString();
    this.payType = in.readInt();
    this.classId = in.readInt();
    this.courseId = in.readInt();
    this.subscribeDuration = in.readInt();
    this.mealName = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.avatarUrl);
    dest.writeString(this.courseTime);
    dest.writeInt(this.id);
    dest.writeString(this.nickName);
    dest.writeDouble(this.orderFee);
    dest.writeString(this.orderNum);
    dest.writeInt(this.orderStatus);
    dest.writeString(this.orderTime);
    dest.writeString(this.title);
    dest.writeInt(this.payType);
    dest.writeInt(this.classId);
    dest.writeInt(this.courseId);
    dest.writeInt(this.subscribeDuration);
    dest.writeString(this.mealName);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<MyOrderMo> CREATOR = new Creator<MyOrderMo>() {
    @Override
    public MyOrderMo createFromParcel(Parcel source) {
      return new MyOrderMo(source);
    }

    @Override
    public MyOrderMo[] newArray(int size) {
      return new MyOrderMo[size];
    }
  };
}

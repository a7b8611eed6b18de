/*
 * Holds one course video item, covering big and small weike and micro talks as told apart by
 * microType, and serves as share data through IOtherShareData. The share getters hand back
 * shareUrl, title and coverUrl, build a description from a string resource, and offer a mini
 * program path only for micro talks. writeToParcel and the Parcel constructor move thirty-four
 * values in one order, including the LabelMo list through LabelMo.CREATOR, so a new field must be
 * added to both at the same spot.
 */
package com.abc.agency.baseapi.mo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.R;
import com.abc.agency.baseapi.share.IOtherShareData;
import com.abc.agency.baseapi.share.MiniData;

import java.util.ArrayList;

public class MicroMo implements Parcelable, IOtherShareData {

  /**
   * browseTimes : 0
   * collectStatus : false
   * createTime : 2025-06-18 19:45:40
   * duration : 06:01
   * id : 136
   * isFree : 1
   * isTop : false
   * microType : 2
   * orgId : 1
   * sectionNum : 0
   * shareUrl : pages/myPage/smallTalk/details?id=136
   * subjectId : 101
   * subjectStr : 数学
   * teacherId : 3892
   * thumbUpTimes : 0
   * title : DeepSeek-磁场进击
   * userType : 1
   * visibility : 1
   */

  public int browseTimes;
  /**
   * collectStatus and isTop are ints here though the sample shows booleans; their set values are
   * MicroTalkStatus.COLLECTED and TOP.
   */
  public int collectStatus;
  public String coverUrl;
  public String createTime;
  public String videoUrl;
  public String duration;
  public long id;
  /**
   * 是否免费观看
   */
  public int isFree;
  public int isTop;
  /**
   * Holds one of the MicroTalkType codes; getIsShareWeiXinMini checks it against MICRO_TALK.
   */
  public int microType;
  public int orgId;
  public int sectionNum;
  public String shareUrl;
  /**
   * 科目索引
   */
  public int subjectId = -1;
  public String subjectStr;
  public String teacherAvatar;
  public long teacherId;
  public String teacherName;
  public int thumbUpTimes;
  public String title;
  public int userType;
  /**
   *  0未审核 1通过 2未通过 3草稿箱
   */
  public int visibility;
  /**
   * Parcelled with writeTypedList and rebuilt with LabelMo.CREATOR; a null list comes back as
   * null, not empty.
   */
  public ArrayList<LabelMo> labelBOList;
  public int thumbUpStatus;
  public String teacherMobile;
  public double price;
  /*评语*/
  public String brief;
  /*密码*/
  public String password;
  /*年级*/
  public String grade;
  public int gradeId;
  /**
   * 科目
   */
  public String teacherSubject;
  public String labelBOStr;
  /**
   * 小班课文件名称
   */
  public String defaultFileName;
  public String defaultFileUrl;

  public MicroMo() {
  }

  @Override
  public String getShareUrl() {
    return shareUrl;
  }

  @Override
  public String getShareTitle() {
    return title;
  }

  @Override
  public String getImageUrl() {
    return coverUrl;
  }

  /**
   * Fills the share_weike string resource with title as its format argument; context must not be
   * null.
   */
  @Override
  public String getShareDescription(Context context) {
    return context.getString(R.string.share_weike, title);
  }

  /**
   * True only when microType is MICRO_TALK (3); big and small weike return false.
   */
  @Override
  public boolean getIsShareWeiXinMini() {
    //小微课才有小程序
    return microType == MicroTalkType.MICRO_TALK;
  }

  /**
   * Builds a new MiniData on each call whose path ends in wID set to this id, so id 136 gives a
   * path ending in &wID=136.
   */
  @Override
  public MiniData getMiniData() {
    MiniData miniData = new MiniData();
    miniData.path = "pages/note/play/play?share=true&remote=true" + "&wID=" + id;
    miniData.userName = "YOUR_MINI_PROGRAM_ID";

    return miniData;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.browseTimes);
    dest.writeInt(this.collectStatus);
    dest.writeString(this.coverUrl);
    dest.writeString(this.createTime);
    dest.writeString(this.videoUrl);
    dest.writeString(this.duration);
    // id and teacherId go out as longs, so the reader uses readLong at the same positions.
    dest.writeLong(this.id);
    dest.writeInt(this.isFree);
    dest.writeInt(this.isTop);
    dest.writeInt(this.microType);
    dest.writeInt(this.orgId);
    dest.writeInt(this.sectionNum);
    dest.writeString(this.shareUrl);
    dest.writeInt(this.subjectId);
    dest.writeString(this.subjectStr);
    dest.writeString(this.teacherAvatar);
    dest.writeLong(this.teacherId);
    dest.writeString(this.teacherName);
    dest.writeInt(this.thumbUpTimes);
    dest.writeString(this.title);
    dest.writeInt(this.userType);
    dest.writeInt(this.visibility);
    // The label list sits between visibility and thumbUpStatus; its element count is written
    // first, so the reader must call createTypedArrayList at exactly this point.
    dest.writeTypedList(this.labelBOList);
    dest.writeInt(this.thumbUpStatus);
    dest.writeString(this.teacherMobile);
    dest.writeDouble(this.price);
    dest.writeString(brief);
    dest.writeString(password);
    dest.writeString(this.grade);
    dest.writeInt(this.gradeId);
    dest.writeString(this.teacherSubject);
    dest.writeString(this.labelBOStr);
    dest.writeString(this.defaultFileName);
    dest.writeString(this.defaultFileUrl);
  }

  protected MicroMo(Parcel in) {
    this.browseTimes = in.readInt();
    this.collectStatus = in.readInt();
    this.coverUrl = in.readString();
    this.createTime = in.readString();
    this.videoUrl = in.readString();
    this.duration = in.readString();
    this.id = in.readLong();
    this.isFree = in.readInt();
    this.isTop = in.readInt();
    this.microType = in.readInt();
    this.orgId = in.readInt();
    this.sectionNum = in.readInt();
    this.shareUrl = in.readString();
    this.subjectId = in.readInt();
    this.subjectStr = in.readString();
    this.teacherAvatar = in.readString();
    this.teacherId = in.readLong();
    this.teacherName = in.readString();
    this.thumbUpTimes = in.readInt();
    this.title = in.readString();
    this.userType = in.readInt();
    this.visibility = in.readInt();
    this.labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
    this.thumbUpStatus = in.readInt();
    this.teacherMobile = in.readString();
    this.price = in.readDouble();
    this.brief = in.readString();
    this.password = in.readString();
    this.grade = in.readString();
    this.gradeId = in.readInt();
    this.teacherSubject = in.readString();
    this.labelBOStr = in.readString();
    this.defaultFileName = in.readString();
    this.defaultFileUrl = in.readString();
  }

  public static final Creator<MicroMo> CREATOR = new Creator<MicroMo>() {
    @Override
    public MicroMo createFromParcel(Parcel source) {
      return new MicroMo(source);
    }

    @Override
    public MicroMo[] newArray(int size) {
      return new MicroMo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Joins id, teacher, subject, price, brief, password and grade fields into one line; several
   * labels have no leading space, so a value runs straight into the next label.
   */
  @Override
  public String toString() {
    return "id " + id + " teacherName " + teacherName + "teacherAvatar " + teacherAvatar + "teacherSubject " + teacherSubject
        + " subjectStr " + subjectStr + " price " + price + " brief " +
        brief + " password: " + password + " grade " + grade + " gradeid " + gradeId;
  }

}

/*
 * Holds one micro talk record as flat public fields and moves it between Android components
 * through Parcel. writeToParcel and the Parcel constructor handle the same twenty-five fields in
 * the same order with matching int or string calls, so a field added, removed or reordered on one
 * side must be mirrored on the other or every later read shifts. getMicroMo copies a subset into a
 * MicroMo tagged as MICRO_TALK, the form that MicroMo's share getters work on.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class H5MicroTalkMo implements Parcelable {
  /**
   * audioDuration : 03:10
   * audioDurationSeconds : 190
   * browseTimes : 10
   * collectStatus : 0
   * createTime : 2019-11-21 17:24:30
   * id : 1226
   * isFree : 0
   * isRecommend : 0
   * isShow : 1
   * isTop : 0
   * orgId : 166
   * shareUrl : /pages/myPage/call-treasure/course-detial/course-detial?id=1226
   * teacherAvatar :
   * teacherId : 166
   * teacherScore : 0
   * thumbUpStatus : 0
   * thumbUpTimes : 0
   * title : 下山01
   * userId : 5094
   * visibility : 1
   */

  public String audioDuration;
  public int audioDurationSeconds;
  public int browseTimes;
  public int collectStatus;
  public String coverUrl;
  public String createTime;
  public String dataUrl;
  public int id;
  public int isFree;
  public int isRecommend;
  public int isShow;
  public int isTop;
  public String mobile;
  public int orgId;
  public String shareUrl;
  public String sign;
  public String teacherAvatar;
  public int teacherId;
  public String teacherName;
  public int teacherScore;
  public int thumbUpStatus;
  public int thumbUpTimes;
  public String title;
  public int userId;
  public int visibility;

  /**
   * Builds a new MicroMo from this record: audioDuration becomes duration, the int id and
   * teacherId widen to MicroMo's long fields, and microType is fixed to MICRO_TALK, so
   * getIsShareWeiXinMini on the result returns true. Fields such as browseTimes, collectStatus,
   * createTime, dataUrl, orgId and thumbUpTimes are not carried over and keep MicroMo's defaults,
   * including subjectId of -1.
   */
  public MicroMo getMicroMo() {
    MicroMo microMo = new MicroMo();
    microMo.shareUrl = shareUrl;
    microMo.id = id;
    microMo.duration = audioDuration;
    microMo.coverUrl = coverUrl;
    microMo.title = title;
    microMo.microType = MicroTalkType.MICRO_TALK;
    microMo.teacherId = teacherId;
    microMo.teacherName = teacherName;
    microMo.teacherAvatar = teacherAvatar;
    microMo.thumbUpStatus = thumbUpStatus;
    microMo.visibility = visibility;
    microMo.isFree = isFree;
    microMo.isTop = isTop;

    return microMo;
  }

  public H5MicroTalkMo() {
  }

  /**
   * Returns 0 because none of the fields is a file descriptor that needs special parcel handling.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the wire format; the Parcel constructor below reads back exactly this
    // sequence of strings and ints.
    dest.writeString(this.audioDuration);
    dest.writeInt(this.audioDurationSeconds);
    dest.writeInt(this.browseTimes);
    dest.writeInt(this.collectStatus);
    dest.writeString(this.coverUrl);
    dest.writeString(this.createTime);
    dest.writeString(this.dataUrl);
    dest.writeInt(this.id);
    dest.writeInt(this.isFree);
    dest.writeInt(this.isRecommend);
    dest.writeInt(this.isShow);
    dest.writeInt(this.isTop);
    dest.writeString(this.mobile);
    dest.writeInt(this.orgId);
    dest.writeString(this.shareUrl);
    dest.writeString(this.sign);
    dest.writeString(this.teacherAvatar);
    dest.writeInt(this.teacherId);
    dest.writeString(this.teacherName);
    dest.writeInt(this.teacherScore);
    dest.writeInt(this.thumbUpStatus);
    dest.writeInt(this.thumbUpTimes);
    dest.writeString(this.title);
    dest.writeInt(this.userId);
    dest.writeInt(this.visibility);
  }

  /**
   * Rebuilds an instance by reading fields in the order writeToParcel wrote them; it is reached
   * through CREATOR.
   */
  protected H5MicroTalkMo(Parcel in) {
    this.audioDuration = in.readString();
    this.audioDurationSeconds = in.readInt();
    this.browseTimes = in.readInt();
    this.collectStatus = in.readInt();
    this.coverUrl = in.readString();
    this.createTime = in.readString();
    this.dataUrl = in.readString();
    this.id = in.readInt();
    this.isFree = in.readInt();
    this.isRecommend = in.readInt();
    this.isShow = in.readInt();
    this.isTop = in.readInt();
    this.mobile = in.readString();
    this.orgId = in.readInt();
    this.shareUrl = in.readString();
    this.sign = in.readString();
    this.teacherAvatar = in.readString();
    this.teacherId = in.readInt();
    this.teacherName = in.readString();
    this.teacherScore = in.readInt();
    this.thumbUpStatus = in.readInt();
    this.thumbUpTimes = in.readInt();
    this.title = in.readString();
    this.userId = in.readInt();
    this.visibility = in.readInt();
  }

  /**
   * Android looks up this public static CREATOR field to unparcel the class; newArray only
   * allocates an array of null slots.
   */
  public static final Creator<H5MicroTalkMo> CREATOR = new Creator<H5MicroTalkMo>() {
    @Override
    public H5MicroTalkMo createFromParcel(Parcel source) {
      return new H5MicroTalkMo(source);
    }

    @Override
    public H5MicroTalkMo[] newArray(int size) {
      return new H5MicroTalkMo[size];
    }
  };
}

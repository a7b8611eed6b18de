/*
 * Holds one message entry, mixing course and organisation details with student, teacher and
 * subscription details and an IM group id, and parcels all twenty-six fields. writeToParcel and
 * the Parcel constructor walk the same order with matching calls, so the pair must be edited
 * together. hasRead is kept as a string while isDeleted and status are ints, and the parcel calls
 * follow those types.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageMo extends BaseMo implements Parcelable {

  /**
   * courseId : 1140
   * coverUrl : 
   * createTime : 
   * hasRead : 0
   * id : 6146
   * isDeleted : 0
   * messageContent : 明天大佬们要干的事
   * messageTitle : 
   * messageType : 2
   * orgId : 43
   * orgLogo : 
   * orgName : 
   * owner : 43
   * ownerType : org
   * sender : 
   * status : 1
   * type : 1
   */

  public int courseId;
  public String coverUrl;
  public String createTime;
  /**
   * Kept as a String even though the sample value is 0; it is parcelled with writeString and read
   * back with readString.
   */
  public String hasRead;
  public int id;
  public int isDeleted;
  public String messageContent;
  public String messageTitle;
  public int messageType;
  public int orgId;
  public String orgLogo;
  public String orgName;
  public int owner;
  public String ownerType;
  public String sender;
  public int status;
  public int type;
  
  /**
   * The fields from here on are not in the sample above; both parcel methods append them after
   * type.
   */
  public String studentAvatar;
  public int studentId;
  public String studentName;
  public String subscribeDuration;
  public String subscribePrice;
  public String teacherAvatar;
  public int teacherId;
  public String teacherName;
  /**
   * Parcelled with writeLong and readLong as the last value; changing it to int on one side only
   * would break the read.
   */
  public long imGroupId;

  public MessageMo() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.courseId);
    dest.writeString(this.coverUrl);
    dest.writeString(this.createTime);
    dest.writeString(this.hasRead);
    dest.writeInt(this.id);
    dest.writeInt(this.isDeleted);
    dest.writeString(this.messageContent);
    dest.writeString(this.messageTitle);
    dest.writeInt(this.messageType);
    dest.writeInt(this.orgId);
    dest.writeString(this.orgLogo);
    dest.writeString(this.orgName);
    dest.writeInt(this.owner);
    dest.writeString(this.ownerType);
    dest.writeString(this.sender);
    dest.writeInt(this.status);
    dest.writeInt(this.type);
    dest.writeString(this.studentAvatar);
    dest.writeInt(this.studentId);
    dest.writeString(this.studentName);
    dest.writeString(this.subscribeDuration);
    dest.writeString(this.subscribePrice);
    dest.writeString(this.teacherAvatar);
    dest.writeInt(this.teacherId);
    dest.writeString(this.teacherName);
    dest.writeLong(imGroupId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads back in writeToParcel's order, ending with the long imGroupId; readString returns null
   * wherever null was written.
   */
  protected MessageMo(Parcel in) {
    this.courseId = in.readInt();
    this.coverUrl = in.readString();
    this.createTime = in.readString();
    this.hasRead = in.readString();
    this.id = in.readInt();
    this.isDeleted = in.readInt();
    this.messageContent = in.readString();
    this.messageTitle = in.readString();
    this.messageType = in.readInt();
    this.orgId = in.readInt();
    this.orgLogo = in.readString();
    this.orgName = in.readString();
    this.owner = in.readInt();
    this.ownerType = in.readString();
    this.sender = in.readString();
    this.status = in.readInt();
    this.type = in.readInt();
    this.studentAvatar = in.readString();
    this.studentId = in.readInt();
    this.studentName = in.readString();
    this.subscribeDuration = in.readString();
    this.subscribePrice = in.readString();
    this.teacherAvatar = in.readString();
    this.teacherId = in.readInt();
    this.teacherName = in.readString();
    this.imGroupId = in.readLong();
  }

  /**
   * Public static CREATOR is required by Android to unparcel MessageMo; newArray returns an array
   * of null entries.
   */
  public static final Creator<MessageMo> CREATOR = new Creator<MessageMo>() {
    @Override
    public MessageMo createFromParcel(Parcel source) {
      return new MessageMo(source);
    }

    @Override
    public MessageMo[] newArray(int size) {
      return new MessageMo[size];
    }
  };
}

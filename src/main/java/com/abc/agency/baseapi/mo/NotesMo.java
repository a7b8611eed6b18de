/*
 * Holds one note with cover, title, subject, image and label lists and a cover aspect ratio, and
 * parcels eleven values in a fixed order that the Parcel constructor repeats.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Extends the BaseMo from the bean package, named in full because the simple name BaseMo in this
 * package refers to a different class.
 */
public class NotesMo extends com.abc.agency.baseapi.bean.BaseMo implements Parcelable {
  public String coverUrl;
  public long id;
  public String shareUrl;
  public long subjectId;
  public String subjectName;
  public String title;
  public String createTime;
  public List<String> imgUrlList;
  public List<String> labelList;
  public String lableStr;
  /**
   * 笔记本list封面宽高比
   */
  public float ratio = 9/16f;

  public NotesMo() {
  }

  protected NotesMo(Parcel in) {
    this.coverUrl = in.readString();
    this.id = in.readLong();
    this.shareUrl = in.readString();
    this.subjectId = in.readLong();
    this.subjectName = in.readString();
    this.title = in.readString();
    this.createTime = in.readString();
    // String lists come back through createStringArrayList, which returns null if null was
    // written.
    this.imgUrlList = in.createStringArrayList();
    this.labelList = in.createStringArrayList();
    this.lableStr = in.readString();
    this.ratio = in.readFloat();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.coverUrl);
    dest.writeLong(this.id);
    dest.writeString(this.shareUrl);
    dest.writeLong(this.subjectId);
    dest.writeString(this.subjectName);
    dest.writeString(this.title);
    dest.writeString(this.createTime);
    dest.writeStringList(this.imgUrlList);
    dest.writeStringList(this.labelList);
    dest.writeString(this.lableStr);
    dest.writeFloat(this.ratio);
  }

  public static final Creator<NotesMo> CREATOR = new Creator<NotesMo>() {
    @Override
    public NotesMo createFromParcel(Parcel source) {
      return new NotesMo(source);
    }

    @Override
    public NotesMo[] newArray(int size) {
      return new NotesMo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}

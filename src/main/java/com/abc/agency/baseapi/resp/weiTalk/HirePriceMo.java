/*
 * Holds one priced option tied to a teacher and exposes it through IPayModel, so payment code can
 * read its id, title (the teacher name), price and business parameters. The description, share
 * data and share hint all come from string resources through BaseApiApp's application context.
 * Instances can cross Parcel boundaries: writeToParcel and the Parcel constructor move all ten
 * public fields in one shared order, and CREATOR rebuilds objects from that stream.
 */
package com.abc.agency.baseapi.resp.weiTalk;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.R;
import com.abc.agency.baseapi.mo.pay.IPayModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HirePriceMo implements IPayModel {

  public String description;
  public int duration;
  public int subscribeDiscount;
  public int id;
  public String name;
  public int type;
  public double price;
  public double multiple;
  public long teacherId;
  public String teacherName;

  @Override
  public long getPayId() {
    return id;
  }

  @Override
  public int getPayType() {
    // Fixed pay type code 9; getSourceType below returns the same code.
    return 9;
  }

  @Override
  public String getTitle() {
    return teacherName;
  }

  @Override
  public String getDescription() {
    return BaseApiApp.getAppCtx().getString(R.string.subscribe_des);
  }

  @Override
  public double getPrice() {
    return price;
  }

  @Override
  public double getNeedPayPrice() {
    // Returns price as is, the same amount getPrice gives; no other field changes it.
    return price;
  }

  @Override
  public String getBizParams() {
    // Produces the business parameters as JSON. For example, teacherId 42 and type 3 give
    // {"teacherId":42,"type":3}. If a put throws, the error is printed and the object is
    // serialised as filled so far.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("teacherId",teacherId);
      jsonObject.put("type",type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  @Override
  public int getSourceType() {
    return 9;
  }

  @Override
  public String getShareData() {
    return BaseApiApp.getAppCtx().getString(R.string.buy_teacher_hint);
  }

  @Override
  public String getShareHint() {
    return BaseApiApp.getAppCtx().getString(R.string.buy_teacher_share_hint);
  }

  public HirePriceMo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel values are read back by position, so this write order must match the Parcel
    // constructor field for field.
    dest.writeString(this.description);
    dest.writeInt(this.duration);
    dest.writeInt(this.subscribeDiscount);
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeInt(this.type);
    dest.writeDouble(this.price);
    dest.writeDouble(this.multiple);
    dest.writeLong(this.teacherId);
    dest.writeString(this.teacherName);
  }

  protected HirePriceMo(Parcel in) {
    this.description = in.readString();
    this.duration = in.readInt();
    this.subscribeDiscount = in.readInt();
    this.id = in.readInt();
    this.name = in.readString();
    this.type = in.readInt();
    this.price = in.readDouble();
    this.multiple = in.readDouble();
    this.teacherId = in.readLong();
    this.teacherName = in.readString();
  }

  /**
   * Required by Parcelable. It rebuilds each instance through the protected Parcel constructor.
   */
  public static final Parcelable.Creator<HirePriceMo> CREATOR = new Parcelable.Creator<HirePriceMo>() {
    @Override
    public HirePriceMo createFromParcel(Parcel source) {
      return new HirePriceMo(source);
    }

    @Override
    public HirePriceMo[] newArray(int size) {
      return new HirePriceMo[size];
    }
  };
}

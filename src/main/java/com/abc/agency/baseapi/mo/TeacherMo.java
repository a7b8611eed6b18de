/*
 * Carries a teacher profile, covering identity-card file URLs, organisation, price, and
 * recommendation and subscription figures, and makes it Parcelable. writeToParcel and the Parcel
 * constructor follow one fixed sequence of 24 fields, in which id comes right after employPrice
 * rather than where it is declared. CREATOR calls the constructor, so the two must stay aligned
 * field for field.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherMo extends BaseMo implements Parcelable {


    /**
     * contactInformation : 华中科技大学
     * createTime : 0
     * employPrice : 5
     * isDeleted : 0
     * isRecommend : 0
     * subscribeStatus : 1
     * orgId : 1
     * orgName : string
     * phoneCode : string
     * status : 1
     * type : 1
     * updateTime : 0
     */

    public String avatarUrl;
    public String cardFaceFileUrl;
    public String cardOppositeFileUrl;
    public String contactInformation;
    public long createTime;
    public int employPrice;
    public String idCardNo;
    public int isDeleted;
    public int isRecommend;
    /**
     * A plain int with no range check here. It is written and read at the slot after isRecommend.
     */
    public int subscribeStatus;
    public String mobile;
    public String name;
    public String nickName;
    public int orgId;
    public String orgName;
    public String orgDisplayName;
    public String phoneCode;
    public String sign;

    public int status;
    /**
     * teacherId and id are separate ints and both are parceled, so neither is derived from the
     * other in this class.
     */
    public int teacherId;
    public int type;
    public long updateTime;

    /**
     * Declared after updateTime and also parceled last, after it.
     */
    public int subscribeNum;


    public int id;

    public TeacherMo() {
    }

    /**
     * Any field not written here is lost when the object crosses a Parcel. All 24 fields declared
     * in this class are written, and strings go through writeString, so null values survive.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeString(this.cardFaceFileUrl);
        dest.writeString(this.cardOppositeFileUrl);
        dest.writeString(this.contactInformation);
        dest.writeLong(this.createTime);
        dest.writeInt(this.employPrice);
        dest.writeInt(this.id);
        dest.writeString(this.idCardNo);
        dest.writeInt(this.isDeleted);
        dest.writeInt(this.isRecommend);
        dest.writeInt(this.subscribeStatus);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeString(this.nickName);
        dest.writeInt(this.orgId);
        dest.writeString(this.orgName);
        dest.writeString(this.orgDisplayName);
        dest.writeString(this.phoneCode);
        dest.writeString(this.sign);
        dest.writeInt(this.status);
        dest.writeInt(this.teacherId);
        dest.writeInt(this.type);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.subscribeNum);
    }

    /**
     * Reads must mirror writeToParcel one for one. For example, id is read right after employPrice
     * to match its write, even though it is declared last.
     */
    protected TeacherMo(Parcel in) {
        this.avatarUrl = in.readString();
        this.cardFaceFileUrl = in.readString();
        this.cardOppositeFileUrl = in.readString();
        this.contactInformation = in.readString();
        this.createTime = in.readLong();
        this.employPrice = in.readInt();
        this.id = in.readInt();
        this.idCardNo = in.readString();
        this.isDeleted = in.readInt();
        this.isRecommend = in.readInt();
        this.subscribeStatus = in.readInt();
        this.mobile = in.readString();
        this.name = in.readString();
        this.nickName = in.readString();
        this.orgId = in.readInt();
        this.orgName = in.readString();
        this.orgDisplayName = in.readString();
        this.phoneCode = in.readString();
        this.sign = in.readString();
        this.status = in.readInt();
        this.teacherId = in.readInt();
        this.type = in.readInt();
        this.updateTime = in.readLong();
        this.subscribeNum = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a TeacherMo from a Parcel. newArray
     * only allocates null slots.
     */
    public static final Parcelable.Creator<TeacherMo> CREATOR = new Parcelable.Creator<TeacherMo>() {
        @Override
        public TeacherMo createFromParcel(Parcel source) {
            return new TeacherMo(source);
        }

        @Override
        public TeacherMo[] newArray(int size) {
            return new TeacherMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class PriceformulaMapBean {
    }


}

/*
 * Holds a user profile with organization details, adapts it to the ABCUserInfo contract and makes
 * it Parcelable. The id and nickname back the inherited uid and display-name accessors.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * Parcel data carries no field names.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.mo.ABCUserInfo;

public class UserMo extends ABCUserInfo implements Parcelable {

    public long id;
    public String nickName;
    public String mobile;
    public String avatarUrl;
    public String sign;
    public String type;
    public boolean hasPwd;
    public int orgId;
    public String orgWebsit;
    public String orgName;
    public String orgDisplayName;
    public String orgLogo;
    public String orgEmail;
    public String orgMobile;
    public String extra;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String getUid() {
        return String.valueOf(id);
    }

    @Override
    public void setUid(String uid) {
        try {
            // Malformed or null uids fail and leave id unchanged.
            id = Long.parseLong(uid);
        } catch (Exception e) {
            // invalid uid: keep the current id
        }
    }

    @Override
    public String getDisplayName() {
        return nickName;
    }

    @Override
    public void setDisplayName(String displayName) {
        nickName = displayName;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Reports the organization id as the target: orgId 12 gives "12", and an unset orgId gives
     * "0".
     */
    public String getTarget() {
        return String.valueOf(orgId);
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public UserMo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the layout that the Parcel constructor reads back, so a new field
        // must go at the same position in both methods.
        dest.writeLong(this.id);
        dest.writeString(this.nickName);
        dest.writeString(this.mobile);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.sign);
        dest.writeString(this.type);
        // hasPwd is encoded as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.hasPwd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orgId);
        dest.writeString(this.orgWebsit);
        dest.writeString(this.orgName);
        dest.writeString(this.orgDisplayName);
        dest.writeString(this.orgLogo);
        dest.writeString(this.orgEmail);
        dest.writeString(this.orgMobile);
        dest.writeString(this.extra);
    }

    protected UserMo(Parcel in) {
        this.id = in.readLong();
        this.nickName = in.readString();
        this.mobile = in.readString();
        this.avatarUrl = in.readString();
        this.sign = in.readString();
        this.type = in.readString();
        // Any nonzero byte reads back as true.
        this.hasPwd = in.readByte() != 0;
        this.orgId = in.readInt();
        this.orgWebsit = in.readString();
        this.orgName = in.readString();
        this.orgDisplayName = in.readString();
        this.orgLogo = in.readString();
        this.orgEmail = in.readString();
        this.orgMobile = in.readString();
        this.extra = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<UserMo> CREATOR = new Parcelable.Creator<UserMo>() {
        @Override
        public UserMo createFromParcel(Parcel source) {
            return new UserMo(source);
        }

        @Override
        public UserMo[] newArray(int size) {
            return new UserMo[size];
        }
    };
}

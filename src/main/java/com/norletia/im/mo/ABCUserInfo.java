/*
 * Stores a user's ID, display name, avatar URL and extra string, exposing them through the
 * ABCIUser getters and setters and copying them across Android Parcels. The three-argument
 * constructor leaves extra null, and the no-argument one leaves all four fields null.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package com.norletia.im.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class ABCUserInfo implements Parcelable, ABCIUser {

    private String abcUid;
    private String abcName;
    private String abcAvatarURL;
    private String abcExtra;

    public ABCUserInfo() {
    }

    public ABCUserInfo(String abcUid, String abcName, String abcAvatarURL) {
        this.abcUid = abcUid;
        this.abcName = abcName;
        this.abcAvatarURL = abcAvatarURL;
    }

    @Override
    public String getUid() {
        return this.abcUid;
    }

    @Override
    public void setUid(String uid) {
        this.abcUid = uid;
    }

    @Override
    public String getDisplayName() {
        return abcName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.abcName = displayName;
    }

    @Override
    public String getAvatarUrl() {
        return abcAvatarURL;
    }

    @Override
    public void setAvatarUrl(String uri) {
        this.abcAvatarURL = uri;
    }

    @Override
    public String getExtra() {
        return abcExtra;
    }

    @Override
    public void setExtra(String extra) {
        this.abcExtra = extra;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Puts each field on its own line, and a null field prints as the text null; for example,
        // uid u1 with no extra ends in Extra:null}.
        builder.append(String.format("userInfo{uid:%s\nname:%s\nAvatar:%s\nExtra:%s}",
                getUid(), getDisplayName(), getAvatarUrl(), getExtra()));
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order uid, name, avatar, extra must match the Parcel constructor; since all four are
        // Strings, a mismatch would not fail but silently swap values.
        dest.writeString(this.abcUid);
        dest.writeString(this.abcName);
        dest.writeString(this.abcAvatarURL);
        dest.writeString(this.abcExtra);
    }

    protected ABCUserInfo(Parcel in) {
        this.abcUid = in.readString();
        this.abcName = in.readString();
        this.abcAvatarURL = in.readString();
        this.abcExtra = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild ABCUserInfo objects and arrays.
     */
    public static final Parcelable.Creator<ABCUserInfo> CREATOR = new Parcelable.Creator<ABCUserInfo>() {
        @Override
        public ABCUserInfo createFromParcel(Parcel source) {
            return new ABCUserInfo(source);
        }

        @Override
        public ABCUserInfo[] newArray(int size) {
            return new ABCUserInfo[size];
        }
    };
}

/*
 * Describes a contact that can be listed in the pinyin index structure and passed between
 * components as a Parcel. The parcel constructor and writeToParcel share one field order, which
 * differs from the declaration order, so both must change together.
 */
package com.abc.agency.baseapi.mo.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.mo.indexBarMo.bean.BaseIndexPinyinBean;

public class ContactMo extends BaseIndexPinyinBean  implements Parcelable {

    public long id;
    public long friendId;
    public String nickName;
    public String avatarUrl;
    public String sign;
    public int applyStatus;
    public int userType;
    public String message;
    public String msgTime;
    public int subscribeStatus;
    public boolean currentMyFriend;
    public int selectMode;

    /**
     * Gives nickName as the target text, and returns null when nickName is null.
     */
    @Override
    public String getTarget() {
        return nickName;
    }

    public ContactMo() {
    }

    /**
     * Returns the numeric id as text; for example, 42 becomes "42".
     */
    public String getId() {
        return String.valueOf(id);
    }


    /**
     * Reads currentMyFriend right after avatarUrl, where writeToParcel places it, rather than
     * where the field is declared.
     */
    protected ContactMo(Parcel in) {
        id = in.readLong();
        friendId = in.readLong();
        nickName = in.readString();
        avatarUrl = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        currentMyFriend = in.readByte() != 0;
        sign = in.readString();
        applyStatus = in.readInt();
        message = in.readString();
        msgTime = in.readString();
        subscribeStatus = in.readInt();
        userType = in.readInt();
        selectMode = in.readInt();
    }

    public static final Creator<ContactMo> CREATOR = new Creator<ContactMo>() {
        @Override
        public ContactMo createFromParcel(Parcel in) {
            return new ContactMo(in);
        }

        @Override
        public ContactMo[] newArray(int size) {
            return new ContactMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(friendId);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeByte((byte) (currentMyFriend ? 1 : 0));
        dest.writeString(sign);
        dest.writeInt(applyStatus);
        dest.writeString(message);
        dest.writeString(msgTime);
        dest.writeInt(subscribeStatus);
        dest.writeInt(userType);
        dest.writeInt(selectMode);
    }
}

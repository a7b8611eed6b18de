/*
 * Defines a chat message content, tagged "ABC:SmallWK", for an item with a title, a section count,
 * tags, a numeric id and a share link. obtain sets push data and then the fields. writeToParcel
 * and the Parcel constructor serialize the same fields in a fixed order, and CREATOR lets Android
 * rebuild instances from a Parcel. It matches ABCBigWeiKeMessage field for field, except that an
 * int sectionNum sits where that type keeps a String duration.
 */
package com.norletia.imkit.plug.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = "ABC:SmallWK")
public class ABCSmallWeiKeMessage extends ABCMessageContent {
    public String   title;
    /**
     * Stored as an int and parceled with writeInt, so any int passed to obtain, including 0 or a
     * negative value, comes back unchanged.
     */
    public int      sectionNum;
    public String[] tags;
    public long     wkId;
    public String   shareUrl;

    /**
     * tags is kept by reference, so the caller's array and this message share the same elements
     * until the message is parceled.
     */
    public static ABCSmallWeiKeMessage obtain(String title, int sectionNum, String[] tags, long wkId, String shareUrl, String pushData, String pushContent) {
        ABCSmallWeiKeMessage abcSmallWeiKeMessage = new ABCSmallWeiKeMessage();
        abcSmallWeiKeMessage.setPushData(pushData, pushContent);
        abcSmallWeiKeMessage.title = title;
        abcSmallWeiKeMessage.sectionNum = sectionNum;
        abcSmallWeiKeMessage.tags = tags;
        abcSmallWeiKeMessage.wkId = wkId;
        abcSmallWeiKeMessage.shareUrl = shareUrl;
        return abcSmallWeiKeMessage;
    }

    public ABCSmallWeiKeMessage() {
    }

    public static final Parcelable.Creator<ABCSmallWeiKeMessage> CREATOR = new Parcelable.Creator<ABCSmallWeiKeMessage>() {
        @Override
        public ABCSmallWeiKeMessage createFromParcel(Parcel in) {
            return new ABCSmallWeiKeMessage(in);
        }

        @Override
        public ABCSmallWeiKeMessage[] newArray(int size) {
            return new ABCSmallWeiKeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent state is written first, so push data set in obtain is carried through the parcel.
        super.writeParentParcelable(parcel);
        parcel.writeString(this.title);
        parcel.writeInt(this.sectionNum);
        parcel.writeStringArray(this.tags);
        parcel.writeLong(this.wkId);
        parcel.writeString(this.shareUrl);
    }

    /**
     * Reads must follow the write order parent, title, sectionNum, tags, wkId, shareUrl; sectionNum
     * is an int, so reading it as a long would misalign the rest.
     */
    protected ABCSmallWeiKeMessage(Parcel in) {
        super.readParentParcelable(in);
        this.title = in.readString();
        this.sectionNum = in.readInt();
        this.tags = in.createStringArray();
        this.wkId = in.readLong();
        this.shareUrl = in.readString();
    }
}

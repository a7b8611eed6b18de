/*
 * Defines a chat message content, tagged "ABC:BigWK", that carries a titled item with a duration,
 * a tag list, a numeric id and a share link. A sender builds it through obtain, which sets push
 * data on the parent and then fills the public fields. A receiver rebuilds it from a Parcel
 * through CREATOR, which calls the protected Parcel constructor. That constructor reads back, in
 * the same order, the parent state and the five fields that writeToParcel wrote.
 */
package com.norletia.imkit.plug.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = "ABC:BigWK")
public class ABCBigWeiKeMessage extends ABCMessageContent {
    public String   title;
    public String   duration;
    public String[] tags;
    public long     wkId;
    public String   shareUrl;

    /**
     * The tags array is stored by reference, not copied, so later changes to the caller's array
     * show up in the message.
     */
    public static ABCBigWeiKeMessage obtain(String title, String duration, String[] tags, long wkId, String shareUrl, String pushData, String pushContent) {
        ABCBigWeiKeMessage abcBigWeiKeMessage = new ABCBigWeiKeMessage();
        abcBigWeiKeMessage.setPushData(pushData, pushContent);
        abcBigWeiKeMessage.title = title;
        abcBigWeiKeMessage.duration = duration;
        abcBigWeiKeMessage.tags = tags;
        abcBigWeiKeMessage.wkId = wkId;
        abcBigWeiKeMessage.shareUrl = shareUrl;
        return abcBigWeiKeMessage;
    }

    public ABCBigWeiKeMessage() {
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances, so it must
     * keep that name and modifiers.
     */
    public static final Parcelable.Creator<ABCBigWeiKeMessage> CREATOR = new Parcelable.Creator<ABCBigWeiKeMessage>() {
        @Override
        public ABCBigWeiKeMessage createFromParcel(Parcel in) {
            return new ABCBigWeiKeMessage(in);
        }

        @Override
        public ABCBigWeiKeMessage[] newArray(int size) {
            return new ABCBigWeiKeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent state is written first, so push data set in obtain survives parceling.
        super.writeParentParcelable(parcel);
        parcel.writeString(this.title);
        parcel.writeString(this.duration);
        parcel.writeStringArray(this.tags);
        parcel.writeLong(this.wkId);
        parcel.writeString(this.shareUrl);
    }

    /**
     * Reads must mirror writeToParcel exactly: parent, title, duration, tags, wkId, shareUrl; any
     * reorder shifts every later field.
     */
    protected ABCBigWeiKeMessage(Parcel in) {
        super.readParentParcelable(in);
        this.title = in.readString();
        this.duration = in.readString();
        // createStringArray pairs with writeStringArray, so a null tags array comes back null
        // rather than empty.
        this.tags = in.createStringArray();
        this.wkId = in.readLong();
        this.shareUrl = in.readString();
    }
}

/*
 * Defines a chat message content, tagged "ABC:Section", that holds a title, a tag list, a numeric
 * section id and a share link. obtain sets push data and these fields for an outgoing message.
 * CREATOR and the protected Parcel constructor rebuild an instance from the bytes that
 * writeToParcel produced. Both sides use the same order, with parent state first, so neither side
 * can be changed without the other.
 */
package com.norletia.imkit.plug.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = "ABC:Section")
public class ABCWeiKeSectionMessage extends ABCMessageContent {
    public String   title;
    public String[] tags;
    /**
     * Because sectionId is a long, it is parceled as 8 bytes with writeLong and read back with
     * readLong.
     */
    public long     sectionId;
    public String   shareUrl;

    public static ABCWeiKeSectionMessage obtain(String title, String[] tags, long sectionId, String shareUrl, String pushData, String pushContent) {
        ABCWeiKeSectionMessage abcWeiKeSectionMessage = new ABCWeiKeSectionMessage();
        abcWeiKeSectionMessage.setPushData(pushData, pushContent);
        abcWeiKeSectionMessage.title = title;
        abcWeiKeSectionMessage.tags = tags;
        abcWeiKeSectionMessage.sectionId = sectionId;
        abcWeiKeSectionMessage.shareUrl = shareUrl;
        return abcWeiKeSectionMessage;
    }

    public ABCWeiKeSectionMessage() {
    }

    public static final Parcelable.Creator<ABCWeiKeSectionMessage> CREATOR = new Parcelable.Creator<ABCWeiKeSectionMessage>() {
        @Override
        public ABCWeiKeSectionMessage createFromParcel(Parcel in) {
            return new ABCWeiKeSectionMessage(in);
        }

        @Override
        public ABCWeiKeSectionMessage[] newArray(int size) {
            return new ABCWeiKeSectionMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent state is written first, so push data set in obtain survives parceling.
        super.writeParentParcelable(parcel);
        parcel.writeString(this.title);
        // writeStringArray writes the array length before the elements, so an empty array and a
        // null array stay distinct after the round trip.
        parcel.writeStringArray(this.tags);
        parcel.writeLong(this.sectionId);
        parcel.writeString(this.shareUrl);
    }

    /**
     * Fields are read in the written order parent, title, tags, sectionId, shareUrl; tags may come
     * back null when null was written.
     */
    protected ABCWeiKeSectionMessage(Parcel in) {
        super.readParentParcelable(in);
        this.title = in.readString();
        this.tags = in.createStringArray();
        this.sectionId = in.readLong();
        this.shareUrl = in.readString();
    }
}

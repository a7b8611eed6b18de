/*
 * Defines a chat message content, tagged "ABC:MicroTalk", that holds a numeric id, a title, a
 * share link and a duration kept as text. obtain sets push data and the four fields for sending.
 * writeToParcel and the Parcel constructor convert the message to and from a Parcel, and CREATOR
 * is the entry point Android uses to rebuild it.
 */
package com.norletia.imkit.plug.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = "ABC:MicroTalk")
public class ABCMicroTalkMessage extends ABCMessageContent {
    public long   wkId;
    public String title;
    public String shareUrl;
    public String duration;

    public static ABCMicroTalkMessage obtain(long wkId, String title, String shareUrl, String duration, String pushData, String pushContent) {
        ABCMicroTalkMessage abcMicroTalkMessage = new ABCMicroTalkMessage();
        abcMicroTalkMessage.setPushData(pushData, pushContent);
        abcMicroTalkMessage.wkId = wkId;
        abcMicroTalkMessage.title = title;
        abcMicroTalkMessage.shareUrl = shareUrl;
        abcMicroTalkMessage.duration = duration;
        return abcMicroTalkMessage;
    }

    public ABCMicroTalkMessage() {
    }

    public static final Parcelable.Creator<ABCMicroTalkMessage> CREATOR = new Parcelable.Creator<ABCMicroTalkMessage>() {
        @Override
        public ABCMicroTalkMessage createFromParcel(Parcel in) {
            return new ABCMicroTalkMessage(in);
        }

        @Override
        public ABCMicroTalkMessage[] newArray(int size) {
            return new ABCMicroTalkMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent state is written first, and wkId is the first of this type's own fields, so the
        // reader must take a long before any string.
        super.writeParentParcelable(parcel);
        parcel.writeLong(this.wkId);
        parcel.writeString(this.title);
        parcel.writeString(this.shareUrl);
        parcel.writeString(this.duration);
    }

    protected ABCMicroTalkMessage(Parcel in) {
        super.readParentParcelable(in);
        // Reading wkId with readInt instead would take only 4 of its 8 bytes and misalign title,
        // shareUrl and duration.
        this.wkId = in.readLong();
        this.title = in.readString();
        this.shareUrl = in.readString();
        this.duration = in.readString();
    }
}

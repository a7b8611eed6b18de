/*
 * Defines a chat message content, tagged "ABC:Share", that carries two integer codes, cId and
 * type, plus a title, body text and an image url. obtain fills a new instance for sending after
 * setting its push data. The Parcel round trip writes parent state and then the five fields, and
 * the protected constructor reads them back in that order.
 */
package com.norletia.imkit.plug.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = "ABC:Share")
public class ABCShareItemMessage extends ABCMessageContent {
    /**
     * cId and type are plain ints with no range checks in this class, so any int value is stored
     * and parceled as given.
     */
    public int cId;
    public int type;
    public String title;
    public String content;
    public String imgUrl;

    public static ABCShareItemMessage obtain(int cId, int type,
                                             String title, String content, String imgUrl,
                                           String pushData, String pushContent
    ) {
        ABCShareItemMessage shareMessage = new ABCShareItemMessage();
        shareMessage.setPushData(pushData, pushContent);
        shareMessage.cId = cId;
        shareMessage.type = type;
        shareMessage.title = title;
        shareMessage.content = content;
        shareMessage.imgUrl = imgUrl;
        return shareMessage;
    }

    public ABCShareItemMessage() {
    }


    public static final Parcelable.Creator<ABCShareItemMessage> CREATOR = new Parcelable.Creator<ABCShareItemMessage>() {
        @Override
        public ABCShareItemMessage createFromParcel(Parcel in) {
            return new ABCShareItemMessage(in);
        }

        @Override
        public ABCShareItemMessage[] newArray(int size) {
            return new ABCShareItemMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeParentParcelable(parcel);
        parcel.writeInt(this.cId);
        parcel.writeInt(this.type);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.imgUrl);
    }

    protected ABCShareItemMessage(Parcel in) {
        super.readParentParcelable(in);
        // Both ints are read by position, so swapping these two reads would silently swap the
        // values: a cId of 7 and a type of 2 would come back as cId 2 and type 7.
        this.cId = in.readInt();
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.imgUrl = in.readString();
    }
}

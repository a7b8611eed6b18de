/*
 * Message content that carries one string, registered under the action name ABC:Event with flag 1,
 * and made Parcelable. writeToParcel writes the parent's fields first and then the string, and the
 * parcel constructor reads them back in that order, so the two must change together.
 */
package com.norletia.imkit.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = "ABC:Event",
        flag = 1)
public class ABCEventMessage extends ABCMessageContent {

    private String content;

    /**
     * Creates an empty event; content stays null until setContent is called.
     */
    public ABCEventMessage() {

    }


    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public static final Parcelable.Creator<ABCEventMessage> CREATOR = new Parcelable.Creator<ABCEventMessage>() {
        @Override
        public ABCEventMessage createFromParcel(Parcel parcel) {
            return new ABCEventMessage(parcel);
        }

        @Override
        public ABCEventMessage[] newArray(int i) {
            return new ABCEventMessage[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        writeParentParcelable(parcel);
        parcel.writeString(content);
    }


    protected ABCEventMessage(Parcel in) {
        readParentParcelable(in);
        content = in.readString();
    }

}

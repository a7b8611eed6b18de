/*
 * Defines a chat message content, tagged "ABC:File", that describes a file by name, size text,
 * numeric id and url. obtain builds an outgoing message, setting push data before the fields.
 * CREATOR and the protected Parcel constructor rebuild the message from what writeToParcel wrote,
 * reading the fields in the same order and with the same types.
 */
package com.norletia.imkit.plug.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = "ABC:File")
public class ABCCourseWareMessage extends ABCMessageContent {

    public String fileName;
    public String fileSize;
    public long   fileId;
    public String url;

    /**
     * The parameter order differs from the field order: fileId comes first here, and the size
     * argument is stored in fileSize.
     */
    public static ABCCourseWareMessage obtain(long fileId, String fileName, String size, String url, String pushData, String pushContent) {
        ABCCourseWareMessage message = new ABCCourseWareMessage();
        message.setPushData(pushData, pushContent);
        message.fileId = fileId;
        message.fileName = fileName;
        message.fileSize = size;
        message.url = url;
        return message;
    }

    public ABCCourseWareMessage() {

    }

    public static final Parcelable.Creator<ABCCourseWareMessage> CREATOR = new Parcelable.Creator<ABCCourseWareMessage>() {
        @Override
        public ABCCourseWareMessage createFromParcel(Parcel in) {
            return new ABCCourseWareMessage(in);
        }

        @Override
        public ABCCourseWareMessage[] newArray(int size) {
            return new ABCCourseWareMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parent state goes first, then fileName, fileSize, fileId and url. The Parcel constructor
     * must read them in exactly this order, with readString for the strings and readLong for
     * fileId.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeParentParcelable(parcel);
        parcel.writeString(this.fileName);
        parcel.writeString(this.fileSize);
        parcel.writeLong(this.fileId);
        parcel.writeString(this.url);
    }

    protected ABCCourseWareMessage(Parcel in) {
        super.readParentParcelable(in);
        this.fileName = in.readString();
        this.fileSize = in.readString();
        this.fileId = in.readLong();
        this.url = in.readString();
    }
}

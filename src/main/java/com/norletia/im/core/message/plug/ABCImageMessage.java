/*
 * Image message content that adds a width and height to the media fields of its parent and is
 * tagged with the image command. obtain builds an outgoing message, and the Parcel pair writes the
 * parent fields, then the width, then the height, and reads them back in that order.
 */
package com.norletia.im.core.message.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMediaContent;

@ABCMessageTag(actionName = ABCTagCommand.IMAGE)
public class ABCImageMessage extends ABCMediaContent {

    /**
     * Stored as floats, although obtain takes ints; a width of 640 is held as 640.0.
     */
    public float width,height;


    /**
     * The width and height widen from int to float, fileUrl becomes the file path, and the push
     * title and content go to setPushData.
     */
    static public ABCImageMessage obtain(int width,int height,String fileUrl, String pushTitle, String pushContent){
        ABCImageMessage textMessage = new ABCImageMessage();
        textMessage.width = width;
        textMessage.height = height;
        textMessage.setFilePath(fileUrl);
        textMessage.setPushData(pushTitle,pushContent);
        return textMessage;
    }

    public ABCImageMessage() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, because Parcel reads by position.
        writeParentParcelable(dest);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
    }

    protected ABCImageMessage(Parcel in) {
        readParentParcelable(in);
        this.width = in.readFloat();
        this.height = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ABCImageMessage> CREATOR = new Parcelable.Creator<ABCImageMessage>() {
        @Override
        public ABCImageMessage createFromParcel(Parcel source) {
            return new ABCImageMessage(source);
        }

        @Override
        public ABCImageMessage[] newArray(int size) {
            return new ABCImageMessage[size];
        }
    };
}

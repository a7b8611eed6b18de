/*
 * Video message content that adds a duration, width and height to the media fields of its parent
 * and is tagged with the video command. obtain fills in the file and thumbnail paths and the push
 * data. The Parcel pair writes the parent fields, then the duration, width and height, and reads
 * them back in exactly that order.
 */
package com.norletia.im.core.message.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMediaContent;

@ABCMessageTag(actionName = ABCTagCommand.VIDEO)
public class ABCVideoMessage extends ABCMediaContent {

    public long duration;
    public float width;
    public float height;

    /**
     * The int width and height widen to float. videoUrl becomes the file path and thumbUrl the
     * thumb path. The duration is kept as the long it was given.
     */
    static public ABCVideoMessage obtain(int width,int height,String videoUrl, String thumbUrl,
            long duration,String pushTitle,String pushContent){
        ABCVideoMessage videoMessage = new ABCVideoMessage();
        videoMessage.width = width;
        videoMessage.height = height;
        videoMessage.setFilePath(videoUrl);
        videoMessage.setThumbPath(thumbUrl);
        videoMessage.duration = duration;
        videoMessage.setPushData(pushTitle,pushContent);
        return videoMessage;
    }

    public ABCVideoMessage() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is parent, duration, width, height, and the Parcel constructor reads in the
        // same order; reordering only one side would mix up the values.
        writeParentParcelable(dest);
        dest.writeLong(this.duration);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
    }

    protected ABCVideoMessage(Parcel in) {
        readParentParcelable(in);
        this.duration = in.readLong();
        this.width = in.readFloat();
        this.height = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ABCVideoMessage> CREATOR = new Parcelable.Creator<ABCVideoMessage>() {
        @Override
        public ABCVideoMessage createFromParcel(Parcel source) {
            return new ABCVideoMessage(source);
        }

        @Override
        public ABCVideoMessage[] newArray(int size) {
            return new ABCVideoMessage[size];
        }
    };
}

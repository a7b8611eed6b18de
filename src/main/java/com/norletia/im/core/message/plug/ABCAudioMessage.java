/*
 * Audio message content that adds a duration to the media fields of its parent and is tagged with
 * the audio command. obtain builds an outgoing message, and the Parcel pair writes the parent's
 * fields first and the duration after them, then reads them back in that same order.
 */
package com.norletia.im.core.message.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMediaContent;

@ABCMessageTag(actionName = ABCTagCommand.AUDIO)
public class ABCAudioMessage extends ABCMediaContent {

    //音频请求Message

    /**
     * 音频时长
     */
    public long duration;

    /**
     * The int duration widens to the long field, audioUrl is stored as the file path, and the push
     * title and content go to setPushData.
     */
    static public ABCAudioMessage obtain(int duration, String audioUrl, String pushTitle, String pushContent){
        ABCAudioMessage audioMessage = new ABCAudioMessage();
        audioMessage.setPushData(pushTitle,pushContent);
        audioMessage.duration = duration;
        audioMessage.setFilePath(audioUrl);
        return audioMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional, so this order must match the Parcel constructor; a change
        // on one side breaks the other.
        writeParentParcelable(dest);
        dest.writeLong(this.duration);
    }

    public ABCAudioMessage() {
    }

    protected ABCAudioMessage(Parcel in) {
        readParentParcelable(in);
        this.duration = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ABCAudioMessage> CREATOR = new Parcelable.Creator<ABCAudioMessage>() {
        @Override
        public ABCAudioMessage createFromParcel(Parcel source) {
            return new ABCAudioMessage(source);
        }

        @Override
        public ABCAudioMessage[] newArray(int size) {
            return new ABCAudioMessage[size];
        }
    };
}

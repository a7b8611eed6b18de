/*
 * Plain text message content. obtain sets the push data and the text. The Parcel pair writes the
 * parent fields and then the text, and reads them back in that order. getSearchableWord exposes
 * the text for search, and toString prints only the text.
 */
package com.norletia.im.core.message.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = ABCTagCommand.TEXT)
public class ABCTextMessage extends ABCMessageContent {

    //文本请求Message

    /**
     * 文本
     */
    public String text;

    /**
     * @param txt 文本消息
     * @return 文本消息体
     */
    public static ABCTextMessage obtain(String txt,String pushTitle,String pushContent) {
        ABCTextMessage textMessage = new ABCTextMessage();
        textMessage.setPushData(pushTitle,pushContent);
        textMessage.text = txt;
        return textMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields must come before the text, as the Parcel constructor reads them in
        // that order.
        writeParentParcelable(dest);
        dest.writeString(this.text);
    }

    public ABCTextMessage() {
    }

    protected ABCTextMessage(Parcel in) {
        readParentParcelable(in);
        this.text = in.readString();
    }

    public static final Parcelable.Creator<ABCTextMessage> CREATOR = new Parcelable.Creator<ABCTextMessage>() {
        @Override
        public ABCTextMessage createFromParcel(Parcel source) {
            return new ABCTextMessage(source);
        }

        @Override
        public ABCTextMessage[] newArray(int size) {
            return new ABCTextMessage[size];
        }
    };

    @Override
    public String getSearchableWord() {
        return this.text;
    }

    @Override
    public String toString() {
        // Only the text appears here, with no parent fields; a null text prints as text='null'.
        return "ABCTextMessage{" +
                "text='" + text + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

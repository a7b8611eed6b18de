/*
 * Content that asks for an earlier message, named by its id, to be withdrawn. It is tagged with
 * the recall command and flag 1. Its Parcel form holds only msgId and makes no call to the
 * parent's parcel helpers.
 */
package com.norletia.im.core.message.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = ABCTagCommand.RE_CALL,flag = 1)
public class ABCRecallMessage extends ABCMessageContent {

    /**
     * Id of the message to withdraw. It stays null when the no-arg constructor is used and obtain
     * is not.
     */
    private String msgId;

    public String getMsgId() {
        return msgId;
    }

    /**
     * @param msgId 要撤回的消息id
     */
    public static ABCRecallMessage obtain(String msgId){
        ABCRecallMessage textMessage = new ABCRecallMessage();
        textMessage.msgId = msgId;
        return textMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single string is written, and the Parcel constructor reads that one string back.
        dest.writeString(this.msgId);
    }

    public ABCRecallMessage() {
    }

    protected ABCRecallMessage(Parcel in) {
        this.msgId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ABCRecallMessage> CREATOR = new Parcelable.Creator<ABCRecallMessage>() {
        @Override
        public ABCRecallMessage createFromParcel(Parcel source) {
            return new ABCRecallMessage(source);
        }

        @Override
        public ABCRecallMessage[] newArray(int size) {
            return new ABCRecallMessage[size];
        }
    };
}

/*
 * Carries a room message: sender, receiver, objName and raw text, which ABCMessageParse fills for
 * command 20, plus a decoded content object. It implements Parcelable so instances can cross
 * Android parcels. writeToParcel and the protected Parcel constructor must use the same field
 * order, and the platform uses CREATOR to rebuild instances.
 */
package com.norletia.im.core.message.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.core.message.content.ABCMessageContent;

/**
 * 基本的Message
 * 接收-接收底层发送过来的Message
 * 发送
 */
public class ABCRoomMessage implements Parcelable {

    private String   sender;
    private String   receiver;
    private String   raw;
    private String   objName;//消息类型

    private ABCMessageContent messageContent;//消息内容

    public ABCRoomMessage() {

    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public ABCMessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(ABCMessageContent messageContent) {
        this.messageContent = messageContent;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sender, receiver, raw and objName, then the content. The Parcel constructor reads in
     * exactly this order, so adding or reordering a field means changing both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sender);
        dest.writeString(this.receiver);
        dest.writeString(this.raw);
        dest.writeString(this.objName);
        dest.writeParcelable(this.messageContent, flags);
    }

    protected ABCRoomMessage(Parcel in) {
        this.sender = in.readString();
        this.receiver = in.readString();
        this.raw = in.readString();
        this.objName = in.readString();
        // The class loader of ABCMessageContent is used to find the concrete content class stored
        // in the parcel.
        this.messageContent = in.readParcelable(ABCMessageContent.class.getClassLoader());
    }

    /**
     * The platform calls this to rebuild single instances and to size arrays when unparcelling.
     */
    public static final Parcelable.Creator<ABCRoomMessage> CREATOR = new Parcelable.Creator<ABCRoomMessage>() {
        @Override
        public ABCRoomMessage createFromParcel(Parcel source) {
            return new ABCRoomMessage(source);
        }

        @Override
        public ABCRoomMessage[] newArray(int size) {
            return new ABCRoomMessage[size];
        }
    };

}

/*
 * Customer-service chat message, tagged ABC:Customer with flag 0. It holds ids for the app,
 * customer, store and seller, a marker for support-side messages, an int timestamp, flags and text
 * content. The fields are public and also have getter and setter pairs. Its Parcel form is a fixed
 * run of five longs, one byte for the boolean, two ints and one string, which the Parcel
 * constructor reads back in the same order. getSearchableWord returns the content as the text used
 * for search.
 */
package com.norletia.im.core.message.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;

@ABCMessageTag(actionName = "ABC:Customer", flag = 0)
public class ABCCustomerMessage extends ABCMessageContent {
    public long id;  // 消息的唯一标识
    public long customerAppID;  // app标志
    public long customerID;  // 用户id
    public long storeID;  // 商户id
    public long sellerID;  // 员工id
    public boolean isSupport;  // 是否为客服发送的消息
    /**
     * A 32-bit int, so it holds only values up to 2147483647.
     */
    public int timestamp;  // 消息发送的时间戳
    /**
     * An int that is parcelled right after the timestamp; within writeToParcel it is reached as
     * this.flags.
     */
    public int flags;
    public String content;  // 消息内容

    /**
     * The timestap parameter fills the timestamp field. Each argument is stored as given, with no
     * checks.
     */
    public ABCCustomerMessage(long id,long customerAppID,long customerID,long storeID,long sellerID,boolean isSupport,int timestap,int flags,String content){
        super();
        this.id = id;
        this.customerAppID = customerAppID;
        this.customerID = customerID;
        this.storeID = storeID;
        this.sellerID = sellerID;
        this.isSupport = isSupport;
        this.timestamp = timestap;
        this.flags = flags;
        this.content = content;
    }

    public ABCCustomerMessage(){
    }

    public long getId(){
        return id;
    }

    public void setId(long id){
        this.id = id;
    }

    public long getCustomerAppID(){
        return customerAppID;
    }

    public void setCustomerAppID(long customerAppID){
        this.customerAppID = customerAppID;
    }

    public long getCustomerID(){ return customerID;}

    public void setCustomerID(long customerID){
        this.customerID = customerID;
    }

    public long getStoreID(){ return storeID; }

    public void setStoreID(long storeID){ this.storeID = storeID; }

    public long getSellerID(){ return sellerID; }

    public void setSellerID(long sellerID){ this.sellerID = sellerID; }

    public boolean getIsSupport(){ return isSupport; }

    public void setIsSupport(boolean isSupport){ this.isSupport = isSupport; }

    public int getTimestamp(){ return timestamp; }

    public void setTimestamp(int timestamp){ this.timestamp = timestamp; }

    public int getFlags(){ return flags; }

    public void setFlags(int flags){ this.flags = flags; }

    public String getContent(){ return content; }

    public void setContent(String content){ this.content = content; }

    @Override
    public String getSearchableWord() {
        // Returns the content unchanged, which is null if the content was never set.
        return this.content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.customerAppID);
        dest.writeLong(this.customerID);
        dest.writeLong(this.storeID);
        dest.writeLong(this.sellerID);
        // The boolean is sent as the byte 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.isSupport ? (byte)1 : (byte)0);
        dest.writeInt(this.timestamp);
        // this.flags is the field; inside this method the bare name flags is the Parcel
        // write-flags parameter, which shadows the field.
        dest.writeInt(this.flags);
        dest.writeString(this.content);
    }

    /**
     * Must mirror writeToParcel read for read; a new field has to be added at the same position in
     * both methods.
     */
    protected ABCCustomerMessage(Parcel in){
        this.id = in.readLong();
        this.customerAppID = in.readLong();
        this.customerID = in.readLong();
        this.storeID = in.readLong();
        this.sellerID = in.readLong();
        this.isSupport = in.readByte() != 0;
        this.timestamp = in.readInt();
        this.flags = in.readInt();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ABCCustomerMessage> CREATOR = new Parcelable.Creator<ABCCustomerMessage>(){
        @Override
        public ABCCustomerMessage createFromParcel(Parcel source) {
            return new ABCCustomerMessage(source);
        }

        @Override
        public ABCCustomerMessage[] newArray(int size) {
            return new ABCCustomerMessage[size];
        }
    };

}

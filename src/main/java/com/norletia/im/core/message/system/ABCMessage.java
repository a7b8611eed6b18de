/*
 * Envelope around one message content: sender, receiver, send and receive times, the raw json and
 * tag name, conversation id and type, read state, flag, search fields, target, send status and the
 * content object. obtain fills an outgoing envelope from the current user and the given content.
 * The long constructor restores every field except the content, which must be attached afterwards
 * with setMessageContent. Several getters replace a null with 0 or false and store it. Parcel
 * writes and reads all fields in one fixed order, with enums sent as their ordinal and null as -1.
 */
package com.norletia.im.core.message.system;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.type.ABCSendStatus;

public class ABCMessage implements Parcelable {

    /**
     * 消息主键
     */
    private Long messageId;
    /**
     * 消息的唯一标示符
     */
    private String uuid;

    /**
     * 消息发送方的id
     */
    private String sender;

    /**
     * 接受消息的id
     */
    private String receiver;

    /**
     * 消息的时间戳,Long:发出消息的时间
     */

    private Long timestamp;
    /**
     * 收到消息的时间
     */
    private Long recTimestamp;

    /**
     * 生成ABCMessageContent实例的json串
     */

    private String raw;

    /**
     * ABCMessageTag@objectname，就是ABCMessageTag的actionname
     */
    private String objName;

    /**
     * 会话id
     */
    private String conversationId;
    /**
     * 是否已读
     */
    private Boolean isRead;
    /**
     * 会话类型
     */
    private ConversationType conversationType;

    private Integer flag = 0;                                   // 消息及会话的一些非通用属性
    private String selectIndex;
    private String searchableWord;
    /**
     * Starts as "" rather than null, and setTarget ignores null or empty input. The long
     * constructor and the Parcel constructor assign it directly, though, so they can store null.
     */
    private String target = "";

    private ABCSendStatus sendStatus;

    private ABCMessageContent messageContent;

    public static final String QUERY = "QUERY";
    public static final String SELECT_INDEX = "SELECT_INDEX";

    public ABCMessage(){

    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        // TextUtils.isEmpty is true for both null and "", so either one leaves the current target
        // in place.
        if (!TextUtils.isEmpty(target)){
            this.target = target;
        }
    }

    public String getSearchableWord() {
        return searchableWord;
    }

    public void setSearchableWord(String searchableWord) {
        this.searchableWord = searchableWord;
    }

    @Override
    public String toString() {
        // A null conversationType, for example after a Parcel holding -1 or a null passed to
        // obtain, is printed as null.
        return String.format("conversationId:%s\tobjName:%s\tconversationType:%d\ttarget:%s\tmsg:%s",
                        conversationId, objName, conversationType == null ? null : conversationType.getValue(), target, messageContent);
    }

    /**
     * @param username          接收消息的user
     * @param conversationType  发送消息的会话类型
     * @param messageContent    消息内容
     */
    public static ABCMessage obtain(String username, ConversationType conversationType, ABCMessageContent messageContent) {
        //生成通用属性的message值
        ABCMessage message = new ABCMessage();
        // The sender is the current uid of the ABCIMClient singleton at the moment obtain is
        // called.
        message.setSender(ABCIMClient.getInstance().getCurUid());
        // A null content, or a content whose target is empty, leaves the target at its default "",
        // because setTarget skips empty values.
        message.setTarget(messageContent != null ? messageContent.getTarget() : "");
        message.setReceiver(username);
        message.setConversationType(conversationType);
        message.setMessageContent(messageContent);
        // The timestamp is the local send time in milliseconds. messageId, uuid, recTimestamp and
        // conversationId are left null.
        message.setTimestamp(System.currentTimeMillis());

        return message;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The two enums are read as
     * ints, and every other nullable field is read as a boxed value or a string.
     */
    protected ABCMessage(Parcel in) {
        // readValue with Long's class loader gives back the boxed Long, or null if null was
        // written.
        messageId = (Long) in.readValue(Long.class.getClassLoader());
        uuid = in.readString();
        sender = in.readString();
        receiver = in.readString();
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
        recTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        raw = in.readString();
        objName = in.readString();
        conversationId = in.readString();
        isRead = (Boolean) in.readValue(Boolean.class.getClassLoader());
        int tmpConversationType = in.readInt();
        // -1 stands for null, and any other value indexes values(). A parcel that wrote ordinal 2
        // decodes to whichever constant is third when it is read.
        this.conversationType = tmpConversationType == -1 ? null : ConversationType.values()[tmpConversationType];
        // This can be null, because writeToParcel writes the raw flag field and not getFlag().
        flag = (Integer) in.readValue(Integer.class.getClassLoader());
        selectIndex = in.readString();
        searchableWord = in.readString();
        target = in.readString();

        int tmpSendStatus = in.readInt();
        this.sendStatus = tmpSendStatus == -1 ? null : ABCSendStatus.values()[tmpSendStatus];
        // writeParcelable records the content's concrete class, which is looked up here through
        // ABCMessageContent's loader; a null content comes back as null.
        this.messageContent = in.readParcelable(ABCMessageContent.class.getClassLoader());
    }

    /**
     * Sets every field except messageContent, which stays null until setMessageContent is called.
     */
    public ABCMessage(Long messageId, String uuid, String sender, String receiver,
            Long timestamp, Long recTimestamp, String raw, String objName, String conversationId,
            Boolean isRead, ConversationType conversationType, Integer flag, String selectIndex,
            String searchableWord, String target, ABCSendStatus sendStatus) {
        this.messageId = messageId;
        this.uuid = uuid;
        this.sender = sender;
        this.receiver = receiver;
        this.timestamp = timestamp;
        this.recTimestamp = recTimestamp;
        this.raw = raw;
        this.objName = objName;
        this.conversationId = conversationId;
        this.isRead = isRead;
        this.conversationType = conversationType;
        this.flag = flag;
        this.selectIndex = selectIndex;
        this.searchableWord = searchableWord;
        this.target = target;
        this.sendStatus = sendStatus;
    }


    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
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

    /**
     * A null timestamp is replaced by 0 and stored, so reading it changes the field. writeToParcel
     * calls this getter, so a null timestamp is parcelled as 0.
     */
    public Long getTimestamp() {
        if (timestamp == null) {
            timestamp = 0l;
        }
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Same as getTimestamp: a null becomes 0, is stored, and is parcelled as 0.
     */
    public Long getRecTimestamp() {
        if (recTimestamp == null) {
            recTimestamp = 0l;
        }
        return recTimestamp;
    }

    public void setRecTimestamp(Long recTimestamp) {
        this.recTimestamp = recTimestamp;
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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * A null read state becomes false and is stored; getIsRead returns the raw field instead.
     */
    public Boolean isRead() {
        if (isRead == null) {
            isRead = false;
        }
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * Defaults a null flag to 0 and stores it. writeToParcel does not call this getter.
     */
    public Integer getFlag() {
        if (flag == null) {
            flag = 0;
        }
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(String selectIndex) {
        this.selectIndex = selectIndex;
    }

    public ABCSendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(ABCSendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public ABCMessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(ABCMessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Unlike isRead(), this gives no default, so writeToParcel parcels a null read state as null.
     */
    public Boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public int describeContents() {
       return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // messageId and flag are written raw and may be null, while the timestamps go through
        // their getters and are never null here.
        dest.writeValue(this.messageId);
        dest.writeString(this.uuid);
        dest.writeString(this.sender);
        dest.writeString(this.receiver);
        dest.writeValue(this.getTimestamp());
        dest.writeValue(this.getRecTimestamp());
        dest.writeString(this.raw);
        dest.writeString(this.objName);
        dest.writeString(this.conversationId);
        dest.writeValue(this.getIsRead());
        // The ordinal, or -1 for null, to match the -1 check in the Parcel constructor.
        dest.writeInt(this.conversationType == null ? -1 : this.conversationType.ordinal());
        dest.writeValue(this.flag);
        dest.writeString(this.selectIndex);
        dest.writeString(this.searchableWord);
        dest.writeString(this.target);

        dest.writeInt(this.sendStatus == null ? -1 : this.sendStatus.ordinal());
        // The content is written last, so the Parcel constructor must read it after the send
        // status.
        dest.writeParcelable(this.messageContent, flags);
    }



    /**
     * Used by Android to rebuild an envelope from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<com.norletia.im.core.message.system.ABCMessage> CREATOR = new Parcelable.Creator<com.norletia.im.core.message.system.ABCMessage>() {
        @Override
        public com.norletia.im.core.message.system.ABCMessage createFromParcel(Parcel source) {
            return new com.norletia.im.core.message.system.ABCMessage(source);
        }

        @Override
        public com.norletia.im.core.message.system.ABCMessage[] newArray(int size) {
            return new com.norletia.im.core.message.system.ABCMessage[size];
        }
    };
}

/*
 * Models one conversation list entry: the peer id, the latest message reference, title, portrait,
 * sender, pin flag, mentioned ids, unread count, status and type. compareTo puts pinned entries
 * first and then orders by time, newest first. Several getters replace null with a default:
 * message id -1, time 0, status 0, pinned false, target empty. writeToParcel writes message id,
 * time, pin flag and status through those getters, so a parcel round trip turns nulls in them into
 * the defaults. stringToVa flattens the mention list into a comma string, and vaToList parses such
 * a string back.
 */
package com.norletia.im.core.message.conversation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ConversationType;

import java.util.ArrayList;
import java.util.List;

public class ABCConversation implements Parcelable, Comparable<ABCConversation> {

    private String id; // 键值(分表)
    private String conversationId;  //会话消息id，对方的id
    private Long messageId;  //消息id
    private ABCMessage message;   //消息内容
    private String portraitUrl;   //头像
    private String conversationTitle;     //会话title
    private Long time;  //时间
    private String senderUserId; //发送用户id
    private String senderUserName;
    private Boolean isTop = false;    //是否置顶
    /**
     * isMentioned treats both null and empty as no mentions; addMentioned creates the list when it
     * is first needed.
     */
    private List<Long> mentioneds;
    private int unreadMessageCount;  //未读消息数量
    private String extra;  //扩展
    /**
     * Can become null through the full constructor or a parcel; getTarget turns a null back into
     * an empty string.
     */
    private String target = "";   //公用hash
    private Integer status;   //状态
    /**
     * Public as well as behind accessors; it is parceled as its ordinal, with -1 meaning null.
     */
    public ConversationType conversationType;  //会话类型

    /**
     * Example: pinned A at time 100 against unpinned B at time 500 gives -1, so A sorts first. For
     * two unpinned entries at times 500 and 100, the 500 one gives -1. Null pin flags and times
     * count as false and 0 through the getters. Equal pin state and equal time give 0.
     */
    @Override
    public int compareTo(ABCConversation o) {

      if (getIsTop() && !o.getIsTop()) {
         return -1;
      }
      if (o.getIsTop() && !getIsTop()) {
         return 1;
      }

      //降序
        if (getTime() > o.getTime()) {
            return -1;
        } else if (o.getTime() > getTime()) {
            return 1;
      }

        return 0;
    }

    public boolean isMentioned() {
        return mentioneds != null && mentioneds.size() > 0;
    }

    /**
     * Empties the list in place, so isMentioned turns false; a null list stays null.
     */
    public void cleanMentioned() {
        if (mentioneds != null) {
            mentioneds.clear();
        }
    }

    /**
     * Leaves message null and unreadMessageCount at 0. target is stored as given, without
     * setTarget's null handling.
     */
    public ABCConversation(String id, String conversationId, Long messageId, String portraitUrl, String conversationTitle, Long time, String senderUserId, String senderUserName, Boolean isTop, List<Long> mentioneds, String extra, String target, Integer status, ConversationType conversationType) {
        this.id = id;
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.portraitUrl = portraitUrl;
        this.conversationTitle = conversationTitle;
        this.time = time;
        this.senderUserId = senderUserId;
        this.senderUserName = senderUserName;
        this.isTop = isTop;
        this.mentioneds = mentioneds;
        this.extra = extra;
        this.target = target;
        this.status = status;
        this.conversationType = conversationType;
    }

    /**
     * The field initializers still apply, so target is empty and isTop is false.
     */
    public ABCConversation(){

   }

    /**
     * Reads fields in exactly the order writeToParcel writes them. mentioneds always starts as a
     * new empty list here, so it is never null after unparceling.
     */
    protected ABCConversation(Parcel in) {
        id = in.readString();
        conversationId = in.readString();
        messageId = (Long) in.readValue(Long.class.getClassLoader());
        message = in.readParcelable(ABCMessage.class.getClassLoader());
        portraitUrl = in.readString();
        conversationTitle = in.readString();
        time = (Long) in.readValue(Long.class.getClassLoader());
        senderUserId = in.readString();
        senderUserName = in.readString();
        isTop = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mentioneds = new ArrayList<>();
        in.readList(mentioneds, Long.class.getClassLoader());
        unreadMessageCount = in.readInt();
        extra = in.readString();
        target = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        int tmpConversationType = in.readInt();
        // -1 marks a null type and any other value is an ordinal, so reordering the
        // ConversationType constants changes what old parcels decode to.
        conversationType = tmpConversationType == -1 ? null : ConversationType.values()[tmpConversationType];
    }



    public static final Creator<ABCConversation> CREATOR = new Creator<ABCConversation>() {
        @Override
        public ABCConversation createFromParcel(Parcel in) {
            return new ABCConversation(in);
        }

        @Override
        public ABCConversation[] newArray(int size) {
            return new ABCConversation[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Reports null as -1 and never returns null.
     */
    public Long getMessageId() {
        if (messageId == null) {
            return -1L;
        }
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public ABCMessage getMessage() {
        return message;
    }

    public void setMessage(ABCMessage message) {
        this.message = message;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    /**
     * Reports null as 0, which compareTo and writeToParcel rely on to avoid unboxing a null.
     */
    public Long getTime() {
        if (time == null) {
            return 0L;
        }
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    /**
     * Returns the raw field, which may be null, unlike getIsTop.
     */
    public Boolean getTop() {
        return isTop;
    }

    public void setTop(Boolean top) {
        isTop = top;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills only the id, type, portrait and title. time stays null, so getTime reports 0, and
     * among unpinned entries this one sorts after every entry with a positive time.
     */
    public static ABCConversation obtain(String targetId, ConversationType type, String userPortraitUrl, String title){
        ABCConversation conversation = new ABCConversation();
        conversation.conversationId = targetId;
        conversation.conversationType = type;
        conversation.portraitUrl = userPortraitUrl;
        conversation.conversationTitle = title;
        return conversation;
    }

    /**
     * Stores the empty string back into the field when it was null, so later reads see it
     * directly.
     */
    public String getTarget() {
        if (target == null) {
            target = "";
        }
        return target;
    }

    /**
     * Turns null or empty input into an empty string, so the field is never set to null here.
     */
    public void setTarget(String target) {
        if (!TextUtils.isEmpty(target)) {
            this.target = target;
        } else {
            this.target = "";
        }
    }

    /**
     * Appends without checking, so the same id can appear more than once.
     */
    public void addMentioned(Long mentioned) {
        if (mentioneds == null) {
            mentioneds = new ArrayList<>();
        }
        mentioneds.add(mentioned);
    }

    /**
     * The argument is a boxed Long, so List.remove(Object) runs and drops the first equal element
     * rather than removing by index.
     */
    public void removeMentioned(Long mentioned) {
        if (mentioneds != null) {
            mentioneds.remove(mentioned);
        }
    }

    public List<Long> getMentioneds() {
        return mentioneds;
    }

    public void setMentioneds(List<Long> mentioneds) {
        this.mentioneds = mentioneds;
    }

    /**
     * Writes 0 into the field when it is null, so this getter also changes state.
     */
    public Integer getStatus() {
        if (status == null) {
            status = 0;
        }
        return status;
    }

    /**
     * Example: [3, 7, 9] gives "3,7,9"; an empty list gives ""; a null list gives "0".
     */
    public String stringToVa() {
        if (mentioneds != null) {
            String va = "";
            // A comma goes before every element except the first.
            for (int x = 0; x < mentioneds.size(); x++) {
                if (x == 0) {
                    va += String.valueOf(mentioneds.get(x));
                } else {
                    va += "," + String.valueOf(mentioneds.get(x));
                }
            }
            return va;

        }
        return "0";
    }

    /**
     * Example: "3,7,9" gives [3, 7, 9]; "3,x,9" skips the piece that cannot be parsed and gives
     * [3, 9]; null or "" gives null; "0" gives [0].
     */
    public List<Long> vaToList(String va) {
        if (!TextUtils.isEmpty(va)) {
            List<Long> ids = new ArrayList<Long>();
            String ids_array[] = va.split(",");
            for (String i : ids_array) {
                try {
                    ids.add(Long.parseLong(i));
                } catch (Exception e) {

                }
            }
            return ids;
        }
        return null;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * For an int argument, Java picks this overload over setStatus(Integer), so the value is boxed
     * only on assignment.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints the raw fields, so nulls show as null instead of the getter defaults.
     */
    @Override
    public String toString() {
        return "ABCConversation{" +
                "id='" + id + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", messageId=" + messageId +
                ", message=" + message +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", conversationTitle='" + conversationTitle + '\'' +
                ", time=" + time +
                ", senderUserId='" + senderUserId + '\'' +
                ", senderUserName='" + senderUserName + '\'' +
                ", isTop=" + isTop +
                ", mentioneds=" + mentioneds +
                ", unreadMessageCount=" + unreadMessageCount +
                ", extra='" + extra + '\'' +
                ", target='" + target + '\'' +
                ", status=" + status +
                ", conversationType=" + conversationType +
                '}';
    }

    /**
     * The order must match the parcel constructor field by field. messageId, time, isTop and
     * status go through getters, so nulls are written as -1, 0, false and 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(conversationId);
        dest.writeValue(getMessageId());
        dest.writeParcelable(message, flags);
        dest.writeString(portraitUrl);
        dest.writeString(conversationTitle);
        dest.writeValue(getTime());
        dest.writeString(senderUserId);
        dest.writeString(senderUserName);
        dest.writeValue(getIsTop());
        dest.writeList(mentioneds);
        dest.writeInt(unreadMessageCount);
        dest.writeString(extra);
        dest.writeString(target);
        dest.writeValue(getStatus());
        // A null type is written as -1; otherwise the ordinal is written, and the reader decodes
        // it with ConversationType.values().
        dest.writeInt(conversationType==null?-1:conversationType.ordinal());
    }

    /**
     * Reports null as false; compareTo and writeToParcel both read the flag through this getter.
     */
    public Boolean getIsTop() {
        if (isTop == null) {
            return false;
        }
        return isTop;
    }

    /**
     * Writes the same field as setTop.
     */
    public void setIsTop(Boolean top) {
        isTop = top;
    }
}

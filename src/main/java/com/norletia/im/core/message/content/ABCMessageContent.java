/*
 * Abstract base for message payloads. It carries sender user info, a uuid, extra text, a target
 * string, mention info and a push title and content. Subclasses serialize the shared fields by
 * calling writeParentParcelable and readParentParcelable at matching positions in their own parcel
 * code. isMentionedMe delegates to the mention info. getSearchableWord returns an empty string
 * unless a subclass overrides it.
 */
package com.norletia.im.core.message.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.util.ABCParcelUtils;

/**
 * 消息基类
 */
public abstract class ABCMessageContent implements Parcelable {

    private ABCUserInfo userInfo;
    private String uuid;
    private String extra;
    /**
     * Starts as an empty string; setTarget keeps the current value when it is given null or an
     * empty string.
     */
    private String target = "";

    private ABCMentionedInfo mentionedInfo;

    private String pushTitle;//push title
    private String pushContent;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        // Empty or null input is ignored rather than stored, so a set target cannot be cleared
        // through this setter.
        if (!TextUtils.isEmpty(target)) {
            this.target = target;
        }
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushData(String title, String content) {
        this.pushTitle = title;
        this.pushContent = content;
    }

    public ABCMentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(ABCMentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    /**
     * Returns false when no mention info is attached; otherwise the answer comes from
     * ABCMentionedInfo.isMentionedMe.
     */
    public boolean isMentionedMe() {
        if (mentionedInfo != null) {
            return mentionedInfo.isMentionedMe();
        }
        return false;
    }

    public void setUserInfo(ABCUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ABCUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Reads six values in exactly the order writeParentParcelable writes them: user info, uuid,
     * extra, push title, push content, target. A subclass must call this at the same point in its
     * read sequence where it called the writer.
     */
    protected void readParentParcelable(Parcel in) {
        userInfo = ABCParcelUtils.readFromParcel(in, ABCUserInfo.class);
        uuid = ABCParcelUtils.readFromParcel(in);
        extra = ABCParcelUtils.readFromParcel(in);

        pushTitle = ABCParcelUtils.readFromParcel(in);
        pushContent = ABCParcelUtils.readFromParcel(in);
        // Assigned directly, bypassing setTarget's empty check, so target holds whatever was
        // written.
        target = ABCParcelUtils.readFromParcel(in);
    }

    /**
     * Writes the shared fields in a fixed order that readParentParcelable mirrors; adding a field
     * here means adding it there at the same position.
     */
    protected void writeParentParcelable(Parcel out) {
        ABCParcelUtils.writeToParcel(out, userInfo);
        ABCParcelUtils.writeToParcel(out, uuid);
        ABCParcelUtils.writeToParcel(out, extra);
        ABCParcelUtils.writeToParcel(out, pushTitle);
        ABCParcelUtils.writeToParcel(out, pushContent);
        ABCParcelUtils.writeToParcel(out, target);
    }

    /**
     * The base returns an empty string; subclasses override this to supply text.
     */
    public String getSearchableWord() {
        return "";
    }
}

/*
 * Holds who a message mentions, as a type code plus a list of user ids, and answers whether the
 * current user is among them. isMentionedMe returns true for type 1 without looking at the list;
 * for any other type it compares each id with the current uid from ABCIMClient. The class is
 * Parcelable: writeToParcel writes the type and then the list, and the parcel constructor reads
 * them back in that same order.
 */
package com.norletia.im.core.message.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norletia.im.core.im.ABCIMClient;

import java.util.List;

public class ABCMentionedInfo implements Parcelable {
    private int type = 2;
    private List<String> userIdList;

    public static ABCMentionedInfo obtain(int mentionedType, List<String> mentionedUserIdList) {
        return new ABCMentionedInfo(mentionedType, mentionedUserIdList);
    }

    public ABCMentionedInfo(int mentionedType, List<String> mentionedUserIdList) {
        this.type = mentionedType;
        this.userIdList = mentionedUserIdList;
    }

    /**
     * Reads the type and then the list, matching writeToParcel; if one side changes, the other
     * must change with it.
     */
    protected ABCMentionedInfo(Parcel in) {
        type = in.readInt();
        userIdList = in.createStringArrayList();
    }

    /**
     * Android uses this to rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<ABCMentionedInfo> CREATOR = new Creator<ABCMentionedInfo>() {
        @Override
        public ABCMentionedInfo createFromParcel(Parcel in) {
            return new ABCMentionedInfo(in);
        }

        @Override
        public ABCMentionedInfo[] newArray(int size) {
            return new ABCMentionedInfo[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    /**
     * Example: type 1 returns true whatever the list holds; type 2 with ["a", curUid] returns true
     * at the second entry; a null list, or a list with no match, returns false.
     */
    public boolean isMentionedMe() {
        if (this.type == 1) {
            return true;
        }
        if (userIdList != null) {
            for (String userId : userIdList) {
                // Null or empty ids are skipped before the comparison, so such an entry can never
                // count as a match.
                if (!TextUtils.isEmpty(userId) && userId.equals(ABCIMClient.getInstance().getCurUid())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeStringList(userIdList);
    }
}

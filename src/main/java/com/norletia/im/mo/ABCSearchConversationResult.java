/*
 * Bundles one conversation search hit: the matching messages, the conversation's ID, title and
 * portrait URI, the conversation object and a match count. Being Parcelable, it is written by
 * writeToParcel and read back by the Parcel constructor, which must handle the same fields in the
 * same order, and CREATOR is how Android rebuilds instances from a Parcel.
 */
package com.norletia.im.mo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ABCMessage;

import java.util.ArrayList;

public class ABCSearchConversationResult implements Parcelable {
    private ArrayList<ABCMessage> mMessageArrayList;
    private String id;
    private String title;
    private String portraitUri;
    private ABCConversation mConversation;
    /**
     * Set independently of the message list's size; nothing here ties the two together.
     */
    private int mMatchCount;

    public ArrayList<ABCMessage> getmMessageArrayList() {
        return mMessageArrayList;
    }

    public void setmMessageArrayList(ArrayList<ABCMessage> mMessageArrayList) {
        this.mMessageArrayList = mMessageArrayList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public ABCConversation getConversation() {
        return mConversation;
    }

    public void setConversation(ABCConversation mConversation) {
        this.mConversation = mConversation;
    }

    public int getMatchCount() {
        return mMatchCount;
    }

    public void setMatchCount(int mMatchCount) {
        this.mMatchCount = mMatchCount;
    }

    public ABCSearchConversationResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (list, id, title, portraitUri, conversation, count) must match the reads
        // in the Parcel constructor; reordering either side shifts every later field.
        dest.writeTypedList(mMessageArrayList);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.portraitUri);
        dest.writeParcelable(this.mConversation, flags);
        dest.writeInt(this.mMatchCount);
    }

    protected ABCSearchConversationResult(Parcel in) {
        // createTypedArrayList builds elements with ABCMessage.CREATOR; a null list written by
        // writeTypedList comes back as null.
        this.mMessageArrayList = in.createTypedArrayList(ABCMessage.CREATOR);
        this.id = in.readString();
        this.title = in.readString();
        this.portraitUri = in.readString();
        // readParcelable needs a class loader that can see ABCConversation, so the app's loader is
        // passed in.
        this.mConversation = in.readParcelable(ABCConversation.class.getClassLoader());
        this.mMatchCount = in.readInt();
    }

    /**
     * Used by Parcel readers, including typed lists of these results, to rebuild instances through
     * the protected constructor.
     */
    public static final Parcelable.Creator<ABCSearchConversationResult> CREATOR = new Parcelable.Creator<ABCSearchConversationResult>() {
        @Override
        public ABCSearchConversationResult createFromParcel(Parcel source) {
            return new ABCSearchConversationResult(source);
        }

        @Override
        public ABCSearchConversationResult[] newArray(int size) {
            return new ABCSearchConversationResult[size];
        }
    };
}

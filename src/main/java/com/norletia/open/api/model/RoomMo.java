/*
 * Room data passed between screens as a Parcelable, with public fields and a no-arg constructor.
 * The Parcel constructor reads the fields in the same order writeToParcel writes them, so adding
 * or moving a field means changing both together.
 */
package com.norletia.open.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 进入直播间所需的房间信息；bundle 携带课程 id、分享地址等业务数据
 */
public class RoomMo implements Parcelable {
    public String name;
    public String room_id;
    public String show_room_id;
    public String creator_id;
    public int live_type;
    public int isRecord;
    public int shareID;
    public String shareTitle;
    public String shareContent;
    public String shareImgUrl;
    public Bundle bundle;

    public RoomMo() {
    }

    /**
     * Read order must match writeToParcel exactly; a mismatch reads values into the wrong fields.
     */
    protected RoomMo(Parcel in) {
        name = in.readString();
        room_id = in.readString();
        show_room_id = in.readString();
        creator_id = in.readString();
        live_type = in.readInt();
        isRecord = in.readInt();
        shareID = in.readInt();
        shareTitle = in.readString();
        shareContent = in.readString();
        shareImgUrl = in.readString();
        // This class's loader is given so that Parcelable values inside the bundle can be rebuilt.
        bundle = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(room_id);
        dest.writeString(show_room_id);
        dest.writeString(creator_id);
        dest.writeInt(live_type);
        dest.writeInt(isRecord);
        dest.writeInt(shareID);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareImgUrl);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this static field to recreate RoomMo objects and
     * arrays.
     */
    public static final Creator<RoomMo> CREATOR = new Creator<RoomMo>() {
        @Override
        public RoomMo createFromParcel(Parcel in) {
            return new RoomMo(in);
        }

        @Override
        public RoomMo[] newArray(int size) {
            return new RoomMo[size];
        }
    };
}

/*
 * Carries a user's id, room id, role and live type, display name, avatar, an extra string and a
 * recording flag, and flattens them into an Android Parcel so they can pass between components.
 */
package com.norletia.core.event.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class ABCRoomParams implements Parcelable {

    public String uid; //用户 ID
    public String rid; //房间 ID
    /**
     * Both constructors assign this, so the default of 1 is always overwritten.
     */
    public int roleType = 1; //角色类型
    public int liveType; //直播类型
    public String name; //用户姓名
    public String avatar; //用户头像
    public String useExt;
    public int isRecord; //是否有回放录制

    protected ABCRoomParams(Parcel in) {
        // Must read in exactly the order writeToParcel writes: Parcel values are untagged, so
        // changing one side only shifts every later field.
        uid = in.readString();
        rid = in.readString();
        roleType = in.readInt();
        liveType = in.readInt();
        name = in.readString();
        avatar = in.readString();
        useExt = in.readString();
        isRecord = in.readInt();
    }

    public ABCRoomParams(String uid, String rid, int roleType, int liveType,
                         String name, String avatar, String useExt, int isRecord) {
        this.uid = uid;
        this.rid = rid;
        this.roleType = roleType;
        this.liveType = liveType;
        this.name = name;
        this.avatar = avatar;
        this.useExt = useExt;
        this.isRecord = isRecord;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(rid);
        dest.writeInt(roleType);
        dest.writeInt(liveType);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(useExt);
        dest.writeInt(isRecord);
    }

    /**
     * Android finds this public static field by name to rebuild the object; newArray returns an
     * array of null slots.
     */
    public static final Creator<ABCRoomParams> CREATOR = new Creator<ABCRoomParams>() {
        @Override
        public ABCRoomParams createFromParcel(Parcel in) {
            return new ABCRoomParams(in);
        }

        @Override
        public ABCRoomParams[] newArray(int size) {
            return new ABCRoomParams[size];
        }
    };
}

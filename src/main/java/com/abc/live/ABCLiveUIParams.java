/*
 * Parcelable holder of the user and screen settings passed to the live room. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: three strings,
 * three booleans, two longs, then the guide flag. Booleans travel as one byte each, 1 for true and
 * 0 for false, and any non-zero byte reads back as true.
 */
package com.abc.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 进入直播间时的用户与界面设置，随 Intent 的 "live_ui_params" 传给直播界面
 */
public class ABCLiveUIParams implements Parcelable {
    public String userId;
    public String userName;
    public String userAvatarUrl;
    /**
     * 进房后立即播放主讲的直播流
     */
    public boolean isPlayLive;
    /**
     * Camera and microphone start states, copied as given; nothing in this class checks them.
     */
    public boolean defaultOpenCamera;
    public boolean defaultOpenMic;
    /**
     * 课程开始/结束时间(已换算为本机时钟的毫秒)
     */
    public long startTime;
    public long endTime;
    /**
     * 首次进入时显示操作提示
     */
    public boolean isShowGuide = true;

    public ABCLiveUIParams() {
    }

    protected ABCLiveUIParams(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        userAvatarUrl = in.readString();
        isPlayLive = in.readByte() != 0;
        defaultOpenCamera = in.readByte() != 0;
        defaultOpenMic = in.readByte() != 0;
        startTime = in.readLong();
        endTime = in.readLong();
        isShowGuide = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userAvatarUrl);
        dest.writeByte((byte) (isPlayLive ? 1 : 0));
        dest.writeByte((byte) (defaultOpenCamera ? 1 : 0));
        dest.writeByte((byte) (defaultOpenMic ? 1 : 0));
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (isShowGuide ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR field is what the platform looks up to rebuild instances from a Parcel;
     * newArray only allocates the array.
     */
    public static final Creator<ABCLiveUIParams> CREATOR = new Creator<ABCLiveUIParams>() {
        @Override
        public ABCLiveUIParams createFromParcel(Parcel in) {
            return new ABCLiveUIParams(in);
        }

        @Override
        public ABCLiveUIParams[] newArray(int size) {
            return new ABCLiveUIParams[size];
        }
    };
}

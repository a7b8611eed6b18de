/*
 * Response that lists the recorded items of a room, one Data entry per whiteboard data, AAC or MP4
 * item. Data entries are Parcelable so they can be passed between components. They sort by
 * recording start time, and a copy constructor duplicates an entry field by field.
 */
package com.norletia.open.api.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoomWBPacketResp extends BaseResponse {

    /**
     * These three constants are the values expected in Data.item_type.
     */
    public static final int ITEM_TYPE_WB = 0;// wb data
    public static final int ITEM_TYPE_AAC = 1;// aac file
    public static final int ITEM_TYPE_MP4 = 2;// mp4 file
    public List<Data> data;/* 数据列表 */

    public static class Data implements Parcelable, Comparable<Data> {

        public String room_id; // room id
        public int index; // item 的标记index
        public int item_type;// 类型 WB:0 AAC:1 MP4:2

        public long start_time;// 录制开始时间
        public long stop_time;// 录制结束时间
        public String record_id; //录制id
        public String url;// 下载地址
        public String path;// 存储路径

        /**
         * Copies all eight fields of another entry. The strings are shared references, which is
         * harmless because Java strings are immutable.
         */
        public Data(Data data) {

            this.index = data.index;
            this.room_id = data.room_id;
            this.record_id = data.record_id;
            this.url = data.url;
            this.path = data.path;
            this.item_type = data.item_type;
            this.start_time = data.start_time;
            this.stop_time = data.stop_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the format that Data(Parcel) reads back; changing one without
         * the other shifts every later field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(index);
            dest.writeString(room_id);
            dest.writeString(record_id);
            dest.writeString(url);
            dest.writeString(path);
            dest.writeInt(item_type);
            dest.writeLong(start_time);
            dest.writeLong(stop_time);
        }

        public Data(Parcel in) {
            this.index = in.readInt();
            this.room_id = in.readString();
            this.record_id = in.readString();
            this.url = in.readString();
            this.path = in.readString();
            this.item_type = in.readInt();
            this.start_time = in.readLong();
            this.stop_time = in.readLong();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * Orders entries by start_time ascending. It compares the values instead of subtracting
         * them, so large long timestamps cannot overflow an int result. Example: this.start_time
         * 100 against o.start_time 200 returns -1, so the earlier recording comes first. Equal
         * start times return 0.
         */
        @Override
        public int compareTo(Data o) {
            if (o.start_time < this.start_time) {
                return 1;
            } else if (o.start_time > this.start_time) {
                return -1;
            } else {
                return 0;
            }
        }

    }
}

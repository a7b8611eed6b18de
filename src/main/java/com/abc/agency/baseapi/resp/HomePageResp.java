/*
 * Maps a teacher's home page profile into data: identity, organization, teaching counts, follow
 * state, income, score and the paid consultation and online answer status codes. DataBean is
 * Parcelable, so the profile can be put into an Intent or Bundle. Its writer and reader must stay
 * in step, because Parcel stores values by position, not by name.
 */
package com.abc.agency.baseapi.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.bean.BaseResponse;

public class HomePageResp extends BaseResponse{

    public DataBean data;

    public static class DataBean implements Parcelable {

        public String avatarUrl;
        public String nickName;
        public String orgName;
        public String orgDisplayName;
        public String sign;
        public String subjects;
        public int teachYears;
        public int taughtCourseCount;
        public int follows;
        public int classCourseNum;
        public boolean followTeacher;
        public double income;
        public int id;
        public int ordinaryCourseNum;
        public double teacherScore;
        //	是否购买了老师的付费咨询服务 1可以购买，2已经购买了
        public int subscribeStatus;
        //	是否是在线会答老师
        public int isMicroTalkTeacher;
        //	在线会答老师状态 1在线，2离开，3未开播，4在直播，5未认证
        public int microTalkTeacherStatus;

        /**
         * An explicit empty constructor is needed, since the protected Parcel constructor would
         * otherwise be the only one.
         */
        public DataBean() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes every field in an order that differs from the declaration order, and the Parcel
         * constructor must read in exactly this order. followTeacher goes out as one byte, 1 or 0,
         * while income and teacherScore go out as doubles.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.nickName);
            dest.writeString(this.avatarUrl);
            dest.writeString(this.sign);
            dest.writeString(this.subjects);
            dest.writeInt(this.teachYears);
            dest.writeInt(this.taughtCourseCount);
            dest.writeInt(this.follows);
            dest.writeInt(this.ordinaryCourseNum);
            dest.writeInt(this.classCourseNum);
            dest.writeByte(this.followTeacher ? (byte) 1 : (byte) 0);
            dest.writeDouble(this.income);
            dest.writeDouble(this.teacherScore);
            dest.writeString(this.orgName);
            dest.writeString(this.orgDisplayName);
            dest.writeInt(this.subscribeStatus);
            dest.writeInt(this.isMicroTalkTeacher);
            dest.writeInt(this.microTalkTeacherStatus);
        }

        /**
         * Reads back in the write order. To add a field, append a write and a read at the same
         * spot in both methods; otherwise every later value shifts, for example an int being read
         * where a double was written.
         */
        protected DataBean(Parcel in) {
            this.id = in.readInt();
            this.nickName = in.readString();
            this.avatarUrl = in.readString();
            this.sign = in.readString();
            this.subjects = in.readString();
            this.teachYears = in.readInt();
            this.taughtCourseCount = in.readInt();
            this.follows = in.readInt();
            this.ordinaryCourseNum = in.readInt();
            this.classCourseNum = in.readInt();
            this.followTeacher = in.readByte() != 0;
            this.income = in.readDouble();
            this.teacherScore = in.readDouble();
            this.orgName = in.readString();
            this.orgDisplayName = in.readString();
            subscribeStatus = in.readInt();
            isMicroTalkTeacher = in.readInt();
            microTalkTeacherStatus = in.readInt();
        }

        /**
         * Required by Parcelable; Android finds it by the name CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}

/*
 * Response describing one group, whose DataBean can also be passed between Android components as a
 * Parcelable. A Parcel is read back in sequence without field names, so writeToParcel and the
 * Parcel constructor must handle the same fields in the same order with the same types. Adding,
 * removing or reordering a field means changing both methods together. CREATOR is the entry point
 * Android uses to rebuild a DataBean, and it delegates to the protected constructor.
 */
package com.abc.agency.baseapi.resp.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.bean.BaseResponse;

/**
 * 群信息
 */

public class GroupInfoResp extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Parcelable {
        /**
         * 群id
         */
        public long id;
        /**
         * 群标题
         */
        public String title;
        /**
         * 群头像
         */
        public String avatarUrl;
        /**
         * 群公告
         */
        public String notice;
        /**
         * 群二维码
         */
        public String qrCodeUrl;
        /**
         * 群成员，暂无用
         */
        public String teacherId;
        /**
         * 加入/已加入
         */
        public boolean inGroup;
        /**
         * 群维护人id
         */
        public long masterId;
        /**
         * 所属馆id
         */
        public int orgId;
        /**
         * 群二维码过期时间
         */
        public int qrCodeOverdueDays;
        /**
         * 群二维码最后一次生成时间
         */
        public long qrCodeLastGenTime;
        /**
         * 0不是 1，课程负责人/创建者 2，助理
         */
        public long isCourseAssistant;
        /**
         * 0默认课程群 1正式课程群
         */
        public int isClassCourseGroup;
        /**
         * 教师id,唯一拼接
         */
        public String assistantIdStr;
        /**
         * 群创建人昵称
         */
        public String masterNickName;
        /**
         * 群创建人头像
         */
        public String masterAvatar;
        /**
         * 群维护人或者群助理教师个性签名
         */
        public String masterSign;
        /**
         * 机构名称
         */
        public String orgName;
        /**
         * 机构图标
         */
        public String orgLogo;

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.title);
            dest.writeString(this.avatarUrl);
            dest.writeString(this.notice);
            dest.writeString(this.qrCodeUrl);
            dest.writeString(this.teacherId);
            // Parcel gets no boolean here, so inGroup travels as a byte: 1 for true and 0 for
            // false.
            dest.writeByte(this.inGroup ? (byte) 1 : (byte) 0);
            dest.writeLong(this.masterId);
            dest.writeInt(this.orgId);
            dest.writeInt(this.qrCodeOverdueDays);
            dest.writeLong(this.qrCodeLastGenTime);
            // isCourseAssistant is declared long, so it is written with writeLong even though its
            // documented values are only 0 to 2; the reader must use readLong to match.
            dest.writeLong(this.isCourseAssistant);
            dest.writeInt(this.isClassCourseGroup);
            dest.writeString(this.assistantIdStr);
            dest.writeString(this.masterNickName);
            dest.writeString(this.masterAvatar);
            dest.writeString(this.masterSign);
            dest.writeString(this.orgName);
            dest.writeString(this.orgLogo);
        }

        public DataBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them, so a single mismatch
         * shifts every later value.
         */
        protected DataBean(Parcel in) {
            this.id = in.readLong();
            this.title = in.readString();
            this.avatarUrl = in.readString();
            this.notice = in.readString();
            this.qrCodeUrl = in.readString();
            this.teacherId = in.readString();
            // Any non-zero byte reads as true, which mirrors the 1/0 encoding used when writing.
            this.inGroup = in.readByte() != 0;
            this.masterId = in.readLong();
            this.orgId = in.readInt();
            this.qrCodeOverdueDays = in.readInt();
            this.qrCodeLastGenTime = in.readLong();
            this.isCourseAssistant = in.readLong();
            this.isClassCourseGroup = in.readInt();
            this.assistantIdStr = in.readString();
            this.masterNickName = in.readString();
            this.masterAvatar = in.readString();
            this.masterSign = in.readString();
            this.orgName = in.readString();
            this.orgLogo = in.readString();
        }

        /**
         * Android looks up this static creator to unparcel DataBean instances and arrays of them.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null.
                return new DataBean[size];
            }
        };
    }
}

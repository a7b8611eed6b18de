/*
 * Holds a class's detail response and serves it directly as a pay model. The IPayModel getters
 * read from data, turning its id, title, price and schedule count into what a payment flow needs,
 * and getPayType and getSourceType both report PayConstant.CLASS. The whole response can be
 * parcelled, extra and data included: each nested bean writes and reads its own fields, and the
 * outer object delegates to them through writeParcelable. The getters dereference data, so they
 * need a populated response.
 */
package com.abc.agency.baseapi.resp;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.R;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.ClassScheduleMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.pay.IPayModel;
import com.abc.agency.baseapi.mo.pay.PayConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情网络数据模型
 */

public class ClassDetailInfoSchedule extends BaseResponse implements IPayModel {

    public ExtraBean extra;
    public DataBean data;

    /**
     * Widens data.id from int to long; 42 stays 42.
     */
    @Override
    public long getPayId() {
        return data.id;
    }

    @Override
    public String getTitle() {
        return data.classTitle   ;
    }

    /**
     * Formats the total_courses string resource with the number of schedule entries, through the
     * app context so no Activity is needed. A missing courses list counts as 0; a class with 3
     * entries fills the text with 3.
     */
    @Override
    public String getDescription() {
        Context appCtx = BaseApiApp.getAppCtx();
        return appCtx.getString(R.string.total_courses, data.courses != null ? data.courses.size() : 0);
    }

    /**
     * Both price getters return the same data.price, so the amount due equals the list price and
     * no discount is applied here.
     */
    @Override
    public double getPrice() {
        return data.price;
    }

    @Override
    public double getNeedPayPrice() {
        return data.price;
    }

    /**
     * Builds the business parameters as JSON keyed by PayConstant.CLASS_KEY, with the id written
     * as a string: id 42 gives {"classId":"42"}. If put throws, the trace is printed and the
     * object is returned as built so far.
     */
    @Override
    public String getBizParams() {
        JSONObject object = new JSONObject();
        try {
            object.put(PayConstant.CLASS_KEY, String.valueOf(data.id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The share text and the share hint both come from fixed string resources, so they are the
     * same for every class.
     */
    @Override
    public String getShareData() {
        return BaseApiApp.getAppCtx().getString(R.string.buy_course_hint);
    }

    @Override
    public String getShareHint() {
        return BaseApiApp.getAppCtx().getString(R.string.buy_course_share_hint);
    }


    /**
     * Carries only the server message, parcelled as a single string.
     */
    public static class ExtraBean implements Parcelable {

        public String message;

        public ExtraBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.message);
        }

        protected ExtraBean(Parcel in) {
            this.message = in.readString();
        }

        public static final Parcelable.Creator<ExtraBean> CREATOR = new Parcelable.Creator<ExtraBean>() {
            @Override
            public ExtraBean createFromParcel(Parcel source) {
                return new ExtraBean(source);
            }

            @Override
            public ExtraBean[] newArray(int size) {
                return new ExtraBean[size];
            }
        };
    }

    /**
     * Parcelable so the detail can travel in an Intent or Bundle; every field declared below is
     * written and read back.
     */
    public static class DataBean implements Parcelable {
        /**
         * 报名状态
         */
        public int orderStatus;
        /**
         * 报名申请说明
         */
        public String applyNote;
        /**
         * 教师评分
         */
        public double teacherScore;
        /**
         * 标签
         */
        public ArrayList<LabelMo>labelBOList;

        public List<ClassScheduleMo> courses;
        public String classDesc;
        /**
         * 已报名的学生个数
         */
        public int studentCount;


        public boolean atClass;         //是否在报名中
        public long beginDate;
        public String classLogoUrl;

        public String classTimeStr;
        public String classTitle;
        public int classType;         //课程类型

        public int courseNum;
        public long createTime;
        public long endDate;
        public int id;
        public int orgId;
        public double price;

        public int teacherFollowNum;
        public int teacherId;
        public String teacherSubjects;
        public String teacherAvatarUrl;
        public String teacherName;


        public String shareUrl;

        public long imGroupId;
        public String imGroupName;
        public String imGroupAvatarUrl;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes every field in a fixed order that is unrelated to the declaration order. Parcel
         * is positional, so the constructor below must read the same types in the same sequence.
         * atClass is stored as a byte 1 or 0, and both lists go out through writeTypedList, which
         * relies on ClassScheduleMo and LabelMo being Parcelable.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.atClass ? (byte) 1 : (byte) 0);
            dest.writeLong(this.beginDate);
            dest.writeString(this.classDesc);
            dest.writeString(this.classLogoUrl);
            dest.writeString(this.classTimeStr);
            dest.writeString(this.classTitle);
            dest.writeInt(this.classType);
            dest.writeInt(this.courseNum);
            dest.writeLong(this.createTime);
            dest.writeLong(this.endDate);
            dest.writeInt(this.id);
            dest.writeInt(this.orgId);
            dest.writeDouble(this.price);
            dest.writeInt(this.studentCount);
            dest.writeInt(this.teacherFollowNum);
            dest.writeInt(this.teacherId);
            dest.writeString(this.teacherSubjects);
            dest.writeString(this.teacherAvatarUrl);
            dest.writeString(this.teacherName);
            dest.writeTypedList(this.courses);
            dest.writeString(this.shareUrl);
            dest.writeInt(this.orderStatus);
            dest.writeString(this.applyNote);
            dest.writeDouble(this.teacherScore);
            dest.writeTypedList(labelBOList);
            dest.writeLong(this.imGroupId);
            dest.writeString(this.imGroupName);
            dest.writeString(this.imGroupAvatarUrl);
        }

        /**
         * Mirrors writeToParcel step by step and rebuilds the lists with their element types'
         * CREATORs. A new field must be added at the same place in both methods, or every later
         * read picks up the wrong bytes.
         */
        protected DataBean(Parcel in) {
            this.atClass = in.readByte() != 0;
            this.beginDate = in.readLong();
            this.classDesc = in.readString();
            this.classLogoUrl = in.readString();
            this.classTimeStr = in.readString();
            this.classTitle = in.readString();
            this.classType = in.readInt();
            this.courseNum = in.readInt();
            this.createTime = in.readLong();
            this.endDate = in.readLong();
            this.id = in.readInt();
            this.orgId = in.readInt();
            this.price = in.readDouble();
            this.studentCount = in.readInt();
            this.teacherFollowNum = in.readInt();
            this.teacherId = in.readInt();
            this.teacherSubjects = in.readString();
            this.teacherAvatarUrl = in.readString();
            this.teacherName = in.readString();
            this.courses = in.createTypedArrayList(ClassScheduleMo.CREATOR);
            this.shareUrl = in.readString();
            this.orderStatus  = in.readInt();
            this.applyNote = in.readString();
            this.teacherScore = in.readDouble();
            this.labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
            this.imGroupId = in.readLong();
            this.imGroupName = in.readString();
            this.imGroupAvatarUrl = in.readString();
        }

        /**
         * Required by Parcelable; Android looks it up by the name CREATOR.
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

    public ClassDetailInfoSchedule() {
    }

    /**
     * writeParcelable also writes each bean's class name, so a null extra or data survives the
     * round trip. The read order below must match, with extra first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.extra, flags);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nested bean is loaded with its own class loader, matching the two writes above.
     */
    protected ClassDetailInfoSchedule(Parcel in) {
        this.extra = in.readParcelable(ExtraBean.class.getClassLoader());
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ClassDetailInfoSchedule> CREATOR = new Parcelable.Creator<ClassDetailInfoSchedule>() {
        @Override
        public ClassDetailInfoSchedule createFromParcel(Parcel source) {
            return new ClassDetailInfoSchedule(source);
        }

        @Override
        public ClassDetailInfoSchedule[] newArray(int size) {
            return new ClassDetailInfoSchedule[size];
        }
    };



    /**
     * Both type getters return CLASS (2), so this model is paid and sourced as a class, not as a
     * course or a subscription.
     */
    @Override
    public int getPayType() {
        return PayConstant.CLASS;
    }


    @Override
    public int getSourceType() {
        return PayConstant.CLASS;
    }
}

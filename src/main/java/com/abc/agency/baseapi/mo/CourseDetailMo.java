/*
 * Holds the full detail of one course as public fields and serves three roles. It maps itself to a
 * RoomMo for the live room, answers the IPayModel questions (pay id, title, description, prices,
 * biz params, source and pay type), and flattens itself into a Parcel. The Parcel write and read
 * lists run in one shared order and must be changed together. Share texts and the RoomMo share
 * content come from string resources through BaseApiApp.getAppCtx(), so those methods need the
 * application context to be available.
 */
package com.abc.agency.baseapi.mo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.R;
import com.abc.agency.baseapi.mo.pay.IPayModel;
import com.norletia.open.api.model.RoomMo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情bean类
 *
 */
public class CourseDetailMo   extends BaseMo implements IPayModel{

    public String courseTime;

    public int id;
    public String title;
    public String  coverImg;
    public String shareUrl;

    /**
     * 线上直播或者线下直播的描述
     */
    public String liveTypeStr;

    /**
     * 线上直播和线下直播的区分
     */
    public int liveTypeId ;

    public String description;

    public int isRecord;

    /**
     * Parceled with writeParcelable and read back with UserMo's class loader, so a null consultant
     * stays null after a round trip.
     */
    public UserMo consultantUser;

    public int courseStatus;

    public int teacherId;

    /**
     * 课程的老师
     */
    public String teacherName;

    /**
     * 老师的头像
     */
    public String teacherAvatarUrl;


    public String statusDesc;

    public String beginTime;


    /**
     * 直播课程的订阅人数
     */
    public Integer subscribeNumber;


    /**
     * 是否已经订阅
     */
    public boolean subscribe = false;


    public long subscribeTime;

    public long subjectId;
    public String subjectStr;


    public int status;
    public int typeId;

    public String typeStr;

    public String userName;

    public int classTeacherId;

    public int teacherFollowNum;

    public String teacherSubjects;

    public int roomCreateId;

    public String streamUrlPlay;
    public String rtmpUrlplay;
    public String streamUrlPush;

    public long orgId;

    public String orgLogo;

    public String orgName;
    //机构电话号码
    public String orgMobile;

    public long timeLength;

    public int orderStatus;

    public String applyNote;

    public ArrayList<RecordMo> recordVideo;



    public int isEstimated;

    public String defaultFileUrl;

    public String password;

    public String defaultFileName;

    /**
     * Unlike the other booleans, this is parceled as an int 1 or 0 rather than a byte, and the
     * reader counts only 1 as true.
     */
    public boolean hasPassword;

    public int classType;
    public int classForm;

    /**
     * Regular price. getNeedPayPrice returns it unconditionally, while getPrice returns it only
     * when isOnSale is not 1.
     */
    public double price;

    public double teacherScore;

    public boolean estimateAvailable;

    public int classId;

    public boolean enterClass;

    public boolean livestatus;

    public String className;

    public long imGroupId;
    public String imGroupName;
    public String imGroupAvatarUrl;

    public ArrayList<LabelMo> labelBOList;

    /** 开始结束时间 */
    public long startTime;
    public long endTime;

    public double limitedSalePrice;
    public String limitedSaleTime;
    public int initSaleNum;
    public int limitedSaleNum;
    /**
     * Read by getPrice, which switches to limitedSalePrice only when this equals 1.
     */
    public int isOnSale;

    /**
     * Builds a new RoomMo on every call. The course id fills room_id, show_room_id and shareID,
     * roomCreateId becomes creator_id, and the title and cover image double as share title and
     * share image. For id 1024 and roomCreateId 7, room_id and show_room_id are both "1024" and
     * creator_id is "7".
     */
    public RoomMo getRoomMo() {
        RoomMo roomMo = new RoomMo();

        roomMo.name = title;
        //直播间id
        roomMo.room_id = String.valueOf(id);

        //直播间的创建者id
        roomMo.creator_id = String.valueOf(roomCreateId);

        roomMo.live_type = liveTypeId;

        //直播间id
        roomMo.show_room_id = String.valueOf(id);

        roomMo.shareID = id;
        roomMo.shareContent = BaseApiApp.getAppCtx().getString(R.string.share_content);
        roomMo.shareImgUrl = coverImg;
        roomMo.shareTitle = title;

        // The bundle has to exist before the puts below. It carries the course id under "id",
        // shareUrl under "shareUrl" and imGroupId under "IM_GROUP_ID".
        roomMo.bundle = new Bundle();
        roomMo.isRecord = isRecord;

        roomMo.bundle.putInt("id",id);
        roomMo.bundle.putString("shareUrl",shareUrl);

        roomMo.bundle.putLong("IM_GROUP_ID",imGroupId);
        return roomMo;
    }

    /**
     * Returns the same string that getRoomMo puts in room_id and show_room_id.
     */
    public String getRoomId() {
        return String.valueOf(id);
    }


    public CourseDetailMo() {
    }

    @Override
    public long getPayId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Joins courseTime and teacherName with two spaces. String concatenation turns a null field
     * into the text null, so a missing teacher name gives "10:00  null".
     */
    @Override
    public String getDescription() {
        return courseTime + "  " + teacherName;
    }

    /**
     * Returns the regular price even while isOnSale is 1, whereas getPrice returns the sale price.
     * For price 99.0, limitedSalePrice 49.0 and isOnSale 1, this gives 99.0 and getPrice gives
     * 49.0.
     */
    @Override
    public double getNeedPayPrice() {
        return price;
    }

    @Override
    public int getSourceType() {
        return 1;
    }


    @Override
    public String getBizParams() {
        // Puts the course id as a JSON string value, so id 42 gives {"courseId":"42"}. If put
        // throws, the stack trace is printed and the object is serialized without the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courseId", String.valueOf(id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getPayType() {
        return 1;
    }

    @Override
    public String toString() {
        // Covers only the class, subject and IM group fields, formatted like "classType 2
        // classForm 1 subjectId 5:xx mGroupId 88:yy".
        return "classType "+classType+" classForm "+classForm+" subjectId "+subjectId+":"+subjectStr+" mGroupId "+imGroupId+":"+imGroupName;
    }

    /**
     * Only isOnSale == 1 selects the sale price. With price 99.0, limitedSalePrice 49.0 and
     * isOnSale 0, this returns 99.0.
     */
    @Override
    public double getPrice() {
        // 限时特价中时使用特价
        if (this.isOnSale == 1){
            return limitedSalePrice;
        }
        return price;
    }

    /**
     * Writes every field in a fixed order that does not follow the declarations, and the Parcel
     * constructor reads back in exactly this order. A new field must go in the same position in
     * both methods, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.coverImg);
        dest.writeString(this.description);
        dest.writeInt(this.liveTypeId);
        dest.writeString(this.liveTypeStr);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.beginTime);
        dest.writeInt(this.courseStatus);
        dest.writeString(this.statusDesc);
        dest.writeString(this.courseTime);
        dest.writeInt(this.teacherId);
        dest.writeString(this.teacherAvatarUrl);
        dest.writeString(this.teacherName);
        // writeValue tags the value's type, so a null subscribeNumber survives the round trip.
        // Unboxing a null Integer for writeInt would throw instead.
        dest.writeValue(this.subscribeNumber);
        dest.writeLong(this.subscribeTime);
        dest.writeByte(this.subscribe ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.price);
        dest.writeInt(this.roomCreateId);
        dest.writeString(this.streamUrlPlay);
        dest.writeString(this.rtmpUrlplay);
        dest.writeString(this.streamUrlPush);
        dest.writeString(this.className);
        dest.writeLong(this.subjectId);
        dest.writeString(this.subjectStr);
        dest.writeInt(this.status);
        dest.writeInt(this.classId);
        dest.writeInt(this.typeId);
        dest.writeString(this.typeStr);
        dest.writeByte(this.enterClass ? (byte) 1 : (byte) 0);
        dest.writeString(this.userName);
        dest.writeInt(this.classTeacherId);
        dest.writeInt(this.teacherFollowNum);
        dest.writeString(this.teacherSubjects);
        dest.writeByte(this.livestatus ? (byte) 1 : (byte) 0);
        dest.writeLong(this.orgId);
        dest.writeString(this.orgLogo);
        dest.writeString(this.orgName);
        dest.writeString(this.orgMobile);
        dest.writeLong(this.timeLength);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.applyNote);
        dest.writeString(this.shareUrl);
        // writeTypedList marks a null list, and createTypedArrayList gives it back as null. Items
        // are rebuilt through RecordMo.CREATOR, and labelBOList works the same way with
        // LabelMo.CREATOR.
        dest.writeTypedList(this.recordVideo);
        dest.writeInt(this.isRecord);
        dest.writeInt(this.isEstimated);
        dest.writeDouble(this.teacherScore);
        dest.writeByte(this.estimateAvailable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.labelBOList);
        dest.writeLong(this.imGroupId);
        dest.writeString(this.imGroupName);
        dest.writeString(this.imGroupAvatarUrl);
        dest.writeDouble(this.limitedSalePrice);
        dest.writeString(this.limitedSaleTime);
        dest.writeInt(this.initSaleNum);
        dest.writeInt(this.limitedSaleNum);
        dest.writeInt(this.isOnSale);
        dest.writeString(this.defaultFileUrl);
        dest.writeString(this.password);
        dest.writeString(this.defaultFileName);
        dest.writeParcelable(this.consultantUser, flags);
        dest.writeInt(this.hasPassword ? 1:0);
        dest.writeInt(this.classType);
        dest.writeInt(this.classForm);
    }

    /**
     * Reads in exactly writeToParcel's order. Booleans written as bytes come back true for any
     * nonzero byte, while hasPassword is true only for the int 1.
     */
    protected CourseDetailMo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.coverImg = in.readString();
        this.description = in.readString();
        this.liveTypeId = in.readInt();
        this.liveTypeStr = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.beginTime = in.readString();
        this.courseStatus = in.readInt();
        this.statusDesc = in.readString();
        this.courseTime = in.readString();
        this.teacherId = in.readInt();
        this.teacherAvatarUrl = in.readString();
        this.teacherName = in.readString();
        this.subscribeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.subscribeTime = in.readLong();
        this.subscribe = in.readByte() != 0;
        this.price = in.readDouble();
        this.roomCreateId = in.readInt();
        this.streamUrlPlay = in.readString();
        this.rtmpUrlplay = in.readString();
        this.streamUrlPush = in.readString();
        this.className = in.readString();
        this.subjectId = in.readLong();
        this.subjectStr = in.readString();
        this.status = in.readInt();
        this.classId = in.readInt();
        this.typeId = in.readInt();
        this.typeStr = in.readString();
        this.enterClass = in.readByte() != 0;
        this.userName = in.readString();
        this.classTeacherId = in.readInt();
        this.teacherFollowNum = in.readInt();
        this.teacherSubjects = in.readString();
        this.livestatus = in.readByte() != 0;
        this.orgId = in.readLong();
        this.orgLogo = in.readString();
        this.orgName = in.readString();
        this.orgMobile = in.readString();
        this.timeLength = in.readLong();
        this.orderStatus = in.readInt();
        this.applyNote = in.readString();
        this.shareUrl = in.readString();
        this.recordVideo = in.createTypedArrayList(RecordMo.CREATOR);
        this.isRecord = in.readInt();
        this.isEstimated = in.readInt();
        this.teacherScore = in.readDouble();
        this.estimateAvailable = in.readByte() != 0;
        this.labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
        this.imGroupId = in.readLong();
        this.imGroupName = in.readString();
        this.imGroupAvatarUrl = in.readString();
        this.limitedSalePrice = in.readDouble();
        this.limitedSaleTime = in.readString();
        this.initSaleNum = in.readInt();
        this.limitedSaleNum = in.readInt();
        this.isOnSale = in.readInt();
        this.defaultFileUrl = in.readString();
        this.password = in.readString();
        this.defaultFileName = in.readString();
        this.consultantUser = in.readParcelable(UserMo.class.getClassLoader());
        this.hasPassword = in.readInt() == 1 ? true : false;
        this.classType = in.readInt();
        this.classForm = in.readInt();
    }

    /**
     * Both share texts are fixed string resources and do not depend on this course's fields.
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
     * Lets the framework rebuild a CourseDetailMo, or a typed array of them, from a Parcel through
     * the protected constructor.
     */
    public static final Parcelable.Creator<CourseDetailMo> CREATOR = new Parcelable.Creator<CourseDetailMo>() {
        @Override
        public CourseDetailMo createFromParcel(Parcel source) {
            return new CourseDetailMo(source);
        }

        @Override
        public CourseDetailMo[] newArray(int size) {
            return new CourseDetailMo[size];
        }
    };
}

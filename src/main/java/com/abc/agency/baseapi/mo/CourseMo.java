/*
 * Holds the summary of one course as public fields and offers the same live-room mapping as the
 * detail model. getRoomMo turns it into a RoomMo and getRoomId gives the room id string. It is
 * Parcelable, with writeToParcel and the protected Parcel constructor walking the fields in one
 * shared order that differs from declaration order. getRoomMo reads a share string through
 * BaseApiApp.getAppCtx(), so it needs the application context.
 */
package com.abc.agency.baseapi.mo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.R;
import com.norletia.open.api.model.RoomMo;

import java.util.ArrayList;

public class CourseMo extends BaseMo implements Parcelable {

    /**
     * Stored in the Parcel as one byte, and any nonzero byte reads back as true.
     */
    public boolean time;


    public boolean subscribe ;

    //课程名称
    public String subjectStr;

    public int classId;
    //上课时间 （日期格式，不显示年份）
    public String courseTime;

    public String teacherImg;

    public int id;


    /**
     * 直播课程的订阅人数
     */
    public int subscribeNumber ;

    /**
     * 直播课程的人民币，单位是元
     */
    public double price;


    /**
     * 直播课程的老师的id
     */
    public int teacherId;




    /**
     * 课程进行状态字符串
     */
    public String statusDesc;

    public int courseStatus;


    /**
     * 直播课程年级 如一年级语文
     */

    public String className;

    //直播课程详情,课程交的老师
    public String teacherName;

    /**
     * 直播课程封面
     */
    public String coverImg;


    /**
     * 该Bean的描述
     */
    public String description;
    /**
     * 具体的开课时间
     */
    public long startTime;

    //具体的结束时间
    public long endTime;

    public int roomCreateId;

    //原始的开课时间
    public String beginTime;


    public int isRecord;

    //直播点对应的老师的课咨询老师
    public  int classTeacherId;

    public String streamUrl;

    public int courseType;

    public String zhiboUrl;

    /** 直播密码 */
    public String verifyCode;

    public long createTime;
    public long updateTime;
    public long subscribeTime;

    public int subjectId;

    public int status;


    public String liveTypeStr;
    public int liveTypeId;

    public int typeId;
    public String typeStr;

    public String teacherAvatarUrl;

    public String courseDate;

    public String shareUrl;

    public ArrayList<RecordMo> recordVideo;


    public ArrayList<LabelMo> labelBOList;

    public long imGroupId;

    public CourseMo() {
    }


    public double limitedSalePrice;
    public String limitedSaleTime;
    public int initSaleNum;
    public int limitedSaleNum;

    /**
     * Maps this course the same way CourseDetailMo.getRoomMo does. The id fills room_id,
     * show_room_id and shareID, roomCreateId becomes creator_id, and title and coverImg become the
     * share title and image. It builds a new RoomMo and Bundle on every call, so with id 300,
     * room_id is "300".
     */
    public RoomMo getRoomMo() {
        RoomMo roomMo = new RoomMo();
        // title is declared further down, after CREATOR. As an instance field it is in scope here
        // regardless of where it is declared.
        roomMo.name = title;
        //直播间id
        roomMo.room_id = String.valueOf(id);

        roomMo.creator_id = String.valueOf(roomCreateId);

        roomMo.live_type = liveTypeId;

        //直播间id
        roomMo.show_room_id = String.valueOf(id);

        roomMo.shareID = id;
        roomMo.shareContent = BaseApiApp.getAppCtx().getString(R.string.share_content);
        roomMo.shareImgUrl = coverImg;
        roomMo.shareTitle = title;
        roomMo.isRecord = isRecord;
        // Created before the puts below, the bundle carries IM_GROUP_ID, id and shareUrl, the same
        // keys CourseDetailMo.getRoomMo uses.
        roomMo.bundle = new Bundle();


        roomMo.bundle.putLong("IM_GROUP_ID",imGroupId);
        roomMo.bundle.putInt("id",id);
        roomMo.bundle.putString("shareUrl",shareUrl);
        return roomMo;
    }

    /**
     * Same string that getRoomMo stores in room_id.
     */
    public String getRoomId() {
        return String.valueOf(id);
    }

    /**
     * Rebuilds CourseMo instances and arrays from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<CourseMo> CREATOR = new Parcelable.Creator<CourseMo>() {
        @Override
        public CourseMo createFromParcel(Parcel source) {
            return new CourseMo(source);
        }

        @Override
        public CourseMo[] newArray(int size) {
            return new CourseMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Title.
     */
    public String title;

    /**
     * Writes the fields starting with classTeacherId rather than id, in an order unrelated to the
     * declarations. The protected constructor must read the same types in the same sequence, so
     * any new field has to be added at the matching position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.classTeacherId);
        dest.writeString(this.className);
        dest.writeString(this.teacherImg);
        dest.writeString(this.streamUrl);
        dest.writeInt(this.courseType);
        dest.writeInt(this.isRecord);
        dest.writeInt(this.id);
        dest.writeInt(this.teacherId);
        dest.writeString(this.teacherName);
        dest.writeString(this.title);
        dest.writeString(this.coverImg);
        dest.writeString(this.description);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.roomCreateId);
        dest.writeString(this.beginTime);
        dest.writeInt(this.courseStatus);
        dest.writeString(this.courseDate);
        dest.writeString(this.shareUrl);
        // A null recordVideo is marked as null and read back as null. Items go through
        // RecordMo.CREATOR, and labelBOList works the same way with LabelMo.CREATOR.
        dest.writeTypedList(this.recordVideo);
        dest.writeString(this.zhiboUrl);
        dest.writeString(this.verifyCode);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.subjectId);
        dest.writeInt(this.status);
        dest.writeInt(this.classId);
        dest.writeByte(this.time ? (byte) 1 : (byte) 0);
        dest.writeInt(this.liveTypeId);
        dest.writeString(this.liveTypeStr);
        dest.writeInt(this.typeId);
        dest.writeString(this.typeStr);
        dest.writeString(this.courseTime);
        dest.writeString(this.teacherAvatarUrl);
        // subscribeNumber is a primitive int here, so writeInt is used. CourseDetailMo keeps it as
        // a nullable Integer written with writeValue.
        dest.writeInt(this.subscribeNumber);
        dest.writeLong(this.subscribeTime);
        dest.writeString(this.subjectStr);
        dest.writeDouble(this.price);
        dest.writeByte(this.subscribe ? (byte) 1 : (byte) 0);
        dest.writeString(this.statusDesc);
        dest.writeTypedList(this.labelBOList);
        dest.writeLong(this.imGroupId);
        dest.writeDouble(this.limitedSalePrice);
        dest.writeString(this.limitedSaleTime);
        dest.writeInt(this.initSaleNum);
        dest.writeInt(this.limitedSaleNum);
    }

    /**
     * Reads back in exactly writeToParcel's order. A missing or reordered read shifts every later
     * field, for example putting a String's bytes into an int.
     */
    protected CourseMo(Parcel in) {
        this.classTeacherId = in.readInt();
        this.className = in.readString();
        this.teacherImg = in.readString();
        this.streamUrl = in.readString();
        this.courseType = in.readInt();
        this.isRecord = in.readInt();
        this.id = in.readInt();
        this.teacherId = in.readInt();
        this.teacherName = in.readString();
        this.title = in.readString();
        this.coverImg = in.readString();
        this.description = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.roomCreateId = in.readInt();
        this.beginTime = in.readString();
        this.courseStatus = in.readInt();
        this.courseDate = in.readString();
        this.shareUrl = in.readString();
        this.recordVideo = in.createTypedArrayList(RecordMo.CREATOR);
        this.zhiboUrl = in.readString();
        this.verifyCode = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.subjectId = in.readInt();
        this.status = in.readInt();
        this.classId = in.readInt();
        // Any nonzero byte reads as true, so time and subscribe, written as 1 or 0, come back
        // unchanged.
        this.time = in.readByte() != 0;
        this.liveTypeId = in.readInt();
        this.liveTypeStr = in.readString();
        this.typeId = in.readInt();
        this.typeStr = in.readString();
        this.courseTime = in.readString();
        this.teacherAvatarUrl = in.readString();
        this.subscribeNumber = in.readInt();
        this.subscribeTime = in.readLong();
        this.subjectStr = in.readString();
        this.price = in.readDouble();
        this.subscribe = in.readByte() != 0;
        this.statusDesc = in.readString();
        this.labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
        this.imGroupId = in.readLong();
        this.limitedSalePrice = in.readDouble();
        this.limitedSaleTime = in.readString();
        this.initSaleNum = in.readInt();
        this.limitedSaleNum = in.readInt();
    }
}

/*
 * Models one section of a micro course together with its upload progress, and flattens it into an
 * Android Parcel. writeToParcel and the Parcel constructor walk the same field sequence, which
 * differs from declaration order, so any field that is added or moved must change in both at the
 * same position. CREATOR is the entry point Android uses to rebuild instances, and newArray only
 * allocates empty slots.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SectionMo extends com.abc.agency.baseapi.bean.BaseMo implements Parcelable {


    /**
     * 音频url
     */
    public String audioUrl;
    public String localAudioUrl;

    /**
     * These are plain ints stored in uploadState, so a state such as UPLOAD_AUDIO_ERROR travels
     * through a Parcel as the int 2. Nothing stops uploadState from holding a number outside 0 to
     * 5.
     */
    public static final int UPLOAD_START = 0;
    public static final int UPLOAD_AUDIO_SUCCESS = 1;
    public static final int UPLOAD_AUDIO_ERROR = 2;
    public static final int UPLOAD_PICTURE_SUCESS = 3;
    public static final int UPLOAD_PICTURE_ERROR = 4;
    public static final int UPLOAD_COMPLETE = 5;

    /**
     * 上传的状态
     * 0 开始上传,1 上传音频成功,2 上传音频失败,3 上传图片成功,4 上传图片失败,5 上传完成
     */
    public int uploadState;
    /**
     * 课程简介
     */
    public String article;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * id
     */
    public long id;
    /**
     * 小课id
     */
    public long microCourseId;
    /**
     * 是否被删除
     */
    public int isDeleted;
    /**
     * 音频id
     */
    public long audioId;
    /**
     * 音频时长
     */
    public int audioDuration;
    /**
     * 图片id集合
     */
    public ArrayList<String> imgIdList = new ArrayList<>();
    /**
     * 图片地址集合
     */
    public ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * The three image lists are parceled separately, so nothing in this class keeps their sizes in
     * step.
     */
    public ArrayList<String> localImgUrlList = new ArrayList<>();

    /**
     * 小课标签集合
     */
    public ArrayList<LabelMo> labelBOList = new ArrayList<>();

    /**
     * These single-string forms are parceled independently of the lists, and the shown code never
     * derives one from the other.
     */
    public String courseLabelStr;
    public String imgUrlStr;
    public String imgIdStr;

    /**
     * 排序字段
     */
    public int orderLevel;
    /**
     * 分享地址
     */
    public String shareUrl;
    /**
     * 老师头像url
     */
    public String teacherAvatar;
    /**
     * 教师名称
     */
    public String teacherName;
    /**
     * 教师id
     */
    public int teacherId;
    /**
     * 标题
     */
    public String title;
    /**
     * 类型
     */
    public int type;
    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * Starts false and is carried through Parcels as one byte.
     */
    public boolean isOpen = false;

    public String coverUrl;

    public int atPosition;

    public String operationRecord ;

    public SectionMo() {
    }

    public static final Creator<SectionMo> CREATOR = new Creator<SectionMo>() {
        @Override
        public SectionMo createFromParcel(Parcel source) {
            return new SectionMo(source);
        }

        @Override
        public SectionMo[] newArray(int size) {
            return new SectionMo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.article);
        dest.writeLong(this.createTime);
        dest.writeLong(this.id);
        dest.writeLong(this.microCourseId);
        dest.writeInt(this.isDeleted);
        dest.writeLong(this.audioId);
        dest.writeInt(this.audioDuration);
        dest.writeString(this.audioUrl);
        dest.writeString(this.localAudioUrl);
        // writeStringList and writeTypedList record a length before the items, or -1 for a null
        // list, which the create calls in the constructor turn back into null.
        dest.writeStringList(this.imgIdList);
        dest.writeStringList(this.imgUrlList);
        dest.writeStringList(this.localImgUrlList);
        // Each LabelMo is written through its own writeToParcel, so its layout must match the
        // LabelMo.CREATOR used on the read side.
        dest.writeTypedList(this.labelBOList);
        dest.writeString(this.courseLabelStr);
        dest.writeString(this.imgUrlStr);
        dest.writeString(this.imgIdStr);
        dest.writeInt(this.orderLevel);
        dest.writeString(this.shareUrl);
        dest.writeString(this.teacherAvatar);
        dest.writeString(this.teacherName);
        dest.writeInt(this.teacherId);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeLong(this.updateTime);
        // isOpen becomes byte 1 or 0, and the reader maps any non-zero byte to true.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uploadState);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.atPosition);
        dest.writeString(this.operationRecord);
    }

    /**
     * Field initializers run first and are then overwritten. The three string lists and
     * labelBOList therefore end up as fresh ArrayLists from the Parcel, or null when null was
     * written, rather than the empty lists declared above.
     */
    protected SectionMo(Parcel in) {
        this.article = in.readString();
        this.createTime = in.readLong();
        this.id = in.readLong();
        this.microCourseId = in.readLong();
        this.isDeleted = in.readInt();
        this.audioId = in.readLong();
        this.audioDuration = in.readInt();
        this.audioUrl = in.readString();
        this.localAudioUrl = in.readString();
        this.imgIdList = in.createStringArrayList();
        this.imgUrlList = in.createStringArrayList();
        this.localImgUrlList = in.createStringArrayList();
        // LabelMo.CREATOR rebuilds each element. A different creator would misread the bytes that
        // follow.
        this.labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
        this.courseLabelStr = in.readString();
        this.imgUrlStr = in.readString();
        this.imgIdStr = in.readString();
        this.orderLevel = in.readInt();
        this.shareUrl = in.readString();
        this.teacherAvatar = in.readString();
        this.teacherName = in.readString();
        this.teacherId = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.updateTime = in.readLong();
        this.isOpen = in.readByte() != 0;
        this.uploadState = in.readInt();
        this.coverUrl = in.readString();
        this.atPosition = in.readInt();
        this.operationRecord = in.readString();
    }
}

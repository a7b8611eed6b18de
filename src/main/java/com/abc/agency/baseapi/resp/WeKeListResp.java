/*
 * Holds a paged list of micro-course entries and lets the whole tree travel through an Android
 * Parcel. The outer response writes only its DataBean. DataBean writes eight paging ints and then
 * its ContentBean list, and each ContentBean writes its own fields one by one. Each CREATOR
 * rebuilds its level by reading the same values in the same order. ContentBean can also be turned
 * into a MicroMo through getMicroMo.
 */
package com.abc.agency.baseapi.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.MicroMo;

import java.util.ArrayList;
import java.util.List;

public class WeKeListResp extends BaseResponse implements Parcelable {
    public DataBean data;

    /**
     * This paging block holds the current, first, last, next and previous page numbers, the page
     * size, the page count and the record count. The entries of the page are kept in content.
     */
    public static class DataBean implements Parcelable {
        public int currentPage;
        public int firstPage;
        public int lastPage;
        public int nextPage;
        public int pageSize;
        public int pageTotal;
        public int previousPage;
        public int recordTotal;
        public List<ContentBean> content;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eight paging ints in declaration order and then content. The Parcel
         * constructor must read them back in exactly this order. A Parcel carries no field names,
         * so a swapped pair of ints would silently land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.currentPage);
            dest.writeInt(this.firstPage);
            dest.writeInt(this.lastPage);
            dest.writeInt(this.nextPage);
            dest.writeInt(this.pageSize);
            dest.writeInt(this.pageTotal);
            dest.writeInt(this.previousPage);
            dest.writeInt(this.recordTotal);
            // writeTypedList writes a marker for a null list, and createTypedArrayList then
            // returns null. So a missing content list survives the round trip as null.
            dest.writeTypedList(this.content);
        }

        protected DataBean(Parcel in) {
            this.currentPage = in.readInt();
            this.firstPage = in.readInt();
            this.lastPage = in.readInt();
            this.nextPage = in.readInt();
            this.pageSize = in.readInt();
            this.pageTotal = in.readInt();
            this.previousPage = in.readInt();
            this.recordTotal = in.readInt();
            // Each element is rebuilt through ContentBean.CREATOR, which reads the layout written
            // by ContentBean.writeToParcel.
            this.content = in.createTypedArrayList(ContentBean.CREATOR);
        }

        /**
         * The runtime and readParcelable use this to rebuild a DataBean. newArray only allocates
         * an empty array of the given size.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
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

    /**
     * Returns 0 because none of these objects write file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written. Fields inherited from BaseResponse are neither written here nor
        // restored by the Parcel constructor, so a rebuilt copy carries just the page data. The
        // flags are passed down to the nested write.
        dest.writeParcelable(this.data, flags);
    }

    public WeKeListResp() {
    }

    protected WeKeListResp(Parcel in) {
        // This pairs with writeParcelable above. readParcelable finds DataBean's CREATOR through
        // the class loader passed here, and it returns null when null was written.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<WeKeListResp> CREATOR = new Creator<WeKeListResp>() {
        @Override
        public WeKeListResp createFromParcel(Parcel source) {
            return new WeKeListResp(source);
        }

        @Override
        public WeKeListResp[] newArray(int size) {
            return new WeKeListResp[size];
        }
    };

    /**
     * Represents one micro-course entry from the list, with its counts, teacher and subject
     * details, labels, media URLs and status flags.
     */
    public static class ContentBean implements Parcelable {
        public String courseLabelStr;
        public int id;
        public int visibility;
        public long subjectId;
        public int sectionNum;
        public int thumpUpStatus;
        public long teacherId;
        public int microCourseCollectStatus;
        public String teacherName;
        public String teacherAvatar;
        public String shareUrl;
        public int browseTimes;
        public int thumbUpTimes;
        public String subjectStr;
        public String coverUrl;
        public String videoDuration;
        public int type;
        public ArrayList<LabelMo> labelBOList;
        public String videoUrl;
        public String createTime;
        public String name;

        /**
         * Builds a new MicroMo from seven of this entry's fields, and name becomes title. type is
         * folded to two values: 2 stays 2, and any other type, such as 0 or 3, becomes 1. Fields
         * such as videoUrl, coverUrl and the counts are not copied.
         */
        public MicroMo getMicroMo() {
            MicroMo microMo=new MicroMo();
            microMo.title=name;
            microMo.shareUrl=shareUrl;
            microMo.teacherAvatar=teacherAvatar;
            microMo.teacherName=teacherName;
            microMo.id=id;

            microMo.microType=type==2?2:1;
            microMo.teacherId=teacherId;
            return microMo;
        }

        public ContentBean() {
        }


        /**
         * The write order here differs from the field declaration order, and the Parcel
         * constructor reads in this write order. An added field must therefore go into both
         * methods at the same position. Ints and longs are mixed, so reading one value at the
         * wrong width would shift every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.browseTimes);
            dest.writeString(this.coverUrl);
            dest.writeString(this.createTime);
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.thumbUpTimes);
            dest.writeString(this.videoDuration);
            dest.writeString(this.videoUrl);
            dest.writeString(this.shareUrl);
            dest.writeTypedList(this.labelBOList);
            dest.writeLong(this.subjectId);
            dest.writeString(this.subjectStr);
            dest.writeInt(this.sectionNum);
            dest.writeString(this.courseLabelStr);
            dest.writeInt(this.type);
            dest.writeInt(this.visibility);
            dest.writeString(this.teacherAvatar);
            dest.writeString(this.teacherName);
            dest.writeLong(this.teacherId);
            dest.writeInt(this.microCourseCollectStatus);
            dest.writeInt(this.thumpUpStatus);
        }

        protected ContentBean(Parcel in) {
            this.browseTimes = in.readInt();
            this.coverUrl = in.readString();
            this.createTime = in.readString();
            this.id = in.readInt();
            this.name = in.readString();
            this.thumbUpTimes = in.readInt();
            this.videoDuration = in.readString();
            this.videoUrl = in.readString();
            this.shareUrl = in.readString();
            // Labels are restored through LabelMo.CREATOR, and a list written as null comes back
            // as null.
            this.labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
            this.subjectId = in.readLong();
            this.subjectStr = in.readString();
            this.sectionNum = in.readInt();
            this.courseLabelStr = in.readString();
            this.type = in.readInt();
            this.visibility = in.readInt();
            this.teacherAvatar = in.readString();
            this.teacherName = in.readString();
            this.teacherId = in.readLong();
            this.microCourseCollectStatus = in.readInt();
            this.thumpUpStatus = in.readInt();
        }

        public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel source) {
                return new ContentBean(source);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

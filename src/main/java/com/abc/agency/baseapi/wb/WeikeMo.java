package com.abc.agency.baseapi.wb;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.mo.LabelMo;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.ArrayList;

@Entity
public class WeikeMo implements Parcelable {

    public enum  WeikeMoType {
        ACCOUNT,
        HEAD,
        ADD_WHITE,
        LOCAL_DATA,
        SERVER_DATA,
        LOCAL_DATA_UPLOAD,
        SEARCH_DATA,
    }

    public int totalPage;
    @Id
    public long id;
    public int pushStatus;
    public int appType;
    public int imgID;
    public int videoID;
    public long local_time;
    public long duration;
    public String background_img_url;
    public String name;
    public String local_path;
    public String local_wb_path;
    public String local_wb_png_path;
    public String temp_img_url;
    public String temp_video_url;
    @Transient
    public long subjectId;
    @Transient
    public String subjectStr;
    @Transient
    public ArrayList<LabelMo> labelBOList;
    @Transient
    public String courseLabelStr;
    @Transient
    public double uploadProgress;
    @Transient
    public int currentPercent;
    @Transient
    public int visibility = 1;
    @Transient
    public int itemType;
    @Transient
    public long currentUploadSize;
    public long totalSize;
    public int paper_type;
    public long userCacheID = -1L;
    public String pdf_url;
    public String pdf_path;

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public void setPdf_path(String pdf_path) {
        this.pdf_path = pdf_path;
    }

    public String getPdf_path() {
        return pdf_path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public final static int START_PUSH = 0;
    public final static int PUSH_SUCCESS = 1;
    public final static int PUSH_FAIL = -1;

    public void setPaper_type(int paper_type) {
        this.paper_type = paper_type;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }

    public String price = "";
    public String brief;//简介
    public String coursePassword;
    public String pdf_name;

    @Override
    public String toString() {
        return "WeikeMo" +
                " password " + coursePassword +
                " localPath " + local_path +
                " subjectId " + subjectId +
                " subjectStr " + subjectStr +
                " pdf_url " + pdf_url +
                " pdf_path " + pdf_path +
                " labelStr " + courseLabelStr +
                " price " + price;

    }

    public String getBackground_img_url() {
        return background_img_url;
    }

    public void setBackground_img_url(String background_img_url) {
        this.background_img_url = background_img_url;
    }

    public void setLocal_wb_png_path(String local_wb_png_path) {
        this.local_wb_png_path = local_wb_png_path;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getImgID() {
        return imgID;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public int getVideoID() {
        return videoID;
    }

    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    public long getLocal_time() {
        return local_time;
    }

    public void setLocal_time(long local_time) {
        this.local_time = local_time;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getLocal_wb_path() {
        return local_wb_path;
    }

    public void setLocal_wb_path(String local_wb_path) {
        this.local_wb_path = local_wb_path;
    }

    public String getLocal_wb_png_path() {
        return local_wb_png_path;
    }

    public String getTemp_img_url() {
        return temp_img_url;
    }

    public void setTemp_img_url(String temp_img_url) {
        this.temp_img_url = temp_img_url;
    }

    public String getTemp_video_url() {
        return temp_video_url;
    }

    public void setTemp_video_url(String temp_video_url) {
        this.temp_video_url = temp_video_url;
    }

    public int getPaper_type() {
        return paper_type;
    }

    public long getUserCacheID() {
        return userCacheID;
    }

    public void setUserCacheID(long userCacheID) {
        this.userCacheID = userCacheID;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectStr() {
        return subjectStr;
    }

    public void setSubjectStr(String subjectStr) {
        this.subjectStr = subjectStr;
    }

    public String getCourseLabelStr() {
        return this.courseLabelStr;
    }

    public void setCourseLabelStr(String courseLabelStr) {
        this.courseLabelStr = courseLabelStr;
    }

    public WeikeMo(WeikeMo weikeMo) {
        this.id = weikeMo.id;
        this.pushStatus = weikeMo.pushStatus;
        this.appType = weikeMo.appType;
        this.imgID = weikeMo.imgID;
        this.videoID = weikeMo.videoID;
        this.local_time = weikeMo.local_time;
        this.duration = weikeMo.duration;
        this.background_img_url = weikeMo.background_img_url;
        this.name = weikeMo.name;
        this.local_path = weikeMo.local_path;
        this.local_wb_path = weikeMo.local_wb_path;
        this.local_wb_png_path = weikeMo.local_wb_png_path;
        this.temp_img_url = weikeMo.temp_img_url;
        this.temp_video_url = weikeMo.temp_video_url;
        this.totalSize = weikeMo.totalSize;
        this.paper_type = weikeMo.paper_type;
        this.userCacheID = weikeMo.userCacheID;
        this.pdf_url = weikeMo.pdf_url;
        this.pdf_path = weikeMo.pdf_path;
        this.totalPage = weikeMo.totalPage;
        this.price = weikeMo.price;
        this.coursePassword = weikeMo.coursePassword;
        this.subjectId = weikeMo.subjectId;
        this.subjectStr = weikeMo.subjectStr;
        this.courseLabelStr = weikeMo.courseLabelStr;
        this.brief = weikeMo.brief;
        this.pdf_name = weikeMo.pdf_name;
    }

    @Generated(hash = 1793738082)
    public WeikeMo(int totalPage, long id, int pushStatus, int appType, int imgID, int videoID, long local_time, long duration,
                   String background_img_url, String name, String local_path, String local_wb_path, String local_wb_png_path, String temp_img_url,
                   String temp_video_url, long totalSize, int paper_type, long userCacheID, String pdf_url, String pdf_path) {
        this.totalPage = totalPage;
        this.id = id;
        this.pushStatus = pushStatus;
        this.appType = appType;
        this.imgID = imgID;
        this.videoID = videoID;
        this.local_time = local_time;
        this.duration = duration;
        this.background_img_url = background_img_url;
        this.name = name;
        this.local_path = local_path;
        this.local_wb_path = local_wb_path;
        this.local_wb_png_path = local_wb_png_path;
        this.temp_img_url = temp_img_url;
        this.temp_video_url = temp_video_url;
        this.totalSize = totalSize;
        this.paper_type = paper_type;
        this.userCacheID = userCacheID;
        this.pdf_url = pdf_url;
        this.pdf_path = pdf_path;
    }


    @Generated(hash = 518026932)
    public WeikeMo() {
    }

    protected WeikeMo(Parcel in) {
        totalPage = in.readInt();
        id = in.readLong();
        pushStatus = in.readInt();
        appType = in.readInt();
        imgID = in.readInt();
        videoID = in.readInt();
        local_time = in.readLong();
        duration = in.readLong();
        background_img_url = in.readString();
        name = in.readString();
        local_path = in.readString();
        local_wb_path = in.readString();
        local_wb_png_path = in.readString();
        temp_img_url = in.readString();
        temp_video_url = in.readString();
        subjectId = in.readLong();
        subjectStr = in.readString();
        labelBOList = in.createTypedArrayList(LabelMo.CREATOR);
        courseLabelStr = in.readString();
        uploadProgress = in.readDouble();
        currentPercent = in.readInt();
        visibility = in.readInt();
        itemType = in.readInt();
        currentUploadSize = in.readLong();
        totalSize = in.readLong();
        paper_type = in.readInt();
        userCacheID = in.readLong();
        pdf_url = in.readString();
        pdf_path = in.readString();
        price = in.readString();
        subjectId = in.readLong();
        subjectStr = in.readString();
        courseLabelStr = in.readString();
        brief = in.readString();
        coursePassword = in.readString();
        pdf_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalPage);
        dest.writeLong(id);
        dest.writeInt(pushStatus);
        dest.writeInt(appType);
        dest.writeInt(imgID);
        dest.writeInt(videoID);
        dest.writeLong(local_time);
        dest.writeLong(duration);
        dest.writeString(background_img_url);
        dest.writeString(name);
        dest.writeString(local_path);
        dest.writeString(local_wb_path);
        dest.writeString(local_wb_png_path);
        dest.writeString(temp_img_url);
        dest.writeString(temp_video_url);
        dest.writeLong(subjectId);
        dest.writeString(subjectStr);
        dest.writeTypedList(labelBOList);
        dest.writeString(courseLabelStr);
        dest.writeDouble(uploadProgress);
        dest.writeInt(currentPercent);
        dest.writeInt(visibility);
        dest.writeInt(itemType);
        dest.writeLong(currentUploadSize);
        dest.writeLong(totalSize);
        dest.writeInt(paper_type);
        dest.writeLong(userCacheID);
        dest.writeString(pdf_url);
        dest.writeString(pdf_path);
        dest.writeString(price);
        dest.writeLong(subjectId);
        dest.writeString(subjectStr);
        dest.writeString(courseLabelStr);
        dest.writeString(brief);
        dest.writeString(coursePassword);
        dest.writeString(pdf_name);
    }

    public static final Creator<WeikeMo> CREATOR = new Creator<WeikeMo>() {
        @Override
        public WeikeMo createFromParcel(Parcel in) {
            return new WeikeMo(in);
        }

        @Override
        public WeikeMo[] newArray(int size) {
            return new WeikeMo[size];
        }
    };

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

}

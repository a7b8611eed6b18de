/*
 * Data record of one item. It holds server ids, push state, local file paths, temporary upload
 * URLs and a PDF location, and is passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor write and read the same nineteen fields in one fixed order, and
 * CREATOR uses that order to rebuild the object. The copy constructor and the all-fields
 * constructor fill the same nineteen fields. The accessors are plain field reads and writes with
 * no checks.
 */
package com.fenlelio.sdk.wbui.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class WeikeMo implements Parcelable {
    public int totalPage;  //总页数
    public long id; //服务器数据库
    public int pushStatus; //推送状态
    public int appType; //from where
    public int imgID;
    public int videoID;
    public long local_time; //本地创建时间
    public long duration;
    public String background_img_url; //后台保存的缩略图
    public String name; //房间号或ppt名字

    public String local_path;
    public String local_wb_path;
    public String local_wb_png_path;

    public String temp_img_url;

    public String temp_video_url;

    public int paper_type;

    /**
     * -1 is the starting value only for an object made by the no-arg constructor. The other
     * constructors overwrite it with the source value or the argument.
     */
    public long userCacheID = -1;

    public String pdf_url;
    public String pdf_path;

    /**
     * The fields are public as well, so callers can bypass these accessors.
     */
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

    public void setPaper_type(int paper_type) {
        this.paper_type = paper_type;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Includes only name, local_path and background_img_url. All other fields are left out of log
     * output.
     */
    @Override
    public String toString() {
        return "room name=" + name + " local_path=" + local_path + "  background_img_ur=l" + background_img_url;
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

    /**
     * Values for pushStatus. A new object holds 0, which equals START_PUSH until something sets
     * it.
     */
    public static final int PUSH_FAIL = -1;
    public static final int PUSH_SUCCESS = 1;
    public static final int START_PUSH = 0;

    /**
     * Copies all nineteen fields one by one. Strings end up as references to the same immutable
     * objects. A null src throws NullPointerException on the first read.
     */
    public WeikeMo(WeikeMo src) {
        this.id = src.id;
        this.pushStatus = src.pushStatus;
        this.appType = src.appType;
        this.imgID = src.imgID;
        this.videoID = src.videoID;
        this.local_time = src.local_time;
        this.duration = src.duration;
        this.background_img_url = src.background_img_url;
        this.name = src.name;
        this.local_path = src.local_path;
        this.local_wb_path = src.local_wb_path;
        this.local_wb_png_path = src.local_wb_png_path;
        this.temp_img_url = src.temp_img_url;
        this.temp_video_url = src.temp_video_url;
        this.paper_type = src.paper_type;
        this.userCacheID = src.userCacheID;
        this.pdf_url = src.pdf_url;
        this.pdf_path = src.pdf_path;
        this.totalPage = src.totalPage;
    }

    /**
     * Leaves every field at its Java default except userCacheID. So ids are 0, pushStatus is 0
     * (START_PUSH) and all strings are null.
     */
    public WeikeMo() {
    }

    /**
     * The arguments come in the same order the parcel uses, starting with totalPage and then id.
     * Swapping two adjacent values of the same type here compiles silently.
     */
    public WeikeMo(int totalPage, long id, int pushStatus, int appType, int imgID, int videoID, long local_time, long duration, String background_img_url, String name, String local_path, String local_wb_path, String local_wb_png_path, String temp_img_url, String temp_video_url, int paper_type, long userCacheID, String pdf_url, String pdf_path) {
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
        this.paper_type = paper_type;
        this.userCacheID = userCacheID;
        this.pdf_url = pdf_url;
        this.pdf_path = pdf_path;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Adding, removing or moving a field on
     * one side only misassigns every later value. readString returns null where null was written,
     * so unset paths survive the round trip.
     */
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
        paper_type = in.readInt();
        userCacheID = in.readLong();
        pdf_url = in.readString();
        pdf_path = in.readString();
    }

    /**
     * The static creator the Parcelable contract requires. createFromParcel rebuilds the object
     * through the Parcel constructor, and newArray makes typed arrays of empty slots.
     */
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

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, nulls included, in the order the Parcel constructor reads them. A new
     * field needs a matching write here and read there at the same position.
     */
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
        dest.writeInt(paper_type);
        dest.writeLong(userCacheID);
        dest.writeString(pdf_url);
        dest.writeString(pdf_path);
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
}

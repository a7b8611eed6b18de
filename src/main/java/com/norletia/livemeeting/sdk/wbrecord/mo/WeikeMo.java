/*
 * Carries one item's metadata between Android components: page counts, ids, push state, app type,
 * media ids, time and duration, and local paths and urls for whiteboard data, images, video and a
 * PDF. Objects are built empty, from a long argument list, by copying another instance, or from a
 * Parcel through CREATOR. The copy constructor, writeToParcel and the Parcel constructor each
 * cover the same 20 fields, and the last two must keep one order. visibility lies outside all
 * three paths, so a copied or unparceled object holds 1 there.
 */
package com.norletia.livemeeting.sdk.wbrecord.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class WeikeMo implements Parcelable {


    public int totalPage;
    /**
     * Has no getter or setter, unlike most fields; callers read and write it directly, and the
     * full-argument constructor does not set it.
     */
    public int curPage;
    public long id;
    public int pushStatus;
    public int appType;
    public int imgID;
    public int videoID;
    public long local_time;
    // 视频时长
    public long duration;
    public String background_img_url;
    public String name;
    public String local_path;
    public String local_wb_path;
    public String local_wb_png_path;
    public String temp_img_url;
    public String temp_video_url;
    public int paper_type;
    public String pdf_url;
    public String pdf_path;

    /**
     * Leaves fields at Java defaults except userCacheID, which is -1, and visibility, which is 1;
     * both initializers run before any constructor body even though they sit after some
     * constructors in the source.
     */
    public WeikeMo() {

    }

    /**
     * Copies 20 fields one by one from the source; String fields end up pointing at the same
     * String objects. visibility is skipped, so a source with visibility 0 yields a copy with 1. A
     * null argument throws NullPointerException at the first read.
     */
    public WeikeMo(WeikeMo weikeMo) {
        id = weikeMo.id;
        pushStatus = weikeMo.pushStatus;
        appType = weikeMo.appType;
        imgID = weikeMo.imgID;
        videoID = weikeMo.videoID;
        local_time = weikeMo.local_time;
        duration = weikeMo.duration;
        background_img_url = weikeMo.background_img_url;
        name = weikeMo.name;
        local_path = weikeMo.local_path;
        local_wb_path = weikeMo.local_wb_path;
        local_wb_png_path = weikeMo.local_wb_png_path;
        temp_img_url = weikeMo.temp_img_url;
        temp_video_url = weikeMo.temp_video_url;
        paper_type = weikeMo.paper_type;
        userCacheID = weikeMo.userCacheID;
        pdf_url = weikeMo.pdf_url;
        pdf_path = weikeMo.pdf_path;
        totalPage = weikeMo.totalPage;
        curPage = weikeMo.curPage;

    }

    /**
     * 标记推送类型
     */

    public static final int START_PUSH = 0;
    /**
     * PUSH_SUCCESS and PUSH_FAIL follow START_PUSH = 0; failure is negative, so it stays apart
     * from the two non-negative states.
     */
    public static final int PUSH_SUCCESS = 1;
    public static final int PUSH_FAIL = -1;

    /**
     * 标记课件是否可见，默认为1
     */
    public int visibility = 1;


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

    /**
     * Sets 19 fields from arguments; curPage has no parameter and stays 0, and userCacheID takes
     * the passed value instead of its -1 default.
     */
    public WeikeMo(int totalPage, long id, int pushStatus, int appType, int imgID
            , int videoID, long local_time, long duration, String background_img_url, String name, String local_path
            , String local_wb_path, String local_wb_png_path, String temp_img_url, String temp_video_url, int paper_type
            , long userCacheID, String pdf_url, String pdf_path

    ) {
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


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 缓存标识
     */
    public long userCacheID = -1L;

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
     * Includes only name, local_path and background_img_url; ids and the whiteboard, video and PDF
     * paths and urls are left out, so log lines show just these three.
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

    /**
     * Returns -1 until the full constructor, a copy, a Parcel or setUserCacheID supplies another
     * value.
     */
    public long getUserCacheID() {
        return userCacheID;
    }

    public void setUserCacheID(long userCacheID) {
        this.userCacheID = userCacheID;
    }


    /**
     * Reads the 20 values in exactly the order writeToParcel writes them, matching each int, long
     * or String slot; a field added or moved on one side only shifts every later read onto the
     * wrong bytes.
     */
    protected WeikeMo(Parcel in) {

        totalPage = in.readInt();
        curPage = in.readInt();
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
     * Android looks up this static CREATOR field to rebuild WeikeMo objects from a Parcel;
     * newArray supplies arrays of the requested size with null elements.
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
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 20 values; visibility is not written, so the receiver always sees its default 1. The
     * order here is the contract the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalPage);
        dest.writeInt(curPage);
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

}

/*
 * Abstract base for media message content that holds a remote URL and a local path for both the
 * full item and its thumbnail. It adds these four strings to the parcel chain that
 * ABCMessageContent defines.
 */
package com.norletia.im.core.message.content;

import android.os.Parcel;

import com.norletia.im.util.ABCParcelUtils;

/**
 * 媒体消息基类：本地文件与上传后的地址（原图和缩略图）
 */
public abstract class ABCMediaContent extends ABCMessageContent {
    private String url;
    private String filePath;
    private String thumbUrl;
    private String thumbPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    protected void readParentParcelable(Parcel in) {
        // The parent's fields come first in the parcel, so super must be read before these four,
        // and the four reads must keep the same order as the writes below.
        super.readParentParcelable(in);
        url = ABCParcelUtils.readFromParcel(in);
        filePath = ABCParcelUtils.readFromParcel(in);
        thumbUrl = ABCParcelUtils.readFromParcel(in);
        thumbPath = ABCParcelUtils.readFromParcel(in);
    }

    @Override
    protected void writeParentParcelable(Parcel out) {
        // Writes after the parent's fields, in the exact order readParentParcelable reads them
        // back.
        super.writeParentParcelable(out);
        ABCParcelUtils.writeToParcel(out, url);
        ABCParcelUtils.writeToParcel(out, filePath);
        ABCParcelUtils.writeToParcel(out, thumbUrl);
        ABCParcelUtils.writeToParcel(out, thumbPath);
    }
}

/*
 * Video entry in the file-item model: it reports Type.Video and carries a duration, which is
 * stored as given with no unit or range check.
 */
package com.norletia.imkit.model;

public class ABCVideoItem extends ABCFileItem {
    private long mDuration;

    public ABCVideoItem(String name, String url, String type, String filePath, long duration) {
        super(name, url, type, filePath);
        this.mDuration = duration;
    }

    @Override
    public Type getType() {
        return Type.Video;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }
}

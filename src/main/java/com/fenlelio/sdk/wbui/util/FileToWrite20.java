/*
 * A Parcelable value object that carries width, height, duration, stroke width, color and a list
 * of WbProto3Jksdk.WLTouchPoint entries through a Parcel. writeToParcel and CREATOR must handle
 * the fields in the same order: width, height, duration, stroke width, color, then the point list.
 */
package com.fenlelio.sdk.wbui.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.livemeeting.sdk.WbProto3Jksdk;

import java.util.ArrayList;

public class FileToWrite20 implements Parcelable {

    public int width;
    public int height;
    public long duration;
    public int strokeWidth;
    /**
     * Initialised eagerly so that createFromParcel can fill it with readList, and an unparceled
     * object never holds a null list.
     */
    public ArrayList<WbProto3Jksdk.WLTouchPoint> points = new ArrayList<WbProto3Jksdk.WLTouchPoint>();
    public int color; 
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(strokeWidth);
        dest.writeInt(color);
        // Color is written before the list, unlike the declaration order; changing the order on
        // only one side would shift every value read after it.
        dest.writeList(points);
    }

    public static final Creator<FileToWrite20> CREATOR = new Creator<FileToWrite20>() {
        @Override
        public FileToWrite20 createFromParcel(Parcel source) {
            FileToWrite20 bean = new FileToWrite20();
            bean.width = source.readInt();
            bean.height = source.readInt();
            bean.duration = source.readLong();
            bean.strokeWidth = source.readInt();
            bean.color = source.readInt();
            // readList appends into the existing list and uses the point class's loader to rebuild
            // each element.
            source.readList(bean.points, WbProto3Jksdk.WLTouchPoint.class.getClassLoader());
            return bean;
        }

        @Override
        public FileToWrite20[] newArray(int size) {
            return new FileToWrite20[size];
        }
    };
}

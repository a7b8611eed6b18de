/*
 * Parcelable holder for one recorded stroke: canvas width and height, duration, stroke width,
 * color and its touch points. writeToParcel and CREATOR.createFromParcel must use the same field
 * order: width, height, duration, strokeWidth, color, then points. Reordering either side shifts
 * every later value read back from the parcel.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.livemeeting.sdk.WbProto3Jksdk;

import java.util.ArrayList;

public class FileToWrite20 implements Parcelable
{


    public int width;
    public int height;
    public long duration;
    public int strokeWidth;
    public int color;

    public ArrayList<WbProto3Jksdk.WLTouchPoint> points;

    public FileToWrite20()
    {
        // The list starts empty so createFromParcel can fill it in place with readList.
        points = new ArrayList<>();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeLong(duration);
        parcel.writeInt(strokeWidth);
        parcel.writeInt(color);
        parcel.writeList(points);
    }

    public final static Creator<FileToWrite20> CREATOR = new Creator<FileToWrite20>() {

        @Override
        public FileToWrite20 createFromParcel(Parcel input) {

            FileToWrite20 object = new FileToWrite20();
            object.width = input.readInt();
            object.height = input.readInt();
            object.duration = input.readLong();
            object.strokeWidth = input.readInt();
            object.color = input.readInt();
            // readList appends into the existing list. The WLTouchPoint class loader is needed to
            // rebuild the list elements from the parcel.
            input.readList(object.points, WbProto3Jksdk.WLTouchPoint.class.getClassLoader());
            return object;
        }

        @Override
        public FileToWrite20[] newArray(int size) {
            return new FileToWrite20[size];
        }
    };
}

/*
 * Holds an image reference by remote and local URL, with its position, sizes, scale, rotation,
 * list index and two flip flags, and carries it through an Android Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package com.norletia.livemeeting.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ABCRecordImageModel implements Parcelable {

    public String remote_url = "";

    public String local_url = "";

    public float x = 0.0f;

    public float y = 0.0f;

    public float width = 0.0f;

    public float height = 0.0f;

    public float sw = 0.0f;

    public float sh = 0.0f;

    /**
     * Defaults to 1, so an unset scale leaves the size unchanged.
     */
    public float scale = 1;

    public float rotate = 0;

    /**
     * Stays -1 until a caller assigns an index.
     */
    public int index = -1;

    public boolean isVerticalInversion = false;

    public boolean isReverseImg = false;

    public ABCRecordImageModel() {

    }

    /**
     * Field order must match writeToParcel; a swapped pair of floats would be read into the wrong
     * fields.
     */
    protected ABCRecordImageModel(Parcel in) {
        remote_url = in.readString();
        local_url = in.readString();
        x = in.readFloat();
        y = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        sw = in.readFloat();
        sh = in.readFloat();
        scale = in.readFloat();
        rotate = in.readFloat();
        index = in.readInt();
        // Each boolean travels as one byte; any non-zero byte reads back as true.
        isVerticalInversion = in.readByte() != 0;
        isReverseImg = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<ABCRecordImageModel> CREATOR = new Creator<ABCRecordImageModel>() {
        @Override
        public ABCRecordImageModel createFromParcel(Parcel in) {
            return new ABCRecordImageModel(in);
        }

        @Override
        public ABCRecordImageModel[] newArray(int size) {
            return new ABCRecordImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two strings, eight floats, one int and two bytes, in the order the constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remote_url);
        dest.writeString(local_url);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(sw);
        dest.writeFloat(sh);
        dest.writeFloat(scale);
        dest.writeFloat(rotate);
        dest.writeInt(index);
        dest.writeByte((byte) (isVerticalInversion ? 1 : 0));
        dest.writeByte((byte) (isReverseImg ? 1 : 0));
    }
}

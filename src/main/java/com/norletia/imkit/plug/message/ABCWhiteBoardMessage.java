/*
 * Defines a video message subtype, tagged "ABC:WBVideo", that adds an integer role to what
 * ABCVideoMessage holds. obtain sets the size, the file and thumbnail paths, the duration, the
 * role and the push data. The Parcel round trip writes parent state and then duration, width,
 * height and role.
 */
package com.norletia.imkit.plug.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.plug.ABCVideoMessage;

@ABCMessageTag(actionName = "ABC:WBVideo")
public class ABCWhiteBoardMessage extends ABCVideoMessage {
    public int role;

    /**
     * width and height arrive as ints but are parceled with writeFloat and read back with
     * readFloat, so the inherited fields hold floating values: a width of 640 comes back as 640.0.
     */
    public static ABCWhiteBoardMessage obtain(int width, int height, String filePath, String frameFile, long time, String pushData, String pushContent, int role) {
        ABCWhiteBoardMessage whiteBoardMessage = new ABCWhiteBoardMessage();
        whiteBoardMessage.width = width;
        whiteBoardMessage.height = height;
        whiteBoardMessage.setFilePath(filePath);
        whiteBoardMessage.setThumbPath(frameFile);
        whiteBoardMessage.duration = time;
        whiteBoardMessage.role = role;
        whiteBoardMessage.setPushData(pushData, pushContent);
        return whiteBoardMessage;
    }


    public ABCWhiteBoardMessage() {
        super();
    }

    public static final Parcelable.Creator<ABCWhiteBoardMessage> CREATOR = new Parcelable.Creator<ABCWhiteBoardMessage>() {
        @Override
        public ABCWhiteBoardMessage createFromParcel(Parcel in) {
            return new ABCWhiteBoardMessage(in);
        }

        @Override
        public ABCWhiteBoardMessage[] newArray(int size) {
            return new ABCWhiteBoardMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeParentParcelable(parcel);
        parcel.writeLong(this.duration);
        parcel.writeFloat(this.width);
        parcel.writeFloat(this.height);
        parcel.writeInt(this.role);
    }

    /**
     * The reads follow the write order of duration, width, height and role: one long, then two
     * floats, then an int. Changing any type or position here misaligns every later field.
     */
    protected ABCWhiteBoardMessage(Parcel in) {
        super.readParentParcelable(in);
        this.duration = in.readLong();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.role = in.readInt();
    }
}

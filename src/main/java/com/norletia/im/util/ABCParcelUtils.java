/*
 * Reads and writes nullable values on a Parcel in pairs: each read must run in the same order as
 * its write, because it consumes the flag int first and the value only when the flag is 1.
 */
package com.norletia.im.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可为空字段的 Parcel 读写：先写 1/0 表示是否有值
 */
public class ABCParcelUtils {

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        // Any flag other than 1 gives null and reads nothing more, which matches a null write.
        return in.readInt() == 1 ? in.readString() : null;
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeParcelable(value, 0);
        }
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        // The target class's loader is passed so readParcelable can create the concrete type; the
        // writer uses flags 0.
        return in.readInt() == 1 ? in.<T>readParcelable(cls.getClassLoader()) : null;
    }
}

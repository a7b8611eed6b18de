/*
 * Stateless static helpers that build protobuf touch points, midpoints and Bezier segments, plus a
 * toast and a cache directory name.
 */
package com.calsazo.livemeeting.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.wbkit.proto.WbProto3;

/**
 * 白板点/线段的构造与几个通用小工具
 */
public class ABCUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 文档的缓存目录名，由地址得出，同一地址总是同一目录
     */
    public static String getCacheDirFromPath(String path) {
        // String.valueOf turns a null path into the text "null", so null gives a fixed directory
        // name rather than an exception; the name is "doc_" plus the hex hash.
        return "doc_" + Integer.toHexString(String.valueOf(path).hashCode());
    }

    public static WbProto3.WLTouchPoint getPointByXY(float x, float y, float pressure, int time) {
        // Pressure is stored in the z field.
        return WbProto3.WLTouchPoint.newBuilder().setX(x).setY(y).setZ(pressure).setTimestamp(time).build();
    }

    public static WbProto3.WLTouchPoint getMidPoint(WbProto3.WLTouchPoint a, WbProto3.WLTouchPoint b) {
        // Averages x, y and pressure but keeps b's timestamp; for example a=(0,0,z=1,t=5) and
        // b=(4,2,z=3,t=9) give (2,1,z=2,t=9).
        return WbProto3.WLTouchPoint.newBuilder()
                .setX((a.getX() + b.getX()) / 2f)
                .setY((a.getY() + b.getY()) / 2f)
                .setZ((a.getZ() + b.getZ()) / 2f)
                .setTimestamp(b.getTimestamp())
                .build();
    }

    /**
     * 由五个缓冲点得到一段三次贝塞尔：点0起、点1/点2为控制点、点3止
     */
    public static WbProto3.WLBezierSegment getSegmentFromPoints(WbProto3.WLTouchPoint[] points, int color, float width,
                                                                WbProto3.WLBezierSegment.Type position,
                                                                WbProto3.WLBezierSegment.PenType penType) {
        // Reads only indexes 0 to 3, so the array needs at least four points or this throws
        // ArrayIndexOutOfBoundsException; the segment timestamp comes from the end point.
        return WbProto3.WLBezierSegment.newBuilder()
                .setStart(points[0])
                .setOutHandle(points[1])
                .setInHandle(points[2])
                .setEnd(points[3])
                .setColor(color)
                .setSize(width)
                .setPosition(position)
                .setPenType(penType)
                .setTimestamp(points[3].getTimestamp())
                .build();
    }
}

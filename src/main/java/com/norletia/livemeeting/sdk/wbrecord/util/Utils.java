/*
 * Static helpers for whiteboard recording: they build touch points and Bezier segments, rotate
 * segments between screen and protocol coordinates when the board began in portrait, turn commands
 * into bytes and back, and hold a page count shared across the whole process. The rotations only
 * move the four points of a segment; rotating into protocol coordinates and then back gives the
 * original points.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLBezierSegment;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLCommand;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLTouchPoint;
import com.norletia.livemeeting.sdk.wbrecord.sketch.Constants;

/**
 * 白板录制的工具：点与贝塞尔段的构造、屏幕坐标与协议坐标（横向纸张）的换算、命令序列化、页数
 */
public class Utils {

    // 画笔颜色：黑、红、蓝、绿、黄
    private static final int[] COLORS = {Color.BLACK, Color.RED, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835};

    // 当前白板已使用的页数
    private static int usePage = 1;

    public static int getUsePage() {
        return usePage;
    }

    public static void setUsePage(int page) {
        usePage = page;
    }

    public static int getAndroidColorByIndex(int index) {
        // Any index outside 0 to 4 falls back to black.
        return index >= 0 && index < COLORS.length ? COLORS[index] : COLORS[0];
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * PDF 渲染图片的缓存子目录，每个 PDF 一个
     */
    public static String getCacheDirFromPath(String path) {
        // A null path is hashed the same as an empty one, so both share one directory.
        return "pdf/" + MD5Util.getMD5String(path == null ? "" : path);
    }

    public static WLTouchPoint getPointByXY(float x, float y, float z, int time) {
        return WLTouchPoint.newBuilder().setX(x).setY(y).setZ(z).setTimestamp(time).build();
    }

    public static WLTouchPoint getMidPoint(WLTouchPoint a, WLTouchPoint b) {
        return WLTouchPoint.newBuilder()
                .setX((a.getX() + b.getX()) / 2f)
                .setY((a.getY() + b.getY()) / 2f)
                .setZ((a.getZ() + b.getZ()) / 2f)
                .setTimestamp(b.getTimestamp())
                .build();
    }

    /**
     * points[0] 起点，points[1]、points[2] 控制点，points[3] 终点
     */
    public static WLBezierSegment getSegmentFromPoints(WLTouchPoint[] points, int color, float width,
                                                       WLBezierSegment.Type position, WLBezierSegment.PenType penType) {
        return WLBezierSegment.newBuilder()
                .setStart(points[0])
                .setOutHandle(points[1])
                .setInHandle(points[2])
                .setEnd(points[3])
                .setColor(color)
                .setSize(width)
                .setPosition(position)
                .setPenType(penType)
                .build();
    }

    /**
     * 屏幕坐标转协议坐标：协议总是横向纸张，竖屏时顺时针转 90 度
     */
    public static WLBezierSegment getProtocalSegment(WLBezierSegment segment, boolean initPortrait) {
        return initPortrait ? rotate(segment, Constants.STANDARD_WIDTH, true) : segment;
    }

    /**
     * 协议坐标转回屏幕坐标
     */
    public static WLBezierSegment getWhiteBoardSegment(WLBezierSegment segment, boolean initPortrait) {
        return initPortrait ? rotate(segment, Constants.STANDARD_WIDTH, false) : segment;
    }

    protected static WLBezierSegment rotate(WLBezierSegment s, float shortSide, boolean toProtocol) {
        // toBuilder keeps color, size, position and pen type; only the four points change.
        return s.toBuilder()
                .setStart(rotate(s.getStart(), shortSide, toProtocol))
                .setOutHandle(rotate(s.getOutHandle(), shortSide, toProtocol))
                .setInHandle(rotate(s.getInHandle(), shortSide, toProtocol))
                .setEnd(rotate(s.getEnd(), shortSide, toProtocol))
                .build();
    }

    private static WLTouchPoint rotate(WLTouchPoint p, float shortSide, boolean toProtocol) {
        // With short side S, (10, 20) becomes (20, S - 10); the reverse branch maps that back to
        // (S - (S - 10), 20), which is (10, 20).
        if (toProtocol) return p.toBuilder().setX(p.getY()).setY(shortSide - p.getX()).build();
        return p.toBuilder().setX(shortSide - p.getY()).setY(p.getX()).build();
    }

    public static byte[] serializeMsg20(WLCommand command) {
        return command.toByteArray();
    }

    public static WLCommand unSerializeMsg20(byte[] data) throws InvalidProtocolBufferException {
        return WLCommand.parseFrom(data);
    }
}

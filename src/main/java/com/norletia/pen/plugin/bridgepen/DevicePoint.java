/*
 * Plain point record. Each predicate tests one type code, so a point whose type is none of 1 to 4,
 * such as a new one with type 0, matches none of them.
 */
package com.norletia.pen.plugin.bridgepen;

/**
 * 电磁笔的一个点；type 由 ParseData 按前后动作得出：1 落笔，2 书写，3 悬停，4 抬笔
 */
public class DevicePoint {

    public int x;
    public int y;
    public int press;
    public int type;

    public boolean isPenActionDown() {
        return type == 1;
    }

    public boolean isPenActionMove() {
        return type == 2;
    }

    public boolean isPenActionHover() {
        return type == 3;
    }

    public boolean isPenActionUp() {
        return type == 4;
    }
}

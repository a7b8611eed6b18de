package com.minobex.blepenlib.data;

/**
 * 一个坐标点。state：-26 落笔，-114 移动，-25 抬笔（休眠包），-24 码点错误
 */
public class CoordinateInfo {

    public int state;
    public String pageAddress;
    public int coordX;
    public int coordY;
    public int coordForce;
    public int strokeNum;
    public long timeLong;
    public boolean isOFFLine;
    public int offLineDataAllSize;
    public int offLineDateCurrentSize;

    public CoordinateInfo(int state, String pageAddress, int coordX, int coordY, int coordForce, int strokeNum,
                          long timeLong, boolean isOFFLine, int offLineDataAllSize, int offLineDateCurrentSize) {
        this.state = state;
        this.pageAddress = pageAddress;
        this.coordX = coordX;
        this.coordY = coordY;
        this.coordForce = coordForce;
        this.strokeNum = strokeNum;
        this.timeLong = timeLong;
        this.isOFFLine = isOFFLine;
        this.offLineDataAllSize = offLineDataAllSize;
        this.offLineDateCurrentSize = offLineDateCurrentSize;
    }
}

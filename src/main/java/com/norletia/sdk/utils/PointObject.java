/*
 * Plain holder for one decoded pen point, filled by BLEPenDataUtil.
 */
package com.norletia.sdk.utils;

/**
 * 笔的一个原始点：设备坐标、压力、是否落笔
 */
public class PointObject {

    public int originalX;
    public int originalY;
    public int pressure;
    public boolean isRoute;
}

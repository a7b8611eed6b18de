/*
 * Laser pointer item; its integer coordinates are zero until set.
 */
package com.calsazo.livemeeting.sdk.domain.model;

/**
 * 激光笔位置
 */
public class ABCLaserData extends ABCWBBaseData {
    public int x;
    public int y;

    public ABCLaserData(int pageNo, String wbID, String uid) {
        super(pageNo, wbID, uid);
    }
}

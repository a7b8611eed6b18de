/*
 * Plain record of one stream: id, type, role type and owner uid.
 */
package com.calsazo.livemeeting.sdk.model;

/**
 * 房间内的一路音视频流
 */
public class StreamMo {
    public String streamId;
    public int type;
    public int roleType;
    public String uid;
}

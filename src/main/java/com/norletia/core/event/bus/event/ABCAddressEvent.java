/*
 * Bus event carrying the push and play address beans for a stream, plus a recording flag.
 */
package com.norletia.core.event.bus.event;

import com.norletia.open.api.resp.RtmpStreamResp;

/**
 * 推流与拉流地址，action 1 表示地址已取到
 */
public class ABCAddressEvent extends ABCBaseEvent {
    public RtmpStreamResp.AddressBean rtmpPushAddress;
    public RtmpStreamResp.AddressBean rtmpPlayAddress;
    /**
     * Passed through unchanged from the constructor.
     */
    public int isRecord;

    public ABCAddressEvent(int action, RtmpStreamResp.AddressBean push, RtmpStreamResp.AddressBean play, int isRecord) {
        this.action = action;
        this.rtmpPushAddress = push;
        this.rtmpPlayAddress = play;
        this.isRecord = isRecord;
    }
}

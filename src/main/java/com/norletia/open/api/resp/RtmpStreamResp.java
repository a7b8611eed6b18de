/*
 * Only the nested AddressBean, a single host string, is used by other responses.
 */
package com.norletia.open.api.resp;

/**
 * 房间的视频流地址
 */
public class RtmpStreamResp extends BaseResponse {

    public static class AddressBean {
        public String host;
    }
}

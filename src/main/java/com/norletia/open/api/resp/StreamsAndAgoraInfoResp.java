/*
 * Response payload nested two levels deep: data holds streamInfo, which has four endpoints each
 * given as a host-only AddressBean, and agoraInfo, which has the app id and token; the fields are
 * plain references with no defaults, so any unset part stays null.
 */
package com.norletia.open.api.resp;

/**
 * 房间的信令、白板、推拉流地址与声网信息
 */
public class StreamsAndAgoraInfoResp extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public StreamInfoBean streamInfo;
        public AgoraInfoBean agoraInfo;

        public static class StreamInfoBean {
            public RtmpStreamResp.AddressBean signal;
            public RtmpStreamResp.AddressBean wb;
            public RtmpStreamResp.AddressBean rtmp_push2;
            public RtmpStreamResp.AddressBean rtmp_play;
        }

        public static class AgoraInfoBean {
            public String agoraAppId;
            public String agoraToken;
        }
    }
}

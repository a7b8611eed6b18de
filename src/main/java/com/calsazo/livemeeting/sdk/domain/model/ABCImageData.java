/*
 * Image item for a page: source url, orientation, alpha and a protobuf rectangle for placement,
 * each filled in after construction.
 */
package com.calsazo.livemeeting.sdk.domain.model;

import com.wbkit.proto.WbProto3;

/**
 * 白板上的图片
 */
public class ABCImageData extends ABCWBBaseData {
    public String url;
    public int orientation;
    public float alpha;
    public WbProto3.WLRect rect;

    public ABCImageData(int pageNo, String wbID, String uid) {
        super(pageNo, wbID, uid);
    }
}

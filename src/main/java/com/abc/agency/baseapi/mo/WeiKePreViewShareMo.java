/*
 * Pairs a type string with a single WeKeListResp content entry.
 */
package com.abc.agency.baseapi.mo;

import com.abc.agency.baseapi.resp.WeKeListResp;

public class WeiKePreViewShareMo {
    public String type;

    public WeKeListResp.ContentBean data; //Content
}

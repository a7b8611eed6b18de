/*
 * Response whose data is a single boolean flag, which as a primitive defaults to false when never
 * set.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;

public class FriendImPermissionResp extends BaseResponse {

    public boolean data;
}

/*
 * Response to group creation, where data is a long that stays 0 when never set.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;

/**
 * 创建群
 */

public class GroupAddResp extends BaseResponse {

    public long data;
}

/*
 * Response for pending friend invitations, with the ApplyMo list nested in data.content, the same
 * shape GroupNoticeResp uses.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.ApplyMo;

import java.util.ArrayList;

/**
 * 新朋友邀请列表
 */

public class NewFriendListResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public ArrayList<ApplyMo> content;
    }
}

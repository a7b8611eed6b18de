/*
 * Response for group notices, where the ApplyMo entries sit one level down in data.content rather
 * than directly in data.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.ApplyMo;

import java.util.ArrayList;

public class GroupNoticeResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public ArrayList<ApplyMo> content;
    }
}

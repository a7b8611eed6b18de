/*
 * Response holding a list of menu entries, each with a numeric id, a title and a description.
 */
package com.abc.agency.baseui.domain.resp.find;

import com.abc.agency.baseapi.bean.BaseResponse;

import java.util.List;

public class GetFindTypeResp extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String menuTitle;
        public String menuDesc;

    }
}

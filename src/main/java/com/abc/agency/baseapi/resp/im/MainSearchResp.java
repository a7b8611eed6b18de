/*
 * Response for the combined IM search, where data carries two separate result lists in one
 * response: contacts as ContactMo and groups as CourseGroupMo.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.ContactMo;
import com.abc.agency.baseapi.mo.im.CourseGroupMo;

import java.util.ArrayList;

/**
 * IM搜索
 */

public class MainSearchResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        /**
         * 通讯录搜索结果
         */
        public ArrayList<ContactMo> addressBookSearchResult;
        /**
         * 群组搜索结果
         */
        public ArrayList<CourseGroupMo> groupSearchResult;
    }
}

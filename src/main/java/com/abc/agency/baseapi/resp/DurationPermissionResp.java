/*
 * Maps a permission check into data: the allowOperation and defaultOrganization flags plus the
 * detail and title strings. In the sample, these strings carry the explanation shown when the
 * operation cannot go ahead.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class DurationPermissionResp extends BaseResponse {
    /**
     * data : {"allowOperation":true,"defaultOrganization":true,"detail":"该组织配置项为用户发起网课，但是后台尚未配置对应的页面导航。请联系后台开发或者运营人员配置完整后再提交发布网课。","title":""}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * allowOperation : true
         * defaultOrganization : true
         * detail : 该组织配置项为用户发起网课，但是后台尚未配置对应的页面导航。请联系后台开发或者运营人员配置完整后再提交发布网课。
         * title :
         */

        public boolean allowOperation;
        public boolean defaultOrganization;
        public String detail;
        public String title;

    }
}

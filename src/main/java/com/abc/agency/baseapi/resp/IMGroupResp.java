/*
 * Lists IM groups, each with an id, membership flag, member count and avatar, and extends the open
 * api BaseResponse. title is an int, matching the numeric titles in the sample. isCourseAssistant
 * and isClassCourseGroup are int flags.
 */
package com.abc.agency.baseapi.resp;

import com.norletia.open.api.resp.BaseResponse;

import java.util.List;

public class IMGroupResp extends BaseResponse {
    /**
     * data : [{"id":1004809051,"inGroup":true,"memberCount":4,"title":124,"avatarUrl":""},{"id":1004557097,"inGroup":true,"memberCount":3,"title":124,"avatarUrl":""}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 1004809051
         * inGroup : true
         * memberCount : 4
         * title : 124
         * avatarUrl :
         */

        public int id;
        public boolean inGroup;
        public int memberCount;
        public int title;
        public String avatarUrl;
        public int isCourseAssistant; //课程助教群
        public int isClassCourseGroup; //网课群
    }
}

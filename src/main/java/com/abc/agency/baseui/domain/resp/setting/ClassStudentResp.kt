/*
 * Holds the paged reply for the students of one class. It has nullable data, page counters that
 * default to zero, and a nullable list of student entries in content.
 */
package com.abc.agency.baseui.domain.resp.setting

import com.abc.agency.baseapi.bean.BaseResponse

class ClassStudentResp : BaseResponse() {
    /**
     * recordTotal : 1
     * pageSize : 20
     * firstPage : 1
     * nextPage : 1
     * previousPage : 1
     * lastPage : 1
     * currentPage : 1
     * pageTotal : 1
     */

    var data: DataBean? = null

    class DataBean {
        var recordTotal: Int = 0
        var pageSize: Int = 0
        var firstPage: Int = 0
        var nextPage: Int = 0
        var previousPage: Int = 0
        var lastPage: Int = 0
        var currentPage: Int = 0
        var pageTotal: Int = 0
        /**
         * getStudentInforByClass treats a null list and an empty list the same way. Either one
         * gives size 0 and leads to onEmpty(type, page) instead of onSuccess.
         */
        var content: List<ContentBean>? = null

        class ContentBean {
            var id: Int = 0
            var nickName: String? = null
            var mobile: String? = null
            var sign: String? = null
            var avatarUrl: String? = null
            var registerTime: Long = 0
            var deviceId: String? = null
            var courseCount: Int = 0
            var lastCourseTime: Long = 0
            var courseInforStr: String? = null
        }
    }
}

/*
 * Reads the course status from extra rather than data; DataBean is an inner class, not a static
 * one.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class GetCourseCurrentStatusResp extends BaseResponse{

    /**
     * extra : {"courseStatus":3}
     */

    public DataBean extra;

    public class DataBean {
        /**
         * courseStatus : 3
         */


        public int courseStatus;


    }
}

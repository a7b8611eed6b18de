/*
 * Plain holder for an upload reply: an int code and a nested Result carrying a name string, an id
 * and a status.
 */
package com.norletia.livemeeting.sdk.wbrecord.mo;

public class UploadResp {

    /**
     * code : 0
     * result : {"name_original_url":"001_max7ev4F2Ga71SpN1fZaEOQLnoc=","id":19,"status":1}
     */

    public int code;
    public Result result;

    public class Result {
        /**
         * name_original_url : 001_max7ev4F2Ga71SpN1fZaEOQLnoc=
         * id : 19
         * status : 1
         */

        public String name_original_url;
        public int id;
        public int status;
    }
}

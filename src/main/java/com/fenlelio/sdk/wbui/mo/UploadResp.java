/*
 * Upload response holding a numeric code and a result with id, name_original_url and status.
 */
package com.fenlelio.sdk.wbui.mo;

public class UploadResp {

    public Result result;
    public int code;

    public class Result {

        public int id;
        public String name_original_url;
        public int status;
    }
}

/*
 * Upload response model: success flag, error fields and timestamp, plus a data block with file
 * path, URL and token.
 */
package com.fenlelio.sdk.wbui.mo;

public class UploadQiniuResp {

    public String errorCode;
    public String errorMsg;
    public boolean success;
    public Data data;
    public long timestamp;

    public class Data {

        public String filepath;
        public String url;
        public String token;
    }
}

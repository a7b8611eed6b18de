package com.norletia.livemeeting.sdk.wbrecord.mo;

/**
 * Response of the upload-token request; data carries the token plus the remote filepath and url
 * for the file.
 */
public class UploadQiniuResp {

    /**
     * success : true
     * data : {"token":"<UPLOAD_TOKEN>","filepath":"d2sguukg8aqp96s7reatee0nb","url":"d2sguukg8aqp96s7reatee0nb/w007-b5.pdf"}
     * errorCode : 0
     * errorMsg : 成功
     * timestamp : 1476672917
     */

    public boolean success;
    public Data data;
    /**
     * errorCode is a String here, so compare it as text, not as a number.
     */
    public String errorCode;
    public String errorMsg;
    public long timestamp;

    /**
     * Inner (non-static) class, so a Data instance always belongs to an enclosing UploadQiniuResp.
     */
    public class Data {
        /**
         * token : <UPLOAD_TOKEN>
         * filepath : d2sguukg8aqp96s7reatee0nb
         * url : d2sguukg8aqp96s7reatee0nb/w007-b5.pdf
         */

        public String token;
        public String filepath;
        public String url;
    }
}

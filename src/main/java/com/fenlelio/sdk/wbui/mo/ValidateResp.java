/*
 * Validation response model: success flag, timestamp, error code and error message.
 */
package com.fenlelio.sdk.wbui.mo;

public class ValidateResp {

    public boolean success;
    public long timestamp;
    public String errorcode;
    public String errorMsg;
}

/*
 * Holds one string in data and extends no base response class.
 */
package com.abc.agency.baseapi.resp;

public class DefaultImageResp {
    public String data;
}

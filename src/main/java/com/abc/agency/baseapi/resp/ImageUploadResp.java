/*
 * Carries the upload result as one string in data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class ImageUploadResp extends BaseResponse{
    /**
     * key
     */
    public String data;
}

package com.norletia.open.api.resp;

/**
 * 接口 ImageUploadUpy 的返回
 */
public class ImageUploadUpyResp extends BaseResponse {
}

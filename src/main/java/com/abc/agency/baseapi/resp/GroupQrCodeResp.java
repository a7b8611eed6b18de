/*
 * Holds a group QR code in data: its URL, its last generation time and the qrCodeOverdueDays day
 * count.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class GroupQrCodeResp extends BaseResponse{

    public DataBean data;

    public static class DataBean {

        public long qrCodeLastGenTime;
        public int qrCodeOverdueDays;
        public String qrCodeUrl;
    }
}

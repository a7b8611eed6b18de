/*
 * Wraps the user's SettingMo directly as data, with no extra fields.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.SettingMo;

public class GetUserSettingResp extends BaseResponse{

    public SettingMo data;


}

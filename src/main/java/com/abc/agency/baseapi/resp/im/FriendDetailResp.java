/*
 * Response for one friend's details, reusing ContactMo as the data payload.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.ContactMo;

public class FriendDetailResp extends BaseResponse {

    public ContactMo data;
}

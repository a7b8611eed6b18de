/*
 * Response for the contact list, with BaseResponse fields and the contacts as ContactMo entries in
 * data.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.ContactMo;

import java.util.ArrayList;

/**
 * 通讯录联系人列表
 */

public class ContactListResp extends BaseResponse {

    public ArrayList<ContactMo> data;
}

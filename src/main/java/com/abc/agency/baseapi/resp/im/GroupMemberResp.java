/*
 * Response for group members, where data holds a count, an isAll flag and the member list as
 * GroupMemberMo entries.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.GroupMemberMo;

import java.util.ArrayList;

/**
 * 群成员
 */

public class GroupMemberResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public int count;
        public boolean isAll; // 是否全部

        public ArrayList<GroupMemberMo> userList;
    }
}

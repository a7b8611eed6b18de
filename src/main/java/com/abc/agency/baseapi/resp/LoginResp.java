/*
 * Holds the login result: the token, the newUser and hasMobile flags, and the user's UserMo. A
 * userVO field appears both at top level and inside data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.UserMo;

public class LoginResp extends BaseResponse{

    public DataBean data;

    public UserMo userVO;

    public static class DataBean {

        public UserMo userVO;

        /**
         * 用户登录token
         */
        public String token;
        public boolean newUser;
        public boolean hasMobile;
    }
}

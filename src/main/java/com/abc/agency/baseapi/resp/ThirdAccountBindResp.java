/*
 * Response describing third-party account bindings. For each of QQ, Weibo and WeChat it holds a
 * bound flag plus an avatar URL and a nickname.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class ThirdAccountBindResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        /**
         * Each bind flag is independent of the others. It sits next to its own avatar and nickname
         * pair.
         */
        public boolean bindQQ;
        public boolean bindWeibo;
        public boolean bindWx;
        public String qqAvatarUrl;
        public String qqNickName;
        public String weiboAvatarUrl;
        public String weiboNickName;
        public String wxAvatarUrl;
        public String wxNickName;
    }
}

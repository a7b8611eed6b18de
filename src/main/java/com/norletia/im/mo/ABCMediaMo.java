/*
 * Holds a media item's Gson-mapped test and source URLs, plus a path.
 */
package com.norletia.im.mo;

import com.norletia.im.core.im.ABCIMClient;
import com.google.gson.annotations.SerializedName;

public class ABCMediaMo {
    /**
     * 测试地址
     */
    @SerializedName("testurl")
    public String testUrl;
    /**
     * URL
     */
    @SerializedName("src_url")
    public String srcUrl;

    /**
     * path
     */
    public String src;

    /**
     * 获取地址，INIT 模式下返回测试地址
     */
    public String getUrl() {
        // Reads the client's static event mode on every call, so the result follows the mode at
        // call time.
        return ABCIMClient.eventMode == ABCIMClient.EventMode.INIT ? testUrl : srcUrl;
    }
}

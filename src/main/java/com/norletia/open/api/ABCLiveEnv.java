/*
 * Holds the process-wide server environment in the static envMode field, which defaults to TEST,
 * and maps it to the base URL prefix for the node API.
 */
package com.norletia.open.api;

public class ABCLiveEnv {
    public enum EnvMode {
        INIT,//初始化环境(未公开)
        TEST,//公测
        ONLINE //生产二区(声网)
    }
    public static EnvMode envMode = EnvMode.TEST;

    /**
     * 获取普通服务器的接口
     */
    public static String getNodeApiServerPrefix() {
        switch (envMode) {
            case INIT:
                return "http://api-test.vendor.example";//(未公开)
            case TEST:
                return com.abc.agency.baseapi.Env.getNodeApiServerPrefix();//三区(公测)，地址来自 App.initEnv 的设置
            // ONLINE has no case of its own and reaches this default branch.
            default:
                return "https://api.vendor.example/";//二区
        }
    }
}

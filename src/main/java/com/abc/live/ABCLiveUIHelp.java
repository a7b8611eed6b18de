/*
 * Fluent builder for the settings used on entering a live room: init creates a builder around one
 * fresh ABCLiveUIParams, each setter writes one field and returns the builder for chaining, and
 * build hands back that object.
 */
package com.abc.live;

/**
 * 组装进入直播间的用户与界面参数
 */
public class ABCLiveUIHelp {
    private final ABCLiveUIParams params = new ABCLiveUIParams();

    public static ABCLiveUIHelp init() {
        return new ABCLiveUIHelp();
    }

    public ABCLiveUIHelp setUserID(String userId) {
        params.userId = userId;
        return this;
    }

    public ABCLiveUIHelp setUserName(String userName) {
        params.userName = userName;
        return this;
    }

    public ABCLiveUIHelp setUserAvatarUrl(String avatarUrl) {
        params.userAvatarUrl = avatarUrl;
        return this;
    }

    public ABCLiveUIHelp setIsPlayLive(boolean isPlayLive) {
        params.isPlayLive = isPlayLive;
        return this;
    }

    public ABCLiveUIHelp setDefaultOpenCamera(boolean open) {
        params.defaultOpenCamera = open;
        return this;
    }

    public ABCLiveUIHelp setDefaultOpenMic(boolean open) {
        params.defaultOpenMic = open;
        return this;
    }

    public ABCLiveUIHelp setStartTime(long startTime) {
        params.startTime = startTime;
        return this;
    }

    public ABCLiveUIHelp setEndTime(long endTime) {
        params.endTime = endTime;
        return this;
    }

    /**
     * 直播界面读取的参数(Intent 的 "live_ui_params")
     */
    public ABCLiveUIParams build() {
        // Returns the held instance rather than a copy, so setters called after build still change
        // the returned object.
        return params;
    }
}

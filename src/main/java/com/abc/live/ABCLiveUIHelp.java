package com.abc.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.abc.live.ui.ABCLiveBaseActivity;
import com.norletia.open.api.model.RoomMo;

/**
 * 组装进入直播间的参数并打开直播界面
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
     * 打开直播界面，房间与参数分别放在 Intent 的 "room" 和 "live_ui_params"
     */
    public void startLiveActivity(Context context, RoomMo roomMo, Class<? extends ABCLiveBaseActivity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(ABCLiveBaseActivity.EXTRA_ROOM, roomMo);
        intent.putExtra(ABCLiveBaseActivity.EXTRA_UI_PARAMS, params);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

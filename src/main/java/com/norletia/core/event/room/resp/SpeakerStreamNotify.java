/*
 * Data model for the speaker stream switch signal. It is declared with method ALL, where the
 * neighbouring response models use RESP, and its fields are plain public ints and a stream id.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 音视频流开关：flag 1 打开 0 关闭
 */
@ABCSystemActionTag(actionName = "SPEAKER_STREAM_NOTIFY", method = ABCMethodType.ALL, type = ABCActionType.ABC_ROOM_SYSTEM)
public class SpeakerStreamNotify extends ABCSystemRoomActionModel {
    public String streamId;
    public int type;
    public int flag;
    public int roleType;
    public int connType;
}

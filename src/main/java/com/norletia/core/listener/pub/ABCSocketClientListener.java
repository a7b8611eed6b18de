/*
 * Declares the calls a socket client offers for a live room. They cover setting up and tearing
 * down the room and whiteboard connections, logging in and switching users, and sending room
 * commands such as mic up/down requests, speak and chat permissions, answer cards, recording,
 * kicking users and ending the meeting. It also exposes read-only state: the audio stream, the
 * user cache and whether the connection is up.
 */
package com.norletia.core.listener.pub;

import com.norletia.core.control.UserCache;
import com.norletia.core.event.mo.ABCRoomParams;
import com.calsazo.livemeeting.sdk.model.StreamMo;

import io.socket.client.IO;

public interface ABCSocketClientListener {

    void close();

    /**
     * Receives the socket.io client options object that the implementation applies to its
     * connection.
     */
    void bindSocketOptions(IO.Options options);

    void login(ABCRoomParams params);

    void reConnectAll();

    /**
     * @param id 举手标识
     */
    void sendEnableSpeak(boolean enable, String id);

    void requestUpMic();

    void requestDownMic();

    /**
     * 老师停止学生答题
     */
    void sendStopAnswer();

    void sendInviteReqUser(String id);

    void acceptUpMic(String id);

    void acceptDownMic(String id);

    void changeUser(ABCRoomParams params);

    /**
     * userIds is the users' ids joined by commas, sent as the request's userIds.
     */
    void getUserInfo(int tag, int extTag, String userIds);

    /**
     * Tears down the whiteboard connection, which connectToWb sets up separately from the room
     * connection that connectToRoom opens.
     */
    void disConnectionWB();

    void connectToRoom(ABCRoomParams params);

    void connectToWb();

    void sendApproveSpeakReq(String uid, int liveType);

    void sendDownStreamNotify(String streamId,int type);

    void sendKickedOutUser(String fuid,String tuid);

    /**
     * Sends a student's chosen option for the answer collection that collectId names.
     */
    void sendStudentAnswer(int selection, String collectId, int type);

    void sendDispathQuestionCardReq(int timeout, int type, String imgUrl);

    void sendStartRecord(String classId, String userId);

    void sendStopRecord(String classId, String userId);

    StreamMo getAudioStream();

    void sendEnableChat(boolean enable, String userid);

    /**
     * Sets the adapter that receives whiteboard traffic.
     */
    void setWhiteBoardAdapter(WhiteBoardAdapter adapter);

    void sendGetUserList();

    UserCache getUserCache();

    boolean isConnected();

    void sendFinishMeeting(String uid);

    void sendSpeakerStreamNotify(String streamId,int type);

    void sendDatiDetailReq();

    void sendMsg(String msg);
}

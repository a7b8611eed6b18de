/*
 * Holds the listeners, room parameters and other values for a room session in public fields. apply
 * copies nine of them into an ABCRoomSession through its setters. Fill the fields first, then call
 * apply. Reassigning a field afterwards does not reach the session until apply runs again.
 */
package com.norletia.core.control;

import com.norletia.core.event.mo.ABCRoomParams;
import com.norletia.core.listener.pub.ABCConnectListener;
import com.norletia.core.listener.pub.ABCICloudVideo;
import com.norletia.core.listener.pub.ABCLiveMsgListener;
import com.norletia.core.listener.pub.ABCLiveQAListener;
import com.norletia.core.listener.pub.ABCLiveUserListener;
import com.norletia.core.listener.pub.ABCLivingStatusListener;
import com.norletia.core.listener.pub.ABCStreamListener;
import com.norletia.core.listener.pub.WhiteBoardAdapter;

public class ABCSessionBuild {

    public ABCRoomParams roomParams;
    public ABCLiveMsgListener liveMsgListener;
    public ABCLiveUserListener abcLiveUserListener;
    public ABCLivingStatusListener liveStatusListener;
    public ABCLiveQAListener liveQAListener;
    public ABCStreamListener streamListener;
    public ABCConnectListener abcConnectListener;
    public ABCICloudVideo cloudVideo;
    public String token;
    public  WhiteBoardAdapter whiteboardadapter;

    /**
     * Each field is passed as it stands, so a field left null is handed to its setter as null.
     * token is not one of the values copied.
     */
    public void apply(ABCRoomSession session) {
        session.setImMsgListener(liveMsgListener);

        session.setLiveUserListener(abcLiveUserListener);

        session.setLiveStatusListener(liveStatusListener);

        session.setAbcLiveQAListener(liveQAListener);

        session.setAbcStreamListener(streamListener);

        session.setAbcConnectListener(abcConnectListener);

        session.setAbcCloudVideo(cloudVideo);

        session.setAbcRoomParams(roomParams);

        session.setWhiteBoardAdapter(whiteboardadapter);
    }
}

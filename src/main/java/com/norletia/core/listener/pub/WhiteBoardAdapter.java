/*
 * Takes a token, ids, live type and role, and supplies a BaseSocket for the whiteboard.
 */
package com.norletia.core.listener.pub;

import com.norletia.core.socket.BaseSocket;

/**
 * 房间把白板连接交给白板模块创建
 */
public interface WhiteBoardAdapter {
    void initWhiteBoardAdapter(String token, String uid, String rid, int liveType, int roleType);

    BaseSocket getWhiteBoardDrive();
}

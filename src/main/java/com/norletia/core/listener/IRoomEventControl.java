/*
 * Lets room-event code request the mic, check interactivity and reach the room socket.
 */
package com.norletia.core.listener;

import com.norletia.core.socket.RoomSocket;

public interface IRoomEventControl {
  void requestUpMic();

  boolean getIsInteractive();

  RoomSocket getRoomSocket();
}

/*
 * Receives engine callbacks through mRtcEventHandler and forwards each one to every registered
 * ABCAGEventHandler. It also tracks the video state of one host uid. setHostId marks the host
 * LOADING, a mute moves it to MUTE and an unmute moves it back to LOADING. The first usable stats
 * while LOADING fire onVideoPlay and mark it PLAY. Listeners are keys of a concurrent map, so
 * other threads can add or remove them while a callback loops over them.
 */
package com.norletia.meet;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.ConcurrentHashMap;

public class MyEngineEventHandler {

	private static final int PLAY = 1;
	private static final int STOP = 2;
	private static final int LOADING = 3;
	private static final int MUTE = 4;


	private boolean waitCompleteVideo;
	private int hostId;

	/**
	 * Used as a set: the value is always 0, and adding the same handler twice keeps a single
	 * entry.
	 */
	private final ConcurrentHashMap<ABCAGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();

	/**
	 * Holds one of the status constants above for each uid, and only the host's entry is ever
	 * written.
	 */
	private final ConcurrentHashMap<Integer, Integer> mRemoteVideoStatus = new ConcurrentHashMap<>();

	private final EngineConfig mConfig;
	private final Context mContext;

	public MyEngineEventHandler(Context ctx, EngineConfig config) {
		this.mContext = ctx;
		this.mConfig = config;
	}

	public void addEventHandler(ABCAGEventHandler handler) {
		this.mEventHandlerList.put(handler, 0);
	}

	public void removeEventHandler(ABCAGEventHandler handler) {
		this.mEventHandlerList.remove(handler);
	}


	/**
	 * Sets the new host to LOADING. An earlier host's entry stays in the map.
	 */
	public synchronized void setHostId(int hostId){
		this.hostId = hostId;
		this.mRemoteVideoStatus.put(this.hostId, LOADING);
	}


	/**
	 * containsKey is checked first so that get never hands null to the == comparison, which
	 * unboxes the Integer.
	 */
	boolean videoIsPlay(int uid){
	   return this.mRemoteVideoStatus.containsKey(uid) && this.mRemoteVideoStatus.get(uid) == PLAY;
	}

	public synchronized void setWaitCompleteVideo(boolean waitCompleteVideo){
		this.waitCompleteVideo = waitCompleteVideo;
	}



	final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
		@Override
		public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
			}

		}

		@Override
		public void onWarning(int warn) {
			super.onWarning(warn);
			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onWarning(warn);
			}
		}

		@Override
		public void onLeaveChannel(RtcStats stats) {
			//no op
		}

		@Override
		public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onFirstLocalVideoFrame(width, height, elapsed);
			}
		}

		@Override
		public void onUserJoined(int uid, int elapsed) {
			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onUserJoin(uid, elapsed);
			}
		}

		/**
		 * Occurs when a remote user leaves the channel.
		 */
		@Override
		public void onUserOffline(int uid, int reason) {
			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onUserOffline(uid, reason);
			}
		}

		//************************************    对端音视频事件处理（开始）      ***********************************************

		@Override
		public void onUserMuteVideo(int uid, boolean muted) {
			/**禁言事件处理START**/
			if (uid == hostId) {
				// The status is updated before the listeners run, so a listener that calls
				// videoIsPlay already sees false after a mute.
				if(muted) {
					mRemoteVideoStatus.put(hostId, MUTE);
				}else {
					mRemoteVideoStatus.put(hostId,LOADING);
				}
			}
			/**禁言事件处理END**/

			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onUserMuteVideo(uid, muted);
			}
		}


		@Override
		public void onRemoteVideoStats(RemoteVideoStats stats) {
			/**播放事件处理START*/


			/**当就绪时开始播放视频**/
			if(hostId == stats.uid &&
					stats.width > 0 &&
					stats.height > 0 &&
					stats.rendererOutputFrameRate > 0  &&
					mRemoteVideoStatus.containsKey(hostId) &&
					mRemoteVideoStatus.get(hostId) == LOADING){
				// Example: host 42 is LOADING and stats arrive at 640x360 and 15 fps, so listeners
				// get onVideoPlay(42) and the status becomes PLAY. Later stats fail the LOADING
				// test until an unmute resets it.
				for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
					handler.onVideoPlay(hostId);
				}

				mRemoteVideoStatus.put(hostId ,PLAY);
			}
		   /**播放事件处理END*/
		}


		/**
		 * 有错误的时候调用该回调
		 */
		@Override
		public void onError(int err) {
			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onError(err);
			}
		}


		@Override
		public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onJoinChannelSuccess(channel, uid, elapsed);
			}
		}

		@Override
		public void onLastmileQuality(int quality) {
			super.onLastmileQuality(quality);
			for (ABCAGEventHandler handler : mEventHandlerList.keySet()) {
				handler.onLastmileQuality(quality);
			}
		}
	};



}

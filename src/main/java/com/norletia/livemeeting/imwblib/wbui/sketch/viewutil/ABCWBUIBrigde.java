/*
 * Declares callbacks that, by their names, report loading, preview and whiteboard save results,
 * outgoing messages and screenshots.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

/**
 * 画板大图的生成与保存
 */
public interface ABCWBUIBrigde {
	void showLoading(boolean isShow);
	void onPreviewSaved(boolean success, String whiteboardPath);
	void onWhiteboardSaved(boolean isSuccess, String path,String format,String key,String url);
	void sendMsg(String msg,int type);
	void onScreenShot(String path);
}

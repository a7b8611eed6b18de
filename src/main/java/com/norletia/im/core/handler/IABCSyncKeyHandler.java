package com.norletia.im.core.handler;

/**
 * 同步键处理器
 */
public interface IABCSyncKeyHandler {

  /**
   * 保存普通的同步键
   */
  boolean saveSyncKey(long syncKey);

  /**
   * 保存群组消息的同步键
   */
  boolean saveGroupSyncKey(String receiver, long newSyncKey);
}

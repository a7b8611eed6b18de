package com.abc.live.util;

import com.norletia.livemeeting.sdk.wbrecord.util.FileCachePathUtil;

/**
 * 直播模块的缓存文件位置，与白板录制共用 FileCachePathUtil 的目录规则
 */
public class ABCFileCacheUtil extends FileCachePathUtil {
}

package com.norletia.sdk.abcpenutils;

import com.norletia.livemeeting.sdk.wbrecord.util.FileCachePathUtil;

/**
 * 缓存目录与缓存图片文件，即 wbrecord 的 FileCachePathUtil
 */
public class FileCacheUtil extends FileCachePathUtil {
}

package com.norletia.util;

import com.norletia.livemeeting.sdk.wbrecord.util.FileSizeUtil;

/**
 * 文件或目录大小，即 wbrecord 的 FileSizeUtil
 */
public class ABCFileSizeUtil extends FileSizeUtil {
}

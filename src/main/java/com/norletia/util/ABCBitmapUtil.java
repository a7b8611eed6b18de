package com.norletia.util;

import com.norletia.livemeeting.sdk.wbrecord.util.BitmapUtil;

/**
 * 聊天白板使用的图片与尺寸换算工具，即 wbrecord 的 BitmapUtil
 */
public class ABCBitmapUtil extends BitmapUtil {
}

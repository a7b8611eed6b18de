package com.norletia.sdk.abcpenutils;

import com.norletia.util.ABCVideoSaveFileUtil;

/**
 * 微课录制的保存目录与白板文件，即 ABCVideoSaveFileUtil
 */
public class ABCFileUtils extends ABCVideoSaveFileUtil {
}

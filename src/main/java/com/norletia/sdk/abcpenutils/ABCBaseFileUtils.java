package com.norletia.sdk.abcpenutils;

/**
 * 笔 SDK 的基础文件操作（存在、删除、删除目录、追加合并），即 com.norletia.util.ABCFileUtils
 */
public class ABCBaseFileUtils extends com.norletia.util.ABCFileUtils {
}

/*
 * Kinds of file item; ABCFileItem.getType yields only File or Image.
 */
package com.norletia.imkit.model;

/**
 * 文件条目的种类
 */
public enum Type {
    File, Image, Video
}

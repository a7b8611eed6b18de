/*
 * Adds the uploading user's uid to the base whiteboard image model.
 */
package com.calsazo.livemeeting.sdk;

/**
 * 白板上的图片位置与本地文件，另记上传者 uid
 */
public class WBImageModel extends com.norletia.livemeeting.sdk.WBImageModel {
    public String uid;
}

package com.fenlelio.sdk.wbui.util;

/**
 * 把保存过的页面截图目录复制到临时截图目录，即 wbrecord 的 CopySnapShotTask
 */
public class CopySnapShotTask extends com.norletia.livemeeting.sdk.wbrecord.util.CopySnapShotTask {

    public CopySnapShotTask(String localPath, String tempPath, OnCopySnapShotListener listener) {
        super(localPath, tempPath, listener);
    }
}

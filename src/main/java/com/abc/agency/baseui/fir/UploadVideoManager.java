/*
 * Lazily builds one shared Qiniu UploadManager under a class lock. Its zone is pinned to the host
 * of Env.DO_MAIN, with the port added when one is set. HTTPS is used only when that address's
 * scheme is https.
 */
package com.abc.agency.baseui.fir;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.abc.agency.baseapi.Env;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * 上传文件（笔记背景、小节图片与音频、聊天文件）用的七牛 UploadManager，全局一个；
 * 上传地址取自服务器地址设置（Env.DO_MAIN）的主机
 */
public class UploadVideoManager {

    private static UploadManager manager;

    public static synchronized UploadManager createUploadManager(Context context) {
        if (manager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            Uri server = Uri.parse(Env.DO_MAIN);
            // If the address has no host, the builder keeps its default zone and HTTPS setting.
            if (!TextUtils.isEmpty(server.getHost())) {
                // Uri.getPort returns -1 when no port is given. So an address with port 8443
                // yields "host:8443", while one without a port yields just the host.
                String host = server.getPort() > 0 ? server.getHost() + ":" + server.getPort() : server.getHost();
                builder.zone(new FixedZone(new String[]{host})).useHttps("https".equals(server.getScheme()));
            }
            manager = new UploadManager(builder.build());
        }
        return manager;
    }
}

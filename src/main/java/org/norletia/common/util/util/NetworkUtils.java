/*
 * Runs the socket connect as a FutureTask on a new thread and waits for the result on the caller's
 * thread.
 */
package org.norletia.common.util.util;

import com.abc.agency.baseapi.Env;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

/**
 * 网络是否可用：在后台线程试连接口服务器（Env 中的地址），最多等 2 秒。
 */
public final class NetworkUtils {

    public static boolean isAvailableByPing() {
        final HttpUrl url = HttpUrl.parse(Env.getNodeApiServerPrefix());
        // A prefix that cannot be parsed counts as unavailable.
        if (url == null) return false;
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try (Socket socket = new Socket()) {
                    // HttpUrl.port() gives the scheme's default port when none is written. The
                    // 1500 ms connect timeout fits inside the 2 s wait.
                    socket.connect(new InetSocketAddress(url.host(), url.port()), 1500);
                    return true;
                }
            }
        });
        new Thread(task).start();
        try {
            return task.get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            return false;
        }
    }
}

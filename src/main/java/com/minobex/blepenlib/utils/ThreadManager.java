package com.minobex.blepenlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 笔库的后台线程池（网络与数据解析）
 */
public class ThreadManager {

    private static ThreadPollProxy proxy;

    public static synchronized ThreadPollProxy getThreadPollProxy() {
        if (proxy == null) proxy = new ThreadPollProxy();
        return proxy;
    }

    public static class ThreadPollProxy {
        private final ExecutorService executor = Executors.newFixedThreadPool(3);

        public void execute(Runnable r) {
            executor.execute(r);
        }
    }
}

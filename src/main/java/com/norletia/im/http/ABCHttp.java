/*
 * startRequestSync performs one blocking request over HttpURLConnection and wraps the outcome in a
 * Response. newRequestQueue hands out RequestQueue instances that call it on worker threads. The
 * shared main-thread Handler backs post(), which BasicBinary uses for upload callbacks.
 */
package com.norletia.im.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norletia.im.http.rest.RequestQueue;
import com.norletia.im.http.rest.Response;
import com.norletia.im.http.rest.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * IM 的 HTTP 入口：同步请求与请求队列，回调在主线程
 */
public class ABCHttp {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initialize(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    /**
     * 在当前线程执行；网络异常时 isSucceed() 为 false
     */
    public static Response<String> startRequestSync(StringRequest request) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            // Only POST sends a body. A binary takes precedence over a string body when both are
            // set, and the output stream is closed before the response code is read.
            if (request.getMethod() == RequestMethod.POST) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = c.getOutputStream()) {
                    if (request.getBinary() != null) {
                        request.getBinary().writeTo(out);
                    } else if (request.getBody() != null) {
                        out.write(request.getBody().getBytes(Charset.forName("UTF-8")));
                    }
                }
            }
            int code = c.getResponseCode();
            // Status 400 and above is read from the error stream, which may be null; in that case
            // the body is an empty string.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            // Any server reply, 404 or 500 included, yields succeed = true, so callers must check
            // responseCode().
            return new Response<>(true, code, bytes.toString("UTF-8"), null);
        } catch (Exception e) {
            // Connection, timeout and upload failures all end here with code -1 and no body.
            return new Response<>(false, -1, null, e);
        } finally {
            if (c != null) c.disconnect();
        }
    }
}

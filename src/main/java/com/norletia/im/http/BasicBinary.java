/*
 * Streamed upload body. Subclasses provide the stream and its length, and writeTo copies it to the
 * connection in 8 KB chunks while posting start, progress, finish or error callbacks to the main
 * thread through ABCHttp.post.
 */
package com.norletia.im.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 作为请求体上传的二进制内容，写出时回报进度
 */
public abstract class BasicBinary {
    private int what;
    private OnUploadListener listener;

    public void setUploadListener(int what, OnUploadListener listener) {
        this.what = what;
        this.listener = listener;
    }

    protected abstract InputStream openStream() throws IOException;

    protected abstract long getLength();

    void writeTo(OutputStream out) throws IOException {
        final OnUploadListener l = listener;
        if (l != null) ABCHttp.post(() -> l.onStart(what));
        try (InputStream in = openStream()) {
            // Length is floored at 1 to avoid division by zero. A progress event is posted only
            // when the whole percent changes; for example, 20000 bytes give 40, 81 and 100.
            long total = Math.max(getLength(), 1), done = 0;
            int last = 0;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                final int p = (int) (done * 100 / total);
                if (l != null && p != last) {
                    last = p;
                    ABCHttp.post(() -> l.onProgress(what, p));
                }
            }
            if (l != null) ABCHttp.post(() -> l.onFinish(what));
        } catch (final IOException e) {
            if (l != null) ABCHttp.post(() -> l.onError(what, e));
            // Rethrown so that startRequestSync reports the failure.
            throw e;
        }
    }
}

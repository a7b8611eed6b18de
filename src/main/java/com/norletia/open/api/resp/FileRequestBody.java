/*
 * Wraps another RequestBody, passing its content type and length through unchanged, and counts
 * bytes on their way to the network so that each chunk written triggers callBack.onLoading(total,
 * writtenSoFar).
 */
package com.norletia.open.api.resp;

import com.norletia.open.api.callback.ABCCallBack;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传文件的请求体，写出时把进度报给回调的 onLoading
 */
public class FileRequestBody<T> extends RequestBody {
    private final RequestBody body;
    private final ABCCallBack<T> callBack;

    public FileRequestBody(RequestBody body, ABCCallBack<T> callBack) {
        this.body = body;
        this.callBack = callBack;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            // The counter lives in a fresh sink created on each writeTo call, so a retried upload
            // restarts from zero instead of adding to the old count.
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (callBack != null) callBack.onLoading(total, written);
            }
        });
        body.writeTo(counting);
        // The flush pushes the last buffered bytes through write, so the final onLoading call
        // brings written up to the full body size.
        counting.flush();
    }
}

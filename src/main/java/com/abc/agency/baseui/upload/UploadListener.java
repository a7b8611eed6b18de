package com.abc.agency.baseui.upload;

/**
 * The id is passed back so one listener can serve many uploads; on success url is the uploaded
 * file's URL.
 */
public interface UploadListener {
    void onFail(long id);
    void onProgress(long id, float progress, long uploadSize, long totalSize);
    void onSuccess(long id, String url);
}

/*
 * Contract for uploading a file by path, reporting through UploadListener by id.
 */
package com.abc.agency.baseui.upload;

public interface IUploadHelper {
    public void resumeUploadFile(long id, String filePath, UploadListener listener);
    public void uploadFile(long id, String filePath, UploadListener listener);
}

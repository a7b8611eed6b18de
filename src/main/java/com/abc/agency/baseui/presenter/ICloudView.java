/*
 * View contract for the cloud file screen. It receives paged lists by page number, per-id delete
 * and uncollect results, and upload progress as a whole percentage.
 */
package com.abc.agency.baseui.presenter;

import com.norletia.open.api.model.YunPanFileMo;

import java.util.List;

public interface ICloudView extends IBaseUIView {
    void setMyCloudList(int pageNo, List<YunPanFileMo> list);

    void setCloudNoMore();

    void setCloudError(int pageNo);

    void setCloudEmpty();

    void unCollectionSuccess(long id);

    void onDelMyCloudSuccess(long id);

    void onDelMyCloudError(long id, String msg);

    /**
     * 上传文件
     */
    void setProgress(int progress);

    void onUploadSuccess();

    void onUploadError(int code, String msg);
}

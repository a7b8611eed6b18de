/*
 * Declares the callbacks for loading history, saving whiteboard data and the last frame, and
 * saving or uploading a WeikeMo with a progress fraction. It also covers bitmap compression, whose
 * success result arrives as a CompressData.
 */
package com.abc.agency.baseui.presenter.wb;

import com.abc.agency.baseapi.wb.WeikeMo;

public interface IDrawFragment2Presenter {
    void loadHistoryWBSuccess(int size);

    /**
     * 保存线条数据成功
     * @param historyFilePath 线条数据文件路径，json文件
     * @param screenFilePath 最后一帧截屏图片
     */
    void saveWhiteBoardDataSuccess(String historyFilePath, String screenFilePath);

    void saveLastFrameSuccess(String screenFilePath);

    void saveLastFrameFail();

    void saveError();

    void onSaveWeiKeSuccess(long wekeId, WeikeMo weikeMo);

    void onSaveWeiKeError(long wekeId, WeikeMo weikeMo);

    void onUploadProgress(double fraction, WeikeMo weikeMo);

    void compressBitmapSuccess(CompressData compressData);

    void compressBitmapError();
}

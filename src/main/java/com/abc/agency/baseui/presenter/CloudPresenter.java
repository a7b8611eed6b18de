/*
 * Presenter for the cloud file screen. It pages collected files through the app API service, and
 * it lists, deletes and uploads the user's cloud files through the live SDK's API server. Both
 * paged loads follow one rule: a non-empty page is passed on with its number, while an empty or
 * missing page becomes the empty state on page 1 and "no more" on later pages. Only delete and
 * uncollect show a loading indicator.
 */
package com.abc.agency.baseui.presenter;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.CollectFileResp;
import com.abc.agency.baseui.R;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.model.YunPanFileMo;
import com.norletia.open.api.resp.BaseResponse;
import com.norletia.open.api.resp.FileUpLoadUpyResp;
import com.norletia.open.api.resp.YunPanGetFileListResp;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.util.ABCUtils;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.List;

public class CloudPresenter extends BasePresenter<ICloudView> {
    public static final int PAGE_SIZE = 10;

    public CloudPresenter(Context context) {
        super(context);
    }

    public void getMyCollectionCloud(final int pageNo) {
        BaseApiApp.apiService(ApiService.class)
                .apiCourseFileShowCollectFile(pageNo, PAGE_SIZE)
                .compose(RxSchedulers.<CollectFileResp>io_main())
                .safeSubscribe(new BaseCallBack<CollectFileResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull CollectFileResp result) {
                        if (mView != null) {
                            // With an empty list, page 1 calls setCloudEmpty and page 3 calls
                            // setCloudNoMore.
                            if (result != null && result.data != null && result.data.content != null && result.data.content.size() > 0) {
                                mView.setMyCloudList(pageNo, result.data.content);
                            } else {
                                if (pageNo == 1) {
                                    mView.setCloudEmpty();
                                } else {
                                    mView.setCloudNoMore();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        // Only onError passes an argument, so a non-empty array means the request
                        // failed. On completion the list stays as onSuccess set it.
                        if (objects.length > 0 && mView != null) {
                            mView.setCloudError(pageNo);
                        }
                    }
                });
    }

    public void delMyCloud(final long id) {
        showLoading();
        // SDK callback rather than an Rx stream, so nothing is registered with the view.
        // hideLoading runs on both paths.
        ABCLiveSDK.getInstance(mContext).getApiServer().removeCloundList(id, new ABCCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse fileRemoveMyCloundResp) {
                hideLoading();
                if (mView != null) {
                    mView.onDelMyCloudSuccess(id);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                hideLoading();
                if (mView != null) {
                    mView.onDelMyCloudError(id, errorMsg);
                }
            }
        });
    }

    public void getMyCloud(final int pageNo) {
        // Same paging rule as getMyCollectionCloud, but through SDK callbacks. errorCode is
        // ignored, and only the page number reaches the view.
        ABCLiveSDK.getInstance(mContext).getApiServer().getCloudList(pageNo, PAGE_SIZE, new ABCCallBack<YunPanGetFileListResp>() {
            @Override
            public void onSuccess(YunPanGetFileListResp result) {
                if (mView != null) {
                    if (result != null && result.data != null && result.data.content != null && result.data.content.size() > 0) {
                        mView.setMyCloudList(pageNo, result.data.content);
                    } else {
                        if (pageNo == 1) {
                            mView.setCloudEmpty();
                        } else {
                            mView.setCloudNoMore();
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (mView != null) {
                    mView.setCloudError(pageNo);
                }
            }
        });
    }

    public void uploadFile(File f) {
        ABCLiveSDK.getInstance(mContext).getApiServer().uploadCloud(f, new ABCCallBack<FileUpLoadUpyResp>() {
            @Override
            public void onSuccess(FileUpLoadUpyResp fileUpLoadUpyResp) {
                // The success toast shows even when no view is attached.
                ABCUtils.showToast(mContext, mContext.getString(R.string.abc_upload_success));
                if (mView != null) {
                    mView.onUploadSuccess();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (mView != null) {
                    // Upload errors always report a fixed code of -1.
                    mView.onUploadError(-1, errorMsg);
                }
            }

            @Override
            public void onLoading(long total, long current) {
                // Progress becomes a whole percentage: current 512 of total 2048 gives 0.25, then
                // 25. A total of 0 gives NaN or infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                float fraction = (float) current / total;
                if (mView != null) {
                    mView.setProgress((int) (fraction * 100));
                }
            }
        });
    }


    /**
     * Same request as ChatGroupPresenter.unCollection, but success goes to unCollectionSuccess,
     * and onFinish hides loading after success or failure.
     */
    public void unCollection(final long id) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiCourseFileCollectFile(id, false)
                .compose(RxSchedulers.<com.abc.agency.baseapi.bean.BaseResponse>io_main())
                .subscribe(new BaseCallBack<com.abc.agency.baseapi.bean.BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull com.abc.agency.baseapi.bean.BaseResponse data) {
                        if (mView != null) {
                            mView.unCollectionSuccess(id);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                    }
                });
    }
}

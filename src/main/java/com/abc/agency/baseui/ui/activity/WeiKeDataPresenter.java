/*
 * Runs the micro-course edit screen's requests and reports results to mView: the subject list, a
 * random default cover, and creating or updating a course. When a local image is given, creating
 * and updating run in two stages: the file is uploaded as a multipart part, and the returned value
 * is sent as the cover to doCreate or doUpload. Every call hands its caller's int tag (type or
 * mode) back through onSuccess or onError, so one view can tell the replies apart.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.DefaultImageResp;
import com.abc.agency.baseapi.resp.ImageUploadResp;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseui.cache.CacheName;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WeiKeDataPresenter extends BasePresenter {

    public WeiKeDataPresenter(Context context) {
        super(context);
    }

    /**
     * Loads the subject list and reports it under type, whether the reply is live, cached or an
     * error. Loading is hidden in onFinish, although this method never shows it.
     */
    public void getSubjectList(int type) {
        BaseApiApp.apiService(ApiService.class)
                .apiGetSubjectList()
                .compose(RxSchedulers.<SubjectListResp>io_main())
                .subscribe(new BaseCallBack<SubjectListResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull SubjectListResp subjectListResp) {
                        // A reply with null data is dropped silently, so the view gets neither
                        // onSuccess nor onError for it.
                        if (subjectListResp.data != null) {
                            mView.onSuccess(type, subjectListResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... resp) {
                        hideLoading();
                        // hideLoading runs on every onFinish call. The view hears of an error only
                        // when onFinish carries at least one argument, and only the first one is
                        // passed on.
                        if (resp.length > 0) {
                            mView.onError(type, resp[0]);
                        }
                    }

                    // A reply stored under the name getSubjectList goes through the same null
                    // checks as a live one. The view can therefore receive onSuccess for the same
                    // type more than once.
                    @Override
                    @CacheName("getSubjectList")
                    public void onCacheData(SubjectListResp o) {
                        if (o != null && o.data != null) {
                            mView.onSuccess(type, o);
                        }
                    }
                });
    }


    /**
     * When upload is true, resourcePath is read as a local file that is sent first, and the
     * upload's returned value becomes the cover. Otherwise resourcePath goes straight to doUpload
     * as the cover, with no check for emptiness.
     */
    public void upDateWeiKeInfo(int mode, long cid, long id, String title, String tags, boolean upload, String resourcePath, int visible) {
        // Loading is shown once for the whole sequence. It is hidden by doUpload's onFinish, or by
        // the upload's onFinish only when that call reports an error.
        showLoading();
        if (upload) {
            final File file = new File(resourcePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            Map<String, RequestBody> params = new HashMap<>();
            // The map key puts a quoted filename after the part name, so a header written as
            // name="key" reads name="imgData"; filename="a.png" for the file /sdcard/a.png.
            params.put("imgData\"; filename=\"" + file.getName(), requestBody);

            BaseApiApp.apiService(ApiService.class)
                    .apiUploadCourseIMG(params)
                    .compose(RxSchedulers.<ImageUploadResp>io_main())
                    .subscribe(new BaseCallBack<ImageUploadResp>(mView) {
                        @Override
                        protected void onSuccess(@NonNull ImageUploadResp imageUploadResp) {
                            doUpload(mode, cid, id, title, tags, imageUploadResp.data, visible);
                        }

                        @Override
                        protected void onFinish(Object... resp) {
                            if (resp.length > 0) {
                                hideLoading();
                                mView.onError(mode, resp[0]);
                            }
                        }
                    });
        } else {
            doUpload(mode, cid, id, title, tags, resourcePath, visible);
        }
    }

    /**
     * Sends the update with cover exactly as given. Success reaches the view only when the
     * response's success flag is true; a false flag produces no callback from onSuccess.
     */
    public void doUpload(int mode, long cid, long id, String title, String tags, String cover, int visible) {
        BaseApiApp.apiService(ApiService.class)
                .apiUpdate(cid, id, title, tags, cover, visible)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        if (baseResponse.success) {
                            mView.onSuccess(mode);
                        }
                    }

                    @Override
                    protected void onFinish(Object... resp) {
                        hideLoading();
                        if (resp.length > 0) {
                            mView.onError(mode, resp[0]);
                        }
                    }
                });
    }

    /**
     * Follows the same two-stage flow as upDateWeiKeInfo, but uploads only when upload is true and
     * resourcePath is non-empty. For example, upload true with an empty path skips the upload and
     * passes the empty path to doCreate as the cover.
     */
    public void createMiNiWeKe(int mode, long id, String title, long subId, String tags, int visible, boolean upload, String resourcePath) {
        showLoading();
        if (upload && !TextUtils.isEmpty(resourcePath)) {
            final File file = new File(resourcePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            Map<String, RequestBody> params = new HashMap<>();
            params.put("imgData\"; filename=\"" + file.getName(), requestBody);

            BaseApiApp.apiService(ApiService.class)
                    .apiUploadCourseIMG(params)
                    .compose(RxSchedulers.<ImageUploadResp>io_main())
                    .subscribe(new BaseCallBack<ImageUploadResp>(mView) {
                        @Override
                        protected void onSuccess(@NonNull ImageUploadResp imageUploadResp) {
                            doCreate(mode, id, title, subId, tags, visible, imageUploadResp.data);
                        }

                        @Override
                        protected void onFinish(Object... resp) {
                            if (resp.length > 0) {
                                hideLoading();
                                mView.onError(mode, resp[0]);
                            }
                        }
                    });
        } else {
            doCreate(mode, id, title, subId, tags, visible, resourcePath);
        }
    }

    /**
     * Only id, subId, title, tags, visible and cover vary per call. The other insert arguments are
     * fixed: a literal 2, 0.00d and five nulls.
     */
    public void doCreate(int mode, long id, String title, long subId, String tags, int visible, String cover) {
        BaseApiApp.apiService(ApiService.class)
                .apiCreatMiNiMicrocourseInsert(id, subId, 2, title, tags,visible,cover, 0.00d, null, null, null, null, null)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        if (baseResponse.success) {
                            mView.onSuccess(mode);
                        }
                    }

                    @Override
                    protected void onFinish(Object... resp) {
                        hideLoading();
                        if (resp.length > 0) {
                            mView.onError(mode, resp[0]);
                        }
                    }
                });
    }

    /**
     * Reports a default image URL under type only when data is non-empty. It neither shows nor
     * hides loading, so it does not end another request's spinner.
     */
    public void getRandomImgUrl(int type) {
        BaseApiApp.apiService(ApiService.class)
                .apiGetRandomImgUrl()
                .compose(RxSchedulers.<DefaultImageResp>io_main())
                .subscribe(new BaseCallBack<DefaultImageResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull DefaultImageResp defaultImageResp) {
                        if (defaultImageResp != null && !TextUtils.isEmpty(defaultImageResp.data)) {
                            mView.onSuccess(type, defaultImageResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... resp) {
                        if (resp.length > 0) {
                            mView.onError(type, resp[0]);
                        }
                    }
                });
    }
}

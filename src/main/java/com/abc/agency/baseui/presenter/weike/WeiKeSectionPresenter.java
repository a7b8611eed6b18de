/*
 * Drives the server calls for the sections of a micro course: listing, deleting, reordering and
 * fetching sections, publishing a new section in several steps, re-uploading pictures for an
 * edited section, and creating a course with an optional cover image. Publishing chains
 * asynchronous steps: an upload token request, a file upload through the Qiniu SDK's upload
 * manager, then the next file or the final create call, each step starting the next from its own
 * callback. The SectionMo passed in is the shared state of a chain; its fields are filled in and
 * its uploadState changed as steps finish. Progress goes to the optional ISectionUpload listener
 * and, for some steps, out as a "push_section" event on RxBus, while list and create results go to
 * the attached view.
 */
package com.abc.agency.baseui.presenter.weike;

import android.content.Context;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.resp.ImageUploadResp;
import com.abc.agency.baseapi.resp.UploadTokenResp;
import com.abc.agency.baseapi.resp.WeiKeSectionResp;
import com.abc.agency.baseapi.resp.weke.CreateSectionResp;
import com.abc.agency.baseapi.resp.weke.SectionInfoResp;
import com.abc.agency.baseui.fir.UploadVideoManager;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.blankj.utilcode.util.LogUtils;
import com.hwangjr.rxbus.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Most view callbacks carry back the mode value the caller passed in, so one view can tell which
 * request answered.
 */
public class WeiKeSectionPresenter extends BasePresenter<IWeiKeSectionView> {

    /**
     * Optional upload listener, set only by the two-argument constructor and null after the
     * one-argument one. Every use is null-checked, and createSection posts on RxBus instead when
     * it is null.
     */
    private ISectionUpload mISectionUpload;

    public WeiKeSectionPresenter(Context ctx) {
        super(ctx);
    }

    public WeiKeSectionPresenter(Context ctx, ISectionUpload iSectionUpload) {
        super(ctx);
        mISectionUpload = iSectionUpload;
    }

    /**
     * Loads the sections of the given course and reports them to the view under the caller's mode.
     */
    public void getSectionListData(int mode, long microCourseId) {

        BaseApiApp.apiService(ApiService.class)
                .apiGetById(microCourseId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<WeiKeSectionResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull WeiKeSectionResp weiKeSectionResp) {
                        // A missing body or an empty list goes to onEmpty instead, so onSuccess
                        // only ever receives a non-empty section list.
                        if (weiKeSectionResp != null && weiKeSectionResp.data != null
                                && weiKeSectionResp.data.sectionList != null && weiKeSectionResp.data.sectionList.size() > 0) {
                            mView.onSuccess(mode, weiKeSectionResp);
                        } else {
                            mView.onEmpty(mode);
                        }
                    }

                    @Override
                    protected void onFinish(Object... result) {
                        // Loading is hidden here rather than in onSuccess, so it covers both
                        // outcomes. A non-empty result is treated as a failure and its first value
                        // goes to the view.
                        hideLoading();
                        if (result.length > 0) {
                            mView.onError(mode, result[0]);
                        }
                    }
                });

    }

    /**
     * The index is not sent to the server; it is only echoed back on success so the view can tell
     * which entry was removed.
     */
    public void deleteSection(int mode, long microCourseId, int index) {

        BaseApiApp.apiService(ApiService.class)
                .apiDeleteSection(microCourseId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse response) {
                        // A response without success makes no view call at all.
                        if (response != null && response.success) {
                            mView.onSuccess(mode, index);
                        }
                    }

                    @Override
                    protected void onFinish(Object... result) {
                        if (result.length > 0) {
                            mView.onError(mode);
                        }
                    }
                });

    }


    public void updateOrderLevel(int mode, long microCourseId, String levelStr) {
        BaseApiApp.apiService(ApiService.class)
                .apiUpdateOrderLevel(microCourseId, levelStr)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse response) {
                        if (response != null && response.success) {
                            mView.onSuccess(mode);
                        }
                    }

                    @Override
                    protected void onFinish(Object... result) {
                        if (result.length > 0) {
                            // Unlike the other handlers, this one passes the whole result array to
                            // onError, not its first value.
                            mView.onError(mode, result);
                        }
                    }
                });
    }

    /**
     * Last step of publishing a new section. It sends the fields gathered by the upload chain, so
     * audioUrl and imgUrlStr must already hold uploaded URLs and not local paths.
     */
    public void createSection(SectionMo sectionMo) {

        BaseApiApp.apiService(ApiService.class)
                .apiCreateSection(sectionMo.type, sectionMo.microCourseId,
                        sectionMo.title, sectionMo.courseLabelStr, sectionMo.article,
                        sectionMo.audioUrl, 0L, sectionMo.audioDuration, sectionMo.operationRecord,
                        sectionMo.imgUrlStr, "")
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<CreateSectionResp>(mView) {
                    @Override
                    protected void onSuccess(CreateSectionResp createSectionResp) {
                        // The server-assigned id and course id are copied back into the same
                        // SectionMo, so updateSection, which sends sectionMo.id, targets the
                        // created record.
                        sectionMo.id = createSectionResp.data.id;
                        sectionMo.microCourseId = createSectionResp.data.microCourseId;
                        // With a listener, completion is left to it and uploadState is not changed
                        // here. Without one, the state is set to complete and broadcast.
                        if (mISectionUpload != null) {
                            mISectionUpload.onUploadComplete(sectionMo);
                        } else {
                            sectionMo.uploadState = SectionMo.UPLOAD_COMPLETE;
                            RxBus.get().post("push_section", sectionMo);
                        }
                    }

                    @Override
                    protected void onFinish(Object... result) {
                        // A failed create is reported as a failure of the last upload step, on the
                        // same route as the success above.
                        if (result.length > 0) {
                            // Example: a section with two pictures is marked UPLOAD_PICTURE_ERROR,
                            // and one with no pictures UPLOAD_AUDIO_ERROR.
                            sectionMo.uploadState = sectionMo.imgUrlList.size() > 0
                                    ? SectionMo.UPLOAD_PICTURE_ERROR : SectionMo.UPLOAD_AUDIO_ERROR;
                            if (mISectionUpload == null) {
                                RxBus.get().post("push_section", sectionMo);
                            } else if (sectionMo.uploadState == SectionMo.UPLOAD_PICTURE_ERROR) {
                                mISectionUpload.onUploadPictureError(sectionMo);
                            } else {
                                mISectionUpload.onUploadAudioError(sectionMo);
                            }
                        }
                    }
                });

    }

    /**
     * Saves edits to an existing section by its id. When pictures changed, imgUrlStr is the string
     * that doUpdateUploadPicture built.
     */
    public void updateSection(SectionMo sectionMo) {
        BaseApiApp.apiService(ApiService.class)
                .apiUpdateSection(sectionMo.id,
                        sectionMo.title, sectionMo.courseLabelStr, sectionMo.article,
                        sectionMo.audioUrl, 0L, sectionMo.audioDuration, sectionMo.operationRecord,
                        sectionMo.imgUrlStr, "")
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        if (baseResponse != null && baseResponse.success) {
                            // Completion here always goes over RxBus, whether or not a listener is
                            // set. A response without success, or a failure, posts nothing, since
                            // onFinish is empty.
                            sectionMo.uploadState = SectionMo.UPLOAD_COMPLETE;
                            RxBus.get().post("push_section", sectionMo);
                        }
                    }

                    @Override
                    protected void onFinish(Object... result) {

                    }
                });
    }

    /**
     * Fetches one section for the view. Loading is hidden only when data came back, and onFinish
     * does nothing, so on failure the view gets no call.
     */
    public void getSectionById(long sectionId) {
        BaseApiApp.apiService(ApiService.class)
                .apiGetSectionById(sectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<SectionInfoResp>(mView) {
                    @Override
                    protected void onSuccess(SectionInfoResp sectionInfoResp) {
                        if (sectionInfoResp != null && sectionInfoResp.data != null) {
                            hideLoading();
                            mView.onSuccess(sectionInfoResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... result) {

                    }
                });
    }

    /**
     * Same as the overload above, but it echoes mode back to the view.
     */
    public void getSectionById(int mode, long sectionId) {
        BaseApiApp.apiService(ApiService.class)
                .apiGetSectionById(sectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<SectionInfoResp>(mView) {
                    @Override
                    protected void onSuccess(SectionInfoResp sectionInfoResp) {
                        if (sectionInfoResp != null && sectionInfoResp.data != null) {
                            hideLoading();
                            mView.onSuccess(mode, sectionInfoResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... result) {

                    }
                });
    }

    /**
     * Entry point for publishing a new section that has audio. An empty or missing local audio
     * file ends the flow here with only a log line. A failed token request is reported to the
     * listener as an audio error.
     */
    public void getAudioToken(SectionMo sectionMo) {

        // Both guards return before any request, so for a missing recording no token is fetched
        // and no state is posted.
        if (TextUtils.isEmpty(sectionMo.localAudioUrl)) {
            LogUtils.e("audio file is empty == ");
            return;
        }
        final File file = new File(sectionMo.localAudioUrl);
        if (!file.exists()) {
            LogUtils.e("audio file isn't exist == ");
            return;
        }

        // The token request is keyed by the file name. Its response supplies the storage key
        // (filepath) and the upload token used by the upload, plus the public URL stored after
        // success.
        BaseApiApp.apiService(ApiService.class)
                .apiGetUploadToken(file.getName())
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<UploadTokenResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadTokenResp uploadTokenResp) {
                        LogUtils.i("upload section startInit == ");
                        // UPLOAD_START is broadcast before the upload begins, whether or not a
                        // listener is set.
                        sectionMo.uploadState = SectionMo.UPLOAD_START;
                        RxBus.get().post("push_section", sectionMo);
                        doUploadAudio(file, uploadTokenResp, sectionMo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without a listener, a failed token request goes unreported.
                        if (mISectionUpload != null) {
                            mISectionUpload.onUploadAudioError(sectionMo);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Uploads the audio under the token's filepath. On success the chain moves on to the pictures
     * starting at index 0, or straight to createSection when there are none.
     */
    private void doUploadAudio(final File file, final UploadTokenResp uploadTokenResp, final SectionMo sectionMo) {

        UploadVideoManager.createUploadManager(BaseApiApp.getAppCtx()).put(file, uploadTokenResp.data.filepath, uploadTokenResp.data.token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // The public URL from the token response, not the local path, becomes
                            // the audioUrl that createSection sends.
                            sectionMo.audioUrl = uploadTokenResp.data.url;
                            if (mISectionUpload != null) {
                                mISectionUpload.onUploadAudioSuccess(sectionMo);
                            }
                            // The local file is deleted as soon as its upload succeeds, before the
                            // following steps run. Starting again from getAudioToken afterwards
                            // finds no file and returns at its exists check.
                            file.delete();
                            if (sectionMo.imgUrlList.size() > 0) {
                                getSectionPictureToken(sectionMo, 0);
                            } else {
                                createSection(sectionMo);
                            }
                        } else {
                            if (mISectionUpload != null) {
                                mISectionUpload.onUploadAudioError(sectionMo);
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // Progress is only logged. The handler is the only option set on the
                            // upload; the other UploadOptions arguments are null or false.
                            @Override
                            public void progress(String key, double percent) {
                                LogUtils.i("audio percent:" + percent);
                            }
                        }, null));

    }

    /**
     * Starts the upload of imgUrlList[position] for a new section. The position must be a valid
     * index, and doUploadAudio starts at 0 only when the list is non-empty.
     */
    public void getSectionPictureToken(SectionMo sectionMo, int position) {

        // In this chain imgUrlList holds local file paths; the uploaded URLs are collected
        // separately in localImgUrlList.
        String path = sectionMo.imgUrlList.get(position);
        // An empty path or a missing file stops the whole chain at this picture with only a log
        // line, so createSection is never called.
        if (TextUtils.isEmpty(path)) {
            LogUtils.e("picture url is empty == ");
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            LogUtils.e("picture file isn't exist == ");
            return;
        }

        BaseApiApp.apiService(ApiService.class)
                .apiGetUploadToken(file.getName())
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<UploadTokenResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadTokenResp uploadTokenResp) {
                        LogUtils.i("upload section startInit == ");
                        sectionMo.uploadState = SectionMo.UPLOAD_START;
                        RxBus.get().post("push_section", sectionMo);
                        // Each picture posts UPLOAD_START on RxBus again before its upload.
                        doUploadPicture(file, uploadTokenResp, position, sectionMo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mISectionUpload != null) {
                            mISectionUpload.onUploadPictureError(sectionMo);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Uploads one picture, then either recurses to the next index or, after the last one, builds
     * imgUrlStr and calls createSection. Pictures therefore upload strictly one after another, in
     * list order.
     */
    private void doUploadPicture(File file,
                                 final UploadTokenResp uploadTokenResp,
                                 final int position, final SectionMo sectionMo) {
        UploadVideoManager.createUploadManager(BaseApiApp.getAppCtx()).put(file, uploadTokenResp.data.filepath, uploadTokenResp.data.token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            if (mISectionUpload != null) {
                                mISectionUpload.onUploadPictureSuccess(sectionMo);
                            }
                            // Example with three pictures: positions 0 and 1 add "url0," and
                            // "url1,", position 2 adds "url2", and the join gives
                            // "url0,url1,url2".
                            if (position == sectionMo.imgUrlList.size() - 1) {
                                // The list is only appended to here, so it must start empty for
                                // the joined string to hold just this section's pictures.
                                sectionMo.localImgUrlList.add(uploadTokenResp.data.url);
                                // Earlier entries already carry their trailing comma
                                StringBuilder builder = new StringBuilder();
                                int size = sectionMo.localImgUrlList.size();
                                for (int i = 0; i < size; i++) {
                                    builder.append(sectionMo.localImgUrlList.get(i));
                                }
                                sectionMo.imgUrlStr = builder.toString();
                                createSection(sectionMo);
                            } else {
                                sectionMo.localImgUrlList.add(uploadTokenResp.data.url + ",");
                                getSectionPictureToken(sectionMo, position + 1);
                            }
                        } else {
                            if (mISectionUpload != null) {
                                mISectionUpload.onUploadPictureError(sectionMo);
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                LogUtils.i("pq", "img percent:" + percent);
                            }
                        }, null));
    }

    /**
     * Re-upload path for an edited section. Here localImgUrlList holds the new local paths, and
     * each is replaced in place by its uploaded URL. Unlike the new-section chain, no UPLOAD_START
     * is posted, and a failed token request reports nothing.
     */
    public void getUpdateSectionPictureToken(SectionMo sectionMo, int position) {

        String path = sectionMo.localImgUrlList.get(position);
        // An empty path or a missing file stops the chain with only a log line, so updateSection
        // is not called.
        if (TextUtils.isEmpty(path)) {
            LogUtils.e("picture url is empty == ");
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            LogUtils.e("picture file isn't exist == ");
            return;
        }

        BaseApiApp.apiService(ApiService.class)
                .apiGetUploadToken(file.getName())
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<UploadTokenResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadTokenResp uploadTokenResp) {
                        doUpdateUploadPicture(file, uploadTokenResp, position, sectionMo);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads one picture for an existing section. A failed upload reports a picture error to the
     * listener and the chain stops.
     */
    public void doUpdateUploadPicture(File file,
                                      final UploadTokenResp uploadTokenResp,
                                      final int position,
                                      final SectionMo sectionMo) {

        UploadVideoManager.createUploadManager(BaseApiApp.getAppCtx()).put(file, uploadTokenResp.data.filepath, uploadTokenResp.data.token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // Only the last position builds the string and saves. Earlier
                            // positions overwrite their own slot and move on to position + 1.
                            if (position == sectionMo.localImgUrlList.size() - 1) {
                                sectionMo.localImgUrlList.set(position, uploadTokenResp.data.url);

                                // In this path imgUrlList holds pictures already on the server;
                                // the new URLs come first and the kept ones follow. Example: new
                                // [A, B] and kept [x] give "A,B,x"; with none kept, new [A, B]
                                // gives "A,B".
                                if (sectionMo.imgUrlList.size() > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    int size = sectionMo.localImgUrlList.size();
                                    int imgUrlListSize = sectionMo.imgUrlList.size();
                                    for (int i = 0; i < size; i++) {
                                        builder.append(sectionMo.localImgUrlList.get(i) + ",");
                                    }
                                    for (int i = 0; i < imgUrlListSize; i++) {
                                        // Only the final kept entry omits the comma, so the string
                                        // never ends with one.
                                        if (i != imgUrlListSize - 1) {
                                            builder.append(sectionMo.imgUrlList.get(i) + ",");
                                        } else {
                                            builder.append(sectionMo.imgUrlList.get(i));
                                        }
                                    }
                                    sectionMo.imgUrlStr = builder.toString();
                                } else {
                                    StringBuilder builder = new StringBuilder();
                                    int size = sectionMo.localImgUrlList.size();
                                    for (int i = 0; i < size; i++) {
                                        if (i != size - 1) {
                                            builder.append(sectionMo.localImgUrlList.get(i) + ",");
                                        } else {
                                            builder.append(sectionMo.localImgUrlList.get(i));
                                        }
                                    }
                                    sectionMo.imgUrlStr = builder.toString();
                                }

                                updateSection(sectionMo);
                            } else {
                                sectionMo.localImgUrlList.set(position, uploadTokenResp.data.url);
                                getUpdateSectionPictureToken(sectionMo, position + 1);
                            }
                        } else {
                            if (mISectionUpload != null) {
                                mISectionUpload.onUploadPictureError(sectionMo);
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                        (key, percent) -> LogUtils.i("pq", "img percent:" + percent), null));
    }

    /**
     * Creates a course record. When isAdopt is set and path is non-empty, the cover image is
     * uploaded first; otherwise path is passed on unchanged as the cover value. Loading shown here
     * is hidden by doCreate or by the upload failure branch.
     */
    public void createMiNiWeKe(final int mode, final long id, final long sectionId, final String courseName,
                               final String labels, final int visibility,
                               boolean isAdopt, String path,
                               double price, String remark, String intro, String info,
                               String shortAudioUrl, String shortAudioText) {
        showLoading();
        if (!isAdopt || TextUtils.isEmpty(path)) {
            doCreate(mode, id, sectionId, courseName, labels, visibility, path,
                    price, remark, intro, info,
                    shortAudioUrl, shortAudioText);
        } else {
            File file = new File(path);

            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("application/octet-stream"), file);

            // The part name carries the file name for the multipart header
            Map<String, RequestBody> body = new HashMap<>();
            // Example: for a file named cover.jpg the key becomes imgData"; filename="cover.jpg,
            // so the quoted name in the part header closes after imgData and a filename attribute
            // follows.
            body.put("imgData\"; filename=\"" + file.getName(), requestFile);

            BaseApiApp.apiService(ApiService.class)
                    .apiUploadCourseIMG(body)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new BaseCallBack<ImageUploadResp>(mView) {
                        @Override
                        protected void onSuccess(@NonNull ImageUploadResp imageUploadResp) {
                            // The value returned by the server replaces the local path as the
                            // cover passed to doCreate.
                            doCreate(mode, id, sectionId, courseName, labels, visibility, imageUploadResp.data,
                                    price, remark, intro, info,
                                    shortAudioUrl, shortAudioText);
                        }

                        @Override
                        protected void onFinish(Object... result) {
                            // Loading is hidden only on failure here, because on success doCreate
                            // still runs and hides it itself.
                            if (result.length > 0) {
                                hideLoading();
                                mView.onError(mode, result[0]);
                            }
                        }
                    });

        }
    }

    /**
     * Sends the course create request with the cover value it is given and reports the outcome to
     * the view under mode.
     */
    public void doCreate(int mode, long id, long sectionId, String courseName, String labels, int visibility, String coverph,
                         double price, String remark, String intro, String info,
                         String shortAudioUrl, String shortAudioText) {

        BaseApiApp.apiService(ApiService.class)
                .apiCreatMiNiMicrocourseInsert(sectionId, id, 2, courseName,
                        labels, visibility, coverph, price, remark, intro, info,
                        shortAudioUrl, shortAudioText)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        // A response without success makes no view call; loading is still hidden
                        // in onFinish.
                        if (baseResponse.success) {
                            mView.onSuccess(mode);
                        }
                    }

                    @Override
                    protected void onFinish(Object... result) {
                        hideLoading();
                        if (result.length > 0) {
                            mView.onError(mode, result[0]);
                        }
                    }
                });

    }
}

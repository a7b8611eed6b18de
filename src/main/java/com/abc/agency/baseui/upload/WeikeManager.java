/*
 * Publishes locally recorded WeikeMo items. Each one is saved to the local database, then its
 * video and after that its cover image are uploaded through an IUploadHelper, and the resulting
 * URLs are sent to the server to create the course. The in-memory uploads map, keyed by WeikeMo
 * id, is the shared state: an entry exists only while its upload chain runs, and every callback
 * looks the item up there. Status changes are posted on RxBus under "PUSH_WEIKE" and progress
 * under "PUSH_UPLOAD_PROGRESS". init must run before uploadWeike; getAllLocalWeike reads the
 * database and uses the map to label each row.
 */
package com.abc.agency.baseui.upload;

import android.text.TextUtils;
import android.util.Log;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseapi.wb.WeikeMoDao;
import com.abc.agency.baseui.App;
import com.blankj.utilcode.util.LogUtils;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeikeManager {
    private static final String TAG = "WeikeManager";

    private IUploadHelper uploadHelper;
    /**
     * Concurrent because it is touched from upload and network callbacks as well as from the
     * callers' threads.
     */
    private Map<Long, WeikeMo> uploads = new ConcurrentHashMap<>();

    /**
     * Loads the rows for the stored user plus the rows whose UserCacheID is -1 and hands them to
     * the callback. With no stored user it does nothing, and the callback is never called.
     */
    public void getAllLocalWeike(WeikeListCallBack weikeListCallBack) {
        UserMo userMo = SharePreferencesUtil.getInstance(App.getAppCtx()).getUserMo();
        if (userMo != null) {
            Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(final ObservableEmitter emitter) {
                    // The query runs on the scheduler set by RxSchedulers.io_main(); the emitter
                    // sends one list and never completes.
                    final List<WeikeMo> weikemoList = BaseApiApp.getInstance().getDaoSession().getWeikeMoDao().queryBuilder().whereOr(WeikeMoDao.Properties.UserCacheID.eq(userMo.id), WeikeMoDao.Properties.UserCacheID.eq(-1)).build().forCurrentThread().list();
                    emitter.onNext(weikemoList);
                }
            }).compose(RxSchedulers.io_main())
                    .subscribe(new Observer<List<WeikeMo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<WeikeMo> weikeMos) {
                            // 正在上传的标记为上传中，其余标记为失败
                            for (WeikeMo weikeMo : weikeMos) {
                                // Rows missing from uploads are not being uploaded by this
                                // process, so any leftover row is shown as failed.
                                if (uploads.containsKey(weikeMo.getId())) {
                                    weikeMo.setPushStatus(WeikeMo.START_PUSH);
                                } else {
                                    weikeMo.setPushStatus(WeikeMo.PUSH_FAIL);
                                }
                            }
                            if (weikeListCallBack != null) {
                                weikeListCallBack.onWeikeListData(weikeMos);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    public static WeikeManager getInstance() {
        // WeikeManagerHolder creates the instance on the first call; class initialisation makes
        // that thread-safe without locking.
        return WeikeManagerHolder.instance;
    }

    public void init() {
        // Must come before uploadWeike; calling it again replaces the helper and its OSS client.
        uploadHelper = new ALiUploadHelper(App.getAppCtx());
    }

    public void uploadWeike(WeikeMo weikeMo) {
        if (uploadHelper == null) {
            throw new RuntimeException("please call WeikeManager.init ");
        }
        // Sets totalSize from the file up front, so the item carries a size before the first
        // progress event.
        if (!TextUtils.isEmpty(weikeMo.local_path)) {
            File file = new File(weikeMo.local_path);
            weikeMo.totalSize = file.length();
        }


        // A missing price is stored and sent to the server as "0".
        if (weikeMo.price == null) {
            weikeMo.price = "0";
        }

        // insertOrReplace keeps one row per id, so re-uploading a failed item updates its row; the
        // row stays until sendSuccess deletes it.
        BaseApiApp.getInstance().getDaoSession().getWeikeMoDao().insertOrReplace(weikeMo);

        weikeMo.setPushStatus(WeikeMo.START_PUSH);
        sendStartPush(weikeMo);
        // Registered before the upload starts, because every callback finds the item by id in
        // uploads.
        uploads.put(weikeMo.getId(), weikeMo);
        File videoFile = new File(weikeMo.local_path);
        // 大于100KB的视频使用断点续传
        if (videoFile.length() > 1024 * 100) {
            uploadHelper.resumeUploadFile(weikeMo.getId(), weikeMo.local_path, new UploadListener() {
                @Override
                public void onProgress(long id, float progress, long uploadSize, long totalSize) {
                    sendProgress(id, progress, uploadSize, totalSize);
                }

                @Override
                public void onFail(long id) {
                    sendFail(id);
                }

                @Override
                public void onSuccess(long id, String url) {
                    // The video URL is kept on the tracked item, then the cover image upload
                    // starts under the same id.
                    uploads.get(id).temp_video_url = url;
                    uploadImg(id);
                }
            });
        } else {
            uploadHelper.uploadFile(weikeMo.getId(), weikeMo.local_path, new UploadListener() {
                @Override
                public void onProgress(long id, float progress, long uploadSize, long totalSize) {
                    sendProgress(id, progress, uploadSize, totalSize);
                }

                @Override
                public void onFail(long id) {
                    sendFail(id);
                }

                @Override
                public void onSuccess(long id, String url) {
                    uploads.get(id).temp_video_url = url;
                    uploadImg(id);
                }
            });
        }
    }

    private void sendStartPush(WeikeMo weikeMo) {
        // Sets the status directly and posts the item so listeners can show it as uploading.
        weikeMo.pushStatus = WeikeMo.START_PUSH;
        RxBus.get().post("PUSH_WEIKE", weikeMo);
    }

    private void sendProgress(long id, float progress, long uploadSize, long totalSize) {
        // Ignores ids that are no longer tracked, such as progress arriving after a failure has
        // removed the item.
        if (uploads.containsKey(id)) {
            WeikeMo upload = uploads.get(id);
            upload.pushStatus = WeikeMo.START_PUSH;
            upload.uploadProgress = progress;
            upload.totalSize = totalSize;
            upload.currentUploadSize = uploadSize;
            LogUtils.dTag(TAG, "sendProgress: ", upload.uploadProgress, upload.currentUploadSize, upload.totalSize);
            RxBus.get().post("PUSH_UPLOAD_PROGRESS", upload);
        }
    }

    private void sendFail(long id) {
        if (uploads.containsKey(id)) {
            WeikeMo upload = uploads.get(id);
            // Removed before posting, so a later callback for this id finds nothing and does
            // nothing.
            uploads.remove(id);
            upload.pushStatus = WeikeMo.PUSH_FAIL;
            RxBus.get().post("PUSH_WEIKE", upload);
        }
    }

    /**
     * Deletes the database row and the tracked entry, then posts the item as succeeded; an unknown
     * id is ignored.
     */
    public void sendSuccess(long id) {
        if (uploads.containsKey(id)) {
            WeikeMo upload = uploads.get(id);

            BaseApiApp.getInstance().getDaoSession().getWeikeMoDao().delete(upload);
            uploads.remove(id);


            upload.id = id;
            upload.pushStatus = WeikeMo.PUSH_SUCCESS;
            RxBus.get().post("PUSH_WEIKE", upload);
        }
    }

    /**
     * Second stage: uploads the cover image at background_img_url with the plain put under the
     * same id. Its progress is dropped, so posted progress reflects only the video.
     */
    private void uploadImg(long id) {
        WeikeMo upload = uploads.get(id);
        uploadHelper.uploadFile(id,upload.background_img_url, new UploadListener() {
            @Override
            public void onProgress(long id, float progress, long uploadSize, long totalSize) {
            }

            @Override
            public void onFail(long id) {
                sendFail(id);
            }

            @Override
            public void onSuccess(long id, String url) {
                uploads.get(id).temp_img_url = url;
                addWeikeToServer(id);
            }
        });
    }

    /**
     * Third stage: sends the name, both uploaded URLs and the remaining item fields to the server
     * to create the course. Nothing happens if the id is no longer tracked.
     */
    public void addWeikeToServer(long id) {
        if (uploads.containsKey(id)) {
            WeikeMo weikeMo = uploads.get(id);
            BaseApiApp.apiService(ApiService.class)
                    .apiMicrocourseInsert(weikeMo.getName(),weikeMo.temp_video_url,weikeMo.temp_img_url,weikeMo.duration, weikeMo.subjectId, weikeMo.courseLabelStr,weikeMo.visibility,1,weikeMo.coursePassword,weikeMo.pdf_url,weikeMo.pdf_name,weikeMo.price).compose(RxSchedulers.io_main())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull BaseResponse baseResponse) {

                            // Any response reaching onNext counts as success: the local cover
                            // image and video are deleted before the entry is cleared.
                            new File(weikeMo.background_img_url).delete();
                            new File(weikeMo.local_path).delete();
                            sendSuccess(id);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // On a server error the entry is posted as failed and removed from
                            // uploads.
                            Log.e("onError", String.valueOf(e.getMessage()));
                            sendFail(id);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    public interface WeikeListCallBack {
        void onWeikeListData(List<WeikeMo> pastWeikeMoList);
    }


    static class WeikeManagerHolder {
        final static WeikeManager instance = new WeikeManager();
    }

}

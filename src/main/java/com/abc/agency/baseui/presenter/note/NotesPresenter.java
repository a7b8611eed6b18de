/*
 * Manages notes: paged listing, deletion and update through ApiService, plus a two-step image
 * upload. The upload first asks the API for an upload token named after the local file. It then
 * sends the file with the Qiniu UploadManager from UploadVideoManager and emits the URL that came
 * with the token. uploadNote chains that URL into insertNote, which records the note with the
 * image's width-to-height ratio; uploadImg instead hands the URL to the view. Results, upload
 * progress and errors go to an INotesView.
 */
package com.abc.agency.baseui.presenter.note;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseapi.resp.GetNotesResp;
import com.abc.agency.baseapi.resp.UploadTokenResp;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.fir.UploadVideoManager;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.blankj.utilcode.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;

import org.json.JSONObject;

public class NotesPresenter extends BasePresenter<INotesView> {
    private static final String TAG = "NotesPresenter";
    /**
     * Error code given to onError when the notes list request fails, letting the view tell it
     * apart from other errors.
     */
    public static final int ERROR_NOTES_LIST = 1;


    public NotesPresenter(Context mContext) {
        super(mContext);
    }

    /**
     * 获取笔记列表
     *
     * @param pageNo
     */
    public void getNotesList(final int pageNo) {
        BaseApiApp.apiService(ApiService.class)
                .apiNoteList(pageNo, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GetNotesResp>(mView) {
                    @Override
                    protected void onSuccess(GetNotesResp getNotesResp) {
                        // A missing response, data or content is handed on as a null list for
                        // pageNo.
                        if (null != getNotesResp && null != getNotesResp.data && null != getNotesResp.data.content) {
                            mView.setNoteListData(pageNo, getNotesResp.data.content);
                        } else {
                            mView.setNoteListData(pageNo, null);
                        }
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        if (null != err && err.length > 0) {
                            mView.onError(ERROR_NOTES_LIST, err);
                        }
                        mView.onComplete();
                    }
                });
    }

    /**
     * 笔记删除
     * @param notesId
     */
    public void delNotes(final long notesId) {
        // On success the view gets the id passed in, not anything from the response. Errors go to
        // onError without a code, and onComplete follows in both cases.
        BaseApiApp.apiService(ApiService.class)
                .apiNoteDel(notesId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        mView.delSuccess(notesId);
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        if (null != err && err.length > 0) {
                            mView.onError(err);
                        }
                        mView.onComplete();
                    }
                });
    }

    /**
     * 保存笔记时，入库payload
     *
     * @param imgUrl
     * @param weikeMo
     */
    public void insertNote(String imgUrl, final WeikeMo weikeMo) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the image bounds, filling outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(weikeMo.background_img_url, options);

        int height = options.outHeight;
        int width = options.outWidth;
        // The ratio is width over height as floats; for example, a 1080 by 1920 image gives
        // 0.5625. The third argument is always an empty string.
        BaseApiApp.apiService(ApiService.class)
                .apiNoteInsert(imgUrl, (float) width / (float) height, "")
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        mView.insertSuccess(weikeMo);
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        if (null != err && err.length > 0) {
                            mView.onError(err);
                        }
                        mView.onComplete();
                    }
                });
    }

    /**
     * 修改笔记
     *
     * @param notesMo
     */
    public void updateNote(final NotesMo notesMo) {
        // Sends id, title, subjectId, lableStr and coverUrl from notesMo. On success the same
        // object goes back to the view, so the view sees the values it sent, not server data.
        BaseApiApp.apiService(ApiService.class)
                .apiNoteUpdate(notesMo.id, notesMo.title, notesMo.subjectId, notesMo.lableStr, notesMo.coverUrl)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        mView.updateNoteSuccess(notesMo);
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        if (null != err && err.length > 0) {
                            mView.onError(err);
                        }
                        mView.onComplete();
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param weikeMo
     */
    public void uploadImg(WeikeMo weikeMo,long noteId) {
        // A null weikeMo or an empty background_img_url returns without any callback to the view.
        if (weikeMo != null && !TextUtils.isEmpty(weikeMo.background_img_url)) {
            getUploadObservable(weikeMo, new File(weikeMo.background_img_url)).subscribe(getUploadImageCallBack(weikeMo,noteId));
        }
    }

    /**
     * Only failure reaches onUploadImgError. A successful upload reports the URL together with the
     * noteId the caller passed.
     */
    private BaseCallBack<String> getUploadImageCallBack(WeikeMo weikeMo,long noteId) {
        return new BaseCallBack<String>(mView){
            @Override
            protected void onSuccess(String imgUrl) {
                mView.onUploadImgSuccess(weikeMo,imgUrl,noteId);
            }

            @Override
            protected void onFinish(Object... err) {
                if (err != null && err.length > 0) {
                    mView.onUploadImgError(weikeMo,noteId);
                }
            }
        };
    }

    /**
     * 入库
     *
     * @param weikeMo
     */

    public void uploadNote(WeikeMo weikeMo) {
        // Same guard as uploadImg: with no local image path nothing is sent and the view is not
        // told.
        if (weikeMo != null && !TextUtils.isEmpty(weikeMo.background_img_url)) {
            getUploadObservable(weikeMo, new File(weikeMo.background_img_url)).subscribe(getInsertNote(weikeMo));
        }
    }

    private Observable<String> getUploadObservable(final WeikeMo weikeMo, File file) {
        // The token request is keyed by the file's name only. A null response or null data becomes
        // a single empty string instead of an error, and getInsertNote turns that string into
        // insertError.
        return BaseApiApp.apiService(ApiService.class).apiGetUploadToken(file.getName())
                .compose(RxSchedulers.io_main())
                .flatMap(new Function<UploadTokenResp, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UploadTokenResp uploadResp) throws Exception {
                        if (uploadResp != null && uploadResp.data != null) {
                            // Java picks the overload taking UploadTokenResp here, so this call
                            // performs the actual file upload and is not recursive.
                            return getUploadObservable(weikeMo, uploadResp);
                        } else {
                            return Observable.just("");
                        }
                    }
                });
    }

    /**
     * A success with a non-empty URL starts insertNote, whose own callback then reports the insert
     * and calls the no-argument onComplete. That call differs from the onComplete(weikeMo) sent
     * from here.
     */
    public BaseCallBack getInsertNote(final WeikeMo weikeMo) {
        return new BaseCallBack<String>(mView) {
            @Override
            protected void onSuccess(String imgUrl) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    insertNote(imgUrl, weikeMo);
                } else {
                    mView.insertError(weikeMo);
                    mView.onComplete(weikeMo);
                }
            }

            @Override
            protected void onFinish(Object... err) {
                if (err != null && err.length > 0) {
                    mView.insertError(weikeMo);
                } else {
                    mView.onComplete(weikeMo); // 这里需要区分是谁的onComplete
                }
            }
        };
    }

    /**
     * 上传图片
     *
     * @param weikeMo
     * @param uploadResp
     * @return
     */
    private ObservableSource<String> getUploadObservable(final WeikeMo weikeMo, final UploadTokenResp uploadResp) {
        // Wraps the callback-based upload in an Observable. On success onNext is followed by
        // onComplete; on failure onError is emitted.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                // The local file at background_img_url is uploaded under the key data.filepath
                // with data.token, both taken from the token response.
                UploadVideoManager.createUploadManager(BaseApiApp.getAppCtx()).put(weikeMo.background_img_url, uploadResp.data.filepath, uploadResp.data.token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            LogUtils.i(TAG, "图片上传成功");
                            // Emits data.url from the token response, not anything from the upload
                            // reply.
                            e.onNext(uploadResp.data.url);
                            e.onComplete();
                        } else {
                            // On failure, info.xlog becomes the exception message and is also
                            // logged.
                            e.onError(new Exception(info.xlog));
                            LogUtils.i(TAG, "img onError: " + info.xlog);
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Upload progress is forwarded with its percent value only while mView is
                        // non-null. This progress handler is the only non-default option given to
                        // UploadOptions.
                        if (mView != null) mView.insertProgress(weikeMo, percent);
                    }
                }, null));
            }
        });

    }

}

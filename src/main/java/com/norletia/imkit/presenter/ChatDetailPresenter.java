/*
 * Drives a group chat's detail screen and its per-conversation settings. Each public method sends
 * one request through ApiService, using RxSchedulers.io_main() for threading. It reports back
 * through mView.onSuccess or onError, usually passing the caller's type code first so the view can
 * tell replies apart. Most handlers hide loading in onFinish and toast the message of a
 * ResultException. A group update with a new picture takes a longer chain: readyUpdateGroup, then
 * getPictureToken, then doUploadPicture to Qiniu, then updateGroup with the uploaded URL.
 * Conversation settings also write mute and group nickname state into IMUtil.
 */
package com.norletia.imkit.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.im.ConversionSettingMo;
import com.abc.agency.baseapi.resp.GroupQrCodeResp;
import com.abc.agency.baseapi.resp.UploadTokenResp;
import com.abc.agency.baseapi.resp.im.ConversionSettingResp;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.resp.im.GroupMemberResp;
import com.abc.agency.baseui.ann.AgencySourceType;
import com.abc.agency.baseui.fir.UploadVideoManager;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.json.JSONObject;

/**
 * Bound to IBaseUIView, so every result goes through its generic onSuccess and onError overloads;
 * the int type argument most methods take is handed back unchanged as the first onSuccess
 * argument.
 */
public class ChatDetailPresenter extends BasePresenter<IBaseUIView> {


    public ChatDetailPresenter(Context context){
        super(context);
    }

    /**
     * Fetches group info and forwards isRefresh to the API as is; it shows no loading itself,
     * though onFinish still calls hideLoading.
     */
    public void queryGroupInfo(final int type,long groupid,boolean isRefresh){
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupQuery(groupid,isRefresh)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GroupInfoResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GroupInfoResp resp) {
                        // A successful reply with null data ends here: the view gets neither
                        // onSuccess nor a toast.
                        if(resp.data!=null){
                            mView.onSuccess(type,resp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        hideLoading();
                        // A toast appears only when the first onFinish argument is a
                        // ResultException, showing its msg; any other argument produces no toast
                        // here.
                        if(args.length>0&&args[0] instanceof ResultException){
                            ToastUtils.showShort(((ResultException)args[0]).msg);
                        }
                    }
                });
    }

    /**
     * Sends the member apply request with the status flag; unlike the queries, any successful
     * reply reaches the view, whatever its data holds.
     */
    public void groupMemberApply(final int type,long groupId,boolean status){
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupMemberApply(groupId,status)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse resp) {
                        mView.onSuccess(type,resp);
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        hideLoading();
                        if(args.length>0&&args[0] instanceof ResultException){
                            ToastUtils.showShort(((ResultException)args[0]).msg);
                        }
                    }
                });
    }


    /**
     * Same pattern as queryGroupInfo: no loading shown, isRefresh passed through, and a null data
     * field means no view callback.
     */
    public void listGroupMembers(final int type,long groupId,boolean isRefresh){
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupListGroupMembers(groupId,isRefresh)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GroupMemberResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GroupMemberResp resp) {
                        if(resp.data!=null){
                            mView.onSuccess(type,resp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        hideLoading();
                        if(args.length>0&&args[0] instanceof ResultException){
                            ToastUtils.showShort(((ResultException)args[0]).msg);
                        }
                    }
                });
    }

    /**
     * Leaves the group; the showLoading here is matched by hideLoading in onFinish, and any
     * success is passed to the view with the type code.
     */
    public void leaveGroup(final int type,long groupId){
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupMemberLeave(groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse resp) {
                        mView.onSuccess(type,resp);
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        hideLoading();
                        if(args.length>0&&args[0] instanceof ResultException){
                            ToastUtils.showShort(((ResultException)args[0]).msg);
                        }
                    }
                });
    }

    /**
     * Dissolves the group, with the same loading, success and toast handling as leaveGroup.
     */
    public void dissolveGroup(final int type,long groupId){
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupDissolve(groupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse resp) {
                        mView.onSuccess(type,resp);
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        hideLoading();
                        if(args.length>0&&args[0] instanceof ResultException){
                            ToastUtils.showShort(((ResultException)args[0]).msg);
                        }
                    }
                });
    }


    /**
     * 更新群信息，有图片时先上传到七牛
     */
    public void readyUpdateGroup(long pictureUrl,String title,String picturePath,String notice){
        // Loading is shown once here and hidden in updateGroup's onFinish, or by the upload path
        // when it stops early.
        showLoading();
        // An empty or null path skips the upload, and the update is sent straight away with that
        // empty path as its picture argument.
        if(TextUtils.isEmpty(picturePath)){
            updateGroup(pictureUrl, title, picturePath, notice);
        }else{
            // Otherwise the picture goes through token, upload and update in turn, and pictureUrl
            // is carried unchanged as the first update argument.
            getPictureToken(pictureUrl, title, picturePath, notice);
        }
    }

    /**
     * Sends the group update; picturePath here is either the caller's empty path or the URL
     * returned by the upload step, never the local file path.
     */
    private void updateGroup(long pictureUrl,String title,String picturePath,String notice){
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupUpdate(pictureUrl, title, picturePath, notice)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse resp) {
                        // The view gets the picture string only when one was sent, for example
                        // uploadTokenResp.data.url after an upload; a text-only update calls the
                        // no-argument onSuccess.
                        if(!TextUtils.isEmpty(picturePath)){
                            mView.onSuccess(picturePath);
                        }else{
                            mView.onSuccess();
                        }
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        hideLoading();
                        if(args.length>0&&args[0] instanceof ResultException){
                            ToastUtils.showShort(((ResultException)args[0]).msg);
                        }
                    }
                });
    }

    /**
     * Gets an upload token named after the local file, then uploads it. An empty path or a missing
     * file returns after logging and hiding loading.
     */
    public void getPictureToken(long imGroupId, String title,final String picturePath,final String notice) {

        if (TextUtils.isEmpty(picturePath)) {
            LogUtils.e("picture url is empty == ");
            hideLoading();
            return;
        }

        final File file = new File(picturePath);
        if (!file.exists()) {
            LogUtils.e("picture file isn't exist == ");
            hideLoading();
            // Only this early exit notifies the view; the empty-path exit above returns with a log
            // and hideLoading alone.
            mView.onError(picturePath);
            return;
        }
        // A plain Observer is used here, not BaseCallBack, so an error on the token request hides
        // loading and is passed to the view here.
        BaseApiApp.apiService(ApiService.class)
                .apiGetUploadToken(file.getName())
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<UploadTokenResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull final UploadTokenResp uploadTokenResp) {
                        LogUtils.i("upload section startInit == ");
                        // Loading stays visible here. It is hidden later by updateGroup's onFinish
                        // or by the upload failure branch.
                        doUploadPicture(file,uploadTokenResp,imGroupId,title,notice);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        mView.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Uploads the file with a Qiniu UploadManager. The token reply's filepath is the storage key
     * and its token authorizes the upload. The completion handler then either continues to
     * updateGroup with data.url or ends the chain.
     */
    private void doUploadPicture(final File file, final UploadTokenResp uploadTokenResp,long imGroupId,final String title,final String notice){
        UploadManager uploadManager = UploadVideoManager.createUploadManager(BaseApiApp.getAppCtx());
        uploadManager.put(file, uploadTokenResp
                .data.filepath,uploadTokenResp.data.token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success the server URL from the token reply, not the local path, becomes the
                // picture argument; loading is left for updateGroup to hide.
                if (info.isOK()) {
                    updateGroup(imGroupId, title, uploadTokenResp.data.url, notice);
                } else {
                    // A failed upload ends the chain, so loading must be hidden here; the view
                    // receives the ResponseInfo as the error object.
                    hideLoading();
                    mView.onError(info);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            // Upload progress is received but not reported anywhere.
            @Override
            public void progress(String key, double percent) {
            }
        }, null));
    }

    /**
     * Refreshes the group QR code without showing or hiding loading. Unlike the other handlers,
     * onFinish passes any first argument to mView.onError instead of toasting it.
     */
    public void refreshQrCode(long imGroupId){
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupRefreshQrCode(imGroupId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GroupQrCodeResp>(mView) {

                    @Override
                    protected void onSuccess(@io.reactivex.annotations.NonNull GroupQrCodeResp resp) {
                        // Only a reply with data reaches the view, and it is passed as the whole
                        // GroupQrCodeResp.
                        if(resp!=null&&resp.data!=null){
                            mView.onSuccess(resp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        if(args.length>0){
                            mView.onError(args[0]);
                        }
                    }
                });
    }


    /**
     * The view gets type, who and the original string id back, while the request carries the
     * parsed int.
     */
    public void setOrg(final int type,final int who,final String id ,@AgencySourceType int chatType){
        showLoading();
        int finalId=0;
        // A non-numeric or out-of-int-range id leaves finalId at 0, and 0 is then sent; for
        // example "42" sends 42 and "12a" sends 0.
        try{
            finalId = Integer.valueOf(id);
        }catch (Exception e){
            e.getStackTrace();
        }
        BaseApiApp.apiService(ApiService.class)
                .apiSetOrg(finalId,chatType)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse resp) {
                        mView.onSuccess(type,who,id);
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        hideLoading();
                        if(args.length>0&&args[0] instanceof ResultException){
                            ToastUtils.showShort(((ResultException)args[0]).msg);
                        }
                    }
                });
    }


    /**
     * 会话设置接口
     * @param type 要将获取到的国企结果，通过type回调回来
     */
    public void setConversionSetting(final int type, ConversationType conversationType, final String userId, final Integer conversionSettingType, final Integer settingStatus, final String nickName){

        showLoading();
        // getValue() is called on conversationType here, so it must be non-null; the other setting
        // arguments are passed through as given.
        BaseApiApp.apiService(ApiService.class).apiConversionSetConversionSetting(userId, conversationType.getValue(), conversionSettingType, settingStatus,nickName)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<ConversionSettingResp> (mView) {
                    @Override
                    protected void onSuccess(ConversionSettingResp resp) {
                        // The server's echo, not the caller's arguments, decides the local update:
                        // its conversionSettingType picks the branch.
                        ConversionSettingMo conversionSettingMo = resp.data;
                        if (conversionSettingMo != null)
                        {

                            // 2: 免打扰, 3: 群昵称
                            if (conversionSettingMo.conversionSettingType == 2)
                            {
                                // Mute is stored locally as a boolean that is true only when the
                                // returned settingStatus equals 1; for example 0 turns it off.
                                IMUtil.getInstance().setConversionNodisturb(userId, conversionSettingMo.conversionObjectType,conversionSettingMo.settingStatus==1);
                            }
                            else if (conversionSettingMo.conversionSettingType == 3)
                            {
                                // Stores the returned nickname locally under userId.
                                IMUtil.getInstance().setUserGroupNickName(userId, conversionSettingMo.nickName);
                            }
                            // The view is notified for every returned setting type, including ones
                            // other than 2 and 3, which change no local state.
                            mView.onSuccess(type, conversionSettingMo.conversionSettingType, conversionSettingMo);
                        }
                    }

                    @Override
                    protected void onFinish(Object... args) {
                        hideLoading();
                        if (args.length > 0) {
                            // On failure the view gets the type, the settingStatus the caller
                            // requested and the whole args array, and a ResultException is also
                            // toasted.
                            mView.onError(type, settingStatus, args);
                            if(args[0] instanceof ResultException){
                                ToastUtils.showShort(((ResultException)args[0]).msg);
                            }
                        }
                    }
                });
    }




}

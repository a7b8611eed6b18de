/*
 * Presenter that sends each request through a service interface from BaseApiApp and runs it with
 * RxSchedulers.io_main. It reports the outcome to mView through an anonymous BaseCallBack
 * subclass. Every public method takes an int type and hands it back in each view callback, so one
 * view can tell many concurrent requests apart. The paged list methods send empty results to
 * onEmpty rather than onSuccess. When onFinish carries arguments, most methods turn them into an
 * onError call. The only state of its own is mDisposable, which holds the latest joinRoom
 * subscription so that cancelSearch can drop it before the next one starts.
 */
package com.abc.agency.baseui.presenter.discovery;

import android.content.Context;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.ClassScheduleMo;
import com.abc.agency.baseapi.mo.CourseDetailMo;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.FindCourseMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.ClassDetailInfoSchedule;
import com.abc.agency.baseapi.resp.ClassInfoResp;
import com.abc.agency.baseapi.resp.ClassOrderStatusResp;
import com.abc.agency.baseapi.resp.DurationPermissionResp;
import com.abc.agency.baseapi.resp.GetCommentLabelResp;
import com.abc.agency.baseapi.resp.GetCommentsOfCourseResp;
import com.abc.agency.baseapi.resp.GetCourseCurrentStatusResp;
import com.abc.agency.baseapi.resp.GetUserMessageOfNResp;
import com.abc.agency.baseapi.resp.IsCanAddCommentResp;
import com.abc.agency.baseui.cache.CacheName;
import com.abc.agency.baseui.domain.api.StudentApiService;
import com.abc.agency.baseui.domain.resp.find.GetCourseInfoResp;
import com.abc.agency.baseui.domain.resp.find.GetFamousCourseResp;
import com.abc.agency.baseui.domain.resp.find.GetFindTypeResp;
import com.abc.agency.baseui.domain.resp.find.GetFineClassResp;
import com.abc.agency.baseui.domain.resp.find.SubscribeStatusResponse;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Declares a single field, mDisposable. mView, showLoading and hideLoading are inherited, since
 * this class does not declare them.
 */
public class TeacherClassPresenter extends BasePresenter<ITeacherClassView> {
    public TeacherClassPresenter(Context context) {
        super(context);
    }

    /*** 获取底部列表的专业老师课程列表
     * @param type
     * @param currentPage
     * @param findCourseMo
     */
    public void getCourseList(final int type, final int currentPage, FindCourseMo findCourseMo) {
        // All filters are read from findCourseMo, so a null findCourseMo throws
        // NullPointerException before any request is built. currentPage is sent as the page number
        // and is also echoed to every callback.
        BaseApiApp.apiService(StudentApiService.class).
                apiFindgetCourseList(currentPage,
                        findCourseMo.sortType,
                        findCourseMo.subjectIdStr,
                        findCourseMo.courseType,
                        findCourseMo.startTime,
                        findCourseMo.endTime).
                compose(RxSchedulers.<GetFamousCourseResp>io_main()).
                subscribe(new BaseCallBack<GetFamousCourseResp>(mView) {
                    // A response counts as a page only if data, data.content and at least one
                    // element are all present. For example, content of size 0 for page 3 becomes
                    // onEmpty(type, 3), not onSuccess.
                    @Override
                    protected void onSuccess(@NonNull GetFamousCourseResp getFamousCourseResp) {
                        if(getFamousCourseResp.data != null &&
                                getFamousCourseResp.data.content != null &&
                                getFamousCourseResp.data.content.size() > 0) {
                            // The whole response goes to the view, not just the content list,
                            // together with the page it answers.
                            mView.onSuccess(type, getFamousCourseResp, currentPage);
                        } else {
                            mView.onEmpty(type, currentPage);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        // Only the first onFinish argument is forwarded, along with the page
                        // number, so the view can match the error to the page it requested.
                        if(os.length > 0) {
                            mView.onError(type, os[0], currentPage);
                        }
                    }

                });

    }


    /**
     * checkType is never sent to the server. It is carried only so the view gets it back in both
     * the accepted and the rejected callback.
     */
    public void checkPassword(final int type, int id, String pwd, final int checkType) {
        BaseApiApp.apiService(StudentApiService.class).checkPassword(id, pwd).
                compose(RxSchedulers.<BaseResponse>io_main()).
                subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        // A reply with success false is reported with checkType as the second
                        // argument. A failure reported through onFinish carries the first onFinish
                        // argument instead.
                        if(baseResponse.success) {
                            mView.onSuccess(type, checkType);
                        }else {
                            mView.onError(type, checkType);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        if(os.length > 0) {
                            mView.onError(type, os[0]);
                        }
                    }

                });
    }

    /**
     * Same flow as checkPassword but without checkType. Here a rejected password reaches the view
     * as onError(type) with no payload, while a failure reported through onFinish carries the
     * first onFinish argument.
     */
    public void checkWekePassword(final int type, int id, String pwd) {
        BaseApiApp.apiService(StudentApiService.class).checkWekePassowrd(id, pwd).
                compose(RxSchedulers.<BaseResponse>io_main()).
                subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        if(baseResponse.success) {
                            mView.onSuccess(type);
                        }else {
                            mView.onError(type);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        if(os.length > 0) {
                            mView.onError(type, os[0]);
                        }
                    }

                });
    }

    /*** 获取精品班级
     * @param type
     * @param currentPage
     * @param pageSize
     */
    public void getClassesList(final int type, final int currentPage, int pageSize) {
        // Paged like getCourseList, but the caller chooses pageSize and no filters are sent. The
        // empty and error routing is the same.
        BaseApiApp.apiService(StudentApiService.class).
                apiFindfindClasses(currentPage, pageSize).
                compose(RxSchedulers.<GetFineClassResp>io_main()).
                subscribe(new BaseCallBack<GetFineClassResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull GetFineClassResp getFineClassResp) {
                        // The same three-step emptiness test as getCourseList. A null data or null
                        // content is treated exactly like an empty list.
                        if(getFineClassResp.data != null &&
                                getFineClassResp.data.content != null &&
                                getFineClassResp.data.content.size() > 0) {
                            mView.onSuccess(type, getFineClassResp, currentPage);
                        } else {
                            mView.onEmpty(type, currentPage);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        if(os.length > 0) {
                            mView.onError(type, os[0], currentPage);
                        }
                    }

                });

    }


    /*** 获取班级详情
     * @param type
     * @param id
     * @param isCourseInfoNeeded 是否课程数据
     */
    public void getClassInforById(int type, int id, boolean isCourseInfoNeeded) {
        // isCourseInfoNeeded is passed straight to the service. Unlike the list methods, an
        // incomplete response (null data or null courses) produces no view callback at all.
        BaseApiApp.apiService(StudentApiService.class).
                apiFineGetClassInforById(id, isCourseInfoNeeded).
                compose(RxSchedulers.<ClassDetailInfoSchedule>io_main()).
                subscribe(new BaseCallBack<ClassDetailInfoSchedule>(mView) {
                    @Override
                    protected void onSuccess(@NonNull ClassDetailInfoSchedule classInfoResp) {
                        if(classInfoResp != null && classInfoResp.data != null && classInfoResp.data.courses != null) {
                            // A non-empty extra.message from the server is shown as a short toast
                            // before the view is notified. The toast only appears when the courses
                            // check above has passed.
                            if(classInfoResp.extra != null && !TextUtils.isEmpty(classInfoResp.extra.message)){
                                ToastUtils.showShort(classInfoResp.extra.message);
                             }
                            mView.onSuccess(type, classInfoResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        // Loading is hidden here whether or not this method showed it, because the
                        // method itself never calls showLoading.
                        hideLoading();
                        if(os.length > 0) {
                            // The whole argument array is passed on, whereas most methods here
                            // forward only os[0].
                            mView.onError(type, os);
                        }
                    }
                });
    }

    /*** 获取班级订购状态, 也就是是否已添加班级
     * @param type
     * @param id
     */
    public void getClassOrderStatus(final int type, long id){
        // The id here is a long, while the other id-based calls in this class take an int.
        BaseApiApp.apiService(StudentApiService.class).
                getClassOrderStatus(id).
                compose(RxSchedulers.<ClassOrderStatusResp>io_main()).
                subscribe(new BaseCallBack<ClassOrderStatusResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull ClassOrderStatusResp classOrderStatusResp) {
                        // A null response is reported as onError(type), so the view gets one of
                        // the two callbacks either way.
                        if(classOrderStatusResp != null){
                            mView.onSuccess(type,classOrderStatusResp);
                        }else {
                            mView.onError(type);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        if(os.length > 0) {
                            // The onFinish arguments are dropped, so the view learns only which
                            // request type failed.
                            mView.onError(type);
                        }
                    }
                });
    }

    /*** 把班级添到　课程表中
     * @param type
     * @param id
     */
    public void addToClass(final int type, int id){
        // Loading is shown before the request is built and hidden only in onFinish.
        showLoading();
        BaseApiApp.apiService(StudentApiService.class).
                apiFineAddToClass(id).
                compose(RxSchedulers.<BaseResponse>io_main()).
                subscribe(new BaseCallBack<BaseResponse>(mView) {

                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        // The response is forwarded whatever its success flag. onFinish only hides
                        // loading, so this method never calls onError.
                        mView.onSuccess(type, baseResponse);
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                    }
                });
    }

    /*** 获取课程详情
     * @param type
     * @param id
     * @param isDetailNeeded
     */
    public void getCourseInfo(final int type,int id, boolean isDetailNeeded){
        // Only the data field of the response reaches the view, not the whole response as in most
        // other methods.
        BaseApiApp.apiService(StudentApiService.class).
                apiFindCourseInfo(id,isDetailNeeded).
                compose(RxSchedulers.<GetCourseInfoResp>io_main()).
                subscribe(new BaseCallBack<GetCourseInfoResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GetCourseInfoResp getCourseInfoResp) {
                        // A non-empty server message is toasted before the view callback runs.
                        if(getCourseInfoResp != null){
                            if(getCourseInfoResp.extra != null && !TextUtils.isEmpty(getCourseInfoResp.extra.message)){
                                ToastUtils.showShort(getCourseInfoResp.extra.message);
                            }
                        }
                        // This check is what controls the view callback. data is forwarded even
                        // when it is null, so the view must handle a null payload.
                        if(getCourseInfoResp != null) {
                            mView.onSuccess(type, getCourseInfoResp.data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                    }

                });
    }

    /*** 获取全部评论标签
     * @param type
     */
    public void getAllCommentLabel(final int type){
        // Uses ApiService rather than StudentApiService. The label list is forwarded only when
        // data is non-null.
        BaseApiApp.apiService(ApiService.class).apiListEstimateLabel().
                compose(RxSchedulers.<GetCommentLabelResp>io_main()).
                subscribe(new BaseCallBack<GetCommentLabelResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GetCommentLabelResp getCommentLabelResp) {
                        if(getCommentLabelResp != null && getCommentLabelResp.data != null) {
                            mView.onSuccess(type, getCommentLabelResp);
                        }
                    }

                    // onFinish is empty, so a failure reaches the view through no callback from
                    // this class, and the loading state is left alone.
                    @Override
                    protected void onFinish(Object... os) {
                    }

                });

    }

    /*** 更新订阅状态
     * @param type
     * @param mo
     * @param isAppointment
     */
    public void updateSubscribeStatus(final int type, final CourseDetailMo mo, int isAppointment) {
        // mo supplies the id, startTime and title sent to the server. isAppointment is passed
        // through unchanged.
        showLoading();
        BaseApiApp.apiService(StudentApiService.class).
                apiFindOrderCourse(mo.id, mo.startTime, mo.title, isAppointment).
                compose(RxSchedulers.<SubscribeStatusResponse>io_main()).
                subscribe(new BaseCallBack<SubscribeStatusResponse>(mView) {

                    @Override
                    protected void onSuccess(@NonNull SubscribeStatusResponse subscribeStatusResponse) {
                        // mo is handed back with the response so the view knows which course the
                        // new status belongs to.
                        mView.onSuccess(type, subscribeStatusResponse, mo);
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        if(os.length > 0) {
                            // The onFinish arguments are dropped, and only the type is reported.
                            mView.onError(type);
                        }
                    }
                });
    }


    /*** 获取课程状态
     * @param type
     * @param id
     */
    public void getCourseStatus(final int type, int id){
        // The response is not read in onSuccess. From this class, the view sees only the loading
        // state and onError(type) when onFinish carries arguments.
        showLoading();
        BaseApiApp.apiService(StudentApiService.class).apiCourseStatus(id)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        if(os.length > 0) {
                            mView.onError(type);
                        }
                    }
                });

    }

    /*** 获取发现中顶部导航
     * @param type
     */
    public void getFindType(final int type){
        // The navigation response is forwarded only when data is non-null. Cached data comes
        // through the separate onCacheData override below.
        BaseApiApp.apiService(StudentApiService.class).
                apiFindGetFindType().
                compose(RxSchedulers.<GetFindTypeResp>io_main()).
                subscribe(new BaseCallBack<GetFindTypeResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GetFindTypeResp getFindTypeResp) {
                        if(getFindTypeResp.data != null) {
                            mView.onSuccess(type, getFindTypeResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        if(os.length > 0) {
                            mView.onError(type);
                        }
                    }

                    // Tagged with the cache name getFindTitle. super runs first so BaseCallBack's
                    // own cache handling still happens, then the cached response goes to
                    // ITeacherClassView.onCacheData.
                    @Override
                    @CacheName(value = "getFindTitle")
                    public void onCacheData(GetFindTypeResp o) {
                        super.onCacheData(o);
                        mView.onCacheData(o);
                    }
                });
    }





    /**
     * Holds only the subscription of the latest joinRoom request. It is set in that request's
     * onSubscribe and never reset to null, so it may point to a finished or disposed subscription.
     */
    private Disposable mDisposable;

    /**
     * Does nothing if joinRoom has never subscribed or the stored subscription is already
     * disposed, so calling it twice is harmless.
     */
    public void cancelSearch() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
    /**
     * 获取当前课程状态是否直播
     *
     * @param type
     * @param mo
     */
    public void joinRoom(final int type, final ClassScheduleMo mo, int position) {
        // The previous joinRoom subscription is disposed first. If joinRoom is tapped twice
        // quickly, RxJava stops delivering events to the first subscriber, so only the second
        // result drives the view.
        cancelSearch();
        showLoading();
        BaseApiApp.apiService(ApiService.class).
                apiCourseStatus(mo.id).
                compose(RxSchedulers.<GetCourseCurrentStatusResp>io_main()).
                subscribe(new BaseCallBack<GetCourseCurrentStatusResp>(mView) {

                    // super is called first so BaseCallBack still receives the Disposable. The
                    // subscription is then kept for cancelSearch.
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
                        super.onSubscribe(disposable);
                        mDisposable = disposable;
                    }

                    @Override
                    protected void onSuccess(@android.support.annotation.NonNull GetCourseCurrentStatusResp getCourseCurrentStatusResp) {
                        // mo and position come back with the status, so the view can tell which
                        // list row the live status belongs to.
                        mView.onSuccess(type, getCourseCurrentStatusResp, mo, position);
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        // This method alone also guards against a null argument array before
                        // reading os[0].
                        if (os != null && os.length > 0) {
                            mView.onError(type, os[0]);
                        }
                    }
                });
    }

    /**
     * 查询用户免费试用情况
     *
     * @param type
     * @param mo
     */
    public void queryDurationPermission(final int type, final ClassScheduleMo mo) {
        // Like the one-argument overload, but mo is passed back in onSuccess. Both overloads
        // report failure as onError() with no type, so the view cannot tell which request failed.
        BaseApiApp.apiService(ApiService.class).
                apiQueryDurationPermission().
                compose(RxSchedulers.<DurationPermissionResp>io_main()).
                subscribe(new BaseCallBack<DurationPermissionResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull DurationPermissionResp durationPermissionResp) {
                        mView.onSuccess(type, durationPermissionResp, mo);
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        if (os.length > 0) {
                            mView.onError();
                        }
                    }
                });
    }


    /**
     * 查询用户免费试用情况
     *
     * @param type
     */
    public void queryDurationPermission(final int type) {
        // Same request as the overload above. The view receives only the type and the response.
        BaseApiApp.apiService(ApiService.class).
                apiQueryDurationPermission().
                compose(RxSchedulers.<DurationPermissionResp>io_main()).
                subscribe(new BaseCallBack<DurationPermissionResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull DurationPermissionResp durationPermissionResp) {
                        mView.onSuccess(type, durationPermissionResp);
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        if (os.length > 0) {
                            mView.onError();
                        }
                    }
                });
    }

    /**
     * 查询指定Id班级信息
     *
     * @param type
     * @param classId
     */
    public void getClassInfoById(final int type, int classId) {
        // Uses ApiService and ClassInfoResp, unlike getClassInforById, and only requires non-null
        // data, with no courses check. Incomplete responses produce no callback.
        BaseApiApp.apiService(ApiService.class).
                getClassInfoById(classId).
                compose(RxSchedulers.<ClassInfoResp>io_main()).
                subscribe(new BaseCallBack<ClassInfoResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull ClassInfoResp classInfoResp) {
                        if (classInfoResp != null && classInfoResp.data != null) {
                            mView.onSuccess(type, classInfoResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        if (os.length > 0) {
                            mView.onError(type);
                        }
                    }
                });
    }

    /** 检测用户是否能增加评论
     * @param type
     * @param classId
     */
    public void isCanAddComment(final int type, int classId){
        // The answer is forwarded only when data is non-null. Failures with arguments become
        // onError(type).
        BaseApiApp.apiService(StudentApiService.class).
                isCanAddComment(classId).
                compose(RxSchedulers.<IsCanAddCommentResp>io_main()).
                subscribe(new BaseCallBack<IsCanAddCommentResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull IsCanAddCommentResp isCanAddCommentResp) {
                        if(isCanAddCommentResp != null && isCanAddCommentResp.data != null) {
                            mView.onSuccess(type, isCanAddCommentResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        if (os.length > 0) {
                            mView.onError(type);
                        }
                    }
                });
    }

    /** 获取课程评论
     * @param type
     * @param courseId
     */
    public void getCommentOfCourse(final int type, int courseId) {
        // The comments are forwarded only when data is non-null, with the same hideLoading and
        // onError handling as isCanAddComment.
        BaseApiApp.apiService(StudentApiService.class).
                getCommentOfCourse(courseId).
                compose(RxSchedulers.<GetCommentsOfCourseResp>io_main()).
                subscribe(new BaseCallBack<GetCommentsOfCourseResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull GetCommentsOfCourseResp getCommentsOfCourseResp) {
                        if(getCommentsOfCourseResp != null && getCommentsOfCourseResp.data != null) {
                            mView.onSuccess(type, getCommentsOfCourseResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                        if (os.length > 0) {
                            mView.onError(type);
                        }
                    }
                });
    }

    /*** 添加课程评价
     * @param type
     * @param courseId
     * @param score
     * @param comment
     * @param labels
     */
    public void addComment(final int type, int courseId, int score, String comment, String labels){
        // The service takes comment before score, which is the reverse of this method's parameter
        // order. labels goes through as one String.
        BaseApiApp.apiService(StudentApiService.class).
                addComment(courseId, comment, score, labels).
                compose(RxSchedulers.<BaseResponse>io_main()).
                subscribe(new BaseCallBack<BaseResponse>(mView) {

                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        // The view is called only on success. A reply with success false and any
                        // failure both leave it without a callback, because onFinish is empty.
                        if(baseResponse != null && baseResponse.success) {
                            mView.onSuccess(type);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                    }
                });
    }


    /**
     * data is forwarded without a null check. The response itself is assumed non-null, because it
     * is dereferenced directly.
     */
    public void getMessageOfN(final int type){
        BaseApiApp.apiService(ApiService.class).
                apiGetUserMessageOfN().
                compose(RxSchedulers.<GetUserMessageOfNResp>io_main()).
                subscribe(new BaseCallBack<GetUserMessageOfNResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull GetUserMessageOfNResp getUserMessageOfNResp) {
                        mView.onSuccess(type, getUserMessageOfNResp.data);
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                    }
                });
    }

    /**
     * userMo.id is read while the request is built, so a null userMo throws before anything is
     * sent.
     */
    public void consultAddFriends(final int consultType, UserMo userMo) {
        BaseApiApp.apiService(ApiService.class).apiAddressBookConsultAddFriends(userMo.id).
                compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse response) {
                        // This is the only callback in the class that checks mView for null before
                        // using it.
                        if (mView != null) {
                            mView.onSuccess(consultType);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        hideLoading();
                    }
                });
    }
}

/*
 * Declares the client's HTTP endpoints as a Retrofit interface, from which Retrofit builds a
 * working implementation at run time. Most methods POST a form-encoded body built from their
 * @Field parameters, in parameter order. Two upload methods send multipart bodies from a map of
 * parts, and methods without parameters post no form fields at all. Most calls return an RxJava
 * Observable that issues the request when subscribed and emits the parsed response object; three
 * return a Call that the caller must execute or enqueue itself. Paths without a leading slash
 * resolve under the base URL's path, paths with one resolve from the host root, and one method
 * names a full URL that replaces the base entirely.
 */
package com.abc.agency.baseapi.domain.api;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.RecommendResp;
import com.abc.agency.baseapi.resp.AgencyDetailResponse;
import com.abc.agency.baseapi.resp.AgencyResponse;
import com.abc.agency.baseapi.resp.AliyunTokenResp;
import com.abc.agency.baseapi.resp.CalendarCourseResp;
import com.abc.agency.baseapi.resp.ClassInfoResp;
import com.abc.agency.baseapi.resp.CollectFileResp;
import com.abc.agency.baseapi.resp.DateHasCourseResp;
import com.abc.agency.baseapi.resp.DefaultImageResp;
import com.abc.agency.baseapi.resp.DurationPermissionResp;
import com.abc.agency.baseapi.resp.FreeDurationResp;
import com.abc.agency.baseapi.resp.GetCollectNotesResp;
import com.abc.agency.baseapi.resp.GetCommentLabelResp;
import com.abc.agency.baseapi.resp.GetCommentsResp;
import com.abc.agency.baseapi.resp.GetCourseCurrentStatusResp;
import com.abc.agency.baseapi.resp.GetLiveTokenResp;
import com.abc.agency.baseapi.resp.GetNotesResp;
import com.abc.agency.baseapi.resp.GetUserMessageOfNResp;
import com.abc.agency.baseapi.resp.GetUserResp;
import com.abc.agency.baseapi.resp.GetUserSettingResp;
import com.abc.agency.baseapi.resp.GroupQrCodeResp;
import com.abc.agency.baseapi.resp.HomePageResp;
import com.abc.agency.baseapi.resp.ImageUploadResp;
import com.abc.agency.baseapi.resp.ListCourseAssistantResp;
import com.abc.agency.baseapi.resp.LoginResp;
import com.abc.agency.baseapi.resp.MessageResponse;
import com.abc.agency.baseapi.resp.MineResp;
import com.abc.agency.baseapi.resp.OnSellClassCourseResp;
import com.abc.agency.baseapi.resp.OnSellNormalCourseResp;
import com.abc.agency.baseapi.resp.QueryImTokenResp;
import com.abc.agency.baseapi.resp.QuitOrgResp;
import com.abc.agency.baseapi.resp.ReplyCommentResp;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseapi.resp.ThirdAccountBindResp;
import com.abc.agency.baseapi.resp.UpdatePasswordResp;
import com.abc.agency.baseapi.resp.UploadResp;
import com.abc.agency.baseapi.resp.UploadTokenResp;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.resp.WeiKeSectionResp;
import com.abc.agency.baseapi.resp.course.TimeLineCourseResp;
import com.abc.agency.baseapi.resp.fans.FansListResp;
import com.abc.agency.baseapi.resp.im.ContactListResp;
import com.abc.agency.baseapi.resp.im.ConversionSettingListResp;
import com.abc.agency.baseapi.resp.im.ConversionSettingResp;
import com.abc.agency.baseapi.resp.im.CourseGroupListResp;
import com.abc.agency.baseapi.resp.im.FriendDetailResp;
import com.abc.agency.baseapi.resp.im.FriendImPermissionResp;
import com.abc.agency.baseapi.resp.im.GroupAddResp;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.resp.im.GroupMemberResp;
import com.abc.agency.baseapi.resp.im.GroupNoticeResp;
import com.abc.agency.baseapi.resp.im.MainSearchResp;
import com.abc.agency.baseapi.resp.im.NewFriendListResp;
import com.abc.agency.baseapi.resp.im.NewFriendUnreadResp;
import com.abc.agency.baseapi.resp.search.HotLabelResp;
import com.abc.agency.baseapi.resp.search.SearchAllResp;
import com.abc.agency.baseapi.resp.search.SearchClassResp;
import com.abc.agency.baseapi.resp.search.SearchCourseResp;
import com.abc.agency.baseapi.resp.search.SearchOwnCourseResp;
import com.abc.agency.baseapi.resp.wallet.BuyerListResp;
import com.abc.agency.baseapi.resp.wallet.MonthIncomeResp;
import com.abc.agency.baseapi.resp.wallet.OrderDetailResp;
import com.abc.agency.baseapi.resp.weiTalk.MicroTalkTeacherConsultResp;
import com.abc.agency.baseapi.resp.weiTalk.RecommendWeiTalkResponse;
import com.abc.agency.baseapi.resp.weiTalk.SetMealDetailResp;
import com.abc.agency.baseapi.resp.weiTalk.TeacherMicroTalkResp;
import com.abc.agency.baseapi.resp.weiTalk.WeiTalkerListResp;
import com.abc.agency.baseapi.resp.weke.CreateSectionResp;
import com.abc.agency.baseapi.resp.weke.SectionInfoResp;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiService {
    /**
     * Field values go through Retrofit's string conversion, so an int is sent as its decimal text:
     * type 2 posts as type=2. Primitive parameters cannot be null, so they are always present in
     * the body.
     */
    @FormUrlEncoded
    @POST("api/sms/send")
    Observable<BaseResponse> apiSmsSend(@Field("mobile") String mobile,
                                        @Field("type") int type);


    /**
     * Returns LoginResp, the same type as apiUserLogin, apiUserRegister, apiThirdPartLogin and
     * apiAddPhone, so one result handler can serve every sign-in path.
     */
    @FormUrlEncoded
    @POST("api/user/resignIn")
    Observable<LoginResp> apiUserLoginByPwd(@Field("mobile") String mobile,
                                            @Field("password") String password);

    /**
     * On the wire this differs from password login only in its path and in sending smsCode in
     * place of password; both replies parse into LoginResp.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<LoginResp> apiUserLogin(@Field("mobile") String mobile,
                                       @Field("smsCode") String smsCode);

    /**
     * Returns the raw HTTP body instead of a parsed type, so the caller reads the bytes itself and
     * must close the ResponseBody afterwards. As a Call, nothing is sent until execute() or
     * enqueue() is invoked, and each Call instance runs once; clone() gives a fresh one.
     */
    @GET("api/validatepic/generate")
    Call<ResponseBody> validatePicGenerate();


    /**
     * Retrofit form-encodes each value, so characters such as '&' or '=' inside the password are
     * escaped and cannot split the body into extra fields.
     */
    @FormUrlEncoded
    @POST("api/user/register")
    Observable<LoginResp> apiUserRegister(@Field("mobile") String mobile,
                                          @Field("smsCode") String smsCode,
                                          @Field("password") String password);

    /**
     * Sends the same mobile, smsCode and password trio as registration, but the reply is parsed as
     * UpdatePasswordResp rather than LoginResp.
     */
    @FormUrlEncoded
    @POST("api/user/updatePassword")
    Observable<UpdatePasswordResp> apiUpdatePassword(@Field("mobile") String mobile,
                                                     @Field("smsCode") String smsCode,
                                                     @Field("password") String password);

    /**
     * The leading slash makes this path start at the host root and discards any path segment in
     * the base URL, whereas relative paths elsewhere keep it. The two forms reach the same
     * endpoint only when the base URL has no path of its own.
     */
    @FormUrlEncoded
    @POST("/api/user/loginByScanning")
    Observable<BaseResponse> apiLoginByScanning(@Field("scaningUrl") String scaningUrl);

    /**
     * All five values are Strings. A null argument is left out of the form entirely rather than
     * sent as the text "null", because Retrofit skips null field values.
     */
    @FormUrlEncoded
    @POST("api/user/thirdPartLogin")
    Observable<LoginResp> apiThirdPartLogin(@Field("openId") String openId,
                                            @Field("nickName") String nickName,
                                            @Field("openIdType") String openIdType,
                                            @Field("avatarUrl") String avatarUrl,
                                            @Field("openToken") String openToken);

    /**
     * The reply is parsed as LoginResp, so the result of attaching a mobile number is read with
     * the same type as a sign-in.
     */
    @FormUrlEncoded
    @POST("api/userInfo/setMobile")
    Observable<LoginResp> apiAddPhone(@Field("mobile") String mobile,
                                      @Field("smsCode") String smsCode,
                                      @Field("type") int type);

    @POST("api/user/logout")
    Observable<BaseResponse> apiUserLogout();

    @POST("/api/im/queryImToken")
    Observable<QueryImTokenResp> apiQueryImToken();

    /**
     * 查询当前用户信息（与 LiveApiServer 同一路径）
     */
    @POST("api/user/getUserInfo")
    Observable<GetUserResp> apiGetUserInfo();


    /**
     * The Java parameter is named userId but the form key is imUserId; the annotation value, not
     * the parameter name, decides what the server receives. The reply reuses GetUserResp, the type
     * apiGetUserInfo parses into.
     */
    @FormUrlEncoded
    @POST("/api/im/queryUserInfo")
    Observable<GetUserResp> apiImQueryUserInfo(@Field("imUserId") String userId);


    @POST("api/user/getBsOrgDurationMsg")
    Observable<MineResp> apiGetToastViewInfo();

    @POST("api/organiz/queryDurationPermission")
    Observable<DurationPermissionResp> apiQueryDurationPermission();

    /**
     * courseId is an int here while many other endpoints use long ids, so ids above
     * Integer.MAX_VALUE cannot be passed through this signature.
     */
    @FormUrlEncoded
    @POST("api/course/courseStatus")
    Observable<GetCourseCurrentStatusResp> apiCourseStatus(@Field("courseId") int courseId);


    /**
     * userId is a long and courseId an int, so the two ids have different ranges in this one form.
     * All three fields are primitives and are always sent.
     */
    @FormUrlEncoded
    @POST("api/course/setUserCourseLog")
    Observable<BaseResponse> apiSetUserCourseLog(@Field("userId") long userId,
                                                 @Field("courseId") int courseId,
                                                 @Field("courseType") int courseType);

    @FormUrlEncoded
    @POST("api/user/getTeacherHomepage")
    Observable<HomePageResp> getHomePageInfo(@Field("teacherId") long teacherId);

    /**
     * Paging fields are always sent. For example, page 2 with pageSize 10 for teacher 7 posts
     * teacherId=7&page=2&pageSize=10, in parameter order.
     */
    @FormUrlEncoded
    @POST("api/user/getTeacherMicroTalk")
    Observable<TeacherMicroTalkResp> apiUserGetTeacherMicroTalk(@Field("teacherId") long teacherId,
                                                                @Field("page") int page,
                                                                @Field("pageSize") int pageSize);

    /**
     * Follow and unfollow use separate paths with the same single field, so toggling means
     * choosing the method rather than passing a flag.
     */
    @FormUrlEncoded
    @POST("api/follow/followTeacher")
    Observable<BaseResponse> appFocus(@Field("teacherId") long teacherId);

    @FormUrlEncoded
    @POST("api/follow/cancelFollowTeacher")
    Observable<BaseResponse> cancelFocus(@Field("teacherId") long teacherId);


    /**
     * Same response type as getCourseList, but this variant adds the page and pageSize fields.
     */
    @FormUrlEncoded
    @POST("api/course/getTeacherCourse")
    Observable<OnSellNormalCourseResp> apiCourseGetTeacherCourse(@Field("teacherId") long teacherId,
                                                                 @Field("page") int page,
                                                                 @Field("pageSize") int pageSize);


    @FormUrlEncoded
    @POST("api/class/getClassInfoById")
    Observable<ClassInfoResp> getClassInfoById(@Field("classId") int classId);

    /**
     * Two overloads share this path. This one leaves teacherId out of the form, and the next adds
     * it, so choosing the overload decides whether the server receives a teacherId at all.
     */
    @FormUrlEncoded
    @POST("api/courseEstimate/listTeacherEstimate")
    Observable<GetCommentsResp> getCommentList(@Field("currentPage") int currentPage);


    /**
     * teacherId is a primitive and cannot be null, so this overload always sends it alongside
     * currentPage.
     */
    @FormUrlEncoded
    @POST("api/courseEstimate/listTeacherEstimate")
    Observable<GetCommentsResp> getCommentList(@Field("currentPage") int currentPage, @Field("teacherId") long teacherId);


    /**
     * Each preference has its own path and a single int field. These methods place no range on the
     * value.
     */
    @FormUrlEncoded
    @POST("api/user/updatePenSetting")
    Observable<BaseResponse> apiUpdatePenSetting(@Field("pen") int pen);

    @FormUrlEncoded
    @POST("api/user/updateNotifySetting")
    Observable<BaseResponse> apiUpdateNotifySetting(@Field("notify") int notify);


    @FormUrlEncoded
    @POST("api/class/getOnSaleClass")
    Observable<OnSellClassCourseResp> getOnSaleClassCourseList(@Field("teacherId") long teacherId);


    @FormUrlEncoded
    @POST("api/course/getOnSaleCourse")
    Observable<OnSellNormalCourseResp> getCourseList(@Field("teacherId") long teacherId);


    /**
     * Reply and delete both answer with ReplyCommentResp and are keyed by courseEstimateId.
     * Deleting sends only the id.
     */
    @FormUrlEncoded
    @POST("api/courseEstimate/createTeacherReply")
    Observable<ReplyCommentResp> replyComment(@Field("courseEstimateId") int courseEstimateId,
                                              @Field("teacherReplyContent") String teacherReplyContent);

    @FormUrlEncoded
    @POST("api/courseEstimate/delTeacherReply")
    Observable<ReplyCommentResp> deleteReply(@Field("courseEstimateId") int courseEstimateId);


    @POST("api/user/getUserSettingInfo")
    Observable<GetUserSettingResp> apiSettingInfo();

    @FormUrlEncoded
    @POST("api/user/updateSign")
    Observable<BaseResponse> apiUpdateSign(@Field("sign") String sign);

    @FormUrlEncoded
    @POST("api/user/updateName")
    Observable<BaseResponse> apiUpdateName(@Field("name") String name);


    /**
     * Multipart request: each map entry becomes one form-data part named by its key and carrying
     * that RequestBody's content type. Retrofit rejects a null map, a null key or a null value
     * with an IllegalArgumentException when the request is built.
     */
    @Multipart
    @POST("api/user/updateAvatar")
    Observable<BaseResponse> apiUserUpdateAvatar(@PartMap Map<String, RequestBody> req);

    @POST("api/user/getUserMessageOfN")
    Observable<GetUserMessageOfNResp> apiGetUserMessageOfN();

    @POST("api/user/getSubjectList")
    Observable<SubjectListResp> apiGetSubjectList();

    /**
     * The free text is form-encoded, so spaces become '+' and non-ASCII characters become UTF-8
     * percent escapes.
     */
    @FormUrlEncoded
    @POST("api/feedback/send")
    Observable<BaseResponse> apiFeedbackSend(@Field("content") String content);


    //图片上传
    @Multipart
    @POST("api/course/uploadCourseIMG")
    Observable<ImageUploadResp> apiUploadCourseIMG(@PartMap Map<String, RequestBody> url);

    /**
     * Returns a Call rather than an Observable. execute() blocks the calling thread and throws
     * IOException on a network failure, while enqueue() delivers the result on a callback.
     */
    @POST("api/file/getAliyunToken")
    Call<AliyunTokenResp> apiGetAliyunToken();

    /**
     * Follows the same Call contract as apiGetAliyunToken: nothing is sent until execute() or
     * enqueue() is called, and one Call instance runs only once.
     */
    @POST("api/user/getLiveToken")
    Call<GetLiveTokenResp> apiGetLiveToken();

    /**
     * nowDate is a long sent as plain decimal text. Nothing here converts units, so caller and
     * server must agree on what the number measures.
     */
    @FormUrlEncoded
    @POST("api/course/hasCourseByMonth")
    Observable<DateHasCourseResp> apiHasCourseByMonth(@Field("nowDate") long nowDate);


    /**
     * Sends the begin and end values as two long fields. Nothing in the interface checks that
     * beginTime is not after endTime.
     */
    @FormUrlEncoded
    @POST("api/course/backDate")
    Observable<DateHasCourseResp> apiBackDate(@Field("beginTime") long beginTime,
                                              @Field("endTime") long endTime);

    @FormUrlEncoded
    @POST("api/course/listCourseByDate")
    Observable<CalendarCourseResp> apiListCourseByDate(@Field("date") long date);


    /**
     * courseStatus is a boxed Integer, so passing null drops it from the form, while subjectId and
     * currentPage are always sent. For example, (5, 1, null) posts subjectId=5&currentPage=1.
     */
    @FormUrlEncoded
    @POST("api/course/listFutureCourse")
    Observable<TimeLineCourseResp> apiListFutureCourse(@Field("subjectId") long subjectId,
                                                       @Field("currentPage") int currentPage,
                                                       @Field("courseStatus") Integer courseStatus);


    /**
     * Same response type as apiListFutureCourse, but the order is currentPage first and subjectId
     * second. Swapping two int-valued arguments still compiles and sends them under the wrong
     * keys.
     */
    @FormUrlEncoded
    @POST("api/course/listHistoryCourse")
    Observable<TimeLineCourseResp> apiListHistoryCourse(@Field("currentPage") int currentPage,
                                                        @Field("subjectId") long subjectId);


    @FormUrlEncoded
    @POST("api/course/finishCourse")
    Observable<BaseResponse> apiFinishCourse(@Field("courseId") int courseId);


    @FormUrlEncoded
    @POST("api/message/updateMessageStatus")
    Observable<BaseResponse> apiUpdateMessageStatus(@Field("messageId") int messageId);

    /**
     * estimateLabelIdStr carries the labels as one string field; its inner format is set entirely
     * by the caller. score is a primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("api/courseEstimate/createCourseEstimate")
    Observable<BaseResponse> apiCreateCourseEstimate(@Field("courseId") int courseId,
                                                     @Field("content") String content,
                                                     @Field("score") int score,
                                                     @Field("estimateLabelIdStr") String estimateLabelIdStr);


    @POST("/api/courseEstimate/listEstimateLabel")
    Observable<GetCommentLabelResp> apiListEstimateLabel();

    /**
     * Both the page number and messageType are primitives, so each request carries both filters.
     */
    @FormUrlEncoded
    @POST("api/message/getMessageByUserId")
    Observable<MessageResponse> apiGetMessageByUserId(@Field("currentPage") int currentPage,
                                                      @Field("messageType") int messageType);


    /**
     * Both parameters are boxed. A null uploadFileId or isCollect is omitted from the form, and a
     * non-null Boolean is sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("api/courseFile/collectFile")
    Observable<BaseResponse> apiCourseFileCollectFile(@Field("uploadFileId") Long uploadFileId,
                                                      @Field("isCollect") Boolean isCollect);

    /**
     * 截图笔记 start
     */

    @FormUrlEncoded
    @POST("api/courseFile/showCollectFile")
    Observable<CollectFileResp> apiCourseFileShowCollectFile(@Field("pageNo") int pageNo,
                                                             @Field("pageSize") int pageSize);

    /**
     * The parameter is named id but goes out under the key uuid. userId is a boxed Long and is
     * dropped from the form when null.
     */
    @FormUrlEncoded
    @POST("api/note/collectNoteCancel")
    Observable<BaseResponse> apiCollectNoteCancel(@Field("uuid") String id,
                                                  @Field("userId") Long userId);

    /**
     * Paging keys differ between endpoints: pageNo and pageSize here, page or currentPage
     * elsewhere. Moving a paged call to another path means checking the key names too.
     */
    @FormUrlEncoded
    @POST("api/note/list")
    Observable<GetNotesResp> apiNoteList(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("api/note/listMyCollect")
    Observable<GetCollectNotesResp> apiMyCollectNoteList(@Field("pageNo") int pageNo,
                                                         @Field("pageSize") int pageSize);

    /**
     * ratio is a float and travels as its string form, so 0.75f posts as ratio=0.75. Null imgUrls
     * or trackUrls are left out of the form.
     */
    @FormUrlEncoded
    @POST("api/note/insert")
    Observable<BaseResponse> apiNoteInsert(@Field("imgUrls") String imgUrls,
                                           @Field("ratio") float ratio,
                                           @Field("trackUrls") String trackUrls);

    /**
     * The primitive id and subject are always included. A null title, labelStr or imgUrls is left
     * out, so the request carries only the strings that are set.
     */
    @FormUrlEncoded
    @POST("api/note/update")
    Observable<BaseResponse> apiNoteUpdate(@Field("id") long id,
                                           @Field("title") String title,
                                           @Field("subject") long subject,
                                           @Field("labelStr") String labelStr,
                                           @Field("imgUrls") String imgUrls);

    @FormUrlEncoded
    @POST("api/note/delete")
    Observable<BaseResponse> apiNoteDel(@Field("id") long id);


    /**
     * Every parameter is an object type, so any of the five may be null and will then be missing
     * from the form. videoDuration is a Long here, but apiMicrocourseInsert takes it as a
     * primitive long.
     */
    @FormUrlEncoded
    @POST("api/note/collectNote")
    Observable<BaseResponse> apiNoteCollectNote(@Field("videoDuration") Long videoDuration,
                                                @Field("videoUrl") String videoUrl,
                                                @Field("userId") Long userId,
                                                @Field("uuid") String uuid,
                                                @Field("imgUrl") String imgUrl);

    /**
     * 截图笔记 end
     */
    @FormUrlEncoded
    @POST("api/moneyPocket/getMoneyPocket")
    Observable<MonthIncomeResp> apiGetMonthIncome(@Field("monthDate") String monthDate);

    /**
     * The Java parameter currentPage is sent under the key page. classId and courseId are both
     * sent on every call, including when they are zero.
     */
    @FormUrlEncoded
    @POST("api/moneyPocket/getIncomeDetail")
    Observable<BuyerListResp> apiGetIncomeDetail(@Field("classId") int classId,
                                                 @Field("courseId") int courseId,
                                                 @Field("page") int currentPage);


    @FormUrlEncoded
    @POST("api/order/queryDetail")
    Observable<OrderDetailResp> apiOrderQueryDetail(@Field("id") long id);


    /**
     * Lists the current user's organisations without any form field. The user is not identified in
     * the request body.
     */
    @POST("api/organiz/listByUser")
    Observable<AgencyResponse> apiOrgListByUser();

    /**
     * Two overloads post to the same path. This one omits sourceType, and the next adds it as an
     * int.
     */
    @FormUrlEncoded
    @POST("api/organiz/setOrg")
    Observable<BaseResponse> apiSetOrg(@Field("orgId") int orgId);


    @FormUrlEncoded
    @POST("api/organiz/setOrg")
    Observable<BaseResponse> apiSetOrg(@Field("orgId") int orgId, @Field("sourceType") int sourceType);

    @FormUrlEncoded
    @POST("api/organiz/orgInfo")
    Observable<AgencyDetailResponse> apiOrgInfo(@Field("orgId") int orgId);

    /**
     * Leaving an organisation answers with QuitOrgResp, while joining through apiOrgAdd answers
     * with BaseResponse.
     */
    @FormUrlEncoded
    @POST("api/organiz/quit")
    Observable<QuitOrgResp> apiOrgQuit(@Field("orgId") int orgId);

    @FormUrlEncoded
    @POST("api/organiz/add")
    Observable<BaseResponse> apiOrgAdd(@Field("orgId") int orgId);

    /**
     * The path is a full URL, so Retrofit sends this request there and ignores the base URL. The
     * multipart map follows the same rules as apiUserUpdateAvatar, with each key naming one part.
     */
    @Multipart
    @POST("http://files.example/upload/file")
    Observable<UploadResp> apiUploadFile(@PartMap Map<String, RequestBody> files);


    @POST("api/organiz/getFreeDuration")
    Observable<FreeDurationResp> apiGetFreeDuration();


    @POST("/api/course/recommend")
    Observable<RecommendResp> apiCourseRecommend();


    /**
     * Six of the seven fields are primitives and always sent; subjectIdStr is the only one that a
     * null can omit. startTime and endTime are longs, and nothing here checks their order.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/find")
    Observable<WeKeListResp> apiFindWeiKeList(@Field("page") int page, @Field("userType") int userType,
                                              @Field("sortType") int sortType, @Field("subjectIdStr") String subjectIdStr,
                                              @Field("microCourseType") int microCourseType,
                                              @Field("startTime") long startTime, @Field("endTime") long endTime);

    /**
     * Each search endpoint takes a single searchStr field and differs only in path and response
     * type. An empty string is still sent as searchStr=, while null omits the field.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/search")
    Observable<WeKeListResp> apiSearchWeiKe(@Field("searchStr") String searchStr);

    /**
     * Searches every category through one relative path; the reply is parsed as SearchAllResp.
     */
    @FormUrlEncoded
    @POST("api/search/searchAll")
    Observable<SearchAllResp> apiSearchFind(@Field("searchStr") String searchStr);

    @FormUrlEncoded
    @POST("api/search/searchCourse")
    Observable<SearchCourseResp> apiSearchCourse(@Field("searchStr") String searchStr);

    @FormUrlEncoded
    @POST("api/search/searchClass")
    Observable<SearchClassResp> apiSearchClass(@Field("searchStr") String searchStr);

    @POST("api/search/labelList")
    Observable<HotLabelResp> apiSearchLabelList();

    /**
     * Unlike the api/search paths, this search lives under api/course, with its own
     * SearchOwnCourseResp type.
     */
    @FormUrlEncoded
    @POST("api/course/searchOwnCourse")
    Observable<SearchOwnCourseResp> apiSearchOwnCourse(@Field("searchStr") String searchStr);

    /**
     * Sends the micro course under the key id, and the reply is parsed as WeiKeSectionResp.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/getById")
    Observable<WeiKeSectionResp> apiGetById(@Field("id") long id);

    /**
     * Uses the same path as apiMicrocourseListMyself(int) and apiMyMicorList. This overload adds
     * subjectIdStr and parses the reply as WeKeListResp instead of TeacherMicroTalkResp, so the
     * declared return type alone decides how the same endpoint's body is read.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/listMyself")
    Observable<WeKeListResp> apiMicrocourseListMyself(@Field("page") int page, @Field("subjectIdStr") String subjectIdStr);

    /**
     * Shares the path api/microcourse/collect with apiWeikeCollect. This one takes a primitive
     * long id, so the id can never be omitted.
     */
    @FormUrlEncoded
    @POST("api/microcourse/collect")
    Observable<BaseResponse> collect(@Field("id") long id, @Field("isCollect") boolean isCollect);

    /**
     * isThumbUp is a primitive boolean posted as "true" or "false". The same path serves both
     * setting and clearing the like.
     */
    @FormUrlEncoded
    @POST("api/microcourse/newThumbUp")
    Observable<BaseResponse> thumbUp(@Field("id") long id, @Field("isThumbUp") boolean isThumbUp);

    /**
     * Thirteen fields go in one form in parameter order. price is a double, so 9.9 posts as "9.9"
     * and 10 posts as "10.0". apiMicrocourseInsert shares this path but sends different keys, such
     * as videoUrl and defaultFileUrl, and a String price.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/insert")
    Observable<BaseResponse> apiCreatMiNiMicrocourseInsert(@Field("id") long id,
                                                           @Field("subjectId") long subjectId,
                                                           @Field("type") int type,
                                                           @Field("name") String name,
                                                           @Field("courseLabelStr") String courseLabelStr,
                                                           @Field("visibility") int visibility,
                                                           @Field("coverUrl") String coverUrl,
                                                           @Field("price") double price,
                                                           @Field("grade") String grade,
                                                           @Field("desc") String desc,
                                                           @Field("coursePassword") String coursePassword,
                                                           @Field("defaultUrl") String defaultUrl,
                                                           @Field("defaultName") String defaultName);

    /**
     * Only these six fields are sent, so values not listed, such as price or desc, cannot be
     * changed through this call.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/update")
    Observable<BaseResponse> apiUpdate(@Field("id") long id,
                                       @Field("subjectId") long subjectId,
                                       @Field("name") String name,
                                       @Field("courseLabelStr") String courseLabelStr,
                                       @Field("coverUrl") String coverUrl,
                                       @Field("visibility") int visibility);

    /**
     * 课节相关
     */

    // 创建课节
    @FormUrlEncoded
    @POST("/api/microcoursesection/createSection")
    Observable<CreateSectionResp> apiCreateSection(@Field("type") int type,
                                                   @Field("microCourseId") long courseId,
                                                   @Field("title") String title,
                                                   @Field("courseLabelStr") String courseLabelStr,
                                                   @Field("article") String article,
                                                   @Field("audioUrl") String audioUrl,
                                                   @Field("audioId") long audioId,
                                                   @Field("audioDuration") int audioDuration,
                                                   @Field("operationRecord") String operationRecord,
                                                   @Field("imgUrlStr") String imgUrlStr,
                                                   @Field("imgIdStr") String imgIdStr);

    //删除课节
    @FormUrlEncoded
    @POST("/api/microcoursesection/deleteSection")
    Observable<BaseResponse> apiDeleteSection(@Field("id") long sectionId);

    //获取课节
    @FormUrlEncoded
    @POST("/api/microcoursesection/getSectionById")
    Observable<SectionInfoResp> apiGetSectionById(@Field("id") long sectionId);


    //更新课节
    @FormUrlEncoded
    @POST("/api/microcoursesection/updateSection")
    Observable<BaseResponse> apiUpdateSection(@Field("id") long sectionId,
                                              @Field("title") String title,
                                              @Field("courseLabelStr") String courseLabelStr,
                                              @Field("article") String article,
                                              @Field("audioUrl") String audioUrl,
                                              @Field("audioId") long audioId,
                                              @Field("audioDuration") int audioDuration,
                                              @Field("operationRecord") String operationRecord,
                                              @Field("imgUrlStr") String imgUrlStr,
                                              @Field("imgIdStr") String imgIdStr);

    // 更新课节排序
    @FormUrlEncoded
    @POST("/api/microcoursesection/updateOrderLevel")
    Observable<BaseResponse> apiUpdateOrderLevel(@Field("microCourseId") long microCourseId,
                                                 @Field("orderIdStr") String orderIdStr);

    @POST("/api/microcourse/getRandomImgUrl")
    Observable<DefaultImageResp> apiGetRandomImgUrl();


    //文件上传
    @FormUrlEncoded
    @POST("/api/file/getUploadToken")
    Observable<UploadTokenResp> apiGetUploadToken(@Field("filename") String filename);

    //收藏微课
    @FormUrlEncoded
    @POST("api/microcourse/collect")
    Observable<BaseResponse> apiWeikeCollect(@Field("id") Long id, @Field("isCollect") boolean isCollect);


    /**
     * 微课列表相关
     */
    @FormUrlEncoded
    @POST("api/microcourse/queryMyselfCollect")
    Observable<WeKeListResp> apiMicrocourseQueryMyselfCollect(@Field("page") int page);

    /**
     * 微课相关
     */
    @FormUrlEncoded
    @POST("/api/microcourse/listMyself")
    Observable<TeacherMicroTalkResp> apiMicrocourseListMyself(@Field("page") int page);

    /**
     * Deletes by a primitive long id on the micro course path. apiMicroTalkDelete targets a
     * different path with the same single id field.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/delete")
    Observable<BaseResponse> apiMicrocourseDelete(@Field("id") long id);

    /**
     * Sends the same request as apiMicrocourseQueryMyselfCollect, but parses the reply as
     * TeacherMicroTalkResp instead of WeKeListResp.
     */
    @FormUrlEncoded
    @POST("api/microcourse/queryMyselfCollect")
    Observable<TeacherMicroTalkResp> apiCollectMicorList(@Field("page") int page);

    /**
     * Sends the same request as apiMicrocourseListMyself(int), with the same path, the same single
     * page field and the same response type.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/listMyself")
    Observable<TeacherMicroTalkResp> apiMyMicorList(@Field("page") int page);

    /**
     * Some parameter names differ from their form keys: password goes out as coursePassword. price
     * is a String, so its text is sent exactly as given with no number formatting. videoDuration
     * is a primitive long and is always sent.
     */
    @FormUrlEncoded
    @POST("/api/microcourse/insert")
    Observable<BaseResponse> apiMicrocourseInsert(
            @Field("name") String name,
            @Field("videoUrl") String videoUrl,
            @Field("coverUrl") String coverUrl,
            @Field("videoDuration") long videoDuration,
            @Field("subjectId") long subjectId,
            @Field("courseLabelStr") String courseLabelStr,
            @Field("visibility") int visibility,
            @Field("type") int type,
            @Field("coursePassword") String password,
            @Field("defaultFileUrl") String defaultFileUrl,
            @Field("defaultFileName") String defaultFileName,
            @Field("price") String price);

    /**
     * 微课堂相关
     */
    @FormUrlEncoded
    @POST("api/microTalk/recommend")
    Observable<RecommendWeiTalkResponse> apimicroTalkRecommend(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * The only field is the primitive userId, and the reply is parsed as
     * MicroTalkTeacherConsultResp.
     */
    @FormUrlEncoded
    @POST("api/microTalkTeacher/getExtInfo")
    Observable<MicroTalkTeacherConsultResp> apiMicroTalkTeacherTeacherGetExtInfo(@Field("userId") long userId);


    // 订阅的微课堂
    @FormUrlEncoded
    @POST("api/microTalk/querySubscribe")
    Observable<TeacherMicroTalkResp> apiMicroTalkQuerySubscribe(
            @Field("page") int page,
            @Field("pageSize") int pageSize
    );

    /**
     * Two methods reach consultOpt. This one takes microTalkTeacherId as a String on a relative
     * path, while apiMicroTalkTeacherConsultconsultOpt takes a long on a root path. A null String
     * here drops the field, and any text passes through unchecked.
     */
    @FormUrlEncoded
    @POST("api/microTalkTeacherConsult/consultOpt")
    Observable<BaseResponse> apiMicroTalkTeacherConsultConsultOpt(
            @Field("microTalkTeacherId") String microTalkTeacherId,
            @Field("consultNum") int consultNum
    );

    //获取咨询列表
    @FormUrlEncoded
    @POST("/api/microTalkTeacher/queryList")
    Observable<WeiTalkerListResp> apiMicroTalkTeacherQueryList(
            @Field("page") int page,
            @Field("pageSize") int pageSize
    );

    /**
     * This is the long variant of consultOpt. Its leading slash resolves the path from the host
     * root, so it reaches the same endpoint as the String variant only when the base URL has no
     * path of its own.
     */
    @FormUrlEncoded
    @POST("/api/microTalkTeacherConsult/consultOpt")
    Observable<BaseResponse> apiMicroTalkTeacherConsultconsultOpt(
            @Field("microTalkTeacherId") long microTalkTeacherId,
            @Field("consultNum") int consultNum
    );

    // 设置置顶推荐
    @FormUrlEncoded
    @POST("api/microTalk/updateIsTop")
    Observable<BaseResponse> apiMicroTalkUpdateIsTop(
            @Field("microId") long microId,
            @Field("microType") int microType,
            @Field("isTop") int isTop
    );

    // 设置 免费 or 付费
    @FormUrlEncoded
    @POST("api/microTalk/updateIsFree")
    Observable<BaseResponse> apiMicroTalkUpdateIsFree(
            @Field("id") long id,
            @Field("microType") int microType,
            @Field("isFree") int isFree
    );

    // 取消或收藏微课 和 录播课
    @FormUrlEncoded
    @POST("api/microTalk/collect")
    Observable<BaseResponse> apiMicroTalkCollect(
            @Field("microTalkId") long microTalkId,
            @Field("isCollect") boolean isCollect
    );

    // 取消或点赞微课 和 录播课
    @FormUrlEncoded
    @POST("api/microTalk/newThumbUp")
    Observable<BaseResponse> apiMicroTalkNewThumbUp(
            @Field("microTalkId") long microTalkId,
            @Field("isThumbUp") boolean isThumbUp
    );

    //删除微课
    @FormUrlEncoded
    @POST("/api/microTalk/delete")
    Observable<BaseResponse> apiMicroTalkDelete(
            @Field("id") long id
    );

    // 付费设置
    @FormUrlEncoded
    @POST("api/microTalkTeacher/getDiscountSetting")
    Observable<SetMealDetailResp> apiGetDiscountSetting(@Field("userId") long userId);

    /**
     * Shares SetMealDetailResp with apiGetDiscountSetting, so both replies are read into the same
     * type.
     */
    @FormUrlEncoded
    @POST("api/microTalkTeacherPrice/priceCalculation")
    Observable<SetMealDetailResp> apiMicroTalkCalculation(@Field("userId") long userId);

    /**
     * 获取粉丝列表
     */
    @FormUrlEncoded
    @POST("api/follow/getTeacherFansList")
    Observable<FansListResp> apiGetFansList(@Field("teacherId") long teacherId, @Field("page") int page);
    /**
     * 已购课程相关
     */
    @FormUrlEncoded
    @POST("/api/course/listOverCourse")
    Observable<TimeLineCourseResp> apiGetHistoryCourseList(@Field("currentPage") int page,
                                                           @Field("subjectId") long subjectId);
    /**
     * 绑定第三方相关
     */
    @FormUrlEncoded
    @POST("api/user/bindThirdPartyAccount")
    Observable<BaseResponse> apiBindThirdAccount(@Field("openId") String openId,
                                                 @Field("nickName") String nickName,
                                                 @Field("avatarUrl") String avatarUrl,
                                                 @Field("bindType") int bindType);

    /**
     * Parameterless, so it carries no form body; the reply is parsed as ThirdAccountBindResp.
     */
    @POST("api/user/getBindInfo")
    Observable<ThirdAccountBindResp> apiGetBindInfo();

    /**
     * The Java parameter bindType is sent under the key unbindType, whereas apiBindThirdAccount
     * sends the same kind of value under bindType.
     */
    @FormUrlEncoded
    @POST("api/user/unbindThirdPartyAccount")
    Observable<BaseResponse> apiUnbindThirdAccount(@Field("unbindType") int bindType);

    /**
     * IM相关开始
     */

    @FormUrlEncoded
    @POST("/api/imGroup/memberApply")
    Observable<BaseResponse> apiImGroupMemberApply(@Field("imGroupId") long imGroupId, @Field("isScan") boolean isScan);

    /**
     * Friend applications page by pageNo and pageSize, both primitives and always sent.
     */
    @FormUrlEncoded
    @POST("/api/addressBook/listFriendApply")
    Observable<NewFriendListResp> apiAddressBookListFriendApply(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/imGroup/listMasterMessages")
    Observable<GroupNoticeResp> apiImGroupListMasterMessages(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * Carries the application id, the friend id and applyStatus together. The meaning of each
     * applyStatus value is not defined in this interface.
     */
    @FormUrlEncoded
    @POST("/api/addressBook/updateApplyStatus")
    Observable<BaseResponse> apiAddressBookUpdateApplyStatus(@Field("friendApplyId") long friendApplyId, @Field("friendId") long friendId,
                                                             @Field("applyStatus") int applyStatus);

    @FormUrlEncoded
    @POST("/api/addressBook/deleteFriendApplyById")
    Observable<BaseResponse> apiAddressBookDeleteFriendApplyById(@Field("friendApplyId") long friendApplyId);

    @FormUrlEncoded
    @POST("/api/addressBook/queryFriendDetail")
    Observable<FriendDetailResp> apiAddressBookQueryFriendDetail(@Field("friendId") long friendId);

    /**
     * imGroupId is always present. A null title, avatarUrl or notice is omitted rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("/api/imGroup/update")
    Observable<BaseResponse> apiImGroupUpdate(@Field("imGroupId") long imGroupId, @Field("title") String title,
                                              @Field("avatarUrl") String avatarUrl, @Field("notice") String notice);

    /**
     * isScan is a primitive boolean, so each request states it explicitly as true or false.
     * apiImGroupMemberApply sends the same flag.
     */
    @FormUrlEncoded
    @POST("/api/imGroup/query")
    Observable<GroupInfoResp> apiImGroupQuery(@Field("imGroupId") long imGroupId,
                                              @Field("isScan") boolean isScan);

    @POST("/api/addressBook/listMyFriends")
    Observable<ContactListResp> apiAddressBookListMyFriends();

    /**
     * queryAll is a primitive boolean and is always sent, so the caller chooses on every call
     * between the full member list and the server's default subset.
     */
    @FormUrlEncoded
    @POST("/api/imGroup/listGroupMembers")
    Observable<GroupMemberResp> apiImGroupListGroupMembers(@Field("imGroupId") long imGroupId, @Field("queryAll") boolean queryAll);

    /**
     * memberIdStr is one string field; the list format inside it is set by the caller.
     */
    @FormUrlEncoded
    @POST("/api/imGroup/masterRemoveMembers")
    Observable<BaseResponse> apiImGroupMasterRemoveMembers(@Field("imGroupId") long imGroupId, @Field("memberIdStr") String memberIdStr);

    @FormUrlEncoded
    @POST("/api/imGroup/deleteMessageById")
    Observable<BaseResponse> apiImGroupDeleteMessageById(@Field("id") long deleteId);

    /**
     * The parameter named groupId goes out under the key id, and the reply reuses FriendDetailResp
     * from apiAddressBookQueryFriendDetail.
     */
    @FormUrlEncoded
    @POST("/api/imGroup/queryApplyDetail")
    Observable<FriendDetailResp> apiImGroupQueryApplyDetail(@Field("id") long groupId);

    @FormUrlEncoded
    @POST("/api/imGroup/dissolve")
    Observable<BaseResponse> apiImGroupDissolve(@Field("imGroupId") long imGroupId);

    /**
     * A friend request can be sent by mobile string here or by numeric user id through
     * apiAddressBookApplyFriendById, each on its own path.
     */
    @FormUrlEncoded
    @POST("/api/addressBook/applyFriendByMobile")
    Observable<BaseResponse> apiAddressBookApplyFriendByMobile(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("/api/addressBook/applyFriendById")
    Observable<BaseResponse> apiAddressBookApplyFriendById(@Field("userId") long userId);

    @FormUrlEncoded
    @POST("/api/addressBook/queryFriendImPermisson")
    Observable<FriendImPermissionResp> apiAddressBookFriendPermission(
            @Field("friendId") long friendId
    );

    /**
     * conversionObjectType, conversionSettingType and settingStatus are boxed Integers. Any of
     * them, like conversionId or nickName, can be null and then vanishes from the form.
     */
    @FormUrlEncoded
    @POST("api/conversion/setConversionSetting")
    Observable<ConversionSettingResp> apiConversionSetConversionSetting(
            @Field("conversionId") String conversionId,
            @Field("conversionObjectType") Integer conversionObjectType,
            @Field("conversionSettingType") Integer conversionSettingType,
            @Field("settingStatus") Integer settingStatus,
            @Field("nickName") String nickName
    );

    /**
     * The filters are boxed, so passing null for one leaves that filter out of the request. For
     * example, (1, null, null) posts only conversionObjectType=1.
     */
    @FormUrlEncoded
    @POST("api/conversion/listConversionSetting")
    Observable<ConversionSettingListResp> apiListConversionSetting(
            @Field("conversionObjectType") Integer conversionObjectType,
            @Field("conversionSettingType") Integer conversionSettingType,
            @Field("settingStatus") Integer settingStatus
    );

    @FormUrlEncoded
    @POST("/api/imGroup/listMyGroups")
    Observable<CourseGroupListResp> apiImGroupListMyGroups(@Field("searchStr") String searchStr);

    @POST("/api/imGroup/listMyGroups")
    Observable<CourseGroupListResp> apiImGroupListMyGroups();

    /**
     * Each call adds one assistant, and both ids are primitive longs that are always sent.
     */
    @FormUrlEncoded
    @POST("api/imGroup/addCourseAssistant")
    Observable<BaseResponse> apiImGroupAddCourseAssistant(@Field("imGroupId") long imGroupId
            , @Field("assistantId") long assistantId);

    @FormUrlEncoded
    @POST("api/imGroup/listCourseAssistant")
    Observable<ListCourseAssistantResp> apiImGroupListCourseAssistant(@Field("imGroupId") long imGroupId
            , @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Java names differ from form keys: groupName goes out as title, groupAvatar as avatarUrl and
     * groupNotice as notice, alongside memberIdStr. The reply is parsed as GroupAddResp.
     */
    @FormUrlEncoded
    @POST("/api/imGroup/add")
    Observable<GroupAddResp> apiImGroupAdd(@Field("title") String groupName, @Field("avatarUrl") String groupAvatar,
                                           @Field("notice") String groupNotice, @Field("memberIdStr") String memberIdStr);

    @FormUrlEncoded
    @POST("/api/imGroup/addMembers")
    Observable<BaseResponse> apiImGroupAddMembers(@Field("imGroupId") long imGroupId,
                                                  @Field("memberIdStr") String memberIdStr);

    @FormUrlEncoded
    @POST("/api/imGroup/mainSearch")
    Observable<MainSearchResp> apiImGroupMainSearch(@Field("searchStr") String searchStr);

    @POST("/api/addressBook/queryUnreadCount")
    Observable<NewFriendUnreadResp> apiAddressBookQueryUnreadCount();

    @FormUrlEncoded
    @POST("/api/imGroup/memberLeaveGroup")
    Observable<BaseResponse> apiImGroupMemberLeave(@Field("imGroupId") long imGroupId);

    /**
     * Parameterless POST whose reply is read only as BaseResponse.
     */
    @POST("/api/imGroup/queryLatestMessage")
    Observable<BaseResponse> apiImGroupQueryLastMessage();

    /**
     * The single imGroupId field selects the group, and the reply is parsed as GroupQrCodeResp.
     */
    @FormUrlEncoded
    @POST("/api/imGroup/refreshQrCode")
    Observable<GroupQrCodeResp> apiImGroupRefreshQrCode(@Field("imGroupId") long imGroupId);

    /**
     * Group applications send the key id with applyStatus, unlike friend applications, which send
     * friendApplyId and friendId.
     */
    @FormUrlEncoded
    @POST("/api/imGroup/updateApplyStatus")
    Observable<BaseResponse> apiImGroupUpdateApplyStatus(@Field("id") long id, @Field("applyStatus") int applyStatus);

    /**
     * No field identifies which applications are cleared, so the request body is empty.
     */
    @POST("/api/addressBook/clearFriendApplys")
    Observable<BaseResponse> apiAddressBookClearFriendApplys();

    @FormUrlEncoded
    @POST("api/addressBook/consultAddFriends")
    Observable<BaseResponse> apiAddressBookConsultAddFriends(@Field("friendId") long friendId);

    /**
     * The Java name friendIdStr goes out under the key friendUserIdStr.
     */
    @FormUrlEncoded
    @POST("/api/addressBook/deleteFriends")
    Observable<BaseResponse> apiAddressBookDeleteFriends(@Field("friendUserIdStr") String friendIdStr);

    @POST("/api/imGroup/clearGroupMessages")
    Observable<BaseResponse> apiImGroupClearGroupMessages();

}

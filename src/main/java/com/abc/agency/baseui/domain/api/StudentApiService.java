/*
 * Declares the student-side HTTP endpoints as a Retrofit interface: every method is a POST to a
 * path resolved against the client's base URL, and its parameters become form fields named by
 * @Field, so the server receives the field string, not the Java parameter name. Each call returns
 * an RxJava Observable of its response type. Methods with no parameters omit @FormUrlEncoded
 * because Retrofit rejects a form-encoded method that has no @Field.
 */
package com.abc.agency.baseui.domain.api;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.resp.ClassDetailInfoSchedule;
import com.abc.agency.baseapi.resp.ClassInfoResp;
import com.abc.agency.baseapi.resp.ClassOrderStatusResp;
import com.abc.agency.baseapi.resp.GetCommentsOfCourseResp;
import com.abc.agency.baseapi.resp.IsCanAddCommentResp;
import com.abc.agency.baseapi.resp.MyFocusResp;
import com.abc.agency.baseapi.resp.MyOrderResp;
import com.abc.agency.baseui.domain.resp.course.CourseInforResp;
import com.abc.agency.baseui.domain.resp.course.CourseListByIdResp;
import com.abc.agency.baseui.domain.resp.find.GetCourseInfoResp;
import com.abc.agency.baseui.domain.resp.find.GetFamousCourseResp;
import com.abc.agency.baseui.domain.resp.find.GetFindTypeResp;
import com.abc.agency.baseui.domain.resp.find.GetFineClassResp;
import com.abc.agency.baseui.domain.resp.find.SubscribeStatusResponse;
import com.abc.agency.baseui.domain.resp.setting.ClassListResp;
import com.abc.agency.baseui.domain.resp.setting.ClassStudentResp;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StudentApiService {

    /**
     * 获取必备列表
     */
    @POST("api/course/courseInfor")
    Observable<CourseInforResp> apiCourseInfor();

    @POST("api/find/getFindType")
    Observable<GetFindTypeResp> apiFindGetFindType();

    /**
     * 发现 => 获取微课
     */
    @FormUrlEncoded
    @POST("api/find/getCourseList")
    Observable<GetFamousCourseResp> apiFindgetCourseList(@Field("currentPage") int currentPage,
                                                         @Field("sortType") int sortType,
                                                         @Field("subjectIdStr") String subjectIdStr,
                                                         @Field("courseType") int courseType,
                                                         @Field("startTime") long startTime,
                                                         @Field("endTime") long endTime);

    /**
     * 发现 => 获取班课
     */
    @FormUrlEncoded
    @POST("api/find/findClasses")
    Observable<GetFineClassResp> apiFindfindClasses(@Field("currentPage") int currentPage,
                                                    @Field("sortType") int sortType);

    /**
     * 获取课
     *
     * @param date      时间
     * @param subjectId 科目
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("api/course/courseListById")
    Observable<CourseListByIdResp> apiCourseListById(@Field("date") long date,
                                                     @Field("subjectId") int subjectId,
                                                     @Field("currentPage") int page);

    /**
     * The Java parameter status is sent as subStatus; courseName and startTime travel with the id
     * in the same form.
     */
    @FormUrlEncoded
    @POST("api/find/updateSubscribeStatus")
    Observable<SubscribeStatusResponse> apiFindOrderCourse(@Field("courseId") int courseId,
                                                           @Field("startTime") long startTime,
                                                           @Field("courseName") String courseName,
                                                           @Field("subStatus") int status);

    /**
     * Returns only the shared BaseResponse, so this call brings back no course-specific data.
     */
    @FormUrlEncoded
    @POST("api/course/courseStatus")
    Observable<BaseResponse> apiCourseStatus(@Field("courseId") int courseId);

    /**
     * The boolean named isTeacher in Java is sent as the toOrgIfAbsent field, written into the
     * form as "true" or "false".
     */
    @FormUrlEncoded
    @POST("api/find/getCourseInfo")
    Observable<GetCourseInfoResp> apiFindCourseInfo(@Field("courseId") int courseId, @Field("toOrgIfAbsent") boolean isTeacher);

    /**
     * A parameterless POST; no client-sent field narrows the class list.
     */
    @POST("api/student/classOfStudent")
    Observable<ClassListResp> apiClassOfStudent();

    /**
     * 获取班级学生信息
     *
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("api/teacher/getStudentInforByClass")
    Observable<ClassStudentResp> apiGetStudentInforByClass(@Field("currentPage") int page,
                                                           @Field("classId") int classId);

    /**
     * 发现 => 组队加入班组
     */
    @FormUrlEncoded
    @POST("api/find/addToClass")
    Observable<BaseResponse> apiFineAddToClass(@Field("classId") int classId);

    /**
     * Unlike the other paths, this one starts with "/", so Retrofit resolves it from the host root
     * and drops any path segment of the base URL; toOrgIfAbsent is sent as in apiFindCourseInfo.
     */
    @FormUrlEncoded
    @POST("/api/class/getAllClassInfoById")
    Observable<ClassDetailInfoSchedule> apiFineGetClassInforById(@Field("classId") int classId,
                                                                 @Field("toOrgIfAbsent") boolean isTeacher);

    /**
     * 检查内容密码
     *
     * @param courseId 课程id
     * @param password 密码
     * @return 验证结果
     */
    @FormUrlEncoded
    @POST("api/find/checkPassword")
    Observable<BaseResponse> checkPassword(@Field("courseId") int courseId, @Field("coursePassword") String password);

    /**
     * 检查内容密码
     *
     * @param courseId 课程id
     * @param password 密码
     * @return 验证结果
     */
    @FormUrlEncoded
    @POST("api/microcourse/checkPassword")
    Observable<BaseResponse> checkWekePassowrd(@Field("courseId") int courseId, @Field("coursePassword") String password);

    /**
     * @param classId 班级id
     * @return 查询课程是否可购买
     */
    @FormUrlEncoded
    @POST("api/course/queryChargeClassCourseOrderStatus")
    Observable<ClassOrderStatusResp> getClassOrderStatus(@Field("classId") long classId);

    /**
     * 取消关注老师
     *
     * @param teacherId 老师id
     * @return 结果
     */
    @FormUrlEncoded
    @POST("api/follow/cancelFollowTeacher")
    Observable<BaseResponse> cancelFocus(@Field("teacherId") long teacherId);

    /**
     * 课程评价页弹标签
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/courseEstimate/getEstimateByCourseId")
    Observable<GetCommentsOfCourseResp> getCommentOfCourse(@Field("courseId") int courseId);

    /**
     * 添加课程评价
     *
     * @param courseId            课程id
     * @param content             评价内容
     * @param score               星星数
     * @param estimateLabelIdStr  标签id
     * @return
     */
    @FormUrlEncoded
    @POST("api/courseEstimate/createCourseEstimate")
    Observable<BaseResponse> addComment(@Field("courseId") int courseId,
                                        @Field("content") String content,
                                        @Field("score") int score,
                                        @Field("estimateLabelIdStr") String estimateLabelIdStr);

    /**
     * Returns IsCanAddCommentResp for the same courseId field that addComment takes.
     */
    @FormUrlEncoded
    @POST("api/courseEstimate/checkEstimateAvailable")
    Observable<IsCanAddCommentResp> isCanAddComment(@Field("courseId") int courseId);

    /**
     * Sends no fields and no paging value, unlike getOrderList.
     */
    @POST("api/follow/getMyFollow")
    Observable<MyFocusResp> getMyFocusList();

    /**
     * 获取类型，代理来源获取订单列表
     *
     * @param sourceType 类型
     * @param page       页数
     * @return
     */
    @FormUrlEncoded
    @POST("api/order/query")
    Observable<MyOrderResp> getOrderList(@Field("sourceType") int sourceType,
                                              @Field("page") int page);
    /**
     * Takes an int classId, while getClassOrderStatus sends a long; both become the same decimal
     * text in the form, e.g. 42 in either case.
     */
    @FormUrlEncoded
    @POST("api/class/getClassInfoById")
    Observable<ClassInfoResp> getClassInfoById(@Field("classId") int classId);
}

/*
 * Declares the Retrofit endpoints that ABCOpenApi calls: room creation and stream lookup, user
 * token and user info, whiteboard and online-user queries, and cloud-disk upload, listing and
 * deletion. Most methods are form-encoded POSTs whose @Field names become the form keys. Retrofit
 * requires at least one @Field on a form-encoded method, so the no-argument calls such as
 * apiGetUserInfo are plain POSTs. Uploads are multipart requests built from a part map whose keys
 * name each part.
 */
package com.norletia.open.api;

import com.norletia.open.api.resp.ABCAgoraTokenResp;
import com.norletia.open.api.resp.BaseResponse;
import com.norletia.open.api.resp.BlackResp;
import com.norletia.open.api.resp.CreateRoomResp;
import com.norletia.open.api.resp.FileUpLoadUpyResp;
import com.norletia.open.api.resp.ImageUploadUpyResp;
import com.norletia.open.api.resp.LiveDurationResp;
import com.norletia.open.api.resp.OnlineUserListResp;
import com.norletia.open.api.resp.PlayBackResp;
import com.norletia.open.api.resp.RoomByRoomIDResp;
import com.norletia.open.api.resp.RoomWBPacketResp;
import com.norletia.open.api.resp.RtmpStreamResp;
import com.norletia.open.api.resp.StreamsAndAgoraInfoResp;
import com.norletia.open.api.resp.UserInfoResp;
import com.norletia.open.api.resp.UserTokenResp;
import com.norletia.open.api.resp.YunPanGetFileListResp;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * Per Retrofit's relative URL rules, a path without a leading slash resolves under the path of the
 * base URL given in ABCOpenApi's constructor. A path with a leading slash resolves from the host
 * root. The absolute stream URLs ignore the base URL entirely, so ABCLiveEnv.envMode does not
 * change where they go.
 */
public interface LiveApiServer {


    /**
     * 会议
     */
    // 创建课程
    @FormUrlEncoded
    @POST("api/room/create")
    Call<CreateRoomResp> apiLiveRoomAdd(@Field("title") String title, @Field("liveType") int liveType);


    //根据roomId获取房间视频流信息(直播)
    @FormUrlEncoded
    @POST("api/room/getStreamsByRoomId")
    Call<RtmpStreamResp> apiGetStream(@Field("roomId") String roomId);

    // 获取房间的rtmp视频流地址+声网相关信息
    @FormUrlEncoded
    @POST("api/room/getStreamsAndAgoraInfo")
    Call<StreamsAndAgoraInfoResp> getStreamsAndAgoraInfo(@Field("roomId") String roomId, @Field("channelName") String channelName);


    //根据roomId获取房间视频流信息(回放)
    @GET("http://stream.vendor.example/lives/dvr2/{roomId}")
    Call<PlayBackResp> apiLivesDvr2(@Path("roomId") String roomId);

    //日志上报
    @FormUrlEncoded
    @POST("http://stream.vendor.example/lives/tmstats")
    Call<LiveDurationResp> apiLivesTmStats(@Field("time") long time, @Field("rid") String rid);

    //根据roomId获取房间信息
    @FormUrlEncoded
    @POST("/api/liveroom/getRoomByRoomId")
    Call<RoomByRoomIDResp> apiLiveRoomGetRoomByRoomId(@Field("roomId") String roomId);

    //web 端登录时用于通知app 端确认登录扫描登录的成功为止。
    @FormUrlEncoded
    @POST("api/yunpan/loginByScanning")
    Call<BaseResponse> apiLoginByScanning(@Field("timer") String timer);

    /**
     * 查询用户是否在黑名单里面
     */
    @POST("/api/user/isInBlackList")
    Call<BlackResp> apiUserIsInBlackList();


    /**
     * 根据房间号查询己打开白板的画笔信息
     *
     * @param room_id
     */
    @FormUrlEncoded
    @POST("/api/wbRecordResource/listByRoomId")
    Call<RoomWBPacketResp> apiGetWhiteboardPacket(@Field("room_id") String room_id);


    /**
     * 根据房间号查询在的人员信息
     *
     * @param roomId
     * @param pageNo
     * @param pageSize
     */
    @FormUrlEncoded
    @POST("/api/room/getOnlineUsers")
    Call<OnlineUserListResp> apiGetRoomOnlineUsers(@Field("roomId") String roomId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * 查询人员信息
     */
    @POST("api/user/getUserInfo")
    Call<UserInfoResp> apiGetUserInfo();


    /**
     * Used by ABCOpenApi.getAgoraToken, which enqueues it, and by getAgoraTokenAnsy, which
     * executes it on the calling thread; only channelName is sent in the form.
     */
    @FormUrlEncoded
    @POST("api/user/getAgoraToken")
    Call<ABCAgoraTokenResp> getAgoraToken(@Field("channelName") String channelName);

    /*********************************用户token***********************************************/

    @FormUrlEncoded
    @POST("api/user/getToken")
    Call<UserTokenResp> getUserToken(@Field("appId") String appId, @Field("expireTime") long expireTime, @Field("uid") String uid
            , @Field("nonceStr") String nonceStr, @Field("sign") String sign, @Field("nickName") String nickName
            , @Field("avatarUrl") String avatarUrl, @Field("type") String type);

    /*********************************网盘***********************************************/
    @Multipart
    @POST("api/yunpan/uploadFile")
        //上传文件
    Call<FileUpLoadUpyResp> yunPanUploadFile(@PartMap Map<String, RequestBody> map);

    /**
     * 获取文件列表
     *
     * @param pageNo
     * @param pageSize
     */

    @FormUrlEncoded
    @POST("api/yunpan/getFileList")
    Call<YunPanGetFileListResp> yunPanGetFileList(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);


    /**
     * ABCOpenApi.removeCloundList passes its fileId here as the form field id, and the reply is
     * parsed only as BaseResponse.
     */
    @FormUrlEncoded
    @POST("api/yunpan/deleteById")
    Call<BaseResponse> yunpanDeleteById(@Field("id") long id);

    /**
     * 文件重命名
     *
     * @param filepath
     * @param newname
     */
    @FormUrlEncoded
    @POST("api/yunpan/renameFile")
    Call<BaseResponse> reNameYunPanFile(@Field("filepath") String filepath, @Field("newname") String newname);


    /**
     * Takes the same part-map shape as yunPanUploadFile, so a file name can travel in the map key
     * as it does in ABCOpenApi.uploadCloud, but it posts to a different path and expects an image
     * upload response.
     */
    @Multipart
    @POST("api/yun/uploadImage")
     //上传图片
    Call<ImageUploadUpyResp> yunPanUploadImage(@PartMap Map<String, RequestBody> map);
}

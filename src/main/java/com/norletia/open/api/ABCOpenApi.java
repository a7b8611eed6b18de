/*
 * Wraps the LiveApiServer endpoints as callback-style calls and a few blocking calls, and serves
 * as the ApiManager's intercept listener. For each request URL it hands ApiManager the fixed body
 * fields deviceType, versionCode and versionName. When a token is known, it also supplies a token
 * header; if none is held and a refresh callback is set, it first fetches one synchronously. Each
 * response is checked for error code 10006, and on a match the token is refreshed through the
 * callback and the request is replayed once with the new header. The token and the callback are
 * static, so every instance shares them.
 */
package com.norletia.open.api;

import android.content.Context;
import android.text.TextUtils;

import com.norletia.common.api.ApiManager;
import com.norletia.common.api.exception.ResultException;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.req.BaseReq;
import com.norletia.open.api.req.CreateRoomReq;
import com.norletia.open.api.req.GetUserTokenReq;
import com.norletia.open.api.resp.ABCAgoraTokenResp;
import com.norletia.open.api.resp.BaseResponse;
import com.norletia.open.api.resp.BlackResp;
import com.norletia.open.api.resp.CreateRoomResp;
import com.norletia.open.api.resp.FileRequestBody;
import com.norletia.open.api.resp.FileUpLoadUpyResp;
import com.norletia.open.api.resp.OnlineUserListResp;
import com.norletia.open.api.resp.RoomWBPacketResp;
import com.norletia.open.api.resp.RtmpStreamResp;
import com.norletia.open.api.resp.StreamsAndAgoraInfoResp;
import com.norletia.open.api.resp.UserInfoResp;
import com.norletia.open.api.resp.UserTokenResp;
import com.norletia.open.api.resp.YunPanGetFileListResp;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

/**
 * abc api
 */
public class ABCOpenApi implements ApiManager.InterceptListener {

    private ApiManager mApiManager;//api接口管理器
    /**
     * The same map is returned for every request: getInterceptBody writes the same three entries
     * into it on each call and ignores the url.
     */
    private ConcurrentHashMap<String, String> interceptBodys = new ConcurrentHashMap<>();//全局拦截参数
    private ConcurrentHashMap<String, String> interceptHeads = new ConcurrentHashMap<>();//全局拦截参数 头部
    private static final Charset UTF_8 = Charset.forName("UTF-8");//utf-8
    /**
     * Static, so every ABCOpenApi instance reads and replaces one token; volatile because it is
     * written from the thread started in setTokenCallBack and read on request threads.
     */
    private static volatile String userToken;//用户自动创建的token
    private Gson gson = new Gson();
    /**
     * While true, getInterceptHead does not call refreshToken; the blocking testGetUserToken sets
     * it for the length of its request.
     */
    private volatile boolean test = false;


    public ABCOpenApi(Context context) {

        mApiManager = new ApiManager(context.getApplicationContext(), HttpLoggingInterceptor.Level.BODY);
        // The base URL is read once here, so ABCLiveEnv.envMode must be set before this
        // constructor runs for it to take effect.
        mApiManager.addService(LiveApiServer.class, ABCLiveEnv.getNodeApiServerPrefix());
        mApiManager.setInterceptListener(this);
    }

    public String getToken() {
        return userToken;
    }

    /**
     * refreshToken is called synchronously from getInterceptHead and interceptResp, and on a new
     * thread in setTokenCallBack; whatever it returns becomes the token header.
     */
    public interface OpenApiTokenCallBack {// 用于创建用户的token， 不可用token 过期。
        String refreshToken();
    }

    private static OpenApiTokenCallBack tokenCallBack;


    @Override
    public ConcurrentHashMap<String, String> getInterceptBody(String url) {
        interceptBodys.put("deviceType", "1");
        interceptBodys.put("versionCode", ABCOpenConstants.VERSION_CODE);
        interceptBodys.put("versionName", ABCOpenConstants.VERSION_NAME);
        return interceptBodys;
    }


    @Override
    public ConcurrentHashMap<String, String> getInterceptHead(String url) {
        // Blocks the calling thread to fetch a token only when none is held, a callback exists and
        // test is false.
        if (TextUtils.isEmpty(userToken) && !(tokenCallBack == null) && !test)
            userToken = tokenCallBack.refreshToken(); // 刷新 token

        // A null or empty token adds nothing here, so no token entry is written for this request.
        if (!TextUtils.isEmpty(userToken))
            interceptHeads.put("token", userToken);
        return interceptHeads;
    }

    @Override
    public Response interceptResp(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        Response response = null;

        try {
            response = chain.proceed(request);
            // Only a body carrying error code 10006 triggers a refresh and a single retry; the
            // retried response is not checked again, so a second expiry reaches the caller as is.
            if (tokenCallBack != null && isTokenExpired(response)) {
                userToken = tokenCallBack.refreshToken(); // 刷新 token
                Response expired = response;
                // The old header is removed first so the retry carries exactly one token header,
                // the new one.
                response = chain.proceed(request.newBuilder().removeHeader("token").addHeader("token", userToken).build());
                expired.close(); // 重试失败时仍返回未关闭的原响应
            }
            return response;
        } catch (IOException e) {
            if (response == null) throw e; // 请求本身失败时抛出，不再当作未拦截
        }
        return response;
    }


    private boolean isTokenExpired(Response response) {
        boolean isexped = false;
        try {
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffering the whole body and reading from a clone leaves the original bytes unread,
            // so the caller still receives the full body after this check.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            // 处理编码
            Charset charset = UTF_8;
            MediaType contentType = responseBody.contentType();

            // Falls back to UTF-8 when the response has no content type or its content type names
            // no charset.
            if (contentType != null) charset = contentType.charset(UTF_8);

            // 获得返回的结果
            String resultString = buffer.clone().readString(charset);
            if (!TextUtils.isEmpty(resultString)) {
                BaseResponse body = gson.fromJson(resultString, BaseResponse.class);
                // Example: a body {"errorCode":"10006"} makes this return true; any other code, an
                // empty body, or any exception while reading or parsing returns false.
                if (body != null && body.errorCode.equals("10006")) isexped = true;
            }

        } catch (Exception e) {

        }
        return isexped;
    }


    /**
     * Enqueues the token request without setting test, unlike the blocking overload below.
     */
    public void testGetUserToken(GetUserTokenReq req,
                                 ABCCallBack<UserTokenResp> back) {
        checkReq(req);
        apiService().getUserToken(req.appid, req.expireTime, req.uid, req.nonceStr, req.sign,
                req.nickName, req.avatarUrl, req.type).enqueue(back);

    }

    /**
     * Runs the token request on the calling thread with test set, so the header interceptor does
     * not call refreshToken meanwhile; an IOException propagates, and any other exception inside
     * the try makes it return null.
     */
    public retrofit2.Response<UserTokenResp> testGetUserToken(GetUserTokenReq req) throws IOException {
        test = true;
        checkReq(req);
        try {
            Call<UserTokenResp> req2 = apiService().getUserToken(req.appid, req.expireTime, req.uid, req.nonceStr, req.sign,
                    req.nickName, req.avatarUrl, req.type);
            return req2.execute();

        } catch (Exception e) {
            if (e instanceof IOException) throw (IOException) e;

        } finally {
            test = false;
        }
        return null;

    }


    /**
     * 设置token
     *
     * @param callBack
     */
    public void setTokenCallBack(OpenApiTokenCallBack callBack) {

        tokenCallBack = callBack;
        // The first token is fetched on a new thread, so this returns at once; until that
        // finishes, requests may call refreshToken themselves through getInterceptHead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                userToken = tokenCallBack.refreshToken();
            }
        }).start();


    }

    /**
     * 设置token
     *
     * @param receiveToken
     */
    public void setToken(String receiveToken) {
        // Replaces the shared static token for the next request's header; a later expiry response
        // or a refresh through the callback may overwrite it.
        userToken = receiveToken;
    }


    /**
     * api服务
     */
    private LiveApiServer apiService() {
        return mApiManager.getService(LiveApiServer.class);
    }


    public void getAgoraToken(String channelName, ABCCallBack<ABCAgoraTokenResp> back) {
        apiService().getAgoraToken(channelName).enqueue(back);
    }


    public retrofit2.Response<ABCAgoraTokenResp> getAgoraTokenAnsy(String channelName) throws IOException {
        return apiService().getAgoraToken(channelName).execute();
    }


    /**
     * 创建教室
     *
     * @param back
     */
    public void createRoom(CreateRoomReq req, ABCCallBack<CreateRoomResp> back) {
        checkReq(req);
        apiService().apiLiveRoomAdd(req.title, req.liveType).enqueue(back);
    }

    /**
     * create 直播间
     *
     * @param title
     * @param back
     */
    public void createRoom(String title, ABCCallBack<CreateRoomResp> back) {
        // Passes liveType 1, the same value as ABCOpenConstants.LIVE, and performs no checkReq
        // call, unlike the overload above.
        apiService().apiLiveRoomAdd(title, 1).enqueue(back);
    }


    /**
     * 获取rtmp 视频流地址
     *
     * @param roomID
     * @param back
     */
    public void getStreamsByRoomId(String roomID, ABCCallBack<RtmpStreamResp> back) {
        // Rejects a null or empty roomID with ResultException before any request is made.
        checkReq(roomID);
        apiService().apiGetStream(roomID).enqueue(back);
    }

    /**
     * 获取房间的rtmp视频流地址+声网相关信息
     *
     * @param roomID
     */
    public void getStreamsAndAgoraInfo(String roomID, String channelName, ABCCallBack<StreamsAndAgoraInfoResp> back) {

        apiService().getStreamsAndAgoraInfo(roomID, channelName).enqueue(back);
    }

    /**
     * 上传文件到云盘
     *
     * @param clientTxt 要上传的文件
     * @param back
     */
    public void uploadCloud(File clientTxt, ABCCallBack<FileUpLoadUpyResp> back) {

        Map<String, RequestBody> map = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), clientTxt);
        FileRequestBody fileRequest = new FileRequestBody<>(body, back);

        // Retrofit puts the map key inside name="..." of the part's Content-Disposition, so the
        // embedded quotes close the name and append a file name; for a.txt the header reads
        // name="uploadFile"; fileName="a.txt".
        map.put("uploadFile\"; fileName=\"" + clientTxt.getName(), fileRequest);
        apiService().yunPanUploadFile(map).enqueue(back);
    }

    public void getCloudList(int pageNo, int pageSize, ABCCallBack<YunPanGetFileListResp> back) {
        apiService().yunPanGetFileList(pageNo, pageSize).enqueue(back);
    }

    public void removeCloundList(long fileId, ABCCallBack<BaseResponse> back) {
        apiService().yunpanDeleteById(fileId).enqueue(back);
    }

    /**
     * web 端登录时用于通知app 端确认登录扫描登录的成功为止。
     *
     * @param dataNo
     * @param back
     */
    public void loginByScanningForWeb(String dataNo, ABCCallBack<BaseResponse> back) {

        // dataNo is sent as the form field timer.
        apiService().apiLoginByScanning(dataNo).enqueue(back);
    }

    /**
     * 查询用户是否在黑名单里面
     *
     * @param back
     */
    public void isInBlackList(ABCCallBack<BlackResp> back) {
        apiService().apiUserIsInBlackList().enqueue(back);
    }


    /**
     * 根据教室id 获得白板上的素材
     *
     * @param room_id
     * @param back
     */
    public void getRecordForRoomId(String room_id, ABCCallBack<RoomWBPacketResp> back) {
        apiService().apiGetWhiteboardPacket(room_id).enqueue(back);
    }


    /**
     * 根据教室id 获得在线人员
     *
     * @param room_id
     * @param back
     */
    public void getOnLineUser(String room_id, int pageNo, int pageSize, ABCCallBack<OnlineUserListResp> back) {
        apiService().apiGetRoomOnlineUsers(room_id, pageNo, pageSize).enqueue(back);
    }


    /**
     * 查询用户信息
     *
     * @param back
     */
    public void testUserMo(ABCCallBack<UserInfoResp> back) {
        apiService().apiGetUserInfo().enqueue(back);
    }

    /**
     * Both overloads throw ResultException with code "-1"; this one rejects null and the empty
     * string.
     */
    private void checkReq(String roomId) {
        if (TextUtils.isEmpty(roomId)) throw new ResultException("-1", "参数不能为空");
    }

    private void checkReq(BaseReq req) {
        if (req == null) throw new ResultException("-1", "参数不能为空");
    }


}

/*
 * Uploads local files to Alibaba Cloud OSS and reports progress, the final URL or failure to an
 * UploadListener under a caller-chosen id. The constructor builds one OSS client. Its credential
 * provider fetches temporary tokens from the app's API through getFederationTokenForApi whenever
 * the SDK needs them. Both upload methods derive the object key from the file name and the stored
 * user through getObjectKey. resumeUploadFile does a resumable multipart upload with an on-disk
 * record, uploadFile does a single put, and on success each builds the object's public URL for the
 * listener.
 */
package com.abc.agency.baseui.upload;

import android.content.Context;
import android.net.Uri;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.Env;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.AliyunTokenResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.IOException;

import org.norletia.common.util.util.ALog;

import retrofit2.Call;
import retrofit2.Response;

public class ALiUploadHelper implements IUploadHelper {
    // OSS 地址取自唯一的服务器地址设置（Env.DO_MAIN）的主机
    private static String endPoint() { Uri u = Uri.parse(Env.DO_MAIN); return u.getScheme() + "://" + u.getEncodedAuthority(); }
    private static final String TAG = "ALiUploadHelper";
    private static final String OSS_BUCKET = "s3mm1";
    private static final String OSS_DIR = "shortvideo";
    /**
     * Name of the sub-directory under the cache directory where resumable upload records are kept.
     */
    private static final String OSS_RECORD = "OSS_RECORD";
    /**
     * Single client for every upload made by this instance, so its concurrency and retry limits
     * apply across all of them.
     */
    private OSS oss;
    private Context mContext;

    @Override
    public void resumeUploadFile(long id, String filePath, UploadListener listener) {
        File f = new File(filePath);
        // The same file name from the same user always gives the same key, so a repeat upload
        // writes over the earlier object.
        String objKey = getObjectKey(f.getName());


        // 断点上传记录保存在缓存目录中。
        ResumableUploadRequest request = new ResumableUploadRequest(OSS_BUCKET, objKey, filePath,
                FileCachePathUtil.getCacheDirectory(mContext, OSS_RECORD).getAbsolutePath());
// 设置进度回调。
        request.setProgressCallback((request1, currentSize, totalSize) -> {
            String s = "currentSize: " + currentSize + " totalSize: " + totalSize;
            if (listener != null) {
                // Progress is the uploaded fraction of the file: 512 of 2048 bytes gives 0.25, and
                // the raw byte counts are passed on as well.
                listener.onProgress(id, currentSize / (float) totalSize, currentSize, totalSize);
            }
        });
// 取消时删除已上传的分片。
        request.setDeleteUploadOnCancelling(true);
        // Returns at once; the outcome reaches the caller only through this callback.
        oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // Builds the plain public URL from bucket and key without signing it, so the link
                // works only if the object is publicly readable.
                String url = oss.presignPublicObjectURL(result.getBucketName(), request.getObjectKey());
                LogUtils.dTag(TAG, "setMessages: ", url);
                if (listener != null) {
                    listener.onSuccess(id, url);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // The listener learns only the id; neither exception is passed on, and only
                // service errors are logged.
                if (listener != null) {
                    listener.onFail(id);
                }
                if (serviceException != null) {
                    LogUtils.dTag(TAG, "onFailure: ", serviceException.getErrorCode(), serviceException.getRequestId(),
                            serviceException.getHostId(), serviceException.getRawMessage());
                }
            }
        });
    }

    @Override
    public void uploadFile(long id, String filePath, UploadListener listener) {
        File f = new File(filePath);
        String objKey = getObjectKey(f.getName());


        ALog.eTag(TAG, "resumeUploadFile: ", objKey);
        // Single-request put with no resume record, so an interrupted transfer starts over on the
        // next call.
        PutObjectRequest put = new PutObjectRequest(OSS_BUCKET, objKey, filePath);

        put.setProgressCallback((request, currentSize, totalSize) -> {
        if (listener != null) {
            listener.onProgress(id, currentSize / (float)totalSize, currentSize, totalSize);
         }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                 String url = oss.presignPublicObjectURL(request.getBucketName(),request.getObjectKey());
                LogUtils.dTag(TAG, "setMessages: ", url);
                if (listener != null) {
                    listener.onSuccess(id, url);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                LogUtils.dTag(TAG, "onFailure: ");
                if (listener != null) {
                    // ClientException covers local or network failure and ServiceException an
                    // error returned by OSS; both end in the same onFail.
                    listener.onFail(id);
                }
            }
        });
    }

    public ALiUploadHelper(Context context) {
        // Keeps only the application context so the helper does not hold an Activity; it is used
        // later for the cache directory and the stored user.
        mContext = context.getApplicationContext();
        // The SDK asks this provider for credentials when it needs them, so tokens are fetched
        // lazily from the API rather than at construction.
        OSSFederationCredentialProvider ossFederationCredentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return getFederationTokenForApi();
            }
        };
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(15 * 1000); // 连接超时15秒。
        clientConfiguration.setSocketTimeout(20 * 1000); // Socket超时20秒。
        clientConfiguration.setMaxConcurrentRequest(5); // 最大并发请求数5个。
        clientConfiguration.setMaxErrorRetry(2); // 失败后最大重试2次。
        oss = new OSSClient(context.getApplicationContext(), endPoint(), ossFederationCredentialProvider, clientConfiguration);
    }

    /**
     * Requests a temporary access key, secret, security token and expiry from the app API and
     * wraps them for the SDK. call.execute() blocks until the response arrives, so this must not
     * run on the main thread. A missing body, missing data or an IOException all fall through to
     * the ClientException thrown at the end.
     */
    public OSSFederationToken getFederationTokenForApi() throws ClientException {
        try {
            Call<AliyunTokenResp> call = BaseApiApp.apiService(ApiService.class).apiGetAliyunToken();
            Response<AliyunTokenResp> response = call.execute();
            if (response != null && response.body() != null) {
                AliyunTokenResp resp = response.body();
                if (resp.data != null) {
                    AliyunTokenResp.DataBean data = resp.data;
                    return new OSSFederationToken(data.tempAccessKeyId, data.tempAccessKeySecret, data.securityToken, data.expireTime);
                }
            }

        } catch (IOException e) {
            // 网络异常时同样抛出 ClientException
        }
        throw new ClientException();
    }

    /**
     * Builds the object key from the file name and the current user id: uid 42 and "clip.mp4" give
     * "shortvideo/42/android_clip.mp4"; with no stored user the middle segment is "unknow".
     */
    public String getObjectKey(String localName) {
        UserMo userMo = SharePreferencesUtil.getInstance(mContext).getUserMo();
        return OSS_DIR + "/" + (userMo != null ? userMo.getUid() : "unknow") + "/android_" + localName;
    }
}

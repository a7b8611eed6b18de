/*
 * Authenticates an app against a remote service, then uploads recorded images or videos in three
 * asynchronous steps. init checks the key and secret, builds a signed token with genToken, creates
 * the shared AsyncHttpClient and posts the token for validation, reporting through
 * ABCRecordSDKInitListener. An upload first requests an upload token and storage key for the local
 * file. It then puts the file through the upload manager and finally posts the returned URL as a
 * record, reporting each outcome through UploadResultListener. Every request carries the token,
 * package name and sdkType "2" held in the singleton, so init must run before any upload.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norletia.livemeeting.sdk.wbrecord.mo.UploadQiniuResp;
import com.norletia.livemeeting.sdk.wbrecord.mo.ValidateResp;
import com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo;
import com.norletia.livemeeting.sdk.wbrecord.util.MD5Util;
import com.norletia.livemeeting.sdk.wbrecord.util.UploadFileManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.norletia.common.util.util.ALog;
import org.json.JSONObject;

public class ABCRecordSDK {

	public static  final  String TAG="ABCRecordSDK";
	/**
	 * Created only in init, after the key check passes; every later request goes through this
	 * client.
	 */
	private AsyncHttpClient client;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile ABCRecordSDK mRecordSDK;

	/**
	 * Static and set at the very start of init, before validation, so getAppCtx works even when
	 * init reports failure.
	 */
	private static Application mApp;
	private ABCRecordSDKInitListener mListener;
	private String mAppkey;
	private String mAppSecret;
	private String mAppToken;
	private String mExpTime;
	private String mPackageName;

	/**
	 * Type codes passed to getFileUploadToken: TYPE_IMG reads WeikeMo.background_img_url, and any
	 * other value reads WeikeMo.local_path.
	 */
	public static int TYPE_IMG = 0, TYPE_VIDEO = 1;
	public static int LOADING_BG_RES = -1;
	public static int LOADING_DRAWABLE_RES = -1;

	private static final boolean TEST = false;
	private static final String URL_PREFIX = "https://open.sdk-service.example/";

	private static final String URL_UPLOAD = "http://live.sdk-service.example/upload/file";
	public static final String UPLOAD_VIDEO_RECORD = "api/file/uploadVideoRecord";
	public static final String AUTH_LINK = "api/auth/validateSdkToken";
	public static final String UPLOAD_IMAGE_RECORD = "api/file/uploadImageRecord";
	public static final String GET_UPLOAD_TOKEN = "api/file/getQiNiuToken";


	public static ABCRecordSDK getInstance() {
		if (mRecordSDK == null) {
			synchronized (ABCRecordSDK.class) {
				if (mRecordSDK == null) {
					mRecordSDK = new ABCRecordSDK();
				}
			}
		}
		return mRecordSDK;
	}

	/**
	 * An empty appkey or appSecret fails synchronously, with no request made. Otherwise the
	 * credentials are stored and the result arrives later on the listener from the validation
	 * response. A null listener is accepted, but then WBBoolean.ACCESS is not set here, because
	 * that assignment sits inside the listener check.
	 */
	public void init(Application app, String appkey, String appSecret, String
			expTime, String packageName, final ABCRecordSDKInitListener listener) {
		mApp = app;
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appSecret)) {
			if (listener != null) {
				listener.initFailed("appKey or appSecret should not empty");
			}
			return;
		}
		this.mRecordSDK.mAppkey = appkey;
		this.mRecordSDK.mAppSecret = appSecret;
		this.mRecordSDK.mExpTime = expTime;
		this.mRecordSDK.mPackageName = packageName;


		//初始化Token
		mRecordSDK.mAppToken = genToken(mExpTime, mAppkey, mAppSecret, mPackageName);
		mRecordSDK.client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", mAppToken);
		params.put("packageName", mPackageName);
		params.put("sdkType", "2");
		mRecordSDK.client.post(URL_PREFIX + AUTH_LINK, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Gson gson = new Gson();
				ValidateResp validateResp = null;
				try {
					// Unparseable JSON is swallowed and leaves validateResp null, which is then
					// reported as an empty-data failure.
					validateResp = gson.fromJson(new String(bytes), ValidateResp.class);
				} catch (JsonSyntaxException e) {

				}

				boolean isSuccess = validateResp != null && validateResp.success;
				if (listener != null) {
					if (isSuccess) {
						listener.initSuccess();
						// Reached only on a successful validation and only when a listener was
						// given.
						WBBoolean.ACCESS=true;
					} else {
						if (validateResp == null) {
							listener.initFailed("空数据");
						} else {
							listener.initFailed(validateResp.errorMsg);
						}
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// With no throwable the listener receives no callback at all.
				if (throwable == null) {
					return;
				}
				throwable.printStackTrace();
				if (listener != null) {
					listener.initFailed(throwable.toString());
				}
			}
		});

	}

	/**
	 * Builds a two-stage MD5 signature. It hashes "appId=…&expireTime=…&packageName=…", appends
	 * "&appSecret=" and the secret to that hex digest, hashes again and prefixes the expiry. For
	 * expTime "100", appkey "k" and pkg "p", the first input is
	 * "appId=k&expireTime=100&packageName=p", and the result has the form "100." followed by the
	 * upper-cased second digest.
	 */
	private static String genToken(String expTime, String appkey, String appSecret, String pkg) {
		String pre = "appId=" + appkey + "&expireTime=" + expTime + "&packageName=" + pkg;
		String pre_md5 = MD5Util.getMD5String(pre);
		String s = pre_md5 + "&appSecret=" + appSecret;
		String mdresult = MD5Util.getMD5String(s);
		String result = expTime + "." + mdresult.toUpperCase();
		return result;
	}

	public interface ABCRecordSDKInitListener {
		public void initSuccess();

		public void initFailed(String msg);
	}

	/**
	 * 上传结果回调
	 */
	public interface UploadResultListener {
		public void onUploadResultSuccess(final String fileUrl);

		public void onUploadResultFailed(final String msg);
	}

	/**
	 * Requires init to have been called, since mApp is assigned only there.
	 */
	public static Context getAppCtx() {
		return mApp.getApplicationContext();
	}

	/**
	 * Second upload step for videos: puts the file under the storage key qiniuResp.data.filepath
	 * with the upload token. On success it moves to updateABCVideo with the public URL from the
	 * same token response. A failed put reports info.xlog to the listener; progress is only
	 * logged.
	 */
	public void uploadWeikeVideoImpl(final long weikeId, final File file, final UploadQiniuResp qiniuResp, String uptoken, final UploadResultListener listener) {

		UploadFileManager.createUploadManager(getAppCtx()).put(file, qiniuResp.data.filepath, uptoken,
				new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info,
										 JSONObject res) {

						if (info.isOK()) {

							ALog.i(TAG, "视频上传成功");

							updateABCVideo(String.valueOf(weikeId), qiniuResp.data.url, listener);

						} else {
							ALog.i(TAG, "img onError: " + info.xlog);
							if (null != listener) {
								listener.onUploadResultFailed(info.xlog);
							}
						}
					}

				}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					public void progress(String key, double percent) {
						ALog.i("pq", "img percent:" + percent);
					}
				}, null));
	}

	/**
	 * Final step: records the uploaded video against weikeId. Only the HTTP status decides the
	 * callback, and the response body is not read. The listener receives the videoUrl passed in
	 * rather than anything from the reply, and a failure reports "status code " plus the status.
	 */
	private void updateABCVideo(String weikeId, String videoUrl, final UploadResultListener listener) {

		if (mRecordSDK == null) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("token", mAppToken);
		params.put("packageName", mPackageName);
		params.put("sdkType", "2");
		params.put("videoId", weikeId);
		params.put("videoUrl", videoUrl);
		mRecordSDK.client.post(URL_PREFIX + UPLOAD_VIDEO_RECORD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e("uploadABCVideo", "onSuccess " + statusCode);
				if (listener != null) {
					listener.onUploadResultSuccess(videoUrl);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("uploadABCVideo", "onFailure " + statusCode);
				if (listener != null) {
					listener.onUploadResultFailed("status code " + statusCode);
				}
			}
		});
	}

	/**
	 * Returns -1 when either argument is null and 0 once the token request has started. A missing
	 * local file or any later error still arrives through the listener, so 0 does not mean the
	 * upload succeeded.
	 */
	public int uploadWeikeImage(WeikeMo weikeMo, UploadResultListener uploadResultListener) {
		if (weikeMo == null || uploadResultListener == null) {
			return -1;
		}

		getFileUploadToken(weikeMo, TYPE_IMG, uploadResultListener);
		return 0;
	}

	public int uploadWeikeVideo(WeikeMo weikeMo, final UploadResultListener uploadResultListener) {

		if (weikeMo == null || uploadResultListener == null) {
			return -1;
		}
		getFileUploadToken(weikeMo, TYPE_VIDEO, uploadResultListener);
		return 0;
	}

	/**
	 * First step of both upload paths: checks that the local file exists, then sends its name with
	 * the credentials to get an upload token, storage key and public URL, and dispatches on type.
	 * For a missing file the listener is told "not exists" synchronously and no request is made.
	 */
	private void getFileUploadToken(final WeikeMo weikeMo, final int type, final ABCRecordSDK.UploadResultListener listener) {

		RequestParams params = new RequestParams();
		params.put("token", mAppToken);
		params.put("packageName", mPackageName);
		params.put("sdkType", "2");
		File file = null;

		if (type == TYPE_IMG) {
			file=new File(weikeMo.background_img_url);
			if (!file.exists()) {
				if (listener != null) {
					listener.onUploadResultFailed("not exists");
				}
				return;
			}
			params.put("fileName", file.getName());
		} else {
			file = new File(weikeMo.local_path);
			if (!file.exists()) {
				if (null != listener) {
					listener.onUploadResultFailed("not exists");
				}

				return;
			}
			params.put("fileName", file.getName());
		}
		// The anonymous handler can capture only an effectively final variable, hence this copy of
		// the file chosen above.
		final File finalFile = file;
		mRecordSDK.client.post(URL_PREFIX + GET_UPLOAD_TOKEN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String str = new String(bytes);

				try {
					Gson gson = new Gson();
					UploadQiniuResp resp = gson.fromJson(str, UploadQiniuResp.class);
					// A parsed response counts only if success is true and data is present; data
					// supplies url, token and filepath for the next steps.
					if (resp == null || !resp.success || resp.data == null) {

						if (listener != null) {
							listener.onUploadResultFailed("get upload token failed");
						}
						return;
					}

					String preStr = resp.data.url;
					String token = resp.data.token;

					// A type other than the two codes parses the response but starts no upload and
					// calls no listener.
					if (type == TYPE_IMG) {
						uploadWeikeImageImpl(weikeMo.id, finalFile, resp, token, listener);
					} else if (type == TYPE_VIDEO) {
						uploadWeikeVideoImpl(weikeMo.id, finalFile, resp, token, listener);
					}

				} catch (JsonSyntaxException e) {
					if (null != listener) {
						listener.onUploadResultFailed(e.toString());
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				if (null != listener) {
					listener.onUploadResultFailed(throwable.toString());
				}
			}
		});
	}

	/**
	 * Image counterpart of uploadWeikeVideoImpl, continuing to updateABCImage with the same
	 * logging and failure reporting.
	 */
	private void uploadWeikeImageImpl(final long weikeId, final File file, final UploadQiniuResp qiniuResp, String uptoken, final UploadResultListener listener) {

		UploadFileManager.createUploadManager(getAppCtx()).put(file, qiniuResp.data.filepath, uptoken,
				new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info,
										 JSONObject res) {

						if (info.isOK()) {
							ALog.i(TAG, "图片上传成功");

							updateABCImage(String.valueOf(weikeId), qiniuResp.data.url, listener);

						} else {
							ALog.i(TAG, "img onError: " + info.xlog);
							if (null != listener) {
								listener.onUploadResultFailed(info.xlog);
							}
						}
					}

				}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					public void progress(String key, double percent) {
						ALog.i("pq", "img percent:" + percent);
					}
				}, null));
	}

	/**
	 * Records the uploaded image under imageId with imageUrl; only the HTTP status decides the
	 * callback, and a failure reports "updateABCImage " plus the status code.
	 */
	private void updateABCImage(String weikeId, String imageUrl, final UploadResultListener listener) {

		if (mRecordSDK == null) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("token", mAppToken);
		params.put("packageName", mPackageName);
		params.put("sdkType", "2");
		params.put("imageId", weikeId);//微课ID
		params.put("imageUrl", imageUrl);//图片URL
		mRecordSDK.client.post(URL_PREFIX + UPLOAD_IMAGE_RECORD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e("uploadABCImage", "onSuccess " + statusCode);
				if (listener != null) {
					listener.onUploadResultSuccess(imageUrl);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("uploadABCImage", "onFailure " + statusCode);
				if (listener != null) {
					listener.onUploadResultFailed("updateABCImage " + statusCode);
				}
			}
		});
	}


}

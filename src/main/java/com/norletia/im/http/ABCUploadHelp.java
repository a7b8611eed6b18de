/*
 * Uploads local image, audio and video files for media messages and reports progress, success or
 * failure through per-upload callbacks. Each upload gets a new integer key that maps to a Job in
 * jobData. That key is also passed as the request's what and as the binary's listener id, so queue
 * and progress events find their Job. A successful response's URL is written into the content.
 * When a thumbnail is pending, the main URL is stored first and the thumbnail is posted under the
 * same key, and the caller's callback fires only after that second upload. Jobs leave jobData when
 * they finally succeed or fail.
 */
package com.norletia.im.http;

import android.text.TextUtils;

import com.norletia.im.core.im.ABCMessageHolder;
import com.norletia.im.core.listener.ABCResultUploadCallback;
import com.norletia.im.core.message.content.ABCMediaContent;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCVideoMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.http.rest.OnResponseListener;
import com.norletia.im.http.rest.RequestQueue;
import com.norletia.im.http.rest.Response;
import com.norletia.im.http.rest.StringRequest;
import com.norletia.im.mo.ABCMediaMo;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.im.util.ABCImageMIME;
import com.norletia.im.util.ABCPreferencesUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.norletia.common.util.util.ALog;

public class ABCUploadHelp implements OnResponseListener<String>, OnUploadListener {
    /**
     * One queue, created with argument 1, carries every upload from this helper, including
     * follow-up thumbnail posts.
     */
    private RequestQueue queue = ABCHttp.newRequestQueue(1);
    /**
     * Insertion-ordered map from request key to Job. Upload methods add entries, and the response
     * handlers remove them.
     */
    private final Map<Integer, Job> jobData = new LinkedHashMap<>();
    /**
     * Incremented before each new job, so the first key is 1. It is never reset, so keys are not
     * reused.
     */
    private int jobWhat = 0;
    private static final String TAG = "ABCUploadHelp";
    /**
     * Base address; the images, audios and videos paths are appended to it.
     */
    private String doMain = "";

    public ABCUploadHelp(String doMain) {
        this.doMain = doMain;
    }

    public void uploadImage(final ABCMessage globalMsg, final ABCImageMessage imageMessage, final ABCResultUploadCallback<ABCMessage> callback) {
        // With no local file there is nothing to post. An existing URL counts as success,
        // otherwise FILE_IS_EMPTY is reported, and no job is created in either case.
        if (TextUtils.isEmpty(imageMessage.getFilePath())) {
            if (!TextUtils.isEmpty(imageMessage.getUrl())) {
                callback.onSuccess(globalMsg);
            } else {
                callback.onError(ABCErrorCode.FILE_IS_EMPTY, globalMsg);
            }
            return;
        } else {

            String path = "";
            boolean uploadThumb = false;
            // If both url and thumbUrl are set, the method succeeds at once. With url set but
            // thumbUrl empty, the file is posted again as the main image with no thumbnail step.
            if (!TextUtils.isEmpty(imageMessage.getUrl())) {
                // 检测是否上传缩略图
                if (!TextUtils.isEmpty(imageMessage.getThumbUrl())) {
                    callback.onSuccess(globalMsg);
                    return;
                } else {
                    if (TextUtils.isEmpty(imageMessage.getFilePath())) {
                        callback.onSuccess(globalMsg);
                        return;
                    } else {
                        path = imageMessage.getFilePath();
                        uploadThumb = false;
                    }
                }
            } else {
                // No URL yet: the file is posted first, and a thumbnail follows only if thumbPath
                // is non-empty. For example, filePath "/a.jpg" with thumbPath "/a_t.jpg" gives
                // uploadThumb true, so two requests run under one key.
                if (!TextUtils.isEmpty(imageMessage.getFilePath())) {
                    path = imageMessage.getFilePath();
                    uploadThumb = !TextUtils.isEmpty(imageMessage.getThumbPath());
                }
            }
            // Key and Job are registered before queueing so that the first progress or response
            // event can already find the Job.
            jobWhat++;
            jobData.put(jobWhat, new Job(globalMsg, imageMessage, uploadThumb, callback));

            // 上传原图
            StringRequest request = new StringRequest(doMain + "images", RequestMethod.POST);
            addHead(request);
            File image = new File(path);
            BasicBinary binary = new FileBinary(image);
            // 设置上传监听
            binary.setUploadListener(jobWhat, this);
            // Content type comes from the image file via ABCImageMIME; audio and video use a fixed
            // type instead.
            request.setDefineRequestBinary(binary, ABCImageMIME.getMimeType(image));
            queue.add(jobWhat, request, this);
        }
    }


    public void uploadAudio(final ABCMessage globalMsg, final ABCAudioMessage audioMessage, final ABCResultUploadCallback<ABCMessage> callback) {

        // An empty path returns without queueing anything and without calling the callback.
        if (!TextUtils.isEmpty(audioMessage.getFilePath())) {
            jobWhat++;
            jobData.put(jobWhat, new Job(globalMsg, audioMessage, false, callback));


            // 上传音频
            StringRequest request = new StringRequest(doMain + "audios", RequestMethod.POST);
            addHead(request);
            File image = new File(audioMessage.getFilePath());
            BasicBinary binary = new FileBinary(image);
            // 设置上传监听
            binary.setUploadListener(jobWhat, this);
            // Exceptions from setting the body or adding to the queue are caught here and are not
            // reported to the callback.
            try {
                request.setDefineRequestBinary(binary, "application/plain");
                queue.add(jobWhat, request, this);
            } catch (Exception e) {

            }
        }
    }

    public void uploadVideo(final ABCMessage msg ,final ABCVideoMessage videoMessage, final ABCResultUploadCallback<ABCMessage> callback) {

        // An empty path returns without calling the callback at all, unlike uploadImage.
        if (TextUtils.isEmpty(videoMessage.getFilePath())){
            return;
        }else {
            String path = "";
            boolean uploadThumb = false;
        // Same cases as uploadImage, except that with no URL a thumbnail step is always scheduled.
        // That step later reads getThumbPath whatever its value.
        if (!TextUtils.isEmpty(videoMessage.getUrl())) {
            // 检测是否上传缩略图
            if (!TextUtils.isEmpty(videoMessage.getThumbUrl())) {
                callback.onSuccess(msg);
                return;
            } else {
                if (TextUtils.isEmpty(videoMessage.getFilePath())) {
                    callback.onSuccess(msg);
                    return;
                } else {
                    path = videoMessage.getFilePath();
                    uploadThumb = false;
                }
            }
        } else {
            if (!TextUtils.isEmpty(videoMessage.getFilePath())) {
                path = videoMessage.getFilePath();
                uploadThumb = true;
            }
        }
            jobWhat++;
            jobData.put(jobWhat,new Job(msg,videoMessage,uploadThumb,callback));


            File file = new File(path);
            BasicBinary fileBasicBinary = new FileBinary(file);
            fileBasicBinary.setUploadListener(jobWhat,this);
            StringRequest request = new StringRequest(doMain + "videos", RequestMethod.POST);
            addHead(request);
            // Only setting the body is guarded here; the request is queued even if that step
            // threw.
            try {
                request.setDefineRequestBinary(fileBasicBinary, "application/plain");
            } catch (Exception e) {

            }
            queue.add(jobWhat, request, this);
        }
    }

    // 上传缩略图
    private void sendThumbImage(Job job, int what) {
        job.isThumbFile = true;
        StringRequest request = new StringRequest(doMain + "images", RequestMethod.POST);
        addHead(request);
        File imageThumb = new File(job.content.getThumbPath());
        BasicBinary binary = new FileBinary(imageThumb);
        binary.setUploadListener(what, this);
        request.setDefineRequestBinary(binary, ABCImageMIME.getMimeType(imageThumb));
        queue.add(what, request, this);
    }

    @Override
    public void onStart(int what) {
        ALog.dTag(TAG, "start", what);
    }

    @Override
    public void onCancel(int what) {
        ALog.dTag(TAG, "onCancel", what);
    }


    @Override
    public void onProgress(int what, int progress) {
        ALog.dTag(TAG, "onProgress", what, progress);
        Job job = jobData.get(what);
        if (!job.isThumbFile) {
            job.callback.onProgress(progress, job.msg);
        }
    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        ALog.dTag("zc", response.get(), response.isSucceed(), response.responseCode());
        // Any non-success response, or any status other than exactly 200, ends the job with
        // NET_ERROR. For example, a 201 counts as a failure.
        if (!response.isSucceed() || response.responseCode()!=200) {
            ALog.eTag(TAG, "onFailed", what);
            Job job = jobData.remove(what);
            job.callback.onError(ABCErrorCode.NET_ERROR, job.msg);
            return;
        }
        ALog.dTag(TAG, "onSucceed", what);
        Job job = jobData.get(what);
        ABCMediaContent content = job.content;
        ABCMessage msg = job.msg;

        // The body is parsed as ABCMediaMo. A null result or an empty url is treated as an upload
        // failure.
        ABCMediaMo mediaMo   = ABCMessageHolder
                .getInstance().getGson().fromJson(response.get(), ABCMediaMo.class);
        // 上传失败
        if (mediaMo == null || TextUtils.isEmpty(mediaMo.getUrl())) {
            ALog.eTag(TAG, "onFailed", what);
            job.callback.onError(ABCErrorCode.NET_ERROR, job.msg);
            jobData.remove(what);
            return;
        }else {
            // First of the two steps: store the main URL, then clear uploadThumb so the next
            // success for this key takes the thumbnail branch, then post the thumbnail.
            if (job.uploadThumb){
                job.uploadThumb = false;
                content.setUrl(mediaMo.getUrl());
                if (content instanceof ABCImageMessage) {
                    sendThumbImage(job, what);
                } else if (content instanceof  ABCVideoMessage){
                    sendThumbImage(job, what);
                }
              return;
            }
            // Second step, or a single-file upload: the URL goes to thumbUrl or url depending on
            // which file this response belongs to.
            if (job.isThumbFile){
                content.setThumbUrl(mediaMo.getUrl());
            } else {
                ALog.eTag(TAG, "onSucceed", "set url",mediaMo.getUrl());
                content.setUrl(mediaMo.getUrl());
                job.isThumbFile = false;
            }
            // The updated content is put back into the message before onSuccess, and the job is
            // removed only after the callback returns.
            msg.setMessageContent(content);
            job.callback.onSuccess(msg);
            jobData.remove(what);
        }
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        ALog.eTag(TAG, "onFailed", what);
        Job job = jobData.get(what);
        if (job != null && job.callback != null) {
            job.callback.onError(ABCErrorCode.NET_ERROR, job.msg);
        }
        jobData.remove(what);
    }


    @Override
    public void onFinish(int what) {
        ALog.dTag(TAG, "onFinish upload", what);
    }

    @Override
    public void onError(int what, Exception exception) {
        ALog.eTag(TAG, "onError", what, exception.getMessage());
        Job job = jobData.get(what);
        if (job != null) {
            job.callback.onError(ABCErrorCode.UNKNOWN, job.msg);
            jobData.remove(what);
        }
    }


    /**
     * Per-upload state. uploadThumb means a thumbnail still has to follow the main file;
     * isThumbFile means the current request for this key is that thumbnail.
     */
    static class Job {
        ABCMessage msg;
        ABCMediaContent content;
        ABCResultUploadCallback<ABCMessage> callback;
        boolean uploadThumb = false;
        boolean isThumbFile = false;

        public Job(ABCMessage msg,
                   ABCMediaContent content,
                   boolean uploadThumb,
                   ABCResultUploadCallback<ABCMessage> callback
        ) {
            this.msg = msg;
            this.content = content;
            this.callback = callback;
            this.uploadThumb = uploadThumb;

        }
    }

    /**
     * Same Bearer header as in ABCHttpClient, read from preferences for each request, including
     * thumbnail follow-ups.
     */
    private void addHead(StringRequest req) {
        String token = ABCPreferencesUtil.getInstance().getABCToken();
        req.addHeader("Authorization", "Bearer " + token);
    }

}

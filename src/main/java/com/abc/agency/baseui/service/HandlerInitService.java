/*
 * Runs one-off jobs on the IntentService worker thread, chosen by the intent's action. startInit
 * queues app-start setup: InitUtils.initCarshrport, ZXing display setup and the X5 web core.
 * startGroupSync queues a server fetch of the user's course groups. The groups are then matched by
 * id against local IM conversations, and group conversations lacking a title or portrait are
 * filled from the server record and written back through the IM client. Intents are handled one at
 * a time in arrival order, and null intents or unknown actions do nothing.
 */
package com.abc.agency.baseui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.mo.im.CourseGroupMo;
import com.abc.agency.baseapi.resp.im.CourseGroupListResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.utils.InitUtils;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.util.ABCErrorCode;
import com.tencent.smtt.sdk.QbSdk;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ALog;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class HandlerInitService extends IntentService {
  private static final String TAG = "HandlerInitService";

  /**
   * onHandleIntent matches these action strings with equals, so any other action string is
   * silently ignored.
   */
  private static final String ACTION_INIT_WHEN_APP_CREATE = "service.action.INIT";
  private static final String ACTION_GROUP_SYNC = "service.action.GROUP";

  public HandlerInitService() {
    // This name is given to the IntentService worker thread that runs onHandleIntent.
    super("InitializeService");
  }

  /**
   * Starts this service to run the app-start initialisation. If
   * the service is already performing a task this action will be queued.
   *
   * @see IntentService
   */
  public static void startInit(Context context) {
    Intent intent = new Intent(context, HandlerInitService.class);
    intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
    // If the service is already handling an intent, this one waits in the IntentService queue
    // behind it.
    context.startService(intent);
  }

  public static void startGroupSync(Context context) {
    Intent intent = new Intent(context, HandlerInitService.class);
    intent.setAction(ACTION_GROUP_SYNC);
    context.startService(intent);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
        ALog.dTag(TAG, "ACTION_INIT_WHEN_APP_CREATE: ");
        InitUtils.initCarshrport(getApplicationContext());
        ZXingLibrary.initDisplayOpinion(getApplicationContext());
        // QbSdk.preInit only runs once initX5Environment reports that view initialisation has
        // finished, and its own callbacks do nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

          @Override public void onViewInitFinished(boolean isX5Core) {
            // x5內核初始化完成的回调
            String msg = " onViewInitFinished is " + isX5Core;

            QbSdk.preInit(getApplicationContext(), new QbSdk.PreInitCallback() {
              @Override public void onCoreInitFinished() {
              }

              @Override public void onViewInitFinished(boolean isX5Core) {
              }
            });
          }

          @Override public void onCoreInitFinished() {
          }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
      } else if (ACTION_GROUP_SYNC.equals(action)) {
        // The sync itself is asynchronous, so onHandleIntent can return before the server answers.
        syncGroup();
      }
    }
  }

  private void syncGroup() {
    ALog.dTag(TAG, "syncGroup: ");
    // The server result reaches BaseCallBack.onSuccess, and onFinish is left empty.
    BaseApiApp.apiService(ApiService.class)
        .apiImGroupListMyGroups()
        .subscribe(new BaseCallBack<CourseGroupListResp>() {
          @Override protected void onFinish(Object... objects) {

          }

          @Override protected void onSuccess(CourseGroupListResp courseGroupListResp) {
            // A null or empty group list skips the IM lookup entirely, so no conversation is
            // touched.
            if (courseGroupListResp != null && courseGroupListResp.data != null
                && courseGroupListResp.data.size() > 0) {
              compareToIm(courseGroupListResp.data);
            }
          }
        });
  }

  private void compareToIm(final ArrayList<CourseGroupMo> data) {
    // The lookup is asynchronous, and the empty onError leaves local conversations unchanged when
    // it fails.
    ABCIMClient.getInstance().getAllConversion(new ABCResultCallback<List<ABCConversation>>() {
      @Override public void onSuccess(List<ABCConversation> conversationList) {
        // 用服务器的群数据补全本地群会话缺失的标题和头像
        Observable.create(e -> {
          try {
            // Each group conversation is checked against every server group, and a match needs the
            // conversation id to equal the group id as a decimal string, e.g. group id 42 matches
            // conversation "42".
            for (ABCConversation conversation : conversationList) {
              if (conversation.conversationType == ConversationType.GROUP) {
                for (CourseGroupMo courseGroupMo : data) {
                  if (conversation.getConversationId()
                      .equals(String.valueOf(courseGroupMo.id))) {
                    // If either field is empty, both are overwritten from the server, e.g. a
                    // conversation titled "Math" with no portrait also gets the server title.
                    if (TextUtils.isEmpty(conversation.getConversationTitle())
                        || TextUtils.isEmpty(conversation.getPortraitUrl())) {
                      conversation.setConversationTitle(courseGroupMo.title);
                      conversation.setPortraitUrl(courseGroupMo.avatarUrl);
                      // Each filled conversation is emitted separately, and both creation and
                      // delivery run on the io scheduler.
                      e.onNext(conversation);
                    }
                  }
                }
              }
            }
          } catch (Exception ex) {
          }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe((c) -> {
              // Every emitted conversation is saved on its own, and the outcome is only logged.
              ABCIMClient.getInstance()
                  .createOrUpdateConversation((ABCConversation) c,
                      new ABCResultCallback<ABCConversation>() {
                        @Override public void onSuccess(ABCConversation conversation) {
                          ALog.dTag(TAG, conversation, "sync server success");
                        }

                        @Override public void onError(ABCErrorCode abcErrorCode) {
                          ALog.dTag(TAG, c, "sync server error");
                        }
                      });
            });
      }

      @Override public void onError(ABCErrorCode abcErrorCode) {
      }
    });
  }
}

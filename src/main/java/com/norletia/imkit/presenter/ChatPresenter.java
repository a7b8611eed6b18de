/*
 * Backs one chat screen. It loads, inserts and sends IM messages through ABCIMClient for the
 * conversation given at construction. It also calls the backend through ApiService for friend and
 * group details, for collecting content and for the paid consultation rules, and reports to the
 * IChatView listener. It serves as the send callback for its own messages, and onAttached counts
 * each outgoing message. That count, together with the server's daily count, daily limit and
 * subscription state fetched by getHireTeacherSetting, decides whether the view may keep sending.
 * Each counted message also pushes the new total to the server through syncServerMsgNumber.
 */
package com.norletia.imkit.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.im.FriendDetailResp;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.resp.weiTalk.MicroTalkTeacherConsultResp;
import com.abc.agency.baseapi.resp.weiTalk.SetMealDetailResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCISendMediaMessageCallback;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.plug.ABCEventMessage;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

/**
 * Implements both the presenter contract and the IM send callback. The counters below keep their
 * defaults (limit 100, zero counts, not subscribed, not a consult teacher) until
 * getHireTeacherSetting fills them.
 */
public class ChatPresenter extends BasePresenter implements IChatPresenter, ABCISendMediaMessageCallback {

    private IChatView listener;
    /**
     * Source of the conversation type and id for every IM call made here.
     */
    private ABCConversation conversation;
    /**
     * Bound to the main looper, so onAttached can update the view whatever thread the IM client
     * calls it on.
     */
    private Handler uiHandler;
    /**
     * 每天交流的条数上限
     */
    private int upperLimit = 100;
    /**
     * 服务器当天已经发送的消息条数
     */
    private int currentDayConsultNum = 0;
    /**
     * 本地发送的消息条数
     */
    private int sendMessageCount = 0;
    /**
     * 是否已经付费
     */
    private int subscribeStatus = 0;
    /**
     * conversation id
     */
    private long conversationId = 0;


    /**
     * 考察是否是问诊老师
     */
    private boolean isMicroTalkTeacher =false ;


    public ChatPresenter(Context context, ABCConversation conversation, IChatView listener) {
        super(context);
        this.listener = listener;
        this.conversation = conversation;
        try {
            // The numeric form is used only by the consultation APIs. A non-numeric id leaves
            // conversationId at 0, and those calls then send 0, while IM calls keep using the
            // string id.
            this.conversationId = Long.parseLong(conversation.getConversationId());
        }catch (NumberFormatException ex){
        }
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Fetches a friend's profile by abcId and hands the whole response to the listener. No loading
     * is shown for it, though onFinish hides loading and toasts a ResultException message.
     */
    @Override
    public void queryFriendDetail(long abcId){
        BaseApiApp.apiService(ApiService.class)
                .apiAddressBookQueryFriendDetail(abcId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<FriendDetailResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull FriendDetailResp resp) {
                        if(listener!=null){
                            listener.setFriendDetail(resp);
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

    @Override
    public boolean getIsSubscribe() {
        // Subscribed means the server's subscribeStatus equals exactly 1; any other value,
        // including the default 0, counts as not paid.
        return this.subscribeStatus == 1;
    }


    @Override
    public boolean getIsMicroTalkTeacher() {
        // Stays false until getHireTeacherSetting sees isMicroTalkTeacher equal to 1.
        return this.isMicroTalkTeacher;
    }

    /**
     * 获取群信息
     */
    @Override
    public  void getGroupInfo(long id,boolean forceUpdate)
    {
        // Uses the same group query API as the detail screen, with forceUpdate passed through. The
        // callback has no view, and onFinish is empty, so no failure is reported from here.
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupQuery(id,forceUpdate)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GroupInfoResp>() {
                    @Override
                    protected void onSuccess(GroupInfoResp resp) {
                        if(resp!=null)
                        {
                            GroupInfoResp.DataBean data = resp.data;
                            listener.onGroupInfoResult(data);
                        }

                    }

                    @Override
                    protected void onFinish(Object... args) {

                    }

                });

    }

    /**
     * 加载会话消息
     */
    @Override
    public void getMessages(final long offset, final int count) {
        // Loads a page of messages for this conversation; offset is handed back to the listener
        // alongside the list, and an IM error code goes to listener.onError.
        ABCIMClient.getInstance().getMessages(conversation.getConversationType(), conversation.getConversationId(), offset, count, new ABCResultCallback<List<ABCMessage>>() {
            @Override
            public void onSuccess(List<ABCMessage> messages) {
                listener.setMessages(offset, messages);
            }

            @Override
            public void onError(ABCErrorCode code) {
                listener.onError(code);
            }
        });
    }

    /**
     * 收藏微课
     */
    @Override
    public void collectWeike(ABCMessageContent content) {
        // Only ABCBigWeiKeMessage and ABCSmallWeiKeMessage content yields a wkId. Any other
        // content leaves it null, and the method returns without a request or toast.
        Long wkId = null;
        if(content instanceof ABCBigWeiKeMessage) {
            wkId = ((ABCBigWeiKeMessage)content).wkId;
        } else if (content instanceof ABCSmallWeiKeMessage) {
            wkId = ((ABCSmallWeiKeMessage)content).wkId;
        }

        if(wkId == null) {
            return;
        }
        // The result is shown only as a toast: the success string on success, and the failure
        // string whenever onFinish gets any argument.
        BaseApiApp.apiService(ApiService.class).apiWeikeCollect(wkId, true)
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response) {
                ToastUtils.showShort(R.string.collect_success);
            }

            @Override
            protected void onFinish(Object... args) {
                if(args.length > 0) {
                    ToastUtils.showShort(R.string.collect_failure);
                }
            }
        });
    }

    /**
     * 收藏课件
     */
    @Override
    public void collectCourse(ABCCourseWareMessage message) {
        // message must be non-null; its fileId is sent with the same true flag and toast handling
        // as collectWeike.
        BaseApiApp.apiService(ApiService.class).apiCourseFileCollectFile(message.fileId, true)
        .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response) {
                ToastUtils.showShort(R.string.collect_success);
            }

            @Override
            protected void onFinish(Object... args) {
                if(args.length > 0) {
                    ToastUtils.showShort(R.string.collect_failure);
                }
            }
        });
    }

    /**
     * 收藏板书
     */
    @Override
    public void collectBoard(ABCMessage message) {
        // Preconditions: the content must be an ABCWhiteBoardMessage or the cast throws, and the
        // sender must be a numeric string or Long.parseLong throws, both before any request is
        // made.
        ABCWhiteBoardMessage messageContent = (ABCWhiteBoardMessage) message.getMessageContent();

        BaseApiApp.apiService(ApiService.class).
                apiNoteCollectNote(messageContent.duration, messageContent.getUrl(),
                        Long.parseLong(message.getSender()), message.getUuid(), messageContent.getThumbUrl())
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response) {
                ToastUtils.showShort(R.string.collect_success);
            }

            @Override
            protected void onFinish(Object... args) {
                if(args.length > 0) {
                    ToastUtils.showShort(R.string.collect_failure);
                }
            }
        });
    }

    /**
     * 发送消息
     */
    @Override
    public void sendMessage(ABCMessageContent content) {
         // Without a conversation id nothing is sent and no callback fires. Otherwise this
         // presenter is the send callback, so onAttached and onProgress run for the message.
         if(!TextUtils.isEmpty(conversation.getConversationId())) {
            ABCMessage msg = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(), content);
            ABCIMClient.getInstance().sendMessage(msg, this);
        }
    }

    /**
     * 插入会话中插入本地消息
     */
    @Override
    public void addLocalMessage(ABCEventMessage message) {
        // The event message is stored locally as if sent by the current user, stamped with the
        // device clock. Only success reaches the listener, and the error callback does nothing.
        ABCIMClient.getInstance().insertMessage(conversation.conversationType, conversation.getConversationId(),
                ABCIMClient.getInstance().getCurUid(), message, System.currentTimeMillis(),
                new ABCResultCallback<ABCMessage>() {
            @Override
            public void onSuccess(ABCMessage message) {
                if (listener != null) {
                    listener.insertLocalSuccess(message);
                }
            }

            @Override
            public void onError(ABCErrorCode code) {

            }
        });
    }

    /**
     * 获取微讲堂老师的各种付费方式费用明细
     */
    @Override
    public void getMicroTalkTeacherPriceDetail() {
        // Uses the numeric conversationId. Prices reach the listener only when the list is
        // non-empty; an empty list produces neither prices nor an error.
        BaseApiApp.apiService(ApiService.class).apiMicroTalkCalculation(conversationId).compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<SetMealDetailResp>() {
                    @Override
                    protected void onSuccess(SetMealDetailResp resp) {
                        if(listener != null && resp != null && resp.data != null &&resp.data.size() > 0) {
                            listener.setMicroTalkTeacherPrices(resp.data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        if(objects.length>0){
                            // Any onFinish argument is treated as failure, and the whole argument
                            // array is handed to the listener.
                            listener.onGetMicroTalkTeacherPricesError(objects);
                        }
                    }
                });
    }

    /**
     * 获取与医生聊天获取聊天配置信息
     */
    @Override
    public void getHireTeacherSetting() {
        // One reply fills all consultation state: today's server count, the daily limit, the
        // subscription status and the teacher flag, which onAttached then relies on.
        BaseApiApp.apiService(ApiService.class).apiMicroTalkTeacherTeacherGetExtInfo(conversationId).compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<MicroTalkTeacherConsultResp>() {
                    @Override
                    protected void onSuccess(MicroTalkTeacherConsultResp resp) {
                        if(resp != null && resp.data != null) {
                            MicroTalkTeacherConsultResp.DataBean dataBean = resp.data;
                            currentDayConsultNum = dataBean.currentDayConsultNum;
                            upperLimit = dataBean.upperLimit;
                            subscribeStatus = dataBean.subscribeStatus;
                            isMicroTalkTeacher = dataBean.isMicroTalkTeacher==1;
                            if(listener != null) {
                                listener.showHireTeacherStatus(subscribeStatus, dataBean.subscribePrice, isMicroTalkTeacher, dataBean.remainDays);
                            }

                            boolean sendStatus = false;
                            // Sending is allowed when subscribed, or while the local plus server
                            // count is below the limit. For example, with limit 100, server 98 and
                            // local 1, 99 is below 100 and sending is allowed; with server 99 and
                            // local 1, 100 blocks it.
                            if(Integer.valueOf(subscribeStatus) == 1 || (sendMessageCount + currentDayConsultNum < upperLimit)) {
                                sendStatus = true;
                            }
                            // The limit applies only when chatting with a consult teacher; for
                            // anyone else sending is enabled whatever the counts are.
                            if(isMicroTalkTeacher){
                                listener.setSendMsgStatusChange(sendStatus);
                            }else{
                                listener.setSendMsgStatusChange(true);
                            }

                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        if(objects.length>0 && listener != null){
                            listener.getHireTeacherSettingError();
                        }
                    }
                });
    }

    /**
     * 后台通知消息条数
     */
    public void syncServerMsgNumber() {
        // Reports the combined count, for example 98 from the server plus 2 sent here gives 100;
        // both the reply and any error are ignored.
        BaseApiApp.apiService(ApiService.class).apiMicroTalkTeacherConsultconsultOpt(conversationId, sendMessageCount + currentDayConsultNum)
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse responseBaseResponse) {

            }

            @Override
            protected void onFinish(Object... objects) {

            }
        });
    }

    /**
     * 开始发送消息
     */
    @Override
    public void onAttached(ABCMessage message) {
        // Counts a message only in an unsubscribed consult-teacher chat; subscribed chats and
        // ordinary chats return without counting or syncing.
        if(isMicroTalkTeacher) {
            if (subscribeStatus == 1) {
                return;
            }
            // Incremented before the sync, so the server receives a total that includes this
            // message.
            sendMessageCount += 1;
            syncServerMsgNumber();//同步消息条数到服务器
            if (listener != null) {
                // View updates are posted to the main thread. The check uses >=, so with limit 100
                // sending is disabled right after the 100th combined message is attached.
                uiHandler.post(() -> {
                    /*
                     * 如果当天的服务器数量+本地数量已经大等于查澳限制查条数 并且没有付费 不允许给问诊老师发消息
                     */
                    if (sendMessageCount + currentDayConsultNum >= upperLimit) {
                        listener.setSendMsgStatusChange(false);
                    } else {
                        listener.setSendMsgStatusChange(true);
                    }
                    // The view also receives the used count and the limit, for example 57 and 100,
                    // after the enable or disable call.
                    listener.setSendMsgNumber(sendMessageCount + currentDayConsultNum, upperLimit);
                });

            }

        }
    }

    /**
     * 发送消息进度
     */
    @Override
    public void onProgress(ABCMessage message, int progress) {
        // Forwards send progress for the message straight to the view.
        listener.onSendProgress(message,progress);
    }

    /**
     * 发送消息成功
     */
    @Override
    public void onSuccess(ABCMessage message) {

    }

    /**
     * 发送消息失败
     */
    @Override
    public void onError(ABCMessage message, ABCErrorCode code) {

    }
}

/*
 * Singleton entry point of the IM layer: `init` creates the HTTP client, the message database
 * control and an `ABCIMService`, then registers this object as the listener on the database and
 * the service, so their events come back through it. Events from the service or the database,
 * which may arrive on any thread, are posted to a main-looper `Handler` and passed to the app's
 * registered listeners. Queries and updates are passed straight to the database control, while
 * sending, rooms, VOIP and the connection go to the service control. `init` must run before any
 * instance method that uses the handler or a control, because those fields stay null until then.
 * The session is the pair of `curUid` and `accessToken`, which is also saved in preferences;
 * logging out and finishing a database upgrade clear the token.
 */
package com.norletia.im.core.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norletia.im.control.IABCDataControl;
import com.norletia.im.control.IABCHttpApiControl;
import com.norletia.im.control.IABCServiceControl;
import com.norletia.im.core.listener.ABCConnectionStatusListener;
import com.norletia.im.core.listener.ABCDBOnUpgradeListener;
import com.norletia.im.core.listener.ABCISendMessageCallback;
import com.norletia.im.core.listener.ABCMessageInterceptor;
import com.norletia.im.core.listener.ABCOnConversationListener;
import com.norletia.im.core.listener.ABCOnMessageNotifyListener;
import com.norletia.im.core.listener.ABCOnPushTokenListener;
import com.norletia.im.core.listener.ABCOnReceiveMessageListener;
import com.norletia.im.core.listener.ABCOnSendMessageListener;
import com.norletia.im.core.listener.ABCOnSendNotify;
import com.norletia.im.core.listener.ABCOnVOIPMessageListener;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.content.ABCSystemMsgContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCRecallMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCRoomMessage;
import com.norletia.im.core.message.system.ABCVOIPControlMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.db.ABCMessageDB;
import com.norletia.im.http.ABCHttp;
import com.norletia.im.http.ABCHttpClient;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.mo.ABCPostDeviceToken;
import com.norletia.im.mo.ABCPushMessage;
import com.norletia.im.mo.ABCSearchConversationResult;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.push.platform.huawei.push.ABCDeviceService;
import com.norletia.im.push.receiver.ABCPushMessageReceiver;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.im.util.ABCPreferencesUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import org.norletia.common.util.util.ALog;

public class ABCIMClient
       implements ABCOnReceiveMessageListener, ABCOnSendNotify, IABCIMClient, ABCConnectionStatusListener, ABCOnMessageNotifyListener {
    /**
     * Process-wide mode selector; being public, static and non-final, it can be read or reassigned
     * from anywhere, before or after init.
     */
    public enum EventMode{INIT,DEV,PRD}
    public static EventMode eventMode=EventMode.DEV;
    /**
     * Set to true once by init and never reset in this class, so a second init call, even with
     * another Context, does nothing.
     */
    private  static boolean isInit;

    /**
     * This class only stores the timeout; sendMessage below does not read it.
     */
    public int getSendMsgTimeOut() {
        return sendMsgTimeOut;
    }

    /**
     * No range check: zero or a negative value is stored exactly as given.
     */
    public void setSendMsgTimeOut(int sendMsgTimeOut) {
        this.sendMsgTimeOut = sendMsgTimeOut;
    }

    private   int sendMsgTimeOut = MESSAGE_TIME_OUT;
    /**
     * Static, so it already holds 1000*60 = 60000 when the instance field above is initialised
     * from it.
     */
    private final static int MESSAGE_TIME_OUT = 1000*60;

    public static boolean isInit() {
        return isInit;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The Context passed to the first init call, stored as given; connect and showNotifyMsg both
     * use it.
     */
    private Context mContext;

    /**
     * Static registry slot that can be set before init; each call overwrites the previous class,
     * and getUserInfoClass returns null until something is registered.
     */
    public static void registerUserInfoModel(Class<? extends ABCUserInfo> userInfoClass) {
        ABCIMClient.userInfoClass = userInfoClass;
    }

    /**
     * Static type slots for system messages and their serializer; the register methods overwrite
     * them and the getters return null until a class is registered.
     */
    private static Class<? extends ABCSystemMsgContent> systemClass;
    private static Class<? extends ABCSystemMessageSerialization> systemSerializationClass;
    public static void registerSystemMessage(Class<? extends ABCSystemMsgContent> clz){
        systemClass = clz;
    }

    public static void registerSystemSerialization(Class<? extends ABCSystemMessageSerialization> clz){
        systemSerializationClass = clz;
    }

    public static Class<? extends ABCSystemMessageSerialization> getSystemSerialization() {
        return systemSerializationClass;
    }

    public static Class<? extends ABCSystemMsgContent> getSystemMessage() {
        return systemClass;
    }

    public static Class<? extends ABCUserInfo> getUserInfoClass() {
        return userInfoClass;
    }

    private static Class<? extends ABCUserInfo> userInfoClass;

    /**
     * Vector allows duplicates: a listener added twice gets each event twice, and one unRegister
     * call removes only its first occurrence.
     */
    public void registerOnConnectListener(ABCConnectionStatusListener connectionListener){
        this.connectionStatusListeners.add(connectionListener);
    }

    public void unRegisterOnConnectListener(ABCConnectionStatusListener connectionListener){
        connectionStatusListeners.remove(connectionListener);
    }

    /**
     * A single slot rather than a list, so a new registration replaces the listener that was there
     * before.
     */
    public void registerOnDbUpgradeListener(ABCDBOnUpgradeListener listener){
        this.upgradeListener = listener;
    }

    /**
     * The argument is not compared: the slot is cleared whichever listener is passed.
     */
    public void unRegisterOnDbUpgradeListener(ABCDBOnUpgradeListener listener){
        this.upgradeListener = null;
    }

    public void registerOnMessageNotifyListener(ABCOnMessageNotifyListener messageNotifyListener){
        this.messageNotifyListeners.add(messageNotifyListener);
    }

    public void unRegisterOnMessageNotifyListener(ABCOnMessageNotifyListener messageNotifyListener){
        this.messageNotifyListeners.remove(messageNotifyListener);
    }

    /**
     * Each dispatcher below locks the Vector only while copying it to an array and then calls the
     * copy, so a listener may register or unregister from inside its own callback without breaking
     * the loop.
     */
    private Vector<ABCOnReceiveMessageListener> onReceiveMessageListeners = new Vector<>();
    private Vector<ABCOnSendNotify> onSendNotifies = new Vector<>();
    private Vector<ABCConnectionStatusListener> connectionStatusListeners = new Vector<>();
    private Vector<  ABCOnMessageNotifyListener> messageNotifyListeners = new Vector<>();
    /**
     * Empty or null means logged out for isLogin; connectWithToken compares against it to decide
     * whether a reconnect is needed.
     */
    private String accessToken;
    private String curUid;
    /**
     * Created on the main looper in init; every listener callback in this class is posted through
     * it.
     */
    private Handler uiHandler;
    private ABCUserInfo userInfo;
    private IABCHttpApiControl httpApiControl;
    private IABCDataControl dbControl;
    private IABCServiceControl serviceControl;

    /**
     * showNotifyMsg broadcasts only messages whose target equals this value, compared with
     * TextUtils.equals.
     */
    private String target = "";


    /**
     * True from onUpgradeDb until onUpgradeEnd; while it is set, connectWithToken saves the
     * credentials but does not start the service connection.
     */
    private boolean upgradedb = false;
    private ABCDBOnUpgradeListener upgradeListener;
    /**
     * Forwards to the HTTP control, so this must be called after init, while httpApiControl is
     * still null before it.
     */
    public void setPushTokenListener(ABCOnPushTokenListener pushTokenListener){
        httpApiControl.setOnPushTokenListener(pushTokenListener);
    }


    /**
     * Static and independent of init; it only forwards to the ABCMessageHolder singleton.
     */
    public static void registerMessageType(Class<? extends ABCMessageContent> clz){
        ABCMessageHolder.getInstance().registerMessageType(clz);
    }
    /**
     * Called by the service, which registered this object in init, possibly off the main thread;
     * the post moves delivery to the main thread, and the loop walks from the last listener to the
     * first, so the listener registered most recently is called first.
     */
    @Override
    public void onReceived(final ABCMessage message,final boolean unoffline) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
            Object[] objects;
            synchronized (onReceiveMessageListeners) {
                objects = onReceiveMessageListeners.toArray();
            }
            if (objects != null) {
                for (int i = objects.length - 1; i >= 0; i--) {
                    ((ABCOnReceiveMessageListener) objects[i]).onReceived(message, unoffline);
                }
            }
            }
        });
    }

    /**
     * Same main-thread, reverse-order pass as onReceived, signalling to every receive listener
     * that syncing has finished.
     */
    @Override
    public void onSyncEnd() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] objects;
                synchronized (onReceiveMessageListeners){
                    objects = onReceiveMessageListeners.toArray();
                }
                if (objects != null) {
                    for (int i = objects.length - 1; i >= 0; i--) {
                        ((ABCOnReceiveMessageListener) objects[i]).onSyncEnd();
                    }
                }
            }
        });
    }

    /**
     * Room messages go to the same receive listeners as normal messages, through their
     * onReceivedRoomMsg method.
     */
    @Override
    public void onReceivedRoomMsg(final ABCRoomMessage obj) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] objects;
                synchronized (onReceiveMessageListeners) {
                    objects = onReceiveMessageListeners.toArray();
                }
                if (objects != null) {
                    for (int i = objects.length - 1; i >= 0; i--) {
                        ((ABCOnReceiveMessageListener) objects[i]).onReceivedRoomMsg(obj);
                    }
                }
            }
        });
    }

    /**
     * Leaves accessToken, curUid and the saved preferences as they are, unlike loginOut.
     */
    public void disconnect() {
           serviceControl.disconnect();

    }

    /**
     * Send-progress notifications are passed to the onSendNotifies list on the main thread, last
     * registered first.
     */
    @Override
    public void onSendNotify(final ABCMessage message) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] objects;
                synchronized (onSendNotifies){
                    objects = onSendNotifies.toArray();
                }
                if (objects != null) {
                    for (int i = objects.length - 1; i >= 0; i--) {
                        ((ABCOnSendNotify) objects[i]).onSendNotify(message);
                    }
                }
            }
        });
    }

    /**
     * Null until init has run.
     */
    public Handler getUIHandler() {
        return uiHandler;
    }

    @Override
    public void getMessages(ConversationType conversationType, String targetId, long maxTime, int count, ABCResultCallback<List<ABCMessage>> callback) {
            dbControl.getMessages(conversationType,targetId,maxTime,count,callback);
    }

    /**
     * Returns the list directly, so the database work runs on the caller's thread; getMessages
     * above is the callback form of the same query.
     */
    public List<ABCMessage> getMessagesSync(ConversationType conversationType, String targetId, long maxTime, int count) {
            return dbControl.getMessagesSync(conversationType,targetId,maxTime,count);
    }

    @Override
    public void getAllMessage(ConversationType type, String targetId, ABCResultCallback<List<ABCMessage>> callback) {
            dbControl.getAllMessage(type, targetId, callback);
    }

    @Override
    public void getLastMessage(ConversationType type, String targetId, ABCResultCallback<ABCMessage> callback) {
           dbControl.getLastMessage(type,targetId,callback);
    }

    @Override
    public void delMsgForConversation(ConversationType type, String targetId, ABCResultCallback<Boolean> callback) {
            dbControl.removeMsgForConversation(type, targetId, callback);
    }

    @Override
    public void getUnReadMsgs(ABCResultCallback<List<ABCMessage>> callback) {
        dbControl.getUnReadMsgs(callback);
    }

    public ABCMessage getLastMessageSync(ConversationType type, String targetId) {
           return dbControl.getLastMessageSync(type,targetId);
    }

    /**
     * Connection state changes from the service are passed on the main thread to every connection
     * listener, most recent first.
     */
    @Override
    public void onConnectStatusChange(final ABCConnectState connectionStatus) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] objects;
                synchronized (connectionStatusListeners){
                    objects = connectionStatusListeners.toArray();
                }
                if (objects != null) {
                    for (int i = objects.length - 1; i >= 0; i--) {
                        ((ABCConnectionStatusListener) objects[i]).onConnectStatusChange(connectionStatus);
                    }
                }

            }
        });
    }

    /**
     * The failure code from the service is passed unchanged to every connection listener's onFail
     * on the main thread.
     */
    @Override
    public void onFail(final int intValue) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] objects;
                synchronized (connectionStatusListeners){
                    objects = connectionStatusListeners.toArray();
                }
                 for (int i = objects.length - 1; i >= 0; i--) {
                        ((ABCConnectionStatusListener) objects[i]).onFail(intValue);
                    }
            }
        });
    }


    /**
     * Runs on a new thread so the blocking unBindPushTokenSync HTTP call stays off the caller's
     * thread; the push tokens are unbound while the session is still present, and only then are
     * the token and the preferences cleared and the service closed, which reports to
     * resultCallback.
     */
    public  void loginOut(ABCResultCallback<Boolean> resultCallback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                unBind();
                // isLogin returns false from this point, even before the service has closed;
                // curUid is left set.
                accessToken = "";
                ABCPreferencesUtil.getInstance().loginOut();
                serviceControl.closeAsy(true, resultCallback);
            }
        }).start();

    }



    public void syncGroupMsg(String targetId) {
        serviceControl.syncGroupMsg(targetId);
    }

    /**
     * Returns null only when both the stored Xiaomi and Huawei push tokens are empty; otherwise
     * both fields are copied, so with xm "a" and hw empty the object carries "a" and an empty
     * Huawei token.
     */
    private ABCPostDeviceToken getUnBindDeviceToken() {
        String xmtoken = ABCPreferencesUtil.getInstance().getXiaomiToken();
        String hwtoken = ABCPreferencesUtil.getInstance().getHuweiToken();
        if (TextUtils.isEmpty(xmtoken) && TextUtils.isEmpty(hwtoken)) {
            return null;
        }
        ABCPostDeviceToken deviceToken = new ABCPostDeviceToken();
        deviceToken.xmDeviceToken = xmtoken;
        deviceToken.hwDeviceToken = hwtoken;
        return deviceToken;
    }

    /**
     * Returns true when there is no push token to unbind; otherwise it returns the result of the
     * synchronous HTTP call. The token object is built twice, so the preferences are read twice.
     */
    private boolean unBind(){
        if(getUnBindDeviceToken() != null){
            return httpApiControl.unBindPushTokenSync(getUnBindDeviceToken());
        }
        return true;
    }

    /**
     * Deletion notices from the database control (registered in init) are passed as the same id
     * array to every message notify listener on the main thread.
     */
    @Override
    public void onMessageDel(final Long[] ids) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] objects;
                synchronized (messageNotifyListeners){
                    objects = messageNotifyListeners.toArray();
                }
                 for (int i = objects.length - 1; i >= 0; i--) {
                        ((ABCOnMessageNotifyListener) objects[i]).onMessageDel(ids);
                    }
            }
        });
    }

    /**
     * The updated message is passed to every message notify listener on the main thread, last
     * registered first.
     */
    @Override
    public void onMessageUpdate(final ABCMessage abcMessage) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] objects;
                synchronized (messageNotifyListeners){
                    objects = messageNotifyListeners.toArray();
                }
                 for (int i = objects.length - 1; i >= 0; i--) {
                        ((ABCOnMessageNotifyListener) objects[i]).onMessageUpdate(abcMessage);
                    }
            }
        });
    }

    /**
     * Only the sender may recall a message: with curUid "u1" and sender "u2", callback gets
     * onSuccess(false) at once and nothing is sent. callback must be non-null on that path, and
     * getSender must be non-null.
     */
    public void reCallMsg(final ABCMessage abcMessage, final ABCResultCallback<Boolean> callback) {
        // 判断发件人是不是自己
        if(abcMessage.getSender().equals(ABCIMClient.getInstance().getCurUid())){
            sendReCallMsg(abcMessage,callback);
        }else{
            callback.onSuccess(false);
        }
    }

    /**
     * The recall is a new message in the same conversation that carries the original message's
     * uuid, and it goes through sendMessage, so a recall in a SYSTEM conversation ends in onError
     * with CANT_SNT_SYSTEM.
     */
    private void sendReCallMsg(final ABCMessage abcMessage, final ABCResultCallback<Boolean> callback) {
        ABCMessage msg = ABCMessage.obtain(abcMessage.getConversationId(),
                abcMessage.getConversationType(),
                ABCRecallMessage.obtain(abcMessage.getUuid()));

        sendMessage(msg, new ABCISendMessageCallback(){

            @Override
            public void onAttached(ABCMessage abcMessage) {

            }

            @Override
            public void onSuccess(ABCMessage abcMessage) {
                // The caller's callback gets true on success and the error code on failure.
                callback.onSuccess(true);
            }

            @Override
            public void onError(ABCMessage abcMessage, ABCErrorCode code) {
                callback.onError(code);
            }
        });
    }

    /**
     * Passed to the database control, which reports the resulting conversation to callBack.
     */
    public void updateLastMsgForMsg(ABCMessage abcMessage, ABCResultCallback<ABCConversation> callBack) {
        dbControl.updateLastMsg(abcMessage,callBack);
    }

    /**
     * Held only in memory: it is neither persisted nor cleared by loginOut or clean.
     */
    public void setCurUserInfo(ABCUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ABCUserInfo getCurUserInfo() {
        return userInfo;
    }


    /**
     * Holder-class idiom: the JVM creates the instance when the holder is first used, which is the
     * first getInstance call, and class initialisation makes that creation thread-safe.
     */
    static class ABCIMClientHolder{
        static final ABCIMClient instance = new ABCIMClient();
    }

    public void setPushVOIPMessage(ABCPushMessage message) {
        serviceControl.setPushVOIPMessage(message);
    }



    /**
     * Builds nothing, so every control and the handler wait for init.
     */
    private ABCIMClient(){


    }

    public String getToken(){
        return accessToken;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Clears only the token; curUid stays, and the next connectWithToken call with the same uid
     * sees the token as changed and reconnects.
     */
    public void clean(){
        accessToken="";
    }

    // 通过反射调用可选的 ImRegister.register()，类或方法不存在时忽略
    private void initRegister(){
        try {
            Class<?> clz = Class.forName("com.norletia.im.ImRegister");
            try {
                Method m = clz.getMethod("register");
                m.invoke(null);
            } catch (NoSuchMethodException e) {

            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                // A failure thrown inside register() is rethrown from init as a RuntimeException;
                // isInit is already true at that point, so calling init again will not retry.
                throw new RuntimeException(e);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Checks only that a token is held, not getConnectState, so this is true while disconnected if
     * the token is still set.
     */
    public  boolean isLogin(){
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public IABCHttpApiControl getHttpClient() {
        return httpApiControl;
    }


    /**
     * Order matters: the HTTP layer and the handler exist before any listener can fire, and this
     * object is registered on the database and the service before initRegister runs, so
     * ImRegister.register() finds a fully wired client.
     */
    public void init(Context context){
        if(!isInit) {
            isInit =true;
            mContext = context;
            ABCHttp.initialize(context);
            uiHandler = new Handler(Looper.getMainLooper());
            httpApiControl = ABCHttpClient.getInstance();
            dbControl = ABCMessageDB.getInstance();
            // Database deletes and updates come back through onMessageDel and onMessageUpdate.
            dbControl.registerOnMessageNotifyListener(this);
            serviceControl = new ABCIMService();
            // The service gets the same database control that this class uses for its queries.
            serviceControl.setDataControl(dbControl);
            serviceControl.registerOnReceiveListener(this);
            serviceControl.registerOnSendNotifyListener(this);
            serviceControl.registerOnConnectListener(this);
            // Runs last, once every control exists.
            initRegister();
        }
    }

    public static  ABCIMClient getInstance(){
      return ABCIMClientHolder.instance;
    }
    @Override
    public void connect() {
        // Credentials come from preferences, so this resumes the last saved session; deviceId may
        // be empty and is passed on unchanged.
        String token = ABCPreferencesUtil.getInstance().getABCToken();
        String uid = ABCPreferencesUtil.getInstance().getABCUid();
        String deviceId = ABCPreferencesUtil.getInstance().getDeviceId();
        // With a missing token or uid, only an error is logged and no connection starts; the debug
        // log at the end runs in both cases.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)){
            ALog.eTag("token is empty or uid is empty");
        }else{
            connectWithToken(getContext(), uid,token,deviceId);
        }
        ALog.dTag("zc","connect");
    }

    @Override
    public String getCurUid() {
        return curUid;
    }

    @Override
    public void connectWithToken(final Context context, final String uid, final String token,final String deviceId) {
        // Empty credentials end the call before any state changes.
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)){
            ALog.eTag("zc","uid is empty  else token is empty");
            return;
        }

        // Skips the work when both uid and token equal the current session: with curUid "u1" and
        // accessToken "t1", a call with ("u1","t1") does nothing, while ("u1","t2") saves t2 and
        // reconnects.
        if( !uid.equals(curUid) || !token.equals(accessToken)) {
            curUid = uid;
            accessToken = token;
            ABCPreferencesUtil.getInstance().setABCToken(token);
            ABCPreferencesUtil.getInstance().setABCUid(uid);
            ABCPreferencesUtil.getInstance().setDeviceId(deviceId);
            // The database helper is initialised for the new uid before the service connection
            // starts.
            ABCMessageDB.getInstance().initDbHelper(context, curUid);
            //连接
            if(!upgradedb){
                // Skipped during a database upgrade; onUpgradeEnd clears accessToken and calls
                // connect, so the equality check above passes and this block runs then.
                ABCDeviceService.startDeviceService(context,"ABC_LOGIN_ACTION");
                serviceControl.setDeviceID(deviceId);
                serviceControl.connectToService(curUid, token);
            }

        }
    }

    @Override
    public ABCConnectState getConnectState() {
        return serviceControl.getConnectState();
    }

    @Override
    public void joinRoom(String roomId) {
         // Room membership is handled by the service, where this maps to enterRoom.
         serviceControl.enterRoom(roomId);
    }



    @Override
    public void leaveRoom(String roomId) {
         serviceControl.leaveRoom(roomId);
    }

    @Override
    public void registerOnReceiveListener(ABCOnReceiveMessageListener receiveMessageListener) {
        // Same Vector rules as the other lists: duplicates are kept and remove takes out one
        // occurrence.
        onReceiveMessageListeners.add(receiveMessageListener);
    }

    @Override
    public void unRegisterOnReceiveListener(ABCOnReceiveMessageListener receiveMessageListener) {
        onReceiveMessageListeners.remove(receiveMessageListener);
    }

    @Override
    public void registerOnSendNotifyListener(ABCOnSendNotify sendNotify) {
        this.onSendNotifies.add(sendNotify);
    }

    @Override
    public void searchConversations(String keyword, ConversationType[] types, String[] addTags, ABCResultCallback<List<ABCSearchConversationResult>> callback) {
     dbControl.searchConversations(keyword,types,addTags,callback);
    }

    @Override
    public void registerOnConversationListener(ABCOnConversationListener listener) {
        // Conversation listeners are held by the database control, so this class does not post
        // their callbacks to the main thread.
        dbControl.registerOnConversationListener(listener);
    }

    @Override
    public void unRegisterOnConversationListener(ABCOnConversationListener listener) {
        dbControl.unRegisterOnConversationListener(listener);
    }

    public void onUpgradeDb(){
       // The flag is set at once, but the listener hears onUpgradeIng later on the main thread;
       // with no listener registered, only the flag changes.
       upgradedb = true;
        if(upgradeListener != null){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                 upgradeListener.onUpgradeIng();
                }
            });
        }

    }

    /**
     * Clearing accessToken makes connect's saved token differ from the in-memory one: with saved
     * "t1", accessToken goes from "t1" to "", connect reads "t1", and connectWithToken proceeds.
     */
    public void onUpgradeEnd(){
        upgradedb = false;
        accessToken = "";
        connect();
        if(upgradeListener != null){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    upgradeListener.onUpgradeEnd();
                }
            });
        }
    }

    @Override
    public void unRegisterOnSendNotifyListener(ABCOnSendNotify sendNotify) {
        this.onSendNotifies.remove(sendNotify);
    }

    @Override
    public void registerOnSendListener(ABCOnSendMessageListener abcOnSendMessageListener) {
         // Send listeners are held by the service, not in a list in this class.
         serviceControl.registerOnSendListener(abcOnSendMessageListener);
    }

    @Override
    public void getAllConversion(ABCResultCallback<List<ABCConversation>> callback) {
        dbControl.getAllConversion(callback);

    }

    @Override
    public void sendMessage(final ABCMessage msg, final ABCISendMessageCallback callback) {
        // 不能发送系统消息的处理
        if(msg.getConversationType() == ConversationType.SYSTEM){
            if(callback != null){
                callback.onError(msg, ABCErrorCode.CANT_SNT_SYSTEM);
            }
            return;
        }

            // Any other conversation type goes to the service with the callback unchanged, null
            // included.
            serviceControl.sendABCMessage(msg,callback);



    }

    @Override
    public void insertMessage(ConversationType type, String targetId, String senderId, ABCMessageContent content, long sendTime, ABCResultCallback<ABCMessage> callback) {
        // Only stores the message in the local database; nothing is sent.
        dbControl.insertMessage(type,targetId,senderId,content,sendTime,callback);
    }

    @Override
    public void clearMessages(ConversationType type, String targetId, ABCResultCallback<Boolean> callback) {
            // Same database call as delMsgForConversation.
            dbControl.removeMsgForConversation(type, targetId, callback);
    }

    @Override
    public void removeMessage(ABCResultCallback<Long[]> callback, Long... messageIds) {
      // The ids are varargs and are passed on as an array; the callback receives a Long[].
      dbControl.removeMessage(callback,messageIds);
    }

    @Override
    public void updateConversationMsgRead(ABCConversation abcConversation, ABCResultCallback<ABCConversation> callback) {
        dbControl.updateConversationMsgRead(abcConversation, callback);
    }

    @Override
    public void updateMsgRead(ABCMessage abcMessage, ABCResultCallback<ABCMessage> callback) {
        dbControl.updateMsgRead(abcMessage, callback);
    }

    @Override
    public void updateAllMsgRead(ABCResultCallback<Boolean> callback) {
        dbControl.updateAllMsgRead(callback);
    }

    @Override
    public void updateMsg(ABCMessage abcMessage, ABCResultCallback<ABCMessage> callback) {
        dbControl.updateMsg(abcMessage, callback );
    }

    @Override
    public void updateSystemMsgRead(String sysType, ABCResultCallback<Boolean> callback) {
        dbControl.updateSystemMsgRead(sysType, callback);
    }

    @Override
    public void getSystemMsgUnReadCount(String sysType, ABCResultCallback<Integer> callback) {
        dbControl.getSystemMsgUnReadCount(sysType, callback);
    }

    @Override
    public void getTotalUnreadCount(ABCResultCallback<Integer> callback) {
       dbControl.getTotalUnreadCount(callback);
    }

    @Override
    public void getTotalUnReadCountForConversationType(ABCResultCallback<Integer> callback, ConversationType... conversationType) {
          // Varargs: the types given are passed to the database control as an array.
          dbControl.getTotalUnReadCountForConversationType(callback, conversationType);
    }

    @Override
    public void getTotalUnreadCount(ABCResultCallback<Integer> callback, ABCConversation... conversation) {
     dbControl.getTotalUnreadCount(callback, conversation);
    }

    @Override
    public void setConversationToTop(ABCConversation conversation, boolean isTop, ABCResultCallback<Boolean> callback) {
      dbControl.setConversationToTop(conversation,isTop,callback);
    }

    @Override
    public void createOrUpdateConversation(ABCConversation conversation, ABCResultCallback<ABCConversation> callback) {
        // Maps to createConversation; the name says create or update, and which one happens is up
        // to the database control.
        dbControl.createConversation(conversation,callback);
    }

    @Override
    public void getConversation(ConversationType type, String targetId, ABCResultCallback<ABCConversation> callback) {
        dbControl.getConversation(type, targetId, callback);
    }

    @Override
    public ABCConversation getConversationSync(ConversationType type, String targetId) {
        return dbControl.getConversationSync(type,targetId);
    }

    public void getConversionForMsg(ABCMessage message, ABCResultCallback<ABCConversation> callback) {
        dbControl.getConversionForMsg(message, callback);
    }

    public ABCConversation getConversionForMsgSync(ABCMessage message) {
        return dbControl.getConversionForMsgSync(message);
    }

    @Override
    public void removeConversation(ConversationType type, String targetId, ABCResultCallback<Boolean> callback) {
        dbControl.removeConversation(type,targetId,callback);
    }

    @Override
    public void removeConversation(ConversationType type, String targetId, String objName, ABCResultCallback<Boolean> callback) {
        // Same removal as above, with objName passed on as a further argument.
        dbControl.removeConversation(type,targetId,objName,callback);
    }

    @Override
    public boolean removeConversationSync(ConversationType type, String targetId) {
        return dbControl.removeConversationSync(type,targetId);
    }

    @Override
    public void getMessageForObjName(ConversationType type, String targetId, String objName, ABCResultCallback<List<ABCMessage>> callback) {
          dbControl.getMessageForObjName(type,targetId,objName,callback);
    }

    @Override
    public void updateConversationUnMentioned(ConversationType type, String targetId, ABCResultCallback<Boolean> callback) {
        dbControl.updateConversationUnMentioned(type,targetId,callback);
    }

    public void addMessageInterceptor(ABCMessageInterceptor interceptor) {
        // Interceptors are held by the database control, not by this class.
        dbControl.addMessageInterceptor(interceptor);
    }

    @Override
    public void updateAllConversationUnMentioned(ABCResultCallback<Boolean> callback) {
        dbControl.updateAllConversationUnMentioned(callback);
    }

    @Override
    public void getMsgForUser(String[] users, ConversationType type, String targetId, int count, long time, ABCResultCallback<List<ABCMessage>> callback) {
      dbControl.getMsgForUser(users,type,targetId,count,time,callback);
    }

    @Override
    public void getAllTopConversion(ABCResultCallback<List<ABCConversation>> callback) {
        dbControl.getAllTopConversion(callback);
    }

    public void sendVoipMessage(ABCVOIPControlMessage message, ABCResultCallback<ABCVOIPControlMessage> callback) {
        // VOIP control messages go through the service rather than sendMessage, so the SYSTEM
        // check does not apply to them.
        serviceControl.sendVOIPMessage(message,callback);
    }

    public void setVOIPListener(ABCOnVOIPMessageListener listener) {
          serviceControl.setVOIPListener(listener);
    }


    public void showNotifyMsg(ABCMessage abcMessage) {
        // Only messages whose target equals the one set by setTarget are broadcast; any other
        // message returns at once.
        if(!TextUtils.equals(abcMessage.getTarget(),target)){
            return;
        }
        ABCPushMessage message = new ABCPushMessage();
        message.setContent(abcMessage.getRaw());
        // With no content, the sender, title and push fields stay unset; with content but no user
        // info, the three sender fields become empty strings.
        if(abcMessage.getMessageContent()!=null) {
            ABCUserInfo userInfo = abcMessage.getMessageContent().getUserInfo();
            message.setSenderPortrait(userInfo != null ? userInfo.getAvatarUrl() : "");
            message.setSenderName(userInfo != null ? userInfo.getDisplayName() : "");
            message.setUserExtra(userInfo != null ? userInfo.getExtra() : "");
            message.setPushTitle(abcMessage.getMessageContent().getPushTitle());
            message.setPushContent(abcMessage.getMessageContent().getPushContent());
        }
        // Marked with setPush(false) before being broadcast through the receiver with the raw
        // payload and the MESSAGE_ARRIVED action, using the Context saved by init.
        message.setPush(false);
        message.setTarget(abcMessage.getTarget());
        message.setObjectName(abcMessage.getObjName());
        message.setConversationId(abcMessage.getConversationId());
        message.setConversationType(abcMessage.getConversationType());
        ABCPushMessageReceiver.sendBroadcast(mContext,message,abcMessage.getRaw(),"io.norletia.push.intent.MESSAGE_ARRIVED");
    }

}

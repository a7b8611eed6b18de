/*
 * Carries whiteboard traffic over a socket.io connection. Model classes are mapped to their
 * annotation tags once; response tags become listeners that pass parsed models to the response
 * callback, and requests go out as JSON or as raw protobuf bytes. Drawing commands take a
 * producer-consumer path: sendDrawing hands each builder to a single producer thread that puts it
 * on a queue, and a scheduled consumer drains the queue every sendTime milliseconds into one
 * batch. Each batch stays in a WhiteboardSendCache until the server acks it, so after a reconnect
 * every unacked batch is sent again and the reconnect callback waits until the cache empties.
 * release() stops both threads and drops all queued and cached commands.
 */
package com.calsazo.livemeeting.sdk.domain;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCRoomConfig;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.norletia.core.action.ABCWBOptionsModel;
import com.norletia.core.listener.OnResponseEvent;
import com.norletia.core.socket.BaseSocket;
import com.google.gson.Gson;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_CONNECT_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_COWORKERLIST_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_COWORKER_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_SYNC_DOC_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_SYNC_PAGE_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_SYNC_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_CONNECT_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_COWORKERLIST_SYNC;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_COWORKER_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_COWORKER_SYNC;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_DOC_END_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_DOC_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_LIST_NOTIFY;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_NOTIFY;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_PAGE_END_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_PAGE_RESPONSE;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBBaseData;
import com.wbkit.proto.WbProto3;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.norletia.common.util.util.ALog;
import org.json.JSONObject;

class WhiteBoardSocket extends BaseSocket {
    private static final String TAG = "WhiteBoardSocket";
    /**
     * Told of the first connect and of reconnects; it may be null, so every call site checks it.
     */
    private WBConnectListener connectListener;
    /**
     * Connect-response payload held while cached batches are resent after a reconnect; it is
     * replayed through sendInitWBReq and reset to null once the last resend is acked.
     */
    private Object currReq;
    /**
     * Order matters: both executors must exist before beginDequeueWhiteboardQueue schedules on the
     * consumer pool, or it throws a NullPointerException. A missing annotation on any mapped class
     * makes construction throw.
     */
    public WhiteBoardSocket(String uid, String token, String rid,int liveType, OnResponseEvent onResponseEvent) {
        super(uid, token, rid, liveType,onResponseEvent);
        initWhiteBoardActions();
        mWhiteboardSendCache = new WhiteboardSendCache();
        mConsumerPool = Executors.newSingleThreadScheduledExecutor();
        mProducePool = Executors.newSingleThreadExecutor();
        beginDequeueWhiteboardQueue();
        
    }

    public void setConnectListener(WBConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Sends the connect request with live type, token and role type when the socket connects; the
     * server's reply arrives on the WB_CONNECT_RESPONSE listener set up in registered().
     */
    @Override
    public void onConnection(Object... args) {
        WB_CONNECT_REQUEST connect = new WB_CONNECT_REQUEST();
        connect.liveType = mLiveType;
        connect.t = token;
        connect.roleType = mRoleType;
        emit(connect);
    }

    /**
     * Throws a RuntimeException when the class lacks the annotation, so a missing tag fails at
     * setup rather than on the first send.
     */
    public ABCSystemActionTag getClassActionTag(Class classz) {
        ABCSystemActionTag actionTag = (ABCSystemActionTag) classz.getAnnotation(ABCSystemActionTag.class);
        if (actionTag == null) {
            ALog.e("actionName:==>null className" + classz.getSimpleName());
            throw new RuntimeException("className " + classz.getSimpleName() + " is not add actionTag");
        }
        return actionTag;
    }

    /**
     * Model class to tag; emit(ABCSystemRoomActionModel) sends only classes found here, and
     * registered() listens only for the response-method entries.
     */
    private Map<Class<? extends ABCSystemRoomActionModel>, ABCSystemActionTag> actions;

    /**
     * WB_CONNECT_RESPONSE is deliberately absent, because registered() attaches its listener by
     * class name instead.
     */
    public void initWhiteBoardActions() {
        actions = new HashMap<>();
        actions.put(WB_CONNECT_REQUEST.class, getClassActionTag(WB_CONNECT_REQUEST.class));

        actions.put(WB_MULTI_COWORKER_REQUEST.class, getClassActionTag(WB_MULTI_COWORKER_REQUEST.class));
        actions.put(WB_MULTI_COWORKERLIST_REQUEST.class, getClassActionTag(WB_MULTI_COWORKERLIST_REQUEST.class));
        actions.put(WB_MULTI_SYNC_DOC_REQUEST.class, getClassActionTag(WB_MULTI_SYNC_DOC_REQUEST.class));
        actions.put(WB_MULTI_SYNC_PAGE_REQUEST.class, getClassActionTag(WB_MULTI_SYNC_PAGE_REQUEST.class));
        actions.put(WB_MULTI_SYNC_REQUEST.class, getClassActionTag(WB_MULTI_SYNC_REQUEST.class));

        actions.put(WB_MULTI_COWORKER_RESPONSE.class, getClassActionTag(WB_MULTI_COWORKER_RESPONSE.class));
        actions.put(WB_MULTI_COWORKER_SYNC.class, getClassActionTag(WB_MULTI_COWORKER_SYNC.class));
        actions.put(WB_MULTI_COWORKERLIST_SYNC.class, getClassActionTag(WB_MULTI_COWORKERLIST_SYNC.class));
        actions.put(WB_MULTI_SYNC_DOC_END_RESPONSE.class, getClassActionTag(WB_MULTI_SYNC_DOC_END_RESPONSE.class));
        actions.put(WB_MULTI_SYNC_DOC_RESPONSE.class, getClassActionTag(WB_MULTI_SYNC_DOC_RESPONSE.class));
        actions.put(WB_MULTI_SYNC_LIST_NOTIFY.class, getClassActionTag(WB_MULTI_SYNC_LIST_NOTIFY.class));
        actions.put(WB_MULTI_SYNC_NOTIFY.class, getClassActionTag(WB_MULTI_SYNC_NOTIFY.class));
        actions.put(WB_MULTI_SYNC_PAGE_END_RESPONSE.class, getClassActionTag(WB_MULTI_SYNC_PAGE_END_RESPONSE.class));
        actions.put(WB_MULTI_SYNC_PAGE_RESPONSE.class, getClassActionTag(WB_MULTI_SYNC_PAGE_RESPONSE.class));

    }

    @Override
    public void registered() {
        // An entry is skipped unless its tag is both ABC_WB_SYSTEM and RESP, so request classes in
        // the map never get a listener.
        for (Map.Entry<Class<? extends ABCSystemRoomActionModel>, ABCSystemActionTag> item : actions.entrySet()) {
            if (item == null) continue;
            if (item.getValue().type() != ABCActionType.ABC_WB_SYSTEM) continue;
            if (item.getValue().method() != ABCMethodType.RESP) continue;
            mSocket.on(item.getValue().actionName(), new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Nothing can be parsed without gson, so events that arrive while it is null
                    // are dropped.
                    if (gson == null) return;
                    ABCSystemRoomActionModel abcSystemRoomActionModel = null;
                    try {
                        // Only classes whose direct superclass is ABCWBOptionsModel take the
                        // binary path, where a fresh instance gets args[0] as its option bytes. A
                        // deeper subclass falls to the JSON branch, which parses
                        // args[0].toString().
                        if (item.getKey().getSuperclass() == ABCWBOptionsModel.class) {
                            abcSystemRoomActionModel = item.getKey().newInstance();
                            if (abcSystemRoomActionModel instanceof ABCWBOptionsModel) {
                                ((ABCWBOptionsModel) abcSystemRoomActionModel).options = (byte[]) args[0];
                            }
                        } else {
                            abcSystemRoomActionModel = gson.fromJson(args[0].toString(), item.getKey());
                        }
                        if (mOnResponseEvent != null)
                            mOnResponseEvent.onResponse(abcSystemRoomActionModel);
                    } catch (Exception e) {
                        // Parse or callback failures are only logged, so a bad payload loses that
                        // one event.
                        ALog.e(e.getMessage() + "class name" + (abcSystemRoomActionModel != null ? abcSystemRoomActionModel.getClass().getSimpleName() : " empty"));
                    }
                }
            });
        }

        // On a reconnect with unacked batches, the reply is parked in currReq and every cached
        // batch is resent; the reconnect callback and init response wait for the last ack. With an
        // empty cache, or on a first connect, both fire at once, but both are skipped when
        // connectListener is null.
        mSocket.on(WB_CONNECT_RESPONSE.class.getSimpleName(), new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if(isReconnect) {
                    synchronized (mWhiteboardSendCache) {
                        if (mWhiteboardSendCache.size()>0) {
                            currReq=args[0];
                            isReSendData=true;
                            sendWhiteboardCacheWithSocket(mWhiteboardSendCache);
                        } else if(connectListener != null) {
                            connectListener.onReconnect();
                            sendInitWBReq(args[0]);
                        }
                    }
                }else if(connectListener != null) {
                    connectListener.onConnect();
                    sendInitWBReq(args[0]);
                }
            }
        });

    }

    /**
     * 白板链接建好后 先来一波消息
     *
     * @param args
     */
    public void sendInitWBReq(Object args) {
        // The payload must be an org.json JSONObject; any other type fails the cast, the stack
        // trace is printed and nothing is delivered.
        WB_CONNECT_RESPONSE connectResp;
        try {
            JSONObject obj = (JSONObject) args;
            connectResp = new Gson().fromJson(obj.toString(), WB_CONNECT_RESPONSE.class);
            if (mOnResponseEvent != null) mOnResponseEvent.onResponse(connectResp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Asks all users for one page of a whiteboard through a single DestUsers entry whose destUId
     * is "all", sent as JSON.
     */
    public void sendWBSyncRequest(String whiteboardid, int page) {
        WB_MULTI_SYNC_PAGE_REQUEST request = new WB_MULTI_SYNC_PAGE_REQUEST();
        request.destUsers = new ArrayList<WB_MULTI_SYNC_PAGE_REQUEST.DestUsers>();
        WB_MULTI_SYNC_PAGE_REQUEST.DestUsers destUsers = new WB_MULTI_SYNC_PAGE_REQUEST.DestUsers();
        destUsers.destUId = "all";
        destUsers.pageIndex = page;
        destUsers.whiteboardid = whiteboardid;
        request.userid = mUid;
        request.destUsers.add(destUsers);
        emit(request);
    }


    /**
     * 白板各种指令，包括白板的ppt
     *
     * @param cmd
     */
    public void sendWhiteboardCmd(WbProto3.WLNewCommand.Builder cmd, int screenId) {
        // Sends one command at once, outside the queue and the send cache, so it is never resent
        // after a reconnect. The screenId argument becomes the command's pageindex, and the ack is
        // only logged.
        WB_MULTI_COWORKER_REQUEST cmdreq = new WB_MULTI_COWORKER_REQUEST();
        cmd.setPageindex(screenId);
        cmd.setUserid(String.valueOf(mUid));
        cmdreq.options = cmd.build().toByteArray();
        emit(cmdreq, new Ack() {
            @Override
            public void call(Object... args) {
                ALog.e("ack ", args);
            }
        });
    }


    /**
     * 白板各种指令的数据协议，已包含白板的ppt
     *
     * @param cmd
     */
    public void sendDrawing(WbProto3.WLNewCommand.Builder cmd) {
        // A null builder is ignored; anything else goes out later as part of a batch.
        if (cmd == null) return;
        addWhiteboardQueue(cmd);
    }


    /**
     * 白板数据缓冲队列
     */
    private LinkedBlockingQueue<WbProto3.WLNewCommand.Builder> mWhiteboardCmdQueue = new LinkedBlockingQueue<>();

    /**
     * 添加白板命令
     **/
    private void addWhiteboardQueue(final WbProto3.WLNewCommand.Builder command) {
        // After release() shuts the producer down, new commands are dropped instead of letting
        // submit throw RejectedExecutionException.
        if (mProducePool.isShutdown()) {
            return;
        }
        // Offering on the single producer thread keeps commands in submission order, and the
        // unbounded queue means offer does not fail.
        mProducePool.submit(new Runnable() {
            @Override
            public void run() {
                mWhiteboardCmdQueue.offer(command);
            }
        });
    }

    /**
     * The consumer runs the periodic drain, and the producer only feeds the queue; each is
     * single-threaded, so it runs its own tasks one at a time.
     */
    ScheduledExecutorService mConsumerPool = null;
    ExecutorService mProducePool = null;
    /**
     * 出队列
     **/
    private void beginDequeueWhiteboardQueue() {
        // The first run is after sendTime ms, then one every sendTime ms. For example, three
        // commands queued within one period go out as one request with three entries. An exception
        // escaping this task would cancel all later runs.
        mConsumerPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                ArrayList<WbProto3.WLNewCommand.Builder> commands = new ArrayList<>();
                mWhiteboardCmdQueue.drainTo(commands);
                if (commands.size() == 0) {
                    return;
                }
                // The batch is cached before it is sent, so the ack, which removes it under the
                // same lock, finds it there.
                synchronized (myLock) {
                    mWhiteboardSendCache.add(commands);
                    sendWhiteboardCacheWithSocket(mWhiteboardSendCache.getLast());
                }
            }
        }, sendTime, sendTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Guards the send cache between the consumer's add-and-send and the single-batch ack's
     * removal.
     */
    private Object myLock = new Object();
    private WhiteboardSendCache mWhiteboardSendCache;
    
    
    private IWBSendResult<ABCWBBaseData> sendResult;

    /**
     * Requests the document sync for one whiteboard, sent as JSON with the room and user ids.
     */
    public void sendPDFSyncRequest(String whiteboardid) {
        WB_MULTI_SYNC_DOC_REQUEST request = new WB_MULTI_SYNC_DOC_REQUEST();
        request.userid = mUid;
        request.rid = mRid;
        request.whiteboardid = whiteboardid;
        emit(request);
    }

    @Override
    public int getSocketType() {
        return 1;
    }

    /**
     * shutdown() lets tasks already running or submitted finish. The cache and queue are then
     * emptied and both callbacks are dropped, so late acks and events notify no one.
     */
    @Override
    public void release() {
        if(mWhiteboardSendCache!=null) {
            mWhiteboardSendCache.clear();
        }
        if(mConsumerPool!=null) {
            mConsumerPool.shutdown();
        }
        if(mProducePool!=null) {
            mProducePool.shutdown();
        }
        if(mWhiteboardCmdQueue!=null) {
            mWhiteboardCmdQueue.clear();
        }
        mOnResponseEvent=null;
        connectListener=null;
    }

    /**
     * Set when a reconnect finds unacked batches; the ack that empties the cache clears it and
     * fires the deferred reconnect.
     */
    protected boolean isReSendData = false;

    /**
     * Packs one batch into a WLNewCommandList whose whiteboard id is overwritten per command, so
     * the last one wins: ids A, A, B give B.
     */
    private void sendWhiteboardCacheWithSocket(final WhiteboardSendCache.WhiteboardCommand cmd) {
        if (cmd == null) return;
        ArrayList<WbProto3.WLNewCommand.Builder> commands = cmd.mCmd;
        if (commands.size() > 0) {
            WB_MULTI_COWORKERLIST_REQUEST cmdreq = new WB_MULTI_COWORKERLIST_REQUEST();
            WbProto3.WLNewCommandList.Builder listBud = WbProto3.WLNewCommandList.newBuilder();
            for (int i = 0; i < commands.size(); i++) {
                listBud.addInfo(commands.get(i));
                listBud.setWhiteboardid(commands.get(i).getWhiteboardid());
            }
            cmdreq.options = listBud.build().toByteArray();
            emit(cmdreq, new Ack() {
                @Override
                public void call(Object... args) {
                    // Removes by object identity. The deferred reconnect fires only when this ack
                    // empties the cache while a resend is pending, and clearing currReq makes it
                    // fire once.
                    synchronized (myLock) {
                        // 从缓冲里移除该批指令
                        mWhiteboardSendCache.remove(cmd);
                        if (mWhiteboardSendCache.size() == 0 && isReSendData && currReq != null) {
                            isReSendData = false;
                            if (connectListener != null) connectListener.onReconnect();
                            sendInitWBReq(currReq);
                            currReq = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * JSON path: stamps the room and user ids, then sends only classes in the local action map
     * tagged REQ and ABC_WB_SYSTEM. Anything else is logged and dropped, and the ack is only
     * logged.
     */
    private void emit(final ABCSystemRoomActionModel systemRoomActionModel) {
        if (mSocket == null) return;
        systemRoomActionModel.rid = mRid;
        systemRoomActionModel.uid = mUid;
        if (!actions.containsKey(systemRoomActionModel.getClass())) {
            ALog.e("this " + systemRoomActionModel.getClass() + " is not add action ");
            return;
        }
        ABCSystemActionTag systemActionTag = actions.get(systemRoomActionModel.getClass());
        if (systemActionTag == null || systemActionTag.method() != ABCMethodType.REQ || systemActionTag.type() != ABCActionType.ABC_WB_SYSTEM) {
            ALog.e("this " + systemRoomActionModel.getClass() + " is not send actionTag={\t" + systemActionTag + "\t}");
            return;
        }
        mSocket.emit(systemActionTag.actionName(), gson.toJson(systemRoomActionModel), new Ack() {
            @Override
            public void call(Object... args) {
                ALog.e("ack ", args);
            }
        });
    }

    /**
     * Binary path, chosen by overload when an Ack is passed: the tag comes from the shared
     * ABCRoomConfig.systemActionModels map, not the local one. The raw option bytes are sent, and
     * unknown or non-request classes are dropped without a log.
     */
    private void emit(final ABCWBOptionsModel musModel, final Ack ack) {
        if (mSocket == null) return;
        musModel.rid = mRid;
        musModel.uid = mUid;
        if (!ABCRoomConfig.systemActionModels.containsKey(musModel.getClass())) {
            return;
        }
        ABCSystemActionTag musActionTag = ABCRoomConfig.systemActionModels.get(musModel.getClass());
        if (musActionTag == null || musActionTag.method() != ABCMethodType.REQ || musActionTag.type() != ABCActionType.ABC_WB_SYSTEM) {
            return;
        }
        mSocket.emit(musActionTag.actionName(), musModel.options, ack);
    }


    /**
     * Resends every cached batch, each with the whiteboard id of its last command as in the
     * single-batch path. The last ack to empty the cache fires the deferred onReconnect and init
     * response once.
     */
    private void sendWhiteboardCacheWithSocket(final WhiteboardSendCache cache) {
        if (cache == null) return;
        ArrayList<WhiteboardSendCache.WhiteboardCommand> mCache = cache.getCommands();
        if (mCache == null || mCache.size() == 0) {
            return;
        }

        // Every batch is emitted back to back without waiting for acks, and each ack removes only
        // its own batch.
        for (int k = 0; k < mCache.size(); k++) {
            final WhiteboardSendCache.WhiteboardCommand cmd = mCache.get(k);
            final ArrayList<WbProto3.WLNewCommand.Builder> commands = cmd.mCmd;
            if (commands.size() > 0) {
                WB_MULTI_COWORKERLIST_REQUEST cmdreq = new WB_MULTI_COWORKERLIST_REQUEST();
                WbProto3.WLNewCommandList.Builder listBud = WbProto3.WLNewCommandList.newBuilder();
                for (int i = 0; i < commands.size(); i++) {
                    listBud.addInfo(commands.get(i));
                    listBud.setWhiteboardid(commands.get(i).getWhiteboardid());
                }
                cmdreq.options = listBud.build().toByteArray();
                emit(cmdreq, new Ack() {
                    @Override
                    public void call(Object... args) {
                        mWhiteboardSendCache.remove(cmd);
                        if (mWhiteboardSendCache.size() == 0 && isReSendData && currReq != null) {
                            isReSendData = false;
                            // connectListener is null after release() or when none was set, so
                            // it is checked here as in the other callers.
                            if (connectListener != null) connectListener.onReconnect();
                            sendInitWBReq(currReq);
                            currReq=null;
                        }
                    }
                });
            }
        }
    }
    

}

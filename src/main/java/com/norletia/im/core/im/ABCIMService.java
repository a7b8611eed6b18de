/*
 * Runs the IM connection on one scheduled io thread that owns the socket, heartbeat, retry delay
 * and sync flag. A separate reader thread only frames incoming packets and posts each one back to
 * io. connect sends the auth packet; an auth status of 0 marks the link connected, starts the
 * heartbeat and requests a sync from the stored key. Outgoing chat goes to the handler and send
 * listeners first, media is uploaded before transmit, and each transmit waits in pending for an
 * ACK with its sequence or for a timeout. App callbacks are posted to the main looper, while
 * connection-state and receive listeners run on io.
 */
package com.norletia.im.core.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norletia.im.control.IABCDataControl;
import com.norletia.im.control.IABCServiceControl;
import com.norletia.im.core.handler.IABCMessageHandler;
import com.norletia.im.core.listener.ABCConnectionStatusListener;
import com.norletia.im.core.listener.ABCISendMediaMessageCallback;
import com.norletia.im.core.listener.ABCISendMessageCallback;
import com.norletia.im.core.listener.ABCOnReceiveMessageListener;
import com.norletia.im.core.listener.ABCOnSendMessageListener;
import com.norletia.im.core.listener.ABCOnSendNotify;
import com.norletia.im.core.listener.ABCOnVOIPMessageListener;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.listener.ABCResultUploadCallback;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.content.ABCSystemMsgContent;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCGroupNotification;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCVideoMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCMessageParse;
import com.norletia.im.core.message.system.ABCVOIPControlMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.http.ABCHttpClient;
import com.norletia.im.mo.ABCAuthenticationToken;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.mo.ABCGroupSyncKey;
import com.norletia.im.mo.ABCPushMessage;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.im.util.ABCPreferencesUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM 长连接：一条 TCP 连接，每个包前有 4 字节（大端）包长，包本身由 ABCMessageParse 编解码。
 * 地址取 IM 的 HTTP 地址（ABCHttpClient.do_main）的主机，端口为其端口 + 1。
 * 登录后先同步离线消息，之后服务器直接推送；断线后自动重连。
 */
public class ABCIMService implements IABCServiceControl {
    private static final String TAG = "ABCIMService";
    /**
     * Command codes written into and read from each packet head. Codes that handle does not switch
     * on fall to default and are ignored.
     */
    static final int MSG_HEARTBEAT = 13, MSG_PONG = 14, MSG_AUTH_TOKEN = 15, MSG_AUTH_STATUS = 3,
            MSG_IM = 4, MSG_ACK = 5, MSG_GROUP_NOTIFICATION = 7, MSG_GROUP_IM = 8, MSG_ENTER_ROOM = 18,
            MSG_LEAVE_ROOM = 19, MSG_SYSTEM = 21, MSG_SYNC = 26, MSG_SYNC_BEGIN = 27, MSG_SYNC_END = 28,
            MSG_SYNC_NOTIFY = 29, MSG_SYNC_GROUP = 30, MSG_SYNC_GROUP_END = 32, MSG_SYNC_GROUP_NOTIFY = 33,
            MSG_SYNC_KEY = 34, MSG_GROUP_SYNC_KEY = 35, MSG_VOIP_CONTROL = 64;
    /**
     * Sent as platformID in the auth packet.
     */
    private static final int PLATFORM_ANDROID = 2;

    /**
     * App callbacks are posted here so they run on the Android main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One thread runs all socket writes, state changes, handle calls and closeSocket in order, so
     * socket, out, heartbeat, retryDelay and syncing need no locks.
     */
    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor();
    /**
     * Shared by auth, heartbeat, ACK replies and chat sends. A chat send's value is also its
     * pending key, and an incoming ACK body is looked up as that key.
     */
    private final AtomicInteger seq = new AtomicInteger();
    /**
     * Maps a sequence to an unacknowledged chat send. An entry leaves through ACK, timeout, write
     * failure or closeSocket, and each path checks the remove result, so only the first one
     * reports.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists, so listeners can be added from any thread while io iterates them.
     */
    private final List<ABCOnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<ABCOnSendMessageListener> sendListeners = new CopyOnWriteArrayList<>();
    private final List<ABCConnectionStatusListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<ABCOnSendNotify> sendNotifies = new CopyOnWriteArrayList<>();
    private IABCDataControl dataControl;
    private IABCMessageHandler handler;
    private ABCOnVOIPMessageListener voipListener;
    /**
     * Volatile because it is written on io and read by getConnectState from any thread.
     */
    private volatile ABCConnectState state = ABCConnectState.STATE_UNCONNECTED;
    /**
     * Starts true. start clears it; disconnect, close and a rejected auth set it. Both connect and
     * retry scheduling check it.
     */
    private volatile boolean stopped = true;
    /**
     * A host and port given through setHost override the address derived from the HTTP base. An
     * empty host means the address is derived.
     */
    private String uid, token, deviceId, host;
    private int port;
    private Socket socket;
    private OutputStream out;
    private ScheduledFuture<?> heartbeat;
    /**
     * Seconds before the next reconnect. It doubles after each scheduled retry up to 60 and resets
     * to 2 on a successful auth, giving waits of 2, 4, 8, 16, 32, 60, 60.
     */
    private int retryDelay = 2;
    /**
     * True between sync-begin and sync-end. received passes !syncing, so listeners can tell
     * backlog from live pushes.
     */
    private boolean syncing;

    /**
     * Binds a sent message to its callback and its ACK timeout, so whichever path resolves the
     * send can report to both.
     */
    private static class Pending {
        final ABCMessage msg;
        final ABCISendMessageCallback callback;
        /**
         * Set only after a successful write; it stays null for an entry that failed before then.
         */
        ScheduledFuture<?> timeout;

        Pending(ABCMessage msg, ABCISendMessageCallback callback) {
            this.msg = msg;
            this.callback = callback;
        }
    }

    @Override
    public void initContext(Context context) {
    }

    /**
     * Must be called before any packet is handled or message sent, because handle, fail and the
     * send path use handler without a null check.
     */
    @Override
    public void setDataControl(IABCDataControl dataControl) {
        this.dataControl = dataControl;
        this.handler = new ABCMessageHandler(dataControl);
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setHost(String host, String vip) {
        this.host = host;
        // The second argument is parsed as the port; a non-numeric value throws
        // NumberFormatException here.
        this.port = Integer.parseInt(vip);
    }

    @Override
    public void setDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void connectToService(String uid, String token) {
        this.uid = uid;
        this.token = token;
        // Both the close and start's connect go to the same io thread, so connect runs after the
        // close and finds socket null.
        io.execute(() -> closeSocket(false));
        start();
    }

    @Override
    public void start() {
        // This only clears stopped and queues connect. connect returns early if a socket already
        // exists or there is no token.
        stopped = false;
        io.execute(this::connect);
    }

    // ---------------- 连接 ----------------

    private void setState(ABCConnectState s) {
        // Listeners are called inline on the caller, which is the io thread at every call site
        // here.
        state = s;
        for (ABCConnectionStatusListener l : connectListeners) l.onConnectStatusChange(s);
    }

    /**
     * 在 io 线程：连上后发送登录包，另起线程读包
     */
    private void connect() {
        // When stopped, already connected or without a token, it returns and schedules no retry,
        // so a token-less start stays idle until connectToService.
        if (stopped || socket != null || TextUtils.isEmpty(token)) return;
        setState(ABCConnectState.STATE_CONNECTING);
        try {
            String h = host;
            int p = port;
            // Without an explicit host, the host comes from the HTTP base and the port is one
            // higher: a base on port 8080 gives 8081, and a base with no port gives 81 because 80
            // is assumed.
            if (TextUtils.isEmpty(h)) {
                URI uri = URI.create(ABCHttpClient.getInstance().do_main);
                h = uri.getHost();
                p = (uri.getPort() < 0 ? 80 : uri.getPort()) + 1;
            }
            final Socket s = new Socket();
            // 10-second connect timeout; a timeout or refusal lands in the catch and schedules a
            // retry.
            s.connect(new InetSocketAddress(h, p), 10000);
            // socket and out are set before the auth write, so write has a stream and a write
            // error can close this socket.
            socket = s;
            out = s.getOutputStream();
            ABCAuthenticationToken auth = new ABCAuthenticationToken();
            auth.token = token;
            // A null device id is sent as an empty string.
            auth.deviceID = deviceId == null ? "" : deviceId;
            auth.platformID = PLATFORM_ANDROID;
            write(MSG_AUTH_TOKEN, auth);
            // Reading blocks, so it gets its own thread. The socket is passed in so a stale reader
            // can tell it no longer owns the current one.
            new Thread(() -> read(s), "abc-im-read").start();
        } catch (Exception e) {
            Log.w(TAG, "connect failed: " + e);
            // Any exception here closes with retry and starts the backoff schedule.
            closeSocket(true);
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                // Each frame is a 4-byte big-endian length followed by that many packet bytes,
                // which is the order readInt uses.
                int len = in.readInt();
                // Lengths below the head size or above 1,048,576 bytes are treated as a broken
                // stream and end the loop through the catch.
                if (len < ABCMessageParse.HEAD_SIZE || len > 1024 * 1024) throw new IOException("bad length " + len);
                byte[] b = new byte[len];
                in.readFully(b);
                // A fresh parser per packet, because it is handed to io while this thread reads
                // the next frame.
                final ABCMessageParse p = new ABCMessageParse();
                // A packet that fails to unpack is dropped without closing the connection.
                if (p.unpack(b)) {
                    io.execute(() -> {
                        try {
                            // Handling runs on io in arrival order. A failure in one packet is
                            // logged and the connection stays up.
                            handle(p);
                        } catch (Exception e) {
                            Log.e(TAG, "handle cmd " + p.cmd, e);
                        }
                    });
                }
            }
        } catch (IOException e) {
            io.execute(() -> {
                // The loop only exits by exception, including end of stream. Only the reader of
                // the current socket triggers a reconnect; a reader of a replaced socket exits
                // silently.
                if (socket == s) closeSocket(true);
            });
        }
    }

    /**
     * 关闭连接，未确认的消息都算失败；retry 时稍后重连
     */
    private void closeSocket(boolean retry) {
        // The heartbeat belongs to one connection and is restarted only on the next successful
        // auth.
        if (heartbeat != null) heartbeat.cancel(false);
        Socket s = socket;
        // Fields are cleared before close, so any later write on io sees out as null and returns
        // false.
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        // Each in-flight send fails with NET_ERROR. Their timeouts later find nothing to remove
        // and stay silent.
        for (Integer k : pending.keySet()) fail(pending.remove(k), ABCErrorCode.NET_ERROR);
        // A retry always reports CONNECTFAIL, even from unconnected. A plain close of a link that
        // is already unconnected reports nothing.
        if (state != ABCConnectState.STATE_UNCONNECTED || retry) {
            setState(retry ? ABCConnectState.STATE_CONNECTFAIL : ABCConnectState.STATE_UNCONNECTED);
        }
        if (retry && !stopped) {
            // The current delay is used now and the doubled value applies to the next failure.
            io.schedule(this::connect, retryDelay, TimeUnit.SECONDS);
            retryDelay = Math.min(retryDelay * 2, 60);
        }
    }

    /**
     * Each non-chat packet takes the next sequence number.
     */
    private boolean write(int cmd, Object body) {
        return write(seq.incrementAndGet(), cmd, body);
    }

    private boolean write(int s, int cmd, Object body) {
        ABCMessageParse p = new ABCMessageParse();
        p.seq = s;
        p.cmd = cmd;
        p.body = body;
        byte[] b = p.pack();
        // Returns false without I/O when packing fails or no stream is open, such as before
        // connect or after closeSocket.
        if (b == null || out == null) return false;
        try {
            // The length prefix matches what read expects; a 20-byte packet goes out as 24 bytes
            // starting 00 00 00 14.
            byte[] frame = new byte[b.length + 4];
            ABCBytePacket.writeInt32(b.length, frame, 0);
            System.arraycopy(b, 0, frame, 4, b.length);
            out.write(frame);
            out.flush();
            return true;
        } catch (IOException e) {
            // A write error drops the connection with retry, and pending sends are failed inside
            // closeSocket.
            closeSocket(true);
            return false;
        }
    }

    // ---------------- 收包 ----------------

    private void handle(ABCMessageParse p) {
        switch (p.cmd) {
            case MSG_AUTH_STATUS:
                // A body of 0 means accepted: the backoff resets and the state becomes connected.
                // A heartbeat then goes out every 60 seconds after a first 60-second wait, and a
                // sync request carries the stored key as a decimal string.
                if ((Integer) p.body == 0) {
                    retryDelay = 2;
                    setState(ABCConnectState.STATE_CONNECTED);
                    heartbeat = io.scheduleWithFixedDelay(() -> write(MSG_HEARTBEAT, null), 60, 60, TimeUnit.SECONDS);
                    write(MSG_SYNC, String.valueOf(syncKey()));
                } else {
                    // Any other status is final: stopped blocks retries and the socket closes
                    // without retry, so state passes through UNCONNECTED before CONNECTFAIL.
                    // onFail with TOKEN_EXPIRED follows.
                    stopped = true;
                    closeSocket(false);
                    setState(ABCConnectState.STATE_CONNECTFAIL);
                    for (ABCConnectionStatusListener l : connectListeners) l.onFail(ABCConnectionStatusListener.TOKEN_EXPIRED);
                }
                break;
            case MSG_IM:
            case MSG_GROUP_IM: {
                ABCMessage m = (ABCMessage) p.body;
                // Private and group chat share one body type; the command code decides the
                // conversation type.
                m.setConversationType(p.cmd == MSG_IM ? ConversationType.PRIVATE : ConversationType.GROUP);
                // A missing message id counts as 0, so it never advances the sync key.
                long key = m.getMessageId() == null ? 0 : m.getMessageId();
                handler.handleMessage(m, false);
                // The stored key only moves forward, so an older message delivered late cannot
                // rewind it.
                if (key > syncKey()) saveSyncKey(key);
                // The ACK echoes the server's sequence number, not a local one.
                write(MSG_ACK, p.seq);
                received(m);
                break;
            }
            case MSG_ACK: {
                // The body is the sequence of the acknowledged send; an unknown or already settled
                // sequence is ignored.
                Pending pd = pending.remove((Integer) p.body);
                if (pd != null) {
                    // The timeout is cancelled; even if it still fires, pending no longer holds
                    // the entry.
                    if (pd.timeout != null) pd.timeout.cancel(false);
                    handler.handleMessageACK(pd.msg);
                    for (ABCOnSendNotify n : sendNotifies) n.onSendNotify(pd.msg);
                    // Handler and notifiers run on io; only the app callback moves to the main
                    // thread.
                    if (pd.callback != null) main.post(() -> pd.callback.onSuccess(pd.msg));
                }
                break;
            }
            case MSG_GROUP_NOTIFICATION:
                // Group notifications and system messages are ACKed after local handling, like
                // chat.
                groupNotification((String) p.body);
                write(MSG_ACK, p.seq);
                break;
            case MSG_SYSTEM:
                systemMessage((String) p.body);
                write(MSG_ACK, p.seq);
                break;
            case MSG_SYNC_BEGIN:
                // While set, received reports messages with the second argument false.
                syncing = true;
                break;
            case MSG_SYNC_END: {
                syncing = false;
                // The end marker carries the server key as a decimal string. It is saved only if
                // larger, and the resulting stored key is echoed back.
                long key = Long.parseLong((String) p.body);
                if (key > syncKey()) saveSyncKey(key);
                write(MSG_SYNC_KEY, String.valueOf(syncKey()));
                for (ABCOnReceiveMessageListener l : receiveListeners) l.onSyncEnd();
                break;
            }
            case MSG_SYNC_NOTIFY:
                // The server announces new data, and the client pulls it with a sync from its
                // stored key.
                write(MSG_SYNC, String.valueOf(syncKey()));
                break;
            case MSG_SYNC_GROUP_END: {
                ABCGroupSyncKey g = (ABCGroupSyncKey) p.body;
                // Group keys are stored per group id and overwritten with the server value, unlike
                // the private key, which only moves forward.
                ABCPreferencesUtil.getInstance().setSyncKey(uid, g.groupID, g.syncKey);
                write(MSG_GROUP_SYNC_KEY, g);
                break;
            }
            case MSG_SYNC_GROUP_NOTIFY:
                // Goes through syncGroupMsg, which queues another io task rather than writing now.
                syncGroupMsg(((ABCGroupSyncKey) p.body).groupID);
                break;
            case MSG_VOIP_CONTROL: {
                ABCVOIPControlMessage v = (ABCVOIPControlMessage) p.body;
                // The content is rebuilt from its object name and raw json before it is posted.
                // Without a VOIP listener the message is dropped.
                v.content = ABCMessageHolder.getInstance().convertToEntityProperty(v.objName, v.raw);
                if (voipListener != null) main.post(() -> voipListener.onRecMsg(v));
                break;
            }
            default:
                break;
        }
    }

    /**
     * The private key is stored under the uid with an empty group id; group keys use the group id
     * in that slot.
     */
    private long syncKey() {
        return ABCPreferencesUtil.getInstance().getSyncKey(uid, "");
    }

    private void saveSyncKey(long key) {
        ABCPreferencesUtil.getInstance().setSyncKey(uid, "", key);
    }

    /**
     * The second argument is true for live pushes and false during a sync.
     */
    private void received(ABCMessage m) {
        for (ABCOnReceiveMessageListener l : receiveListeners) l.onReceived(m, !syncing);
    }

    /**
     * 群通知：body 为通知内容的 json，归入该群的会话
     */
    private void groupNotification(String raw) {
        // A body that does not convert to an ABCGroupNotification is dropped, yet handle still
        // ACKs it.
        ABCMessageContent c = ABCMessageHolder.getInstance().convertToEntityProperty(ABCGroupNotification.GROUP_NOTIFICATION, raw);
        if (!(c instanceof ABCGroupNotification)) return;
        ABCGroupNotification n = (ABCGroupNotification) c;
        // Receiver and conversation id are the group id and the sender stays empty. A timestamp of
        // 0 or below is replaced by the local clock.
        ABCMessage m = ABCMessage.obtain(String.valueOf(n.getGroupId()), ConversationType.GROUP, n);
        m.setSender("");
        m.setRaw(raw);
        m.setTimestamp(n.getTimestamp() > 0 ? n.getTimestamp() : System.currentTimeMillis());
        m.setConversationId(m.getReceiver());
        handler.handlerGroupNotify(m, true);
        received(m);
    }

    /**
     * 系统消息：body 为内容 json，会话 id 取系统类型的主类型（如 "2:1" 为 "2"）
     */
    private void systemMessage(String raw) {
        ABCMessage m = new ABCMessage();
        m.setConversationType(ConversationType.SYSTEM);
        m.setRaw(raw);
        m.setSender("");
        // The holder fills the content from raw; if the result is not system content, the message
        // is dropped.
        ABCMessageHolder.getInstance().handleMessage(m);
        if (!(m.getMessageContent() instanceof ABCSystemMsgContent)) return;
        ABCSystemMsgContent c = (ABCSystemMsgContent) m.getMessageContent();
        // A system type of "2:1" gives receiver and conversation id "2"; a type with no colon is
        // used whole.
        m.setReceiver(c.getSystemType().split(":")[0]);
        m.setConversationId(m.getReceiver());
        m.setTimestamp(c.getTimestamp() > 0 ? c.getTimestamp() : System.currentTimeMillis());
        m.setMessageContent(null); // 系统内容类没有 ABCMessageTag：存库时由 raw 再解析
        handler.handleMessage(m, false);
        received(m);
    }

    // ---------------- 发送 ----------------

    @Override
    public void sendABCMessage(final ABCMessage message, final ABCISendMessageCallback callback) {
        ABCMessageContent content = message.getMessageContent();
        // On the caller thread, the uuid, sender, user info and target are filled before anything
        // is queued, so the content carries the same uuid.
        if (TextUtils.isEmpty(message.getUuid())) message.setUuid(UUID.randomUUID().toString());
        if (TextUtils.isEmpty(message.getSender())) message.setSender(uid);
        if (content != null) {
            if (content.getUserInfo() == null) content.setUserInfo(ABCIMClient.getInstance().getCurUserInfo());
            content.setTarget(ABCIMClient.getInstance().getTarget());
            content.setUuid(message.getUuid());
        }
        message.setTarget(ABCIMClient.getInstance().getTarget());
        // Timestamp is the local clock at call time.
        message.setTimestamp(System.currentTimeMillis());
        message.setIsRead(true);
        io.execute(() -> {
            // On io the message goes through the holder, the handler and send listeners, and
            // onAttached is posted before any network step, so the UI sees it even if the send
            // later fails.
            ABCMessageHolder.getInstance().handleMessage(message);
            handler.handleSendMessage(message);
            for (ABCOnSendMessageListener l : sendListeners) l.onSend(message);
            if (callback != null) main.post(() -> callback.onAttached(message));
            // Audio, image and video are uploaded first. uploadMediaContent is called on main, and
            // its success hops back to io before transmit.
            if (content instanceof ABCAudioMessage || content instanceof ABCImageMessage || content instanceof ABCVideoMessage) {
                main.post(() -> handler.uploadMediaContent(message, new ABCResultUploadCallback<ABCMessage>() {
                    @Override
                    public void onSuccess(ABCMessage data) {
                        io.execute(() -> {
                            // The uploaded copy is processed and updated again, so the updated
                            // message is what goes out.
                            ABCMessageHolder.getInstance().handleMessage(data);
                            handler.handleUpdateMessage(data);
                            transmit(data, callback);
                        });
                    }

                    @Override
                    public void onError(ABCErrorCode errorCode, ABCMessage data) {
                        // An upload failure is reported like a send failure with the upload's
                        // error code, and nothing enters pending.
                        io.execute(() -> fail(new Pending(data, callback), errorCode));
                    }

                    @Override
                    public void onProgress(int progress, ABCMessage data) {
                        // Progress reaches only callbacks of the media subtype, on whatever thread
                        // the upload reports from.
                        if (callback instanceof ABCISendMediaMessageCallback) {
                            ((ABCISendMediaMessageCallback) callback).onProgress(data, progress);
                        }
                    }
                }));
            } else {
                transmit(message, callback);
            }
        });
    }

    /**
     * 在 io 线程发出，等服务器 ACK（超时算失败）
     */
    private void transmit(ABCMessage message, ABCISendMessageCallback callback) {
        final Pending pd = new Pending(message, callback);
        // Sends while not connected fail at once with NET_ERROR; nothing is queued for later.
        if (state != ABCConnectState.STATE_CONNECTED) {
            fail(pd, ABCErrorCode.NET_ERROR);
            return;
        }
        // The entry is stored before the write, so an ACK that arrives at once finds it.
        final int s = seq.incrementAndGet();
        pending.put(s, pd);
        int cmd = message.getConversationType() == ConversationType.GROUP ? MSG_GROUP_IM : MSG_IM;
        if (!write(s, cmd, message)) {
            // write may already have closed the socket and failed every pending entry. remove then
            // returns null, so the failure is not reported twice.
            if (pending.remove(s) != null) fail(pd, ABCErrorCode.UNKNOWN);
            return;
        }
        // The timeout is getSendMsgTimeOut milliseconds; if the entry is still pending when it
        // fires, the send fails with NET_ERROR.
        pd.timeout = io.schedule(() -> {
            if (pending.remove(s) != null) fail(pd, ABCErrorCode.NET_ERROR);
        }, ABCIMClient.getInstance().getSendMsgTimeOut(), TimeUnit.MILLISECONDS);
    }

    /**
     * Shared by every failure path: the handler marks the message, notifiers run on the current
     * thread, and the callback runs on main.
     */
    private void fail(Pending pd, ABCErrorCode code) {
        if (pd == null) return;
        handler.handleMessageFailure(pd.msg);
        for (ABCOnSendNotify n : sendNotifies) n.onSendNotify(pd.msg);
        if (pd.callback != null) main.post(() -> pd.callback.onError(pd.msg, code));
    }

    @Override
    public void sendVOIPMessage(final ABCVOIPControlMessage message, final ABCResultCallback<ABCVOIPControlMessage> callback) {
        if (message.content != null) {
            // Content is serialized to raw json and tagged with its ABCMessageTag action name
            // before the io task is queued.
            message.raw = ABCMessageHolder.getInstance().convertToJsonProperty(message.content);
            message.objName = message.content.getClass().getAnnotation(com.norletia.im.annotation.ABCMessageTag.class).actionName();
        }
        io.execute(() -> {
            // Success means connected and written; unlike chat, there is no ACK wait.
            boolean ok = state == ABCConnectState.STATE_CONNECTED && write(MSG_VOIP_CONTROL, message);
            if (callback != null) main.post(() -> {
                if (ok) callback.onSuccess(message);
                else callback.onError(ABCErrorCode.NET_ERROR);
            });
        });
    }

    @Override
    public void syncGroupMsg(final String groupId) {
        io.execute(() -> {
            ABCGroupSyncKey g = new ABCGroupSyncKey();
            g.groupID = groupId;
            // The stored group key is read on io. When not connected, nothing is sent and no retry
            // is queued.
            g.syncKey = ABCPreferencesUtil.getInstance().getSyncKey(uid, groupId);
            if (state == ABCConnectState.STATE_CONNECTED) write(MSG_SYNC_GROUP, g);
        });
    }

    @Override
    public void enterRoom(final String roomId) {
        // Room ids are parsed as long numbers; a non-numeric id throws inside the io task, so no
        // packet goes out.
        io.execute(() -> write(MSG_ENTER_ROOM, Long.parseLong(roomId)));
    }

    @Override
    public void leaveRoom(final String roomId) {
        io.execute(() -> write(MSG_LEAVE_ROOM, Long.parseLong(roomId)));
    }

    // ---------------- 关闭与状态 ----------------

    @Override
    public void disconnect() {
        // stopped is set at once on the caller thread, so a queued retry connect returns early
        // even before the close task runs.
        stopped = true;
        io.execute(() -> closeSocket(false));
    }

    @Override
    public void close(boolean closeConnection) {
        // Set before waiting, so a reconnect scheduled meanwhile returns early.
        if (closeConnection) stopped = true;
        // 在 io 线程关闭，做完再返回：之后的重连或重开数据库不会被它撤销
        try {
            // Must not be called from the io thread, because get would wait for a task queued
            // behind the current one.
            io.submit(() -> closeNow(closeConnection)).get();
        } catch (Exception e) {
            // Failures and interruption are only logged, and the method returns either way.
            Log.w(TAG, "close failed: " + e);
        }
    }

    /**
     * 在 io 线程关闭连接与数据库
     */
    private void closeNow(boolean closeConnection) {
        // The token is cleared, so a later start does nothing until connectToService supplies a
        // new one.
        if (closeConnection) {
            stopped = true;
            closeSocket(false);
            token = null;
        }
        // The database closes in both cases; with closeConnection false the socket stays open.
        handler.closeDB();
    }

    @Override
    public void closeAsy(final boolean closeConnection, final ABCResultCallback<Boolean> resultCallback) {
        // Does the same work as close without blocking; the result is always true and is posted on
        // main.
        io.execute(() -> {
            closeNow(closeConnection);
            if (resultCallback != null) main.post(() -> resultCallback.onSuccess(true));
        });
    }

    @Override
    public ABCConnectState getConnectState() {
        return state;
    }

    @Override
    public void registerOnReceiveListener(ABCOnReceiveMessageListener messageListener) {
        receiveListeners.add(messageListener);
    }

    @Override
    public void registerOnSendListener(ABCOnSendMessageListener sendMessageListener) {
        sendListeners.add(sendMessageListener);
    }

    @Override
    public void registerOnConnectListener(ABCConnectionStatusListener connectionStatusListener) {
        connectListeners.add(connectionStatusListener);
    }

    @Override
    public void registerOnSendNotifyListener(ABCOnSendNotify sendServer) {
        sendNotifies.add(sendServer);
    }

    @Override
    public void setVOIPListener(ABCOnVOIPMessageListener listener) {
        this.voipListener = listener;
    }

    @Override
    public void setPushVOIPMessage(ABCPushMessage message) {
        // Push-delivered VOIP messages skip the socket and go straight to the listener on main.
        if (voipListener != null) main.post(() -> voipListener.onRecPushMsg(message));
    }
}

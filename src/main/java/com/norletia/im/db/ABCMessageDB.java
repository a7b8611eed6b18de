package com.norletia.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.control.IABCDataControl;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.im.ABCMessageHolder;
import com.norletia.im.core.listener.ABCMessageInterceptor;
import com.norletia.im.core.listener.ABCOnConversationListener;
import com.norletia.im.core.listener.ABCOnMessageNotifyListener;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.content.ABCSystemMsgContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCGroupNotification;
import com.norletia.im.core.message.plug.ABCRecallMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.core.message.type.ABCSendStatus;
import com.norletia.im.db.ABCConversationDao.Properties;
import com.norletia.im.mo.ABCSearchConversationResult;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.im.util.ABCPreferencesUtil;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.norletia.im.db.ABCMessageDao.Properties.ConversationId;
import static com.norletia.im.db.ABCMessageDao.Properties.IsRead;
import static com.norletia.im.db.ABCMessageDao.Properties.MessageId;
import static com.norletia.im.db.ABCMessageDao.Properties.ObjName;
import static com.norletia.im.db.ABCMessageDao.Properties.SearchableWord;
import static com.norletia.im.db.ABCMessageDao.Properties.Sender;
import static com.norletia.im.db.ABCMessageDao.Properties.Target;
import static com.norletia.im.db.ABCMessageDao.Properties.Timestamp;
import static com.norletia.im.db.ABCMessageDao.Properties.Uuid;

/**
 * 每个用户一个数据库（greenDAO）：消息与会话。异步方法在单个工作线程执行，回调在主线程。
 * 会话按 类型:对方id:target 分开；未读数由未读消息统计。
 */
public class ABCMessageDB implements IABCDataControl {
    private static final String TAG = "ABCMessageDB";
    private static final ABCMessageDB instance = new ABCMessageDB();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ABCOnMessageNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final List<ABCOnConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    private final List<ABCMessageInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private SQLiteOpenHelper helper;
    private ABCMessageDao msgDao;
    private ABCConversationDao convDao;

    public static ABCMessageDB getInstance() {
        return instance;
    }

    /**
     * 打开 uid 对应的数据库，之前打开的先关掉
     */
    public synchronized void initDbHelper(Context context, String uid) {
        close();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "abc_im_" + uid + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Database d = new StandardDatabase(db);
                ABCBaseDao.createTable(d, ABCMessageDao.TABLENAME, ABCMessageDao.COLUMNS);
                ABCBaseDao.createTable(d, ABCConversationDao.TABLENAME, ABCConversationDao.COLUMNS);
                ABCPreferencesUtil.getInstance().clearSyncKeys(uid); // 新库里还没有消息
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        Database db = new StandardDatabase(helper.getWritableDatabase());
        msgDao = new ABCMessageDao(new DaoConfig(db, ABCMessageDao.class));
        convDao = new ABCConversationDao(new DaoConfig(db, ABCConversationDao.class));
    }

    private <T> void run(final ABCResultCallback<T> callback, final Callable<T> task) {
        worker.execute(() -> {
            try {
                final T result = task.call();
                if (callback != null) main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                Log.e(TAG, "db task failed", e);
                if (callback != null) main.post(() -> callback.onError(ABCErrorCode.UNKNOWN));
            }
        });
    }

    private static String target() {
        return ABCIMClient.getInstance().getTarget();
    }

    private static String key(ConversationType type, String id, String target) {
        return type.getValue() + ":" + id + ":" + (target == null ? "" : target);
    }

    private static String myUid() {
        return ABCIMClient.getInstance().getCurUid();
    }

    private ABCMessage fill(ABCMessage m) {
        if (m != null && m.getMessageContent() == null) {
            ABCMessageHolder.getInstance().handleMessage(m);
        }
        return m;
    }

    private List<ABCMessage> fill(List<ABCMessage> list) {
        for (ABCMessage m : list) fill(m);
        return list;
    }

    private QueryBuilder<ABCMessage> msgs(ConversationType type, String id) {
        return msgDao.queryBuilder().where(ConversationId.eq(id), ABCMessageDao.Properties.ConversationType.eq(type.getValue()));
    }

    private ABCConversation loadConversation(ABCConversation c) {
        if (c != null) {
            c.setMessage(c.getMessageId() < 0 ? null : fill(msgDao.load(c.getMessageId())));
            c.setUnreadMessageCount((int) unread(c.getConversationType(), c.getConversationId()).count());
        }
        return c;
    }

    private QueryBuilder<ABCMessage> unread(ConversationType type, String id) {
        return msgs(type, id).where(IsRead.eq(false));
    }

    private ABCConversation conversationOf(ConversationType type, String id) {
        return loadConversation(convDao.load(key(type, id, target())));
    }

    /**
     * 消息所在会话的 id：私聊为对方，群和系统为接收方
     */
    private static void setConversationId(ABCMessage m) {
        if (TextUtils.isEmpty(m.getConversationId())) {
            boolean mine = TextUtils.equals(m.getSender(), myUid());
            m.setConversationId(m.getConversationType() == ConversationType.PRIVATE && !mine ? m.getSender() : m.getReceiver());
        }
    }

    // ---------------- 写入 ----------------

    @Override
    public void batchMessage(List<ABCMessage> messages) {
        for (ABCMessage m : messages) insertMessageSync(m, false);
    }

    /**
     * 保存一条消息并更新其会话；isDelete 时删掉已存的这条
     */
    @Override
    public synchronized void insertMessageSync(ABCMessage message, boolean isDelete) {
        for (ABCMessageInterceptor i : interceptors) {
            message = i.beforeInsertDb(message);
            if (message == null) return;
        }
        if (isDelete) {
            if (message.getMessageId() != null) msgDao.deleteByKey(message.getMessageId());
            return;
        }
        String raw = message.getRaw(); // a content that can't be written back (group notices) keeps the json it came as
        ABCMessageTag tag = ABCMessageHolder.getInstance().handleMessage(message);
        if (message.getRaw() == null) message.setRaw(raw);
        ABCMessageContent content = message.getMessageContent();
        setConversationId(message);
        if (content != null && TextUtils.isEmpty(message.getTarget())) message.setTarget(content.getTarget());
        if (TextUtils.isEmpty(message.getTarget())) message.setTarget(target());
        if (content instanceof ABCRecallMessage) {
            recall(message, (ABCRecallMessage) content);
            return;
        }
        int flag = tag == null ? ABCMessageTag.IS_COUNTED_MSG : tag.flag();
        if (flag == ABCMessageTag.NONE) return;
        boolean counted = flag == ABCMessageTag.IS_COUNTED_MSG
                && !(content instanceof ABCGroupNotification && !((ABCGroupNotification) content).isCountUnRead())
                && !(content instanceof ABCSystemMsgContent && !((ABCSystemMsgContent) content).isCountUnRead());
        if (message.getIsRead() == null) {
            message.setIsRead(!counted || TextUtils.equals(message.getSender(), myUid()));
        }
        if (message.getMessageId() == null && !TextUtils.isEmpty(message.getUuid())) {
            ABCMessage old = msgDao.queryBuilder().where(Uuid.eq(message.getUuid())).limit(1).unique();
            if (old != null) {
                message.setMessageId(old.getMessageId());
                message.setIsRead(old.getIsRead());
            }
        }
        msgDao.insertOrReplace(message);
        boolean update = !(content instanceof ABCSystemMsgContent && !((ABCSystemMsgContent) content).isCreateConversion())
                && !(content instanceof ABCGroupNotification && !((ABCGroupNotification) content).isUpdateConversion());
        if (update) saveLast(message);
    }

    /**
     * 撤回：原消息的内容换成撤回消息，撤回消息存在原消息那一行（取它的 id）
     */
    private void recall(ABCMessage message, ABCRecallMessage recall) {
        ABCMessage old = msgDao.queryBuilder().where(Uuid.eq(recall.getMsgId())).limit(1).unique();
        if (old == null) return;
        message.setMessageId(old.getMessageId());
        old.setObjName(message.getObjName());
        old.setRaw(message.getRaw());
        old.setMessageContent(recall);
        old.setSearchableWord("");
        old.setIsRead(true);
        msgDao.update(old);
        for (ABCOnMessageNotifyListener l : notifyListeners) l.onMessageUpdate(old);
        ABCConversation c = convDao.load(key(old.getConversationType(), old.getConversationId(), old.getTarget()));
        if (c != null) notifyConversation(loadConversation(c), false);
    }

    /**
     * 把消息设为会话的最后一条，会话不存在就建
     */
    private ABCConversation saveLast(ABCMessage m) {
        String id = key(m.getConversationType(), m.getConversationId(), m.getTarget());
        ABCConversation c = convDao.load(id);
        boolean insert = c == null;
        if (insert) {
            c = ABCConversation.obtain(m.getConversationId(), m.getConversationType(), null, null);
            c.setId(id);
            c.setTarget(m.getTarget());
        }
        if (c.getTime() <= m.getTimestamp() || c.getMessageId() < 0) {
            c.setMessageId(m.getMessageId());
            c.setTime(m.getTimestamp());
            c.setSenderUserId(m.getSender());
            ABCMessageContent content = m.getMessageContent();
            if (content != null && content.getUserInfo() != null) {
                c.setSenderUserName(content.getUserInfo().getDisplayName());
            }
        }
        if (m.getMessageContent() != null && m.getMessageContent().isMentionedMe() && !m.isRead()) {
            c.addMentioned(m.getMessageId());
        }
        convDao.insertOrReplace(c);
        notifyConversation(loadConversation(c), insert);
        return c;
    }

    private void notifyConversation(ABCConversation c, boolean insert) {
        for (ABCOnConversationListener l : conversationListeners) {
            if (insert) l.onInsertConversation(c);
            else l.onConversationUpdate(c);
        }
    }

    @Override
    public void recGroupNotifyMsg(ABCMessage roomNotifyMsg, boolean isNotify) {
        insertMessageSync(roomNotifyMsg, false);
    }

    @Override
    public void insertMessage(final ConversationType type, final String receiver, final String sender,
                              final ABCMessageContent content, final long timestamp, ABCResultCallback<ABCMessage> callback) {
        run(callback, () -> {
            ABCMessage m = ABCMessage.obtain(receiver, type, content);
            m.setSender(sender);
            m.setConversationId(receiver);
            m.setTimestamp(timestamp);
            m.setSendStatus(ABCSendStatus.SENT);
            m.setIsRead(true);
            insertMessageSync(m, false);
            return m;
        });
    }

    @Override
    public long updateMessageSendStatusSync(ABCMessage message) {
        msgDao.update(message);
        return message.getMessageId();
    }

    @Override
    public void updateLastMsg(final ABCMessage message, ABCResultCallback<ABCConversation> callback) {
        run(callback, () -> loadConversation(saveLast(message)));
    }

    @Override
    public void updateMsg(final ABCMessage message, ABCResultCallback<ABCMessage> callback) {
        run(callback, () -> {
            ABCMessageHolder.getInstance().handleMessage(message);
            msgDao.update(message);
            for (ABCOnMessageNotifyListener l : notifyListeners) l.onMessageUpdate(message);
            return message;
        });
    }

    @Override
    public void updateMsgRead(final ABCMessage msg, ABCResultCallback<ABCMessage> callback) {
        run(callback, () -> {
            msg.setIsRead(true);
            if (msg.getMessageId() != null) msgDao.update(msg);
            return msg;
        });
    }

    private void markRead(QueryBuilder<ABCMessage> qb) {
        List<ABCMessage> list = qb.where(IsRead.eq(false)).list();
        for (ABCMessage m : list) m.setIsRead(true);
        msgDao.updateInTx(list);
    }

    @Override
    public void updateConversationMsgRead(final ABCConversation conversation, ABCResultCallback<ABCConversation> callback) {
        run(callback, () -> {
            markRead(msgs(conversation.getConversationType(), conversation.getConversationId()));
            ABCConversation c = conversationOf(conversation.getConversationType(), conversation.getConversationId());
            if (c != null && c.isMentioned()) {
                c.cleanMentioned();
                convDao.update(c);
            }
            conversation.setUnreadMessageCount(0);
            conversation.cleanMentioned();
            return conversation;
        });
    }

    @Override
    public void updateAllMsgRead(ABCResultCallback<Boolean> callback) {
        run(callback, () -> {
            markRead(msgDao.queryBuilder());
            return true;
        });
    }

    @Override
    public void updateSystemMsgRead(final String receiver, ABCResultCallback<Boolean> callback) {
        run(callback, () -> {
            markRead(msgs(ConversationType.SYSTEM, receiver));
            return true;
        });
    }

    @Override
    public void updateAllConversationUnMentioned(ABCResultCallback<Boolean> callback) {
        run(callback, () -> {
            List<ABCConversation> list = convDao.loadAll();
            for (ABCConversation c : list) c.setMentioneds(null);
            convDao.updateInTx(list);
            return true;
        });
    }

    @Override
    public void updateConversationUnMentioned(final ConversationType type, final String receiver, ABCResultCallback<Boolean> callback) {
        run(callback, () -> {
            ABCConversation c = convDao.load(key(type, receiver, target()));
            if (c == null) return false;
            c.setMentioneds(null);
            convDao.update(c);
            return true;
        });
    }

    @Override
    public void setConversationToTop(final ABCConversation conversation, final boolean top, ABCResultCallback<Boolean> callback) {
        run(callback, () -> {
            ABCConversation c = convDao.load(key(conversation.getConversationType(), conversation.getConversationId(), target()));
            conversation.setIsTop(top);
            if (c == null) return false;
            c.setIsTop(top);
            convDao.update(c);
            notifyConversation(loadConversation(c), false);
            return true;
        });
    }

    /**
     * 新建或更新会话的标题、头像等；已有的最后消息和置顶保留
     */
    @Override
    public void createConversation(final ABCConversation conversation, ABCResultCallback<ABCConversation> callback) {
        run(callback, () -> {
            if (TextUtils.isEmpty(conversation.getTarget())) conversation.setTarget(target());
            String id = key(conversation.getConversationType(), conversation.getConversationId(), conversation.getTarget());
            ABCConversation old = convDao.load(id);
            conversation.setId(id);
            if (old != null) {
                if (conversation.getMessageId() < 0) conversation.setMessageId(old.getMessageId());
                if (conversation.getTime() == 0) conversation.setTime(old.getTime());
                if (!conversation.getIsTop()) conversation.setIsTop(old.getIsTop());
                if (conversation.getMentioneds() == null) conversation.setMentioneds(old.getMentioneds());
            } else if (conversation.getTime() == 0) {
                conversation.setTime(System.currentTimeMillis());
            }
            convDao.insertOrReplace(conversation);
            loadConversation(conversation);
            // an update the app asks for comes back through its callback; only a new one is announced
            if (old == null) notifyConversation(conversation, true);
            return conversation;
        });
    }

    // ---------------- 删除 ----------------

    @Override
    public void removeConversation(final ConversationType type, final String receiver, ABCResultCallback<Boolean> callback) {
        run(callback, () -> removeConversationSync(type, receiver));
    }

    @Override
    public void removeConversation(final ConversationType type, final String receiver, final String target, ABCResultCallback<Boolean> callback) {
        run(callback, () -> {
            convDao.deleteByKey(key(type, receiver, target));
            return true;
        });
    }

    @Override
    public boolean removeConversationSync(ConversationType type, String receiver) {
        convDao.deleteByKey(key(type, receiver, target()));
        return true;
    }

    @Override
    public void removeMsgForConversation(final ConversationType type, final String receiver, ABCResultCallback<Boolean> callback) {
        run(callback, () -> {
            msgs(type, receiver).buildDelete().executeDeleteWithoutDetachingEntities();
            ABCConversation c = convDao.load(key(type, receiver, target()));
            if (c != null) {
                c.setMessageId(null);
                c.setMentioneds(null);
                convDao.update(c);
                notifyConversation(loadConversation(c), false);
            }
            return true;
        });
    }

    @Override
    public void removeMessage(ABCResultCallback<Long[]> callback, final Long... messageId) {
        run(callback, () -> {
            msgDao.deleteByKeyInTx(messageId);
            for (ABCOnMessageNotifyListener l : notifyListeners) l.onMessageDel(messageId);
            return messageId;
        });
    }

    // ---------------- 读取 ----------------

    private List<ABCConversation> conversations(boolean topOnly) {
        QueryBuilder<ABCConversation> qb = convDao.queryBuilder().where(Properties.Target.eq(target()));
        if (topOnly) qb.where(Properties.IsTop.eq(true));
        List<ABCConversation> list = qb.list();
        for (ABCConversation c : list) loadConversation(c);
        Collections.sort(list);
        return list;
    }

    @Override
    public void getAllConversion(ABCResultCallback<List<ABCConversation>> callback) {
        run(callback, () -> conversations(false));
    }

    @Override
    public void getAllTopConversion(ABCResultCallback<List<ABCConversation>> callback) {
        run(callback, () -> conversations(true));
    }

    @Override
    public void getConversation(final ConversationType type, final String conversationId, ABCResultCallback<ABCConversation> callback) {
        run(callback, () -> getConversationSync(type, conversationId));
    }

    @Override
    public ABCConversation getConversationSync(ConversationType type, String receiver) {
        return conversationOf(type, receiver);
    }

    @Override
    public void getConversionForMsg(final ABCMessage message, ABCResultCallback<ABCConversation> callback) {
        run(callback, () -> getConversionForMsgSync(message));
    }

    @Override
    public ABCConversation getConversionForMsgSync(ABCMessage message) {
        setConversationId(message);
        ABCConversation c = conversationOf(message.getConversationType(), message.getConversationId());
        return c != null ? c : loadConversation(saveLast(message));
    }

    @Override
    public void getAllMessage(final ConversationType type, final String conversationId, ABCResultCallback<List<ABCMessage>> callback) {
        run(callback, () -> fill(msgs(type, conversationId).orderAsc(Timestamp).list()));
    }

    @Override
    public void getLastMessage(final ConversationType type, final String conversationId, ABCResultCallback<ABCMessage> callback) {
        run(callback, () -> getLastMessageSync(type, conversationId));
    }

    @Override
    public ABCMessage getLastMessageSync(ConversationType type, String receiver) {
        return fill(msgs(type, receiver).orderDesc(Timestamp).limit(1).unique());
    }

    @Override
    public void getMessages(final ConversationType type, final String receiver, final long lastTimestamp, final int count, ABCResultCallback<List<ABCMessage>> callback) {
        run(callback, () -> getMessagesSync(type, receiver, lastTimestamp, count));
    }

    /**
     * lastTimestamp 之前（<=0 为不限）最新的 count 条，新的在前（同一时刻的按存入的先后）
     */
    @Override
    public List<ABCMessage> getMessagesSync(ConversationType type, String receiver, long lastTimestamp, int count) {
        QueryBuilder<ABCMessage> qb = msgs(type, receiver);
        if (lastTimestamp > 0) qb.where(Timestamp.lt(lastTimestamp));
        return fill(qb.orderDesc(Timestamp, MessageId).limit(count).list());
    }

    @Override
    public void getMsgForUser(final String[] members, final ConversationType type, final String receiver, final int count, final long timestamp, ABCResultCallback<List<ABCMessage>> callback) {
        run(callback, () -> {
            QueryBuilder<ABCMessage> qb = msgs(type, receiver).where(Sender.in((Object[]) members));
            if (timestamp > 0) qb.where(Timestamp.lt(timestamp));
            return fill(qb.orderDesc(Timestamp).limit(count).list());
        });
    }

    @Override
    public void getMessageForObjName(final ConversationType type, final String receiver, final String objName, ABCResultCallback<List<ABCMessage>> callback) {
        run(callback, () -> fill(msgs(type, receiver).where(ObjName.eq(objName)).orderAsc(Timestamp).list()));
    }

    @Override
    public void getUnReadMsgs(ABCResultCallback<List<ABCMessage>> callback) {
        run(callback, () -> fill(msgDao.queryBuilder().where(IsRead.eq(false), Target.eq(target())).orderAsc(Timestamp).list()));
    }

    @Override
    public void getTotalUnreadCount(ABCResultCallback<Integer> callback) {
        run(callback, () -> (int) msgDao.queryBuilder().where(IsRead.eq(false), Target.eq(target())).count());
    }

    @Override
    public void getTotalUnreadCount(ABCResultCallback<Integer> callback, final ABCConversation... conversations) {
        run(callback, () -> {
            long n = msgDao.queryBuilder().where(IsRead.eq(false), Target.eq(target())).count();
            for (ABCConversation c : conversations) {
                n -= unread(c.getConversationType(), c.getConversationId()).where(Target.eq(target())).count();
            }
            return (int) n;
        });
    }

    @Override
    public void getTotalUnReadCountForConversationType(ABCResultCallback<Integer> callback, final ConversationType... types) {
        run(callback, () -> {
            List<Object> values = new ArrayList<>();
            for (ConversationType t : types) values.add(t.getValue());
            return (int) msgDao.queryBuilder().where(IsRead.eq(false), Target.eq(target()), ABCMessageDao.Properties.ConversationType.in(values)).count();
        });
    }

    @Override
    public void getSystemMsgUnReadCount(final String receiver, ABCResultCallback<Integer> callback) {
        run(callback, () -> (int) unread(ConversationType.SYSTEM, receiver).count());
    }

    /**
     * 在可搜索文字中找关键字，按会话归并
     */
    @Override
    public void searchConversations(final String searchContent, final ConversationType[] types, final String[] messageTypes, ABCResultCallback<List<ABCSearchConversationResult>> callback) {
        run(callback, () -> {
            List<Object> values = new ArrayList<>();
            for (ConversationType t : types) values.add(t.getValue());
            QueryBuilder<ABCMessage> qb = msgDao.queryBuilder().where(SearchableWord.like("%" + searchContent + "%"),
                    Target.eq(target()), ABCMessageDao.Properties.ConversationType.in(values));
            if (messageTypes != null && messageTypes.length > 0) qb.where(ObjName.in((Object[]) messageTypes));
            Map<String, ABCSearchConversationResult> results = new LinkedHashMap<>();
            for (ABCMessage m : fill(qb.orderDesc(Timestamp).list())) {
                String k = key(m.getConversationType(), m.getConversationId(), m.getTarget());
                ABCSearchConversationResult r = results.get(k);
                if (r == null) {
                    ABCConversation c = convDao.load(k);
                    if (c == null) continue;
                    r = new ABCSearchConversationResult();
                    r.setId(k);
                    r.setConversation(loadConversation(c));
                    r.setTitle(c.getConversationTitle());
                    r.setPortraitUri(c.getPortraitUrl());
                    r.setmMessageArrayList(new ArrayList<>());
                    results.put(k, r);
                }
                r.getmMessageArrayList().add(m);
                r.setMatchCount(r.getmMessageArrayList().size());
            }
            return new ArrayList<>(results.values());
        });
    }

    // ---------------- 其他 ----------------

    @Override
    public void addMessageInterceptor(ABCMessageInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    @Override
    public boolean isClose() {
        return helper == null;
    }

    @Override
    public void registerOnMessageNotifyListener(ABCOnMessageNotifyListener listener) {
        notifyListeners.add(listener);
    }

    @Override
    public void registerOnConversationListener(ABCOnConversationListener listener) {
        conversationListeners.add(listener);
    }

    @Override
    public void unRegisterOnConversationListener(ABCOnConversationListener listener) {
        conversationListeners.remove(listener);
    }
}

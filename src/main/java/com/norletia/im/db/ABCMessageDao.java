/*
 * greenDAO access for message rows keyed by an autoincremented Long _id. values() and readEntity
 * map the sixteen columns by ordinal, converting conversation type and send status through their
 * converters and IS_READ between Boolean and 0/1. After an insert, the generated row id is written
 * back into the message, so the same object can later be found by key.
 */
package com.norletia.im.db;

import android.database.Cursor;

import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.core.message.type.ABCSendStatus;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * ABCMessage 表 ABC_MESSAGE；messageContent 不存，由 raw/objName 还原
 */
public class ABCMessageDao extends ABCBaseDao<ABCMessage, Long> {
    public static final String TABLENAME = "ABC_MESSAGE";

    public static class Properties {
        /**
         * A Long key makes createTable emit INTEGER PRIMARY KEY AUTOINCREMENT for _id.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Sender = new Property(2, String.class, "sender", false, "SENDER");
        public final static Property Receiver = new Property(3, String.class, "receiver", false, "RECEIVER");
        public final static Property Timestamp = new Property(4, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property RecTimestamp = new Property(5, Long.class, "recTimestamp", false, "REC_TIMESTAMP");
        public final static Property Raw = new Property(6, String.class, "raw", false, "RAW");
        public final static Property ObjName = new Property(7, String.class, "objName", false, "OBJ_NAME");
        public final static Property ConversationId = new Property(8, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property IsRead = new Property(9, Boolean.class, "isRead", false, "IS_READ");
        public final static Property ConversationType = new Property(10, Integer.class, "conversationType", false, "CONVERSATION_TYPE");
        public final static Property Flag = new Property(11, Integer.class, "flag", false, "FLAG");
        public final static Property SelectIndex = new Property(12, String.class, "selectIndex", false, "SELECT_INDEX");
        public final static Property SearchableWord = new Property(13, String.class, "searchableWord", false, "SEARCHABLE_WORD");
        public final static Property Target = new Property(14, String.class, "target", false, "TARGET");
        public final static Property SendStatus = new Property(15, Integer.class, "sendStatus", false, "SEND_STATUS");
    }

    /**
     * Order must match the ordinals, since values() and readEntity work by position.
     */
    static final Property[] COLUMNS = {Properties.MessageId, Properties.Uuid, Properties.Sender, Properties.Receiver,
            Properties.Timestamp, Properties.RecTimestamp, Properties.Raw, Properties.ObjName, Properties.ConversationId,
            Properties.IsRead, Properties.ConversationType, Properties.Flag, Properties.SelectIndex,
            Properties.SearchableWord, Properties.Target, Properties.SendStatus};

    private final ConversationType.ABCConversationTypeConvert typeConvert = new ConversationType.ABCConversationTypeConvert();
    private final ABCSendStatus.ABCSendStatusConvert statusConvert = new ABCSendStatus.ABCSendStatusConvert();

    public ABCMessageDao(DaoConfig config) {
        super(config);
    }

    @Override
    Object[] values(ABCMessage m) {
        // A message that was never inserted has a null id, which bindValues leaves as SQL NULL so
        // SQLite assigns the next row id. Send status needs no null check, because its converter
        // maps null to null.
        return new Object[]{m.getMessageId(), m.getUuid(), m.getSender(), m.getReceiver(), m.getTimestamp(),
                m.getRecTimestamp(), m.getRaw(), m.getObjName(), m.getConversationId(), m.getIsRead(),
                m.getConversationType() == null ? null : typeConvert.convertToDatabaseValue(m.getConversationType()),
                m.getFlag(), m.getSelectIndex(), m.getSearchableWord(), m.getTarget(),
                statusConvert.convertToDatabaseValue(m.getSendStatus())};
    }

    @Override
    protected ABCMessage readEntity(Cursor c, int o) {
        Integer type = integer(c, o + 10);
        // IS_READ keeps three states: NULL reads back as null, 0 as false and any other value as
        // true.
        Integer read = integer(c, o + 9);
        // With offset o = 0, raw text and object name come from columns 6 and 7 and send status
        // from column 15. An unknown status code reads back as null.
        return new ABCMessage(lng(c, o), str(c, o + 1), str(c, o + 2), str(c, o + 3), lng(c, o + 4), lng(c, o + 5),
                str(c, o + 6), str(c, o + 7), str(c, o + 8), read == null ? null : read != 0,
                type == null ? null : typeConvert.convertToEntityProperty(type), integer(c, o + 11),
                str(c, o + 12), str(c, o + 13), str(c, o + 14), statusConvert.convertToEntityProperty(integer(c, o + 15)));
    }

    @Override
    protected Long readKey(Cursor c, int o) {
        return lng(c, o);
    }

    @Override
    protected Long updateKeyAfterInsert(ABCMessage entity, long rowId) {
        // Writes the generated id into the caller's object, so hasKey returns true for it
        // afterwards.
        entity.setMessageId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ABCMessage entity) {
        return entity == null ? null : entity.getMessageId();
    }

    @Override
    protected boolean hasKey(ABCMessage entity) {
        return entity.getMessageId() != null;
    }
}

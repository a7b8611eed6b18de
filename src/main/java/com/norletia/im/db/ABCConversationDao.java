/*
 * greenDAO access for conversation rows keyed by a String id that the caller assigns. values()
 * lists the fourteen columns in ordinal order and converts the mention list and conversation type
 * to their stored forms. readEntity reverses this by reading each column at the cursor offset plus
 * its ordinal.
 */
package com.norletia.im.db;

import android.database.Cursor;

import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.LongListConvert;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * ABCConversation 表 ABC_CONVERSATION；最后一条消息与未读数不存，读取时再算
 */
public class ABCConversationDao extends ABCBaseDao<ABCConversation, String> {
    public static final String TABLENAME = "ABC_CONVERSATION";

    /**
     * Each ordinal is the column position used by createTable, values() and readEntity, so adding
     * or moving a column means updating all three together.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property MessageId = new Property(2, Long.class, "messageId", false, "MESSAGE_ID");
        public final static Property PortraitUrl = new Property(3, String.class, "portraitUrl", false, "PORTRAIT_URL");
        public final static Property ConversationTitle = new Property(4, String.class, "conversationTitle", false, "CONVERSATION_TITLE");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        public final static Property SenderUserId = new Property(6, String.class, "senderUserId", false, "SENDER_USER_ID");
        public final static Property SenderUserName = new Property(7, String.class, "senderUserName", false, "SENDER_USER_NAME");
        public final static Property IsTop = new Property(8, Boolean.class, "isTop", false, "IS_TOP");
        public final static Property Mentioneds = new Property(9, String.class, "mentioneds", false, "MENTIONEDS");
        public final static Property Extra = new Property(10, String.class, "extra", false, "EXTRA");
        public final static Property Target = new Property(11, String.class, "target", false, "TARGET");
        public final static Property Status = new Property(12, Integer.class, "status", false, "STATUS");
        public final static Property ConversationType = new Property(13, Integer.class, "conversationType", false, "CONVERSATION_TYPE");
    }

    /**
     * Array order must match the ordinals, because createTable walks this array and omits the
     * comma only for ordinal 0.
     */
    static final Property[] COLUMNS = {Properties.Id, Properties.ConversationId, Properties.MessageId,
            Properties.PortraitUrl, Properties.ConversationTitle, Properties.Time, Properties.SenderUserId,
            Properties.SenderUserName, Properties.IsTop, Properties.Mentioneds, Properties.Extra, Properties.Target,
            Properties.Status, Properties.ConversationType};

    private final ConversationType.ABCConversationTypeConvert typeConvert = new ConversationType.ABCConversationTypeConvert();
    private final LongListConvert listConvert = new LongListConvert();

    public ABCConversationDao(DaoConfig config) {
        super(config);
    }

    @Override
    Object[] values(ABCConversation c) {
        // The raw Boolean at position 8 is stored by bindValues as 1 or 0. Mentions and type are
        // converted only when non-null, so a missing value is stored as SQL NULL.
        return new Object[]{c.getId(), c.getConversationId(), c.getMessageId(), c.getPortraitUrl(),
                c.getConversationTitle(), c.getTime(), c.getSenderUserId(), c.getSenderUserName(), c.getIsTop(),
                c.getMentioneds() == null ? null : listConvert.convertToDatabaseValue(c.getMentioneds()),
                c.getExtra(), c.getTarget(), c.getStatus(),
                c.getConversationType() == null ? null : typeConvert.convertToDatabaseValue(c.getConversationType())};
    }

    @Override
    protected ABCConversation readEntity(Cursor c, int o) {
        // IS_TOP is read as an Integer and any non-zero value means true. A NULL column reads back
        // as false, not null.
        Integer top = integer(c, o + 8);
        Integer type = integer(c, o + 13);
        String mentioneds = str(c, o + 9);
        // Arguments follow columns 0 to 13 relative to offset o. For example, with o = 0 the title
        // comes from column 4 and the status from column 12.
        return new ABCConversation(str(c, o), str(c, o + 1), lng(c, o + 2), str(c, o + 3), str(c, o + 4),
                lng(c, o + 5), str(c, o + 6), str(c, o + 7), top != null && top != 0,
                mentioneds == null ? null : listConvert.convertToEntityProperty(mentioneds), str(c, o + 10),
                str(c, o + 11), integer(c, o + 12), type == null ? null : typeConvert.convertToEntityProperty(type));
    }

    @Override
    protected String readKey(Cursor c, int o) {
        return str(c, o);
    }

    @Override
    protected String updateKeyAfterInsert(ABCConversation entity, long rowId) {
        // The key is the String id the caller set before the insert; the SQLite row id is ignored.
        return entity.getId();
    }

    @Override
    protected String getKey(ABCConversation entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(ABCConversation entity) {
        return entity.getId() != null;
    }
}

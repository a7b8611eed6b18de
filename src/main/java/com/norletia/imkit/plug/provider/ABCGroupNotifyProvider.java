/*
 * Turns a group notification into one tip line. It chooses a format string by the notification
 * type and fills in the master, member, group name or notice.
 */
package com.norletia.imkit.plug.provider;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.plug.ABCGroupNotificationSerializationMsg;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.messages.GroupNotifyMessage;
import com.norletia.imkit.model.FENLELIOMessage;

/**
 * 群通知（建群、入群、退群、改群名、发公告）在群聊里显示为居中提示
 */
@ABCProvider(messageContent = GroupNotifyMessage.class)
public class ABCGroupNotifyProvider extends ABCTipProvider<GroupNotifyMessage> {

    @Override
    protected CharSequence tip(GroupNotifyMessage content, FENLELIOMessage msg) {
        switch (content.type) {
            // The creation tip names the master; the member-added and member-left tips name the
            // member.
            case ABCGroupNotificationSerializationMsg.NOTIFICATION_GROUP_CREATED:
                return context.getString(R.string.group_tip_made, content.masterName);
            case ABCGroupNotificationSerializationMsg.NOTIFICATION_GROUP_MEMBER_ADDED:
                return context.getString(R.string.group_tip_join, content.memberName);
            case ABCGroupNotificationSerializationMsg.NOTIFICATION_GROUP_MEMBER_LEAVED:
                return context.getString(R.string.group_tip_leave, content.memberName);
            case ABCGroupNotificationSerializationMsg.NOTIFICATION_GROUP_NAME_UPDATED:
            // Types 6 and 7 are plain numbers in the switch. Type 6 shares the rename text, filled
            // with the master and group name. Type 7 uses the notice text, filled with the master
            // and the notice.
            case 6: // ChatActivity 取作新群名
                return context.getString(R.string.group_tip_name, content.masterName, content.imGroupName);
            case 7: // ChatActivity 取作新公告
                return context.getString(R.string.group_tip_notice, content.masterName, content.imGroupNotice);
            // Any other type gets the generic group notification string.
            default:
                return context.getString(R.string.message_group_notify);
        }
    }
}

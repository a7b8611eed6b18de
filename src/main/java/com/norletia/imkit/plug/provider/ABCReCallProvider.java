/*
 * Builds the recall tip, naming whoever sent the recalled message.
 */
package com.norletia.imkit.plug.provider;

import android.text.TextUtils;

import com.abc.agency.baseui.R;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.message.plug.ABCRecallMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.model.FENLELIOMessage;

/**
 * 撤回后的消息："xx撤回了一条消息"
 */
@ABCProvider(messageContent = ABCRecallMessage.class)
public class ABCReCallProvider extends ABCTipProvider<ABCRecallMessage> {

    @Override
    protected CharSequence tip(ABCRecallMessage content, FENLELIOMessage msg) {
        String sender = msg.getMessage().getSender();
        // When the current user recalled the message, the "you" string is used instead of a name
        // lookup.
        if (TextUtils.equals(sender, ABCIMClient.getInstance().getCurUid())) {
            return context.getString(R.string.message_recall_group, context.getString(R.string.im_you));
        }
        ABCUserInfo user = msg.getFromUser();
        // The loader may replace or clear the user; when no user remains, the generic recall
        // string is shown without a name.
        if (userDataLoader != null) user = userDataLoader.getUserInfoData(sender, user);
        return user == null ? context.getString(R.string.message_recall)
                : context.getString(R.string.message_recall_group, user.getDisplayName());
    }
}

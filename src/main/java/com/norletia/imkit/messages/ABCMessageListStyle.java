/*
 * Appearance settings that ABCMessageListView passes to the adapter: avatar size, whether names
 * show on each side, bubble and sending-progress drawables, and voice icon and animation
 * resources. Avatar size is set only at construction; the name flags are changed through the list
 * view.
 */
package com.norletia.imkit.messages;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.abc.agency.baseui.R;

/**
 * 消息列表的外观：头像尺寸、是否显示昵称、气泡与发送中进度的图
 */
public class ABCMessageListStyle {
    /**
     * Width and height are always equal.
     */
    private int avatarWidth;
    private int avatarHeight;
    /**
     * Both flags start at 0, so names stay hidden until set to 1.
     */
    private int showSenderDisplayName;
    private int showReceiverDisplayName;
    private Drawable sendBubbleDrawable;
    private Drawable receiveBubbleDrawable;
    private Drawable sendingProgressDrawable;
    private Drawable sendingIndeterminateDrawable;

    public ABCMessageListStyle(Context context) {
        // 40 dp converted by density and truncated to int, e.g. density 2.75 gives 110 px and 1.5
        // gives 60 px.
        avatarWidth = avatarHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public int getAvatarWidth() { return avatarWidth; }

    public int getAvatarHeight() { return avatarHeight; }

    /**
     * 1 显示
     */
    public int getShowSenderDisplayName() { return showSenderDisplayName; }

    public void setShowSenderDisplayName(int show) { showSenderDisplayName = show; }

    public int getShowReceiverDisplayName() { return showReceiverDisplayName; }

    public void setShowReceiverDisplayName(int show) { showReceiverDisplayName = show; }

    public Drawable getSendBubbleDrawable() { return sendBubbleDrawable; }

    public Drawable getReceiveBubbleDrawable() { return receiveBubbleDrawable; }

    public Drawable getSendingProgressDrawable() { return sendingProgressDrawable; }

    public Drawable getSendingIndeterminateDrawable() { return sendingIndeterminateDrawable; }

    /**
     * Sent and received voice messages use the same static icon, and the two animation getters
     * below likewise return one shared animation.
     */
    public int getSendVoiceDrawable() { return R.drawable.abc_sendvoice_send_3; }

    public int getReceiveVoiceDrawable() { return R.drawable.abc_sendvoice_send_3; }

    public int getPlaySendVoiceAnim() { return R.drawable.abc_anim_send_voice; }

    public int getPlayReceiveVoiceAnim() { return R.drawable.abc_anim_send_voice; }
}

/*
 * Handles taps and long presses on message bubbles for one conversation. onMessageClick dispatches
 * on the content class to an image, video, web, PDF or detail screen, and does nothing for other
 * types or empty URLs. onMessageLongClick works out which menu entries apply, shows
 * ChatLongClickMenuDialog, and routes each choice to the IM client, the clipboard or
 * OnItemCollect. Delete and collect only forward to OnItemCollect, so they do nothing until
 * setOnItemCollect is called.
 */
package com.norletia.imkit.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ClassDetailActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.PDFPreviewActivity;
import com.abc.agency.baseui.ui.widget.ChatLongClickMenuDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMediaContent;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCRecallMessage;
import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.type.ABCSendStatus;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.listener.OnMsgListener;
import com.norletia.imkit.mo.ImgPreviewMo;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.ABCEventMessage;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;
import com.norletia.imkit.plug.message.ABCMicroTalkMessage;
import com.norletia.imkit.plug.message.ABCShareItemMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;
import com.norletia.imkit.plug.message.ABCWeiKeSectionMessage;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.ImgPreviewActivity;
import com.norletia.imkit.ui.VideoPreviewActivity;

/**
 * 消息的点击与长按：点击按类型打开图片、白板视频、微课、课件、分享的课程或班级；
 * 长按弹出菜单（复制文字、撤回自己两分钟内发出的消息、收藏微课/课件/板书、删除）。
 */
public class MessageClickHelp implements OnMsgListener<FENLELIOMessage> {

    /**
     * 2 * 60 * 1000 = 120000 ms, compared against the message timestamp using the device clock.
     */
    private static final long RECALL_TIME_LIMIT = 2 * 60 * 1000;

    private final Context mContext;
    private final ABCConversation mConversation;
    /**
     * Optional; while null, delete and collect are no-ops.
     */
    private OnItemCollect mOnItemCollect;

    /**
     * Receives the actions this helper does not perform itself; courseware arrives as typed
     * content, white boards as the whole message, and the remaining collectable types go to
     * collectWeike.
     */
    public interface OnItemCollect {
        void collectWeike(ABCMessageContent content);

        void collectCourse(ABCCourseWareMessage content);

        void collectBoard(ABCMessage content);

        void delMessage(FENLELIOMessage uiMessage);
    }

    public MessageClickHelp(Context context, ABCConversation conversation) {
        mContext = context;
        mConversation = conversation;
    }

    public void setOnItemCollect(OnItemCollect onItemCollect) {
        mOnItemCollect = onItemCollect;
    }

    @Override
    public void onMessageClick(FENLELIOMessage message) {
        ABCMessageContent content = message.getMessage().getMessageContent();
        if (content instanceof ABCImageMessage) {
            if (mContext instanceof Activity) {
                // Read as media content; an empty remote URL falls back to the local file path.
                ABCMediaContent media = (ABCMediaContent) content;
                ImgPreviewMo mo = new ImgPreviewMo();
                mo.imgUrl = TextUtils.isEmpty(media.getUrl()) ? media.getFilePath() : media.getUrl();
                // The request code lets the chat screen match the preview's result; outside an
                // Activity the image does not open.
                ImgPreviewActivity.startImgPreviewActivity((Activity) mContext, mo, mConversation,
                        ChatActivity.WB_BY_IMG_REQUEST_CODE);
            }
        } else if (content instanceof ABCWhiteBoardMessage) {
            // White-board video plays from the message's local media path; nothing opens without
            // one.
            String path = message.getMediaFilePath();
            if (!TextUtils.isEmpty(path)) {
                VideoPreviewActivity.startVideoPreviewActivity(mContext, path);
            }
        } else if (content instanceof ABCSmallWeiKeMessage) {
            // Small and big WeiKe, micro talk and section messages all open their shareUrl in the
            // same web preview.
            openWeb(((ABCSmallWeiKeMessage) content).shareUrl);
        } else if (content instanceof ABCBigWeiKeMessage) {
            openWeb(((ABCBigWeiKeMessage) content).shareUrl);
        } else if (content instanceof ABCMicroTalkMessage) {
            openWeb(((ABCMicroTalkMessage) content).shareUrl);
        } else if (content instanceof ABCWeiKeSectionMessage) {
            openWeb(((ABCWeiKeSectionMessage) content).shareUrl);
        } else if (content instanceof ABCCourseWareMessage) {
            ABCCourseWareMessage file = (ABCCourseWareMessage) content;
            if (!TextUtils.isEmpty(file.url)) {
                // Opens the file URL in the PDF preview together with its name and file id.
                PDFPreviewActivity.startPDFPreviewActivity(mContext, file.url, file.fileName, false, false, file.fileId);
            }
        } else if (content instanceof ABCShareItemMessage) {
            // 分享卡片：1 课程，2 班级
            ABCShareItemMessage share = (ABCShareItemMessage) content;
            if (share.type == 1) {
                CourseDetailActivity.startCourseDetailActivity(mContext, share.cId, null, true);
            } else if (share.type == 2 && mContext instanceof Activity) {
                ClassDetailActivity.startClassDetailActivity((Activity) mContext, -1, share.cId, true);
            }
        }
    }

    /**
     * An empty or null URL is ignored.
     */
    private void openWeb(String url) {
        if (!TextUtils.isEmpty(url)) {
            MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, url);
        }
    }

    @Override
    public void onMessageLongClick(final FENLELIOMessage message) {
        final ABCMessage msg = message.getMessage();
        final ABCMessageContent content = msg.getMessageContent();
        // 时间条、提示和已撤回的消息没有菜单
        if (content == null || content instanceof ABCEventMessage || content instanceof ABCRecallMessage) {
            return;
        }
        // Copy is offered only for plain text.
        final boolean canCopy = content instanceof ABCTextMessage;
        // Collect covers big and small WeiKe, courseware and white boards; micro talk, section and
        // share messages are not collectable.
        final boolean canCollect = content instanceof ABCBigWeiKeMessage || content instanceof ABCSmallWeiKeMessage
                || content instanceof ABCCourseWareMessage || content instanceof ABCWhiteBoardMessage;
        Long time = msg.getTimestamp();
        // Recall needs all three: sent by the current user, status SENT, and a non-null timestamp
        // within the limit; e.g. a message 90 s old qualifies and one 121 s old does not.
        final boolean canRecall = TextUtils.equals(msg.getSender(), ABCIMClient.getInstance().getCurUid())
                && msg.getSendStatus() == ABCSendStatus.SENT
                && time != null && System.currentTimeMillis() - time <= RECALL_TIME_LIMIT;

        ChatLongClickMenuDialog dialog = new ChatLongClickMenuDialog(mContext);
        // Each menu action works on the message and content captured above, as they stood at the
        // long press.
        dialog.setOnItemClickListener(new ChatLongClickMenuDialog.OnItemClickListener() {
            @Override
            public void onRecallClick() {
                ABCIMClient.getInstance().reCallMsg(msg, new ABCResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        // 原消息换成撤回提示由消息库的更新通知完成
                    }

                    @Override
                    public void onError(ABCErrorCode code) {
                        // The error code is not inspected; every failure gets the same toast.
                        ToastUtils.showShort("撤回失败");
                    }
                });
            }

            @Override
            public void onCopyTextClick() {
                // If the clipboard service is unavailable, both the copy and the toast are
                // skipped.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // The cast relies on the copy entry being hidden unless canCopy, which holds
                    // only for text messages.
                    cm.setPrimaryClip(ClipData.newPlainText("text", ((ABCTextMessage) content).text));
                    ToastUtils.showShort(R.string.im_copy_success);
                }
            }

            @Override
            public void onDelMessage() {
                if (mOnItemCollect != null) {
                    mOnItemCollect.delMessage(message);
                }
            }

            @Override
            public void onCollectionClick() {
                if (mOnItemCollect == null) {
                    return;
                }
                // Courseware gets its typed content, white boards the whole message, and big or
                // small WeiKe fall through to collectWeike.
                if (content instanceof ABCCourseWareMessage) {
                    mOnItemCollect.collectCourse((ABCCourseWareMessage) content);
                } else if (content instanceof ABCWhiteBoardMessage) {
                    mOnItemCollect.collectBoard(msg);
                } else {
                    mOnItemCollect.collectWeike(content);
                }
            }
        });
        // 菜单的视图在 show 之后才有
        dialog.show();
        // Copy and recall are hidden when not allowed, then the allowed one is shown, with copy
        // taking precedence; e.g. an image the user sent a minute ago hides copy and calls
        // showRecallMenu.
        if (!canCopy) {
            dialog.hideCopyMenu();
        }
        if (!canRecall) {
            dialog.hideRecallMenu();
        }
        if (canCopy) {
            dialog.showCopyMenu();
        } else if (canRecall) {
            dialog.showRecallMenu();
        }
        // Delete is never hidden here, so it appears for every message that reaches the menu.
        if (!canCollect) {
            dialog.hideCollection();
        }
    }
}

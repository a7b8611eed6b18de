/*
 * Builds the attachment items of the chat input panel and handles their taps. The constructor
 * loads the item titles from a string array. registerPrivateChatInputMenu makes one
 * InputMenuPlugView per title, gives it the icon at the same index and tags it with that index.
 * onClick reads the tag back and first offers the position to an optional OnItemClickListener. If
 * that listener does not claim it, the tap opens a picker or whiteboard screen for a result. The
 * context must be an Activity, because onClick casts it to one to start those screens.
 */
package com.norletia.imkit.plug.provider;

import android.app.Activity;
import android.content.Context;

import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.im.IMCourseWareSelectActivity;
import com.abc.agency.baseui.ui.activity.im.IMNoteSelectActivity;
import com.abc.agency.baseui.ui.activity.im.IMSmallWeiKeSelectActivity;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.mo.InputMenuPlugView;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.wb.ABCWhiteBoardActivity;
import com.norletia.imkit.views.InputMenuView;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.fenlelio.sdk.wbui.mo.WeikeMo;

public class ChatInputMenRegisterHelp implements InputMenuPlugView.onClickListener {
    private String[] menuItemName;
    /**
     * Icons are paired with titles by index, so this array needs at least as many entries as the
     * chat_menu string array. Otherwise registration throws ArrayIndexOutOfBoundsException.
     */
    private int[] menuItemImg = new int[]{
            R.drawable.inmg_btn,
            R.drawable.camera_btn,
            R.drawable.word_btn,
            R.drawable.ic_im_wei_talk,
            R.drawable.baiba_btn,
            R.drawable.btn_notes};
    private ABCConversation conversation;
    private ABCUserInfo userInfo;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ChatInputMenRegisterHelp(Context context, ABCConversation conversation, ABCUserInfo userInfo) {
        this.context = context;
        this.conversation = conversation;
        this.userInfo = userInfo;
        // The length of this array sets how many items are registered.
        menuItemName = context.getResources().getStringArray(R.array.chat_menu);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void registerPrivateChatInputMenu(InputMenuView inputMenuView) {
        for (int i = 0; i < menuItemName.length; i++) {
            InputMenuPlugView menuPlugView = new InputMenuPlugView(context, conversation, userInfo);
            menuPlugView.title = menuItemName[i];
            menuPlugView.img = menuItemImg[i];
            menuPlugView.setOnClickListener(this);
            // The index is stored as the tag; onClick unboxes it to choose the action.
            menuPlugView.setTag(i);
            inputMenuView.registerItemMenu(menuPlugView, true);
        }
    }

    @Override
    public void onClick(InputMenuPlugView view) {
        int position = (int) view.getTag();
        // A listener returning true consumes the tap. If it returns false or is not set, the
        // default handling below runs.
        if (onItemClickListener != null && onItemClickListener.onItemClick(position)) {
            return;
        }
        // Positions 0 and 1 have no case here, so they act only through the external listener.
        switch (position) {
            case 2://课件
                // The screen is started for a result, so the chosen item comes back to the
                // activity's onActivityResult under this request code.
                IMCourseWareSelectActivity.startIMCourseWareSelectActivity((Activity) context, ChatActivity.COURSE_WARE_REQUEST_CODE);
                ABCDotUtil.onEvent(context, "chat_send_courseware");
                break;
            case 3://微课
                IMSmallWeiKeSelectActivity.startIMSmallWeiKeSelectActivity((Activity) context, ChatActivity.WEI_TALK_REQUEST_CODE);
                break;
            case 4://白板
                // The current time in milliseconds becomes the id of the new custom-paper
                // whiteboard handed to the whiteboard screen.
                long id = System.currentTimeMillis();
                WeikeMo weikeMo = new WeikeMo();
                weikeMo.paper_type = PaperType.CUSTOM_PAPER.value();
                weikeMo.id = id;
                ABCWhiteBoardActivity.startWhiteBoardActivity((Activity) context, ChatActivity.WHITE_BOARD_REQUEST_CODE, weikeMo, conversation);
                ABCDotUtil.onEvent(context, "chat_send_wb");
                break;
            case 5://笔记
                IMNoteSelectActivity.startNoteSelectActivity((Activity) context, ChatActivity.NOTES_REQUEST_CODE);
                ABCDotUtil.onEvent(context, "chat_send_note");
                break;
        }
    }

    /**
     * Return true when the position was handled, to skip the built-in action.
     */
    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }
}

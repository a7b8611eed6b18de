/*
 * Shows a popup list of one conversation's messages from a chosen set of senders, fetched page by
 * page from the IM client and extended by live messages. setUsers starts a fresh listing;
 * scrolling to the bottom calls loadMore, which asks for messages before the timestamp of the last
 * listed one; onReceived inserts matching new messages at the top. mLoading, mNoMore and the
 * mUsers array reference together keep one request running at a time and drop pages that belong to
 * a sender set that has since been replaced.
 */
package com.norletia.imkit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.commons.ABCImageLoader;
import com.norletia.imkit.commons.ABCUserDataLoader;
import com.norletia.imkit.listener.OnMsgListener;
import com.norletia.imkit.listener.OnUserListener;
import com.norletia.imkit.messages.ABCChatHistoryAdapter;
import com.norletia.imkit.model.FENLELIOMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 群聊里老师和助教发过的消息：从消息库按发送者分页取出，最新的在上，滑到底加载更早的；
 * 打开期间收到他们的新消息会插到最上面。
 */
public class ChatHistoryPop extends PopupWindow {

    /**
     * Each request asks for this many messages; a reply with fewer marks the end of history.
     */
    private static final int PAGE_SIZE = 20;

    private final ABCConversation mConversation;
    private final ABCChatHistoryAdapter mAdapter;
    private final TextView mEmptyView;
    private String[] mUsers;
    private boolean mLoading;
    private boolean mNoMore;

    /**
     * @param userData 发送者资料缓存，经 userDataLoader 读取
     */
    public ChatHistoryPop(Context context, Map<String, ABCUserInfo> userData, ABCConversation conversation,
                          ABCImageLoader imageLoader, ABCUserDataLoader userDataLoader,
                          OnMsgListener<FENLELIOMessage> msgListener, OnUserListener<FENLELIOMessage> userListener) {
        super(context);
        mConversation = conversation;
        float density = context.getResources().getDisplayMetrics().density;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and 70% of the screen height, e.g. 1400px on a 2000px-tall display.
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.7f));
        // Focusable plus outside-touchable with a background set lets a touch outside the window
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        titleBar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.im_chat_history_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText(R.string.im_close);
        close.setOnClickListener(v -> dismiss());
        titleBar.addView(close);
        root.addView(titleBar);

        mEmptyView = new TextView(context);
        mEmptyView.setText(R.string.im_chat_history_empty);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setPadding(pad, pad * 3, pad, pad * 3);
        // Placed above the list and visible from the start; updateEmpty hides it once the adapter
        // holds any item.
        root.addView(mEmptyView);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ABCChatHistoryAdapter(imageLoader, userDataLoader, msgListener, userListener);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only a downward scroll that has reached the end triggers paging; repeated calls
                // while a request is out are stopped inside load.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // Zero height with weight 1 makes the list take whatever height the title bar and empty
        // view leave.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * 设定要看谁的消息（老师和助教的 uid），重新从最新的一页取
     */
    public void setUsers(String[] users) {
        // Resetting both flags lets the first page go out even if a request for the old senders is
        // still pending; that reply is discarded when it arrives.
        mUsers = users;
        mNoMore = false;
        mLoading = false;
        mAdapter.clear();
        load(0);
    }

    private void loadMore() {
        List<FENLELIOMessage> data = mAdapter.getData();
        if (!data.isEmpty()) {
            // The oldest listed message's timestamp becomes the upper bound of the next page; a
            // null timestamp becomes 0, which load treats as the newest page. With an empty list
            // nothing is requested.
            Long time = data.get(data.size() - 1).getMessage().getTimestamp();
            load(time == null ? 0 : time);
        }
    }

    /**
     * @param before 取这个时间之前的，0 为最新的
     */
    private void load(long before) {
        // Nothing is requested with no senders, while a request is running, or after the end was
        // reached.
        if (mUsers == null || mUsers.length == 0 || mLoading || mNoMore) {
            return;
        }
        mLoading = true;
        // Captured so the callback can tell by reference whether setUsers replaced the array in
        // the meantime.
        final String[] users = mUsers;
        ABCIMClient.getInstance().getMsgForUser(users, mConversation.getConversationType(),
                mConversation.getConversationId(), PAGE_SIZE, before, new ABCResultCallback<List<ABCMessage>>() {
                    @Override
                    public void onSuccess(List<ABCMessage> messages) {
                        // 期间换了人就丢掉这一页
                        if (users != mUsers) {
                            return;
                        }
                        mLoading = false;
                        // For example, a reply of 13 messages marks the end, and later scrolls
                        // request nothing until setUsers runs again.
                        if (messages == null || messages.size() < PAGE_SIZE) {
                            mNoMore = true;
                        }
                        if (messages != null) {
                            List<FENLELIOMessage> page = new ArrayList<>();
                            for (ABCMessage m : messages) {
                                page.add(historyMessage(m));
                            }
                            mAdapter.addAll(page);
                        }
                        updateEmpty();
                    }

                    @Override
                    public void onError(ABCErrorCode code) {
                        // On failure mLoading is cleared only for the current senders, so the next
                        // bottom scroll can retry the same page.
                        if (users == mUsers) {
                            mLoading = false;
                        }
                    }
                });
    }

    private static FENLELIOMessage historyMessage(ABCMessage message) {
        FENLELIOMessage m = new FENLELIOMessage(message);
        m.setForHistory(true);
        return m;
    }

    private void updateEmpty() {
        mEmptyView.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 本会话里老师或助教的新消息放到最上面
     */
    public void onReceived(ABCMessage message) {
        // Ignored unless the sender is in the current set and both the conversation id and type
        // match this popup's conversation.
        if (mUsers == null || !Arrays.asList(mUsers).contains(message.getSender())
                || !mConversation.getConversationId().equals(message.getConversationId())
                || mConversation.getConversationType() != message.getConversationType()) {
            return;
        }
        // Skips a message whose id is already listed; a message with a null id is never treated as
        // a duplicate.
        for (FENLELIOMessage m : mAdapter.getData()) {
            if (message.getMessageId() != null && message.getMessageId().equals(m.getMessage().getMessageId())) {
                return;
            }
        }
        mAdapter.insert(historyMessage(message), 0);
        updateEmpty();
    }

    public void release() {
        dismiss();
        mAdapter.release();
    }
}

/*
 * Backs a RecyclerView chat list whose entries are messages plus synthetic time-label messages
 * carrying an ABCEventMessage, with index 0 holding the newest entry. New messages enter at index
 * 0 through addToStart, older history is appended through addToEnd, and both add time labels where
 * neighbouring timestamps differ by more than CUR_PAGE_TIME. Rows are built by IMessageProvider
 * objects chosen per view type from FenleLioKit's view config; for message items, each bind copies
 * the adapter's listeners, loaders, shared MediaPlayer, scroll flag and selection flag onto the
 * provider before the holder binds. Selection lives in each Wrapper's flag plus a running count
 * that is reported to a SelectionListener. setStyle supplies the Context and style, so it must run
 * before binding or audio routing.
 */
package com.norletia.imkit.messages;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.imkit.FenleLioKit;
import com.norletia.imkit.commons.ABCImageLoader;
import com.norletia.imkit.commons.ABCUserDataLoader;
import com.norletia.imkit.commons.ABCViewHolder;
import com.norletia.imkit.listener.OnMsgListener;
import com.norletia.imkit.listener.OnUserListener;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.ABCEventMessage;
import com.norletia.imkit.plug.provider.IMessageProvider;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ALog;

public class ABCMsgListAdapter<MESSAGE extends FENLELIOMessage>
        extends RecyclerView.Adapter<ABCViewHolder> {

    /**
     * Largest timestamp gap between two adjacent messages that still shares one time label; with
     * 60000, messages at 100000 and 170000 are 70000 apart and get a label between them.
     */
    private static final int CUR_PAGE_TIME = 60000;
    /**
     * Copied onto each provider at bind time, so a change only reaches rows bound afterwards.
     */
    private boolean mScroll;
    /**
     * One player shared by every row; onBindViewHolder hands it to each provider, and pauseVoice
     * and release act on it.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * 进行音频处理
     *
     * @param model 0 扬声器 1 耳机 2 听筒
     */
    public void setAudioPlayByEarPhone(int model) {
        // mContext is set only by setStyle, so setStyle must have been called first.
        AudioManager audioManager =
                (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Model 0 forces normal mode with the loudspeaker on, model 1 only switches the speaker
        // off and keeps the current mode, and any other value switches to communication mode.
        if (model == 0) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else if (model == 1) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            // 把声音设定成Earphone对方声音
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // Writes the voice-call stream volume back to its own current level with flags 0, so
            // the level does not change and no volume UI is requested.
            audioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
        }
    }

    public void setScrolling(boolean scroll) {
        mScroll = scroll;
    }

    public boolean getScrolling() {
        return mScroll;
    }

    public void pauseVoice() {
        try {
            // MediaPlayer.pause throws IllegalStateException when the player is not in a state
            // that allows pausing; the exception is logged and otherwise ignored.
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            BuglyLog.e(ABCMsgListAdapter.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Handed to each provider on bind as its msgStatusViewClickListener.
     */
    public interface OnMsgStatusViewClickListener<MESSAGE extends FENLELIOMessage> {
        void onStatusViewClick(MESSAGE message);
    }

    /**
     * Pairs a list entry with its selection flag; because the flag lives here, replacing a wrapper
     * in updateMessage resets it to unselected.
     */
    private class Wrapper<DATA> {
        private DATA item;
        boolean isSelected;

        Wrapper(DATA item) {
            this.item = item;
        }
    }

    private Context mContext;
    private ABCMessageListStyle mStyle;
    /**
     * Newest entry at index 0; each time label sits at the index just after the message whose
     * timestamp it carries.
     */
    private List<Wrapper> mItems;
    private SelectionListener mSelectionListener;
    private OnMsgListener<MESSAGE> mMsgClickListener;
    private OnUserListener<MESSAGE> mAvatarClickListener;
    private OnMsgStatusViewClickListener<MESSAGE> mMsgStatusViewClickListener;
    private LinearLayoutManager mLayoutManager;
    private ABCImageLoader mImageLoader;
    private ABCUserDataLoader mUserDataLoader;
    private String mSenderId;
    /**
     * True while taps toggle selection; set by a long click when a SelectionListener is present,
     * cleared when the count drops to zero or deselectAllItems runs.
     */
    private boolean mIsSelectedMode;
    /**
     * Number of selected wrappers as tracked by the click handlers; deselectAllItems resets it to
     * zero.
     */
    private int mSelectedItemCount;

    public ABCMsgListAdapter(
            String senderId, ABCImageLoader imageLoader, ABCUserDataLoader userDataLoader) {
        this.mSenderId = senderId;
        this.mImageLoader = imageLoader;
        this.mUserDataLoader = userDataLoader;
        this.mItems = new ArrayList<>();
    }

    @Override
    public ABCViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The provider comes from the kit's view config for the view type returned by
        // getItemViewType, including -1 for non-message items.
        IMessageProvider messageProvider =
                FenleLioKit.getInstance().getViewConfig().getMessageProvider(viewType);
        messageProvider.context = parent.getContext();
        // A type config of 1 is passed to the holder as true; any other value as false.
        int type = FenleLioKit.getInstance().getViewConfig().getTypeConfig(viewType);
        ABCBaseMessageViewHolder holder =
                new ABCBaseMessageViewHolder(messageProvider, parent, type == 1);
        // Applies mStyle, which stays null until setStyle is called.
        messageProvider.applyStyle(mStyle);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are not FENLELIOMessage map to view type -1.
        int viewType = -1;
        Wrapper wrapper = mItems.get(position);
        if (wrapper.item instanceof FENLELIOMessage) {
            FENLELIOMessage message = (FENLELIOMessage) wrapper.item;
            viewType = FenleLioKit.getInstance().getViewConfig().getItemViewType(message);
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(ABCViewHolder holder, int position) {
        // The item is looked up by the holder's adapter position, while onBind below still
        // receives the position argument.
        Wrapper wrapper = mItems.get(holder.getAdapterPosition());

        if (wrapper.item instanceof FENLELIOMessage) {
            ABCBaseMessageViewHolder baseHolder = (ABCBaseMessageViewHolder) holder;
            // Every bind overwrites these provider fields, so the provider renders with this row's
            // position and selection flag and the adapter's current listeners, loaders, player and
            // scroll flag.
            baseHolder.getProvider().position = holder.getAdapterPosition();
            // Replaces the parent's context set in onCreateViewHolder with the one from setStyle.
            baseHolder.getProvider().context = mContext;
            DisplayMetrics dm = baseHolder.getProvider().context.getResources().getDisplayMetrics();
            baseHolder.getProvider().density = dm.density;
            baseHolder.getProvider().userDataLoader = mUserDataLoader;
            baseHolder.getProvider().isSelected = wrapper.isSelected;
            baseHolder.getProvider().imageLoader = mImageLoader;
            // The raw-type cast is needed to pass a MESSAGE-typed listener where an
            // FENLELIOMessage-typed one is declared; it is unchecked.
            baseHolder.getProvider().msgListener = (OnMsgListener<FENLELIOMessage>) (OnMsgListener) mMsgClickListener;
            baseHolder.getProvider().avatarClickListener = (OnUserListener<FENLELIOMessage>) (OnUserListener) mAvatarClickListener;
            baseHolder.getProvider().msgStatusViewClickListener = (OnMsgStatusViewClickListener<FENLELIOMessage>) (OnMsgStatusViewClickListener) mMsgStatusViewClickListener;
            baseHolder.getProvider().mediaPlayer = mMediaPlayer;
            baseHolder.getProvider().scroll = mScroll;
        }
        holder.onBind(wrapper.item, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * For add message to start position of messages list.<br>
     * Use <b>scrollToStart</b> to prevent scroll list on start position if locale user now in start
     * position in message list.
     *
     * @param message       message to add
     * @param scrollToStart flag for enable or disable scrolling to start position
     */
    public void addToStart(MESSAGE message, boolean scrollToStart) {
        // checkEventTimeForStart may first put a label at index 0; inserting the message at 0
        // afterwards pushes that label to index 1, just after the message it dates.
        Wrapper<MESSAGE> element = new Wrapper(message);
        if (checkEventTimeForStart(message)) {
            // Announces the label already placed at 0; the second notify below covers the message.
            // Example: head at 300000, new message at 400000, gap 100000, giving [new,
            // label(400000), old, ...] through two single-item inserts at 0.
            notifyItemRangeInserted(0, 1);
        }
        mItems.add(0, element);

        notifyItemRangeInserted(0, 1);
        // Scrolls only when a layout manager was set and the caller asked for it.
        if (mLayoutManager != null && scrollToStart) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Position 0 holds the newest message, which this method treats as the bottom of the chat.
     */
    public void scrollToBottom() {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * For add messages history to end position of messages list.
     *
     * @param messages messages list to add
     */
        public void addToEnd(List<MESSAGE> messages) {
            // An empty batch returns early and leaves the existing trailing label in place.
            if (messages.size() == 0) {
                return;
            }

            int positionStart = mItems.size();

            FENLELIOMessage prevMessage = null;
            if (positionStart > 0) {
                // the last item is the time label of the oldest message, it is added again below
                int lastPosition = positionStart - 1;
                // Drops the trailing time label that the previous call appended, so grouping
                // continues across batches; the new batch ends with its own label again.
                notifyItemRemoved(lastPosition);
                mItems.remove(lastPosition);
                if (mItems.size() > 0) {
                    // prevMessage becomes the oldest message already shown and is the comparison
                    // point for the first new message.
                    prevMessage = (FENLELIOMessage) mItems.get(mItems.size() - 1).item;
                }
            }

            List<Wrapper> newElements = new ArrayList<>();

            for (int i = 0; i < messages.size(); i++) {
                MESSAGE message = messages.get(i);

                // A gap above CUR_PAGE_TIME closes the previous group with a label carrying
                // prevMessage's time. Example: A 300000, B 270000, C 100000 on an empty list gives
                // [A, B, label(B), C, label(C)], since only B to C exceeds 60000.
                if (prevMessage != null
                        && Math.abs(
                        message.getMessage().getTimestamp() - prevMessage.getMessage().getTimestamp())
                        > CUR_PAGE_TIME) {
                    FENLELIOMessage eventMessage =
                            getEventTime(
                                    message, prevMessage.getMessage().getTimestamp(), prevMessage.getTimeString());
                    newElements.add(new Wrapper(eventMessage));
                    newElements.add(new Wrapper(message));
                    // The last message of a batch always gets a trailing label with its own time,
                    // which the next addToEnd call strips again.
                    if (i == messages.size() - 1) {
                        newElements.add(new Wrapper(getEventTime(
                                message, message.getMessage().getTimestamp(), message.getTimeString())));
                    }
                } else {
                    if (i == messages.size() - 1) {
                        newElements.add(new Wrapper(message));
                        FENLELIOMessage eventMessage =
                                getEventTime(
                                        message, message.getMessage().getTimestamp(), message.getTimeString());
                        newElements.add(new Wrapper(eventMessage));
                    } else {
                        newElements.add(new Wrapper(message));
                    }
                }

                prevMessage = message;
            }
            mItems.addAll(newElements);
            int count = newElements.size();
            // One range notification covers every wrapper appended, labels included.
            notifyItemRangeInserted(mItems.size() - count, count);
        }


    /**
     * Returns whether a label was inserted at index 0 so the caller can send the matching insert
     * notification; on an empty list a label is always added.
     */
    private boolean checkEventTimeForStart(FENLELIOMessage newMessage) {
        if (mItems.size() > 0) {
            FENLELIOMessage recentMessage = (FENLELIOMessage) mItems.get(0).item;
            // No label is added when the head entry is already a label.
            if (recentMessage.getMessage().getMessageContent() instanceof ABCEventMessage) {
                return false;
            }
            boolean needAddEventTime =
                    Math.abs(
                            newMessage.getMessage().getTimestamp() - recentMessage.getMessage().getTimestamp())
                            > CUR_PAGE_TIME;
            if (needAddEventTime) {
                addEventTime(
                        0, newMessage.getMessage().getTimestamp(), newMessage.getTimeString(), newMessage);
            }
            return needAddEventTime;
        } else {
            addEventTime(
                    0, newMessage.getMessage().getTimestamp(), newMessage.getTimeString(), newMessage);
            return true;
        }
    }

    /**
     * Inserts without notifying; callers send the notification themselves.
     */
    private void addEventTime(int pos, long eventTime, String eventTimeStr, FENLELIOMessage msg) {
        FENLELIOMessage eventMessage = getEventTime(msg, eventTime, eventTimeStr);
        mItems.add(pos, new Wrapper(eventMessage));
    }

    @NonNull
    private FENLELIOMessage getEventTime(
            FENLELIOMessage msg, long msgTimestamp, String timeStr) {
        // Builds a synthetic ABCMessage whose content is an ABCEventMessage holding the time text,
        // with the given timestamp and the source message's conversation id and type.
        ABCEventMessage eventMessage = new ABCEventMessage();
        eventMessage.setContent(timeStr);
        ABCMessage timeMessage = new ABCMessage();

        timeMessage.setTimestamp(msgTimestamp);

        timeMessage.setConversationId(msg.getMessage().getConversationId());
        timeMessage.setConversationType(msg.getMessage().getConversationType());
        timeMessage.setMessageContent(eventMessage);

        return new FENLELIOMessage(timeMessage);
    }

    /**
     * For delete message from message list.
     *
     * @param msgId The message id to delete.
     */
    public void removeItem(long msgId) {
        // Removes the message and, when that leaves a label with no message of its group before
        // it, the label too.
        int pos = getMessagePositionById(msgId);
        if (pos != -1) {
            mItems.remove(pos);
            notifyItemRemoved(pos);
            // After the removal, the item now at the old index, the removed message's own time
            // label, is dropped when it is a time label and no newer message of its group is left
            // before it.
            if (pos < mItems.size() && (pos == 0 || ((FENLELIOMessage) mItems.get(pos - 1).item)
                    .getMessage().getMessageContent() instanceof ABCEventMessage)) {
                Wrapper wrapper = mItems.get(pos);
                if (wrapper.item instanceof FENLELIOMessage) {
                    FENLELIOMessage message = (FENLELIOMessage) wrapper.item;
                    if (message != null
                            && message.getMessage() != null
                            && message.getMessage().getMessageContent() instanceof ABCEventMessage) {
                        // Example: [N, label(N), A] minus N leaves label(N) at index 0, which is
                        // then removed, giving [A].
                        mItems.remove(pos);
                        notifyItemRemoved(pos);
                    }
                }
            }
        }
    }

    /**
     * For delete message from message list.
     *
     * @param message The message to delete.
     */
    public void removeItem(MESSAGE message) {
        // Unlike removeItem(long), this overload leaves the removed message's time label in place.
        int pos = getMessagePositionById(message.getMsgId());
        if (pos != -1) {
            mItems.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * Linear scan returning the first entry whose id equals id, or -1; entries with a null id, or
     * a null id argument, never match.
     */
    private int getMessagePositionById(Long id) {
        for (int i = 0; i < mItems.size(); i++) {
            Wrapper wrapper = mItems.get(i);
            if (wrapper.item instanceof FENLELIOMessage) {
                FENLELIOMessage message = (FENLELIOMessage) wrapper.item;
                if (message.getMsgId() != null && id != null && message.getMsgId().longValue() == id) {

                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Time labels are FENLELIOMessage too, so they are included in this list.
     */
    public List<MESSAGE> getMessageList() {
        List<MESSAGE> messages = new ArrayList<>();
        for (Wrapper wrapper : mItems) {
            if (wrapper.item instanceof FENLELIOMessage) {
                messages.add((MESSAGE) wrapper.item);
            }
        }
        return messages;
    }

    /**
     * For update message with FENLELIOMessage.getMsgId() in list of messages.
     */
    public void updateMessage(MESSAGE message) {
        ALog.d(
                "updateMessage",
                message.getMessage().getMessageId(),
                message.getMessage().getMessageContent());
        // getMsgId must be non-null here, since longValue is called on it.
        updateMessage(message.getMsgId().longValue(), message);
    }

    /**
     * For update message by id. It allows update id too, but can get side effects.
     */
    public void updateMessage(long id, MESSAGE message) {
        int findPosition = getMessagePositionById(id);
        if (findPosition >= 0) {
            // The new wrapper starts unselected, so an updated row loses its selection flag.
            Wrapper<MESSAGE> wrapper = new Wrapper<>(message);
            mItems.set(findPosition, wrapper);
            notifyItemChanged(findPosition);
        }
    }

    /**
     * if the message exist in the list ,ui update it else add to list the start
     */
    public void updateOrAddMessage(long id, MESSAGE message, boolean scrollToStart) {
        int findPosition = getMessagePositionById(id);
        if (findPosition >= 0) {
            Wrapper<MESSAGE> wrapper = new Wrapper<>(message);
            mItems.set(findPosition, wrapper);
            notifyItemChanged(findPosition);
        } else {
            // Messages not found go through addToStart, which may also add a time label.
            addToStart(message, scrollToStart);
        }
    }

    /**
     * For delete message from messages list.
     */
    public void delete(MESSAGE message) {
        // getMsgId is unboxed to long here, so it must be non-null.
        deleteById(message.getMsgId());
    }

    /**
     * For delete message by id from messages list.
     */
    public void deleteById(long id) {
        // Removes only the matching entry; neighbouring time labels stay as they are.
        int findPosition = getMessagePositionById(id);
        if (findPosition >= 0) {
            mItems.remove(findPosition);
            notifyItemRemoved(findPosition);
        }
    }

    /**
     * For delete messages list from messages list.
     */
    public void delete(List<MESSAGE> messages) {
        for (MESSAGE loopMessage : messages) {
            // Each id is looked up afresh after earlier removals, so positions stay valid; ids not
            // found are skipped.
            int findPosition = getMessagePositionById(loopMessage.getMsgId());
            if (findPosition >= 0) {
                mItems.remove(findPosition);
                notifyItemRemoved(findPosition);
            }
        }
    }

    public void deleteByIds(Long[] ids) {
        for (Long id : ids) {
            // Each element is unboxed, so the array must not contain null.
            int findPosition = getMessagePositionById(id.longValue());
            if (findPosition >= 0) {
                mItems.remove(findPosition);
                notifyItemRemoved(findPosition);
            }
        }
    }

    /**
     * For clear list of messages. After calling there is empty messages list.
     */
    public void clear() {
        // Labels go too, so a following addToEnd finds no trailing label to strip.
        mItems.clear();
        notifyDataSetChanged();
    }

    public void enableSelectionMode(SelectionListener listener) {
        // A null listener is rejected because its presence is what turns long clicks into
        // selection.
        if (listener == null) throw new IllegalArgumentException("SelectionListener must not be null.");
        this.mSelectionListener = listener;
    }

    public void disableSelectionMode() {
        this.mSelectionListener = null;
        // Clearing the listener first means deselectAllItems reports the reset to nobody.
        deselectAllItems();
    }

    public ArrayList<MESSAGE> getSelectedMessages() {
        ArrayList<MESSAGE> selectedMessages = new ArrayList<>();
        for (Wrapper wrapper : mItems) {
            // Only wrappers flagged by the click handler are returned, in list order from newest.
            if (wrapper.item instanceof FENLELIOMessage && wrapper.isSelected) {
                selectedMessages.add((MESSAGE) wrapper.item);
            }
        }
        return selectedMessages;
    }

    public void deleteSelectedMessages() {
        delete(getSelectedMessages());
        // Deleting removes the selected wrappers but not the count, so deselectAllItems resets
        // mode and count to zero and reports it.
        deselectAllItems();
    }

    @SuppressWarnings("ConstantConditions")
    public void deselectAllItems() {
        // Only rows whose flag actually changes are notified.
        for (int i = 0; i < mItems.size(); i++) {
            Wrapper wrapper = mItems.get(i);
            if (wrapper.isSelected) {
                wrapper.isSelected = false;
                notifyItemChanged(i);
            }
        }

        mIsSelectedMode = false;
        mSelectedItemCount = 0;
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        //noinspection ConstantConditions
        if (mSelectionListener != null) {
            //noinspection ConstantConditions
            mSelectionListener.onSelectionChanged(mSelectedItemCount);
        }
    }

    public void setOnMsgClickListener(OnMsgListener<MESSAGE> listener) {
        this.mMsgClickListener = listener;
    }

    private View.OnClickListener getMsgClickListener(final Wrapper<MESSAGE> wrapper) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap toggles the wrapper's flag and adjusts the count;
                // otherwise it is forwarded as a plain message click.
                if (mSelectionListener != null && mIsSelectedMode) {
                    wrapper.isSelected = !wrapper.isSelected;
                    if (wrapper.isSelected) {
                        incrementSelectedItemsCount();
                    } else {
                        decrementSelectedItemsCount();
                    }

                    FENLELIOMessage msg = (FENLELIOMessage) wrapper.item;
                    // The row is found again by message id rather than by a stored position, so it
                    // follows the entry after insertions above it.
                    notifyItemChanged(getMessagePositionById(msg.getMsgId()));
                } else {
                    notifyMessageClicked((MESSAGE) wrapper.item);
                }
            }
        };
    }

    private void incrementSelectedItemsCount() {
        mSelectedItemCount++;
        notifySelectionChanged();
    }

    private void decrementSelectedItemsCount() {
        mSelectedItemCount--;
        // Selection mode ends by itself once the last selected item is deselected.
        mIsSelectedMode = mSelectedItemCount > 0;
        notifySelectionChanged();
    }

    private void notifyMessageClicked(MESSAGE message) {
        //noinspection ConstantConditions
        if (mMsgClickListener != null) {
            //noinspection ConstantConditions
            mMsgClickListener.onMessageClick(message);
        }
    }

    private View.OnLongClickListener getMessageLongClickListener(final Wrapper<MESSAGE> wrapper) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With a SelectionListener present, a long click enters selection mode and then
                // fires the view's click handler, which toggles this item; otherwise it is
                // reported as a long click.
                if (mSelectionListener != null) {
                    mIsSelectedMode = true;
                    v.callOnClick();
                } else {
                    notifyMessageLongClicked((MESSAGE) wrapper.item);
                }
                // Returning true consumes the long click so no normal click follows it.
                return true;
            }
        };
    }

    private void notifyMessageLongClicked(MESSAGE message) {
        if (mMsgClickListener != null) {
            mMsgClickListener.onMessageLongClick(message);
        }
    }

    public void setOnAvatarClickListener(OnUserListener<MESSAGE> listener) {
        this.mAvatarClickListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void setStyle(Context context, ABCMessageListStyle style) {
        this.mContext = context;
        this.mStyle = style;
    }

    public void setMsgStatusViewClickListener(
            OnMsgStatusViewClickListener<MESSAGE> msgStatusViewClickListener) {
        this.mMsgStatusViewClickListener = msgStatusViewClickListener;
    }

    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }

    @Deprecated
    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    @Override
    public void onViewDetachedFromWindow(ABCViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Removes the controller entry keyed by the holder's adapter position.
        ABCViewHolderController.getInstance().remove(holder.getAdapterPosition());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases ABCViewHolderController when the adapter leaves its RecyclerView.
        ABCViewHolderController.getInstance().release();
    }

    public void release() {
        if (getMediaPlayer() != null) {
            // Releases the shared player first, then the holder controller.
            getMediaPlayer().release();
        }
        ABCViewHolderController.getInstance().release();
    }

    public MediaPlayer getMediaPlayer() {

        return mMediaPlayer;
    }
}

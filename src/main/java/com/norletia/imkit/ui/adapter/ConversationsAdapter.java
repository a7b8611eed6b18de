/*
 * Binds a list of conversations to a RecyclerView, one inflated row per entry, with each holder
 * given the shared click listener. The share-page flag is pushed into every holder before its data
 * is bound.
 */
package com.norletia.imkit.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.conversation.ABCConversation;

import java.util.List;

public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsViewHolder> {


    public interface OnConversationClickListener {
        void onItemClick(int pos);

        void onItemLongClick(int pos);

        void onDragStateChanged(int state);
    }

    private OnConversationClickListener mConversationClickListener;
    private List<ABCConversation> conversationList;
    private Context context;
    private boolean isSharePage = false;

    public ConversationsAdapter(Context context, List<ABCConversation> conversationList, OnConversationClickListener conversationClickListener) {
        this.conversationList = conversationList;
        this.context = context;
        this.mConversationClickListener = conversationClickListener;
    }


    @Override
    public ConversationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_conversations, parent, false);
        ConversationsViewHolder holder = new ConversationsViewHolder(v, mConversationClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(ConversationsViewHolder holder, int position) {
        // Set before bindData so the binding already uses the share mode.
        holder.setShareConversationType(isSharePage);
        holder.bindData(conversationList.get(position));
    }

    /**
     * Returns the list given to the constructor itself, so changes to it show after a notify call.
     */
    public List<ABCConversation> getData() {
        return conversationList;
    }

    /**
     * Has no notify call, so only rows bound afterwards pick up the new mode.
     */
    public void setIsSharePage(boolean isSharePage) {
        this.isSharePage = isSharePage;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return conversationList != null ? conversationList.size() : 0;
    }

}

/*
 * Feeds a list of messages into a RecyclerView as history rows. getItemViewType maps each
 * message's content class to one of the integer type constants, createCustomViewHolder turns that
 * code into a matching BaseHistoryView wired with the shared loaders and listeners, and
 * bindCustomViewHolder passes the message to that view. One MediaPlayer created in the constructor
 * is handed to every voice row. release frees that player and clears the ABCViewHolderController
 * singleton, which is also cleared when the adapter leaves its RecyclerView.
 */
package com.norletia.imkit.messages;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.imkit.commons.ABCImageLoader;
import com.norletia.imkit.commons.ABCUserDataLoader;
import com.norletia.imkit.listener.OnMsgListener;
import com.norletia.imkit.listener.OnUserListener;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.history.BaseHistoryView;
import com.norletia.imkit.plug.history.ItemHistoryCloudView;
import com.norletia.imkit.plug.history.ItemHistoryImageView;
import com.norletia.imkit.plug.history.ItemHistoryShareView;
import com.norletia.imkit.plug.history.ItemHistoryTextView;
import com.norletia.imkit.plug.history.ItemHistoryUnDefindView;
import com.norletia.imkit.plug.history.ItemHistoryVoiceView;
import com.norletia.imkit.plug.history.ItemHistoryWBView;
import com.norletia.imkit.plug.history.ItemHistoryWeikeView;
import com.norletia.imkit.plug.history.ItemWeiKeSectionView;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;
import com.norletia.imkit.plug.message.ABCMicroTalkMessage;
import com.norletia.imkit.plug.message.ABCShareItemMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;
import com.norletia.imkit.plug.message.ABCWeiKeSectionMessage;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

public class ABCChatHistoryAdapter extends CommonAdapter<FENLELIOMessage,ABCChatHistoryAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in createCustomViewHolder; any
     * other value, including -1, gets the undefined-message view.
     */
    public final static int TEXT_TYPE = 1;
    public final static int IMAGE_VIDEO_TYPE = 2;
    public final static int COURSE_WARE_TYPE = 3;
    public final static int SMALL_WEIKE = 4;
    public final static int WHITE_BOARD_TYPE = 5;
    public final static int VOICE = 6;
    public final static int BIG_WEIKE = 7;
    public final static int SHARE = 8;
    public final static int WEIKE_SECTION=9;
    public final static int SMALL_TALK=10;


    public ABCImageLoader imageLoader;
    public ABCUserDataLoader userDataLoader;
    private OnMsgListener<FENLELIOMessage> onMsgListener;
    private OnUserListener<FENLELIOMessage> onUserListener;
    /**
     * A single player shared by every voice row instead of one per view; it is freed in release.
     */
    private MediaPlayer mMediaPlayer;


    public ABCChatHistoryAdapter(ABCImageLoader imageLoader,ABCUserDataLoader userDataLoader,OnMsgListener<FENLELIOMessage> onMsgListener,OnUserListener<FENLELIOMessage> onUserListener) {
        this.imageLoader = imageLoader;
        this.userDataLoader = userDataLoader;
        this.onMsgListener = onMsgListener;
        this.onUserListener = onUserListener;
        mMediaPlayer = new MediaPlayer();

    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        BaseHistoryView baseHistoryView;
        switch (viewType) {
            case TEXT_TYPE:
                baseHistoryView = new ItemHistoryTextView(getContext());
                break;
            case IMAGE_VIDEO_TYPE:
                baseHistoryView = new ItemHistoryImageView(getContext());
                break;
            case COURSE_WARE_TYPE:
                baseHistoryView = new ItemHistoryCloudView(getContext());
                break;
            // SMALL_WEIKE, BIG_WEIKE and SMALL_TALK all use ItemHistoryWeikeView; only the type
            // code differs.
            case SMALL_WEIKE:
                baseHistoryView = new ItemHistoryWeikeView(getContext());
                break;
            case BIG_WEIKE:
                baseHistoryView = new ItemHistoryWeikeView(getContext());
                break;
            case SMALL_TALK:
                baseHistoryView = new ItemHistoryWeikeView(getContext());
                break;
            case WHITE_BOARD_TYPE:
                baseHistoryView = new ItemHistoryWBView(getContext());
                break;
            case VOICE:
                baseHistoryView = new ItemHistoryVoiceView(getContext());
                // Only voice views receive the shared player.
                baseHistoryView.setMediaPlayer(mMediaPlayer);
                break;
            case SHARE:
                baseHistoryView = new ItemHistoryShareView(getContext());
                break;
            case WEIKE_SECTION:
                baseHistoryView = new ItemWeiKeSectionView(getContext());
                break;
            // Reached for -1, when no content class matched, and for any code from the base
            // adapter not listed above.
            default:
                baseHistoryView = new ItemHistoryUnDefindView(getContext());
                break;
        }
        baseHistoryView.setImageLoader(imageLoader);
        baseHistoryView.setUserDataLoader(userDataLoader);
        baseHistoryView.setMessageOnMsgListener(onMsgListener);
        baseHistoryView.setMessageOnUserListener(onUserListener);



        return new ViewHolder(baseHistoryView);
    }


    @Override
    public int getItemViewType(int position) {
        if (super.getItemViewType(position) != 0) {
            return super.getItemViewType(position);
        }
        // Classification reads the wrapped message's content object, so position must be a valid
        // index into getData().
        ABCMessageContent msg = getData().get(position).getMessage().getMessageContent();
        // Stays -1 when no branch matches, for example content of an unlisted class or null
        // content, since instanceof is false for null.
        int type = -1;
        // Branches are tested in order and the first matching class wins, which decides the type
        // if one content class extends another.
        if (msg instanceof ABCTextMessage) {
            type = TEXT_TYPE;
        } else if (msg instanceof ABCImageMessage) {
            type = IMAGE_VIDEO_TYPE;
        } else if (msg instanceof ABCCourseWareMessage) {
            type = COURSE_WARE_TYPE;
        } else if (msg instanceof ABCSmallWeiKeMessage) {
            type = SMALL_WEIKE;
        }else if(msg instanceof ABCShareItemMessage){
            type = SHARE;
        } else if (msg instanceof ABCWhiteBoardMessage) {
            type = WHITE_BOARD_TYPE;
        } else if (msg instanceof ABCAudioMessage) {
            type = VOICE;
        } else if (msg instanceof ABCBigWeiKeMessage) {
            type = BIG_WEIKE;
        } else if (msg instanceof  ABCWeiKeSectionMessage){
            type = WEIKE_SECTION;
        } else if (msg instanceof ABCMicroTalkMessage){
            type = SMALL_TALK;
        }


        return type;
    }

    @Override
    public void bindCustomViewHolder(ViewHolder holder, FENLELIOMessage socketMessage, int position) {
        holder.bindData(socketMessage);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // Drops the controller entry keyed by the holder's current adapter position once the row
        // leaves the window.
        super.onViewDetachedFromWindow(holder);
        ABCViewHolderController.getInstance().remove(holder.getAdapterPosition());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clears the whole controller when the list itself is detached, not just single rows.
        super.onDetachedFromRecyclerView(recyclerView);
        ABCViewHolderController.getInstance().release();
    }

    /**
     * After this the shared player is released and can no longer be used by any voice row still
     * holding it, and the controller is cleared as on detach.
     */
    public void release(){
        if(mMediaPlayer!=null) {
            mMediaPlayer.release();
        }
        ABCViewHolderController.getInstance().release();
    }


    /**
     * Keeps a typed reference to its history view so bindData can call it without a cast.
     */
    static class ViewHolder extends BaseViewHolder{

        private BaseHistoryView historyView;

        public ViewHolder(BaseHistoryView view) {
            super(view);
            historyView = view;
        }

        public void bindData(FENLELIOMessage message) {
            historyView.bindData(message);
        }
    }
}

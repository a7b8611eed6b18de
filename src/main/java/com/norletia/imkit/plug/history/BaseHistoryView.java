/*
 * Base row for a message-history list. It inflates a shared frame with avatar, name, role and
 * time, and places a content view supplied by the subclass inside it. bindData fills the header
 * from the wrapped message and the optional user loader, passes the typed content to
 * bindContentData, and then stores the message as the content frame's tag. The click and
 * long-click handlers on the content and the avatar read that tag back through getUiMessage, so
 * they do nothing until bindData has run. Loaders, listeners and the media player are injected
 * through setters after construction.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.util.DateUtil;
import com.norletia.imkit.commons.ABCImageLoader;
import com.norletia.imkit.commons.ABCUserDataLoader;
import com.norletia.imkit.listener.OnMsgListener;
import com.norletia.imkit.listener.OnUserListener;
import com.norletia.imkit.model.FENLELIOMessage;

public abstract class BaseHistoryView<T extends ABCMessageContent> extends FrameLayout {

    TextView tvName, tvRole, tvTime;
    protected ABCImageLoader imageLoader;
    protected ABCUserDataLoader userDataLoader;
    CircleImageView circleImageView;
    FrameLayout fmContentView;
    public float density;
    /**
     * Only stored here, for subclasses to use.
     */
    protected MediaPlayer mediaPlayer;
    private OnMsgListener<FENLELIOMessage> messageOnMsgListener;

    private OnUserListener<FENLELIOMessage> messageOnUserListener;

    public void setMessageOnMsgListener(OnMsgListener<FENLELIOMessage> messageOnMsgListener) {
        this.messageOnMsgListener = messageOnMsgListener;
    }

    public void setMessageOnUserListener(OnUserListener<FENLELIOMessage> messageOnUserListener) {
        this.messageOnUserListener = messageOnUserListener;
    }

    public BaseHistoryView(@NonNull Context context) {
        this(context, null);
    }

    public BaseHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseHistoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rows fill the parent's width and take the height of their content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // initView runs inside the superclass constructor chain, so it calls the subclass's
        // getContentView before the subclass's constructor body runs. Subclasses must create their
        // view lazily there and must not give those fields initializers, because an initializer
        // would reset the field after this call.
        initView();
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setImageLoader(ABCImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setUserDataLoader(ABCUserDataLoader userDataLoader) {
        this.userDataLoader = userDataLoader;
    }

    private void initView() {
        inflate(getContext(), R.layout.item_base_history_view, this);
        circleImageView = findViewById(R.id.circleImageView);
        tvName = findViewById(com.norletia.live.wb.R.id.tv_name);
        tvRole = findViewById(R.id.tv_role);
        fmContentView = findViewById(R.id.fm_content_view);
        tvTime = findViewById(R.id.tv_time);
        density = getResources().getDisplayMetrics().density;
        // A null content view leaves the content frame empty.
        View phView = getContentView();
        if (phView != null) {
            fmContentView.addView(phView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        fmContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag check keeps clicks on a row that was never bound from reaching
                // getUiMessage.
                if (messageOnMsgListener != null && fmContentView.getTag() != null) {
                    messageOnMsgListener.onMessageClick(getUiMessage());
                }
            }
        });
        fmContentView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (messageOnMsgListener != null && fmContentView.getTag() != null) {
                    messageOnMsgListener.onMessageLongClick(getUiMessage());

                }
                // Long clicks are always consumed, even with no listener or tag, so no plain click
                // follows them.
                return true;
            }
        });

        circleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageOnUserListener != null && fmContentView.getTag() != null) {
                    messageOnUserListener.onAvatarClick(getUiMessage());

                }
            }
        });
        circleImageView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (messageOnUserListener != null && fmContentView.getTag() != null) {
                    messageOnUserListener.onAvatarLongClick(getUiMessage());

                }
                return true;
            }
        });

    }

    /**
     * Called once from the constructor chain; the view it returns is stretched to fill the content
     * frame.
     */
    public abstract View getContentView();


    /**
     * Throws a ClassCastException or a NullPointerException if the tag is missing or not an
     * FENLELIOMessage; the click handlers check the tag first.
     */
    public FENLELIOMessage getUiMessage() {
        FENLELIOMessage fenlelioMessage = (FENLELIOMessage) fmContentView.getTag();
        // Marks the wrapper as a history message each time it is retrieved, and the flag stays set
        // on that instance.
        fenlelioMessage.setForHistory(true);
        return fenlelioMessage;
    }

    public void bindData(FENLELIOMessage message) {
        ABCUserInfo userInfo = message.getFromUser();
        // The role label is hidden at the start of every bind, so a reused row does not keep the
        // previous sender's label.
        tvRole.setVisibility(GONE);
        // A wrapper with no message binds nothing and leaves the previous header, content and tag
        // in place.
        if (message.getMessage() != null) {
            ABCMessageContent messageContent = message.getMessage().getMessageContent();
            if (userDataLoader != null) {
                // Without user info the sender is turned into a string id; for example, sender 42
                // becomes "42".
                String uid = userInfo != null ? userInfo.getUid() : (message.getMessage().getSender() + "");
                // The loader may replace the user info, and its result decides below whether the
                // header is filled.
                userInfo = userDataLoader.getUserInfoData(uid, userInfo);
                int role = userDataLoader.getUserRoleType(uid);
                // 2: assistant, 1: teacher
                if (role == 2) {
                    tvRole.setVisibility(VISIBLE);
                    tvRole.setText(R.string.assistant);
                } else if (role == 1) {
                    tvRole.setVisibility(VISIBLE);
                    tvRole.setText(R.string.teacher);

                }

            }


            // Name, avatar and time are set only when user info exists; otherwise they keep what
            // an earlier bind wrote.
            if (userInfo != null) {
                if (imageLoader != null) {
                    imageLoader.loadAvatarImage(circleImageView, userInfo);
                }
                tvName.setText(userInfo.getDisplayName());
                tvTime.setText(DateUtil.getTimeData(message.getMessage().getTimestamp()));
            }
            // The cast is unchecked. A subclass with a concrete type parameter fails with
            // ClassCastException when this call reaches it with content of another class.
            bindContentData((T) messageContent, message);
            // The tag is set last, after the content is bound, and it is what enables the click
            // handlers.
            fmContentView.setTag(message);
        }

    }

    /**
     * Receives the raw content and its wrapper; content may be null when the message has none.
     */
    public abstract void bindContentData(T content, FENLELIOMessage message);
}

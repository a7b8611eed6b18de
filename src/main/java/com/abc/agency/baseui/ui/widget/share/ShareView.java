/*
 * Inflates a share panel into this LinearLayout and forwards taps on its options to a
 * ShareListener. Four platform entries map to SHARE_MEDIA constants and go to onShareClick, the
 * group-chat entry goes to onShareGroupChatClick, and the close icon has its own listener that
 * passes the tapped view to onCloseClick. While no listener is set, every tap is ignored. setTitle
 * relies on the title view that the constructor looks up during initView.
 */
package com.abc.agency.baseui.ui.widget.share;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareView extends LinearLayout implements View.OnClickListener {
    ShareListener shareListener;
    TextView tvTitle;
    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    private void initView() {
        // inflate attaches the layout's views as children of this view, so the findViewById
        // lookups below search that inflated tree.
        inflate(getContext(), R.layout.view_share, this);
        tvTitle=findViewById(R.id.tv_title);
        findViewById(R.id.tv_share_chat).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_circle_wechat).setOnClickListener(this);
        findViewById(R.id.tv_qzone).setOnClickListener(this);
        // The close icon gets its own handler instead of this class's onClick, so onClick never
        // sees its id.
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                    shareListener.onCloseClick(view);
                }

            }
        });
    }

    public void setTitle(String str) {
        tvTitle.setText(str);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (shareListener!=null){
            // share_media stays null for the group-chat id and for any unknown id, so onShareClick
            // only fires for the four platform entries.
            SHARE_MEDIA share_media = null;
            if (id == R.id.tv_qq) {
                share_media = SHARE_MEDIA.QQ;
            } else if (id == R.id.tv_wechat) {
                share_media = SHARE_MEDIA.WEIXIN;
            } else if (id == R.id.tv_circle_wechat) {
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (id == R.id.tv_qzone) {
                share_media = SHARE_MEDIA.QZONE;
            } else if (id == R.id.tv_share_chat) {
                // Group chat has no SHARE_MEDIA value and gets its own callback instead.
                shareListener.onShareGroupChatClick();

            }
            if (share_media != null) {
                shareListener.onShareClick(share_media);
            }



        }

    }

}

/*
 * A bottom sheet of actions for one MicroMo item: four share targets, a group-chat share, and
 * collect, top and free toggles. The caller sets the item with setMicroData and a listener, then
 * calls show, which hides the top and free buttons and labels the collect button from the item's
 * collectStatus. ButterKnife binds the views in onCreate, which runs on first show. Each tap
 * closes the sheet first and then forwards the item to the listener, with the share target or the
 * requested toggle state.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeiTalkMoreDialog extends Dialog {

    @BindView(R.id.tv_share_group_chat)
    TextView tvShareGroupChat;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.tv_qzone)
    TextView tvQzone;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.tv_wxzone)
    TextView tvWxzone;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_free)
    TextView tvFree;

    /**
     * The item the actions apply to, set by setMicroData before show and passed unchanged to every
     * listener callback.
     */
    private MicroMo microData;
    private OnItemClickListener onItemClick;
    private Context context;

    /**
     * Filled from the cached user in the constructor; they stay 0 and null when no user is cached.
     */
    private long curUid;
    private String moblie;

    public WeiTalkMoreDialog(Context context) {
        super(context);
        this.context = context;

        UserMo userMo = SharePreferencesUtil.getInstance(context).getUserMo();
        if (userMo != null) {
            curUid = userMo.id;
            moblie = userMo.mobile;
        }
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one; with null, taps just
     * close the dialog.
     */
    public void setOnShareCollectClickListener(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }


    public interface OnItemClickListener {
        void onShareChat(MicroMo microMo);

        void onCollect(MicroMo microMo,boolean isCollect);

        void onShareClick(SHARE_MEDIA media, MicroMo microMo);

        void onMicroTopClick(MicroMo microMo,boolean isTop);

        void onMicroFreeClick(MicroMo microMo,boolean isFree);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        // Anchors the sheet to the bottom edge, and the MATCH_PARENT width set below makes it span
        // the window.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.abc_share_dialogStyle);
        //去掉Dialog默认的padding
        window.setBackgroundDrawableResource(R.color.abc_transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.horizontalMargin = 0;
        layoutParams.verticalMargin = 0;
        // The edited params take effect only once they are written back through setAttributes.
        window.setAttributes(layoutParams);

        // Must follow setContentView, since the bindings search the window's decor view; the view
        // fields are null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so the bound views exist only after this
        // call and the updates below must stay after it. When microData is null, the buttons keep
        // their layout defaults.
        super.show();
        if (microData != null) {
            tvCollect.setVisibility(View.VISIBLE);
            tvTop.setVisibility(View.GONE);
            tvFree.setVisibility(View.GONE);
            // collectStatus 1 means the item is already collected, so the button offers cancel;
            // any other value offers collect.
            if (microData.collectStatus == 1) {
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_cancel, 0, 0);
                tvCollect.setText(getContext().getResources().getString(R.string.collect_pre));
            } else {
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect, 0, 0);
                tvCollect.setText(getContext().getResources().getString(R.string.collect));
            }
        }

    }

    public void setMicroData(MicroMo microMo) {
        microData = microMo;
    }

    @OnClick({R.id.tv_share_group_chat, R.id.tv_qq, R.id.tv_qzone, R.id.tv_weixin, R.id.tv_wxzone,
            R.id.tv_collect, R.id.tv_top, R.id.tv_free})
    public void onViewClicked(View view) {
        // Dismisses before the listener check, so every tap closes the dialog even when no
        // listener is set.
        dismiss();
        if (onItemClick == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_share_group_chat:
                onItemClick.onShareChat(microData);
                break;
            case R.id.tv_qq:
                onItemClick.onShareClick(SHARE_MEDIA.QQ, microData);
                break;
            case R.id.tv_qzone:
                onItemClick.onShareClick(SHARE_MEDIA.QZONE, microData);
                break;
            case R.id.tv_weixin:
                onItemClick.onShareClick(SHARE_MEDIA.WEIXIN, microData);
                break;
            case R.id.tv_wxzone:
                onItemClick.onShareClick(SHARE_MEDIA.WEIXIN_CIRCLE, microData);
                break;
            case R.id.tv_collect:
                // The flag is the requested new state: collectStatus 1 gives false (uncollect) and
                // any other value gives true. The top and free cases invert isTop and isFree the
                // same way.
                onItemClick.onCollect(microData,microData.collectStatus != 1);
                break;
            case R.id.tv_top:
                onItemClick.onMicroTopClick(microData,(microData.isTop!=1));
                break;
            case R.id.tv_free:
                onItemClick.onMicroFreeClick(microData,(microData.isFree!=1));
                break;
        }
    }
}

/*
 * Binds a TeacherMo to a recommended-teacher card showing avatar, nickname, organization, sign and
 * subscriber count. A subscribed tag shows only when subscribeStatus is 1. The constructor binds
 * views through ButterKnife, gives the card its corner radius and shadow, and sends row taps with
 * the layout position to a listener.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.TeacherMo;
import com.abc.agency.baseui.qmui.layout.QMUIFrameLayout;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.selvevia.bsmeet.room.R;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import org.norletia.common.util.util.ConvertUtils;

/**
 * 推荐微课老师列表
 */
public class WeiTalkerRecommendViewHolder extends BaseViewHolder {
    /**
     * The imported R is the room module's, so this module's ids are written fully qualified.
     */
    @BindView(com.abc.agency.baseui.R.id.qm_frame_layout)
    QMUIFrameLayout qmFrameLayout;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(com.abc.agency.baseui.R.id.tv_subscribe)
    TextView tvSubscribe;
    @BindView(com.abc.agency.baseui.R.id.tx_title)
    TextView txTitle;
    @BindView(com.abc.agency.baseui.R.id.tx_organization)
    TextView txOrganization;
    @BindView(com.abc.agency.baseui.R.id.tx_introduction)
    TextView txIntroduction;
    @BindView(com.abc.agency.baseui.R.id.tx_subscribers)
    TextView txSubscribers;
    private Context context;

    public interface OnWeiTalkerRecommendViewHolderListener {
        void onItemClick(int position);

    }

    private OnWeiTalkerRecommendViewHolderListener onWeiTalkerRecommendViewHolderListener;

    public void setOnWeiTalkerRecommendViewHolderListener(OnWeiTalkerRecommendViewHolderListener onWeiTalkerRecommendViewHolderListener) {
        this.onWeiTalkerRecommendViewHolderListener = onWeiTalkerRecommendViewHolderListener;
    }

    public WeiTalkerRecommendViewHolder(View view, Context context) {
        super(view);
        ButterKnife.bind(this, view);
        this.context = context;
        // Radius and shadow are both 4dp converted to pixels; 0.6f is passed as the third
        // argument.
        qmFrameLayout.setRadiusAndShadow(ConvertUtils.dp2px(4), ConvertUtils.dp2px(4), 0.6f);
        // The listener is called without a null check, so it must be set before the row can be
        // tapped.
        view.setOnClickListener(v -> {
            onWeiTalkerRecommendViewHolderListener.onItemClick(getLayoutPosition());
        });
    }


    public void bindData(TeacherMo data) {
        ImageLoaderUtil.loadImage(ivIcon, data.avatarUrl);
        txTitle.setText(data.nickName);
        txOrganization.setText(data.orgDisplayName);
        txIntroduction.setText(data.sign);
        txSubscribers.setText(context.getResources().getString(com.abc.agency.baseui.R.string.subscribe_num, data.subscribeNum));
        // Any status other than 1 hides the tag.
        if (data.subscribeStatus == 1) {
            tvSubscribe.setVisibility(View.VISIBLE);
            tvSubscribe.setText(com.abc.agency.baseui.R.string.subscribed);
        } else {
            tvSubscribe.setVisibility(View.GONE);
        }

    }
}

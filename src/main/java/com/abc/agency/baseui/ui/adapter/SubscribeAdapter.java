package com.abc.agency.baseui.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.BaseMo;
import com.abc.agency.baseapi.mo.MessageMo;
import com.abc.agency.baseapi.mo.MyOrderMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.layout.QMUILinearLayout;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import org.norletia.common.util.util.ConvertUtils;

/**
 * Adapter over a mixed list of BaseMo items; each row is rendered as either an order or a message,
 * and items of any other type are left with whatever the recycled holder last showed.
 */
public class SubscribeAdapter extends BaseAdapter<BaseMo, SubscribeAdapter.SubscribeViewHolder> {
    /**
     * Not read anywhere in this class; every row uses the same layout regardless of view type.
     */
    public static final int ORDER = 1;
    private OnItemClickListener onItemClickListener;

    public SubscribeAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SubscribeViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // The listener is handed to every holder, so it must be non-null before the first row is
        // created or a tap will throw.
        return SubscribeViewHolder.createViewHolder(parent, onItemClickListener);
    }

    @Override
    public void bindCustomViewHolder(SubscribeViewHolder holder, BaseMo data, int position) {
        // Order is checked before message; an item that is neither gets no bind call at all.
        if (data instanceof MyOrderMo) {
            holder.bindData((MyOrderMo) data);
        } else if (data instanceof MessageMo) {
            holder.bindData((MessageMo) data);
        }
    }

    public static class SubscribeViewHolder extends BaseViewHolder {
        @BindView(R.id.qmui_avater)
        QMUIRadiusImageView qmuiAvater;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.qm_frame_layout)
        QMUILinearLayout qmFrameLayout;
        @BindView(R.id.view_un_read)
        View viewUnRead;

        OnItemClickListener mOnItemClickListener;

        public SubscribeViewHolder(OnItemClickListener onItemClickListener, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mOnItemClickListener = onItemClickListener;

            // Reports the layout position, not the adapter position, so during an animated change
            // the index may not match the current data.
            itemView.setOnClickListener(v -> mOnItemClickListener.onItemClickListener(getLayoutPosition()));
        }

        public static SubscribeViewHolder createViewHolder(ViewGroup parent, OnItemClickListener onItemClickListener) {
            return new SubscribeViewHolder(onItemClickListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_order_view, parent, false));
        }

        public void bindData(MyOrderMo dataSource) {
            // Radius 8dp, shadow elevation 1dp, alpha 0.10; set on every bind because holders are
            // reused across both item types.
            qmFrameLayout.setRadiusAndShadow(ConvertUtils.dp2px(8), ConvertUtils.dp2px(1), 0.10f);
            ImageLoaderUtil.loadImage(qmuiAvater, dataSource.avatarUrl, R.drawable.ic_teacher_default_avatar);
            tvTitle.setText(dataSource.nickName);
            tvTime.setText(tvTime.getContext().getString(R.string.subscrib_time, dataSource.orderTime));
            tvDescription.setText(tvDescription.getContext().getString(R.string.order_num, dataSource.orderNum));
            String strFirst = tvPrice.getContext().getString(R.string.meal_price, dataSource.mealName);
            String strSecond = tvPrice.getContext().getString(R.string.rmb, String.valueOf(dataSource.orderFee));
            int firstColor = tvPrice.getContext().getResources().getColor(R.color.b1);
            int secondColor = tvPrice.getContext().getResources().getColor(R.color.c5);
            // Meal name at size 12 in colour b1 followed by the fee at size 15 in colour c5, as
            // one styled string.
            tvPrice.setText(CommonUtil.diffSizeString(strFirst, strSecond, 12, 15, firstColor, secondColor));
        }

        public void bindData(MessageMo dataSource) {
            qmFrameLayout.setRadiusAndShadow(ConvertUtils.dp2px(8), ConvertUtils.dp2px(1), 0.10f);
            tvDescription.setText(dataSource.messageContent);
            // Only the exact value "Y" hides the unread dot; any other value shows it, and a null
            // hasRead throws.
            if (dataSource.hasRead.equals("Y")) {
                viewUnRead.setVisibility(View.GONE);
            } else {
                viewUnRead.setVisibility(View.VISIBLE);
            }
            ImageLoaderUtil.loadImage(qmuiAvater, dataSource.teacherAvatar, R.drawable.ic_teacher_default_avatar);
            tvTitle.setText(dataSource.teacherName);
            int firstColor = tvPrice.getContext().getResources().getColor(R.color.b1);
            int secondColor = tvPrice.getContext().getResources().getColor(R.color.c5);
            // The price line is only set when both parts are present; otherwise tvPrice keeps text
            // from the previous item bound to this holder.
            if (!TextUtils.isEmpty(dataSource.subscribeDuration) && !TextUtils.isEmpty(dataSource.subscribePrice)) {
                // Two spaces after the colon separate duration from price, e.g. "30 days:  99".
                String strFirst = dataSource.subscribeDuration + ":  ";
                String strSecond = dataSource.subscribePrice;
                tvPrice.setText(CommonUtil.diffSizeString(strFirst, strSecond, 12, 15, firstColor, secondColor));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}

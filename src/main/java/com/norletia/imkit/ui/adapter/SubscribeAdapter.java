/*
 * Shows a list of HirePriceMo price options in a RecyclerView, one inflated row per entry. The
 * adapter owns its backing list, refilled by update. Each holder binds its TextViews through
 * ButterKnife and passes taps on the hire view, with the row's position, to the listener given to
 * the adapter.
 */
package com.norletia.imkit.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.resp.weiTalk.HirePriceMo;
import com.abc.agency.baseui.R;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.PriceViewHolder> {
    public interface OnItemClickListener {
        void onHireClick(View view, int position);
    }

    private List<HirePriceMo> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SubscribeAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the backing list itself, so changes made through it alter what the adapter shows.
     */
    public List<HirePriceMo> getData() {
        return mData;
    }

    /**
     * Copies the caller's items into the same list object, so later changes to costMode do not
     * reach the adapter.
     */
    public void update(List<HirePriceMo> costMode) {
        mData.clear();
        mData.addAll(costMode);
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PriceViewHolder.createViewHolder(parent, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static
    class PriceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_discount)
        TextView tvDiscount;
        @BindView(com.norletia.live.wb.R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_hire)
        TextView tvHire;
        @BindView(R.id.tv_detail)
        TextView tvDetail;

        private Context mContext;

        private OnItemClickListener onItemClickListener;

        /**
         * The parent supplies layout params while attachToRoot is false, because RecyclerView
         * attaches the row itself.
         */
        public static PriceViewHolder createViewHolder(ViewGroup parent, OnItemClickListener onItemClickListener) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_price_item, parent, false);
            return new PriceViewHolder(view, onItemClickListener);
        }

        public PriceViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            // Must come before tvHire is used below, since the fields stay null until bound.
            ButterKnife.bind(this, itemView);
            this.mContext = itemView.getContext();
            this.onItemClickListener = onItemClickListener;
            // The position is read when the click happens, so it reflects where the row is laid
            // out at that moment rather than where it was when the holder was created.
            tvHire.setOnClickListener(v -> this.onItemClickListener.onHireClick(v, getLayoutPosition()));
        }

        public void bindData(HirePriceMo data) {
            // A discount of exactly 10 hides the label; any other value, e.g. 8, shows it
            // formatted through price_discount with 8.
            if (data.subscribeDiscount == 10) {
                tvDiscount.setVisibility(View.GONE);
            } else {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(mContext.getString(R.string.price_discount, data.subscribeDiscount));
            }
            tvName.setText(data.name);
            tvDetail.setText(data.description);
            // The price is turned into a string first, e.g. 30 becomes "30", and then placed into
            // the rmp_symbol format.
            tvPrice.setText(mContext.getString(R.string.rmp_symbol, String.valueOf(data.price)));
        }
    }
}

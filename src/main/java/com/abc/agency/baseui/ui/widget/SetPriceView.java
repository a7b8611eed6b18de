/*
 * Displays one hire price option in three TextViews that ButterKnife binds right after inflation.
 * setData fills the name and the discount label from a HirePriceMo. setTxPrice then renders a
 * total from that same model and does nothing until setData has stored one.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.resp.weiTalk.HirePriceMo;
import com.abc.agency.baseui.R;

import java.text.DecimalFormat;

public class SetPriceView extends LinearLayout {

    @BindView(R.id.tx_price_name)
    TextView txPriceName;
    @BindView(R.id.tx_discount)
    TextView txDiscount;
    @BindView(R.id.tx_real_price)
    TextView txRealPrice;
    private HirePriceMo mo;
    /**
     * Always two decimals with at least one integer digit; for example, 12.5 becomes "12.50" and
     * 0.3 becomes "0.30".
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    public SetPriceView(Context context) {
        this(context, null);
    }

    public SetPriceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public SetPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void init() {
        inflate(getContext(), R.layout.item_set_price_view, this);
        // Binding must follow the inflate so that the three ids exist among this view's children.
        ButterKnife.bind(this);
    }

    public void setData(HirePriceMo mo ) {
        this.mo = mo;
        // mo must be non-null here, because unlike setTxPrice this method has no null check.
        txPriceName.setText(mo.name);
        // A duration of 1 hides the discount label; any other duration shows it.
        if (mo.duration ==1){
            txDiscount.setVisibility(GONE);
        }else {
            txDiscount.setVisibility(VISIBLE);
            txDiscount.setText(getContext().getString(R.string.price_discount,mo.subscribeDiscount));
        }

    }


    public void setTxPrice(double price){
        if (mo ==null) return;
        if (mo.duration ==1){
            txRealPrice.setText(getContext().getString(R.string.real_price,String.valueOf(df.format(price))));
        }else {
            // For other durations the given price is scaled. For example, price 10, duration 3 and
            // multiple 0.9 give 27.00.
            double txPrice = price * mo.duration * mo.multiple;
            txRealPrice.setText(getContext().getString(R.string.real_price,String.valueOf(df.format(txPrice))));
        }
    }
}

/*
 * Backs a popup menu list: each PopupWindowMenuMo becomes a text row with its icon on the left,
 * and the row at the selected position is drawn in a different color.
 */
package com.abc.agency.baseui.ui.view.menupopwindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abc.agency.baseui.R;

import java.util.List;

/**
 * 弹出菜单的条目：图标 + 文字，选中项高亮。
 */
public class MenuPopAdapter extends BaseAdapter {
    private final List<PopupWindowMenuMo> mData;
    private final Context mContext;
    /**
     * -1 means no row is highlighted.
     */
    private int mSelectPosition = -1;

    public MenuPopAdapter(List<PopupWindowMenuMo> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setSelectPosition(int position) {
        mSelectPosition = position;
        // Redraws the rows so the highlight moves at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PopupWindowMenuMo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the items' own id values, not their positions.
        return mData.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are taken to be TextViews made below; a new one is built only when none is
        // passed in.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            // 12 dp in pixels; at a density of 2 that is 24 px of vertical padding and 48 px on
            // each side.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            tv = new TextView(mContext);
            // 行视图会被 MenuListview 量宽时复用，须带布局参数
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setCompoundDrawablePadding(pad);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        PopupWindowMenuMo mo = mData.get(position);
        tv.setText(mo.content);
        // A drawableRes of 0 shows no icon.
        tv.setCompoundDrawablesWithIntrinsicBounds(mo.drawableRes, 0, 0, 0);
        // The selected row uses color c1 and all others use b1.
        tv.setTextColor(mContext.getResources().getColor(position == mSelectPosition ? R.color.c1 : R.color.b1));
        return tv;
    }
}

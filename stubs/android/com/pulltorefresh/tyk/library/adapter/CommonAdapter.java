// Stand-in for the pull-to-refresh library com.pulltorefresh.tyk (not served): list adapter with a load-more footer row.
package com.pulltorefresh.tyk.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CommonAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    /** 底部加载行的类型; 0 表示普通数据行 */
    public static final int TYPE_FOOTER = 0x7ff0_0001;
    private final List<T> data = new ArrayList<>();
    private View footerView;
    private boolean footerShown;
    private Context context;

    public abstract VH createCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void bindCustomViewHolder(VH holder, T item, int position);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void addAll(Collection<? extends T> list) {
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void add(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void insert(T item, int position) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void update(List<T> list) {
        data.clear();
        addAll(list);
    }

    /** 所在 RecyclerView 的 Context */
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        context = recyclerView.getContext();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /** PtrDefRecyclerView 用: 底部视图及是否显示 */
    public void setFooter(View footer, boolean shown) {
        if (footer == footerView && shown == footerShown) return;
        footerView = footer;
        footerShown = shown;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size() + (footerShown && footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= data.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) return createCustomViewHolder(parent, viewType);
        FrameLayout box = new FrameLayout(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(box);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < data.size()) {
            bindCustomViewHolder((VH) holder, data.get(position), position);
        } else if (footerView != null && footerView.getParent() != holder.itemView) {
            // 同一个底部视图移到当前行里
            if (footerView.getParent() != null) ((ViewGroup) footerView.getParent()).removeView(footerView);
            ((ViewGroup) holder.itemView).addView(footerView);
        }
    }
}

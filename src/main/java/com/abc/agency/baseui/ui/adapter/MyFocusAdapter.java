/*
 * Shows a list of MyFocusResp.DataBean entries: createCustomViewHolder inflates item_my_focus into
 * a MyFocusHolder, and bindCustomViewHolder fills its name, subjects, follow count and avatar for
 * one position. Each holder attaches its click handlers once, when it is created, and looks up the
 * item in the adapter's data only at click time by its layout position. Clicks are forwarded to
 * the onClickListener given to setOnClickListener, so no callbacks fire until that has been
 * called.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.resp.MyFocusResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

public class MyFocusAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May stay null; both click handlers check it and do nothing while it is unset.
     */
    private onClickListener listener;


    public MyFocusAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_focus, parent, false);
        return new MyFocusHolder(view);
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, Object object, int position) {
        // The item is read through getItem(position) rather than the object argument, and the cast
        // assumes every entry in the data is a DataBean.
        MyFocusResp.DataBean dataBean = (MyFocusResp.DataBean) getItem(position);

        MyFocusHolder myFocusHolder = (MyFocusHolder) holder;

        myFocusHolder.mTvName.setText(dataBean.nickName);

        // Null or empty subjects hide the subject text and the extra view together. Both branches
        // set visibility because holders are reused, and a row left GONE for an earlier item would
        // otherwise stay hidden.
        if (TextUtils.isEmpty(dataBean.subjects)) {
            myFocusHolder.view.setVisibility(View.GONE);
            myFocusHolder.mTvSubject.setVisibility(View.GONE);
        } else {
            myFocusHolder.mTvSubject.setText(dataBean.subjects);
            myFocusHolder.view.setVisibility(View.VISIBLE);
            myFocusHolder.mTvSubject.setVisibility(View.VISIBLE);
        }

        // focus_num is a formatted string resource that takes follows as its argument.
        myFocusHolder.mTvLv.setText(mContext.getString(R.string.focus_num, dataBean.follows));

        ImageLoaderUtil.loadImage(myFocusHolder.mCirAvatar, dataBean.avatarUrl, R.drawable.ic_teacher_default_avatar);
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {

        void onItemClick(MyFocusResp.DataBean item);

        void onCancelFocusClick(MyFocusResp.DataBean item, int position);
    }

    /**
     * A non-static inner class, so its click handlers can read the adapter's current listener and
     * getData().
     */
    public class MyFocusHolder extends BaseViewHolder {

        @BindView(R.id.cir_avatar)
        CircleImageView mCirAvatar;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_subject)
        TextView mTvSubject;
        @BindView(R.id.tv_lv)
        TextView mTvLv;
        @BindView(R.id.bt_focus)
        Button mBtFocus;
        @BindView(R.id.rl_item)
        RelativeLayout mRlItem;
        @BindView(R.id.view)
        View view;

        public MyFocusHolder(View view) {
            super(view);
            // Must run before the listeners below, because mRlItem and mBtFocus are null until
            // bound.
            ButterKnife.bind(this, view);

            mRlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The layout position is used directly as an index into getData(); for
                        // example a tap on the third row reads getData().get(2).
                        MyFocusResp.DataBean item = (MyFocusResp.DataBean) getData().get(MyFocusHolder.this.getLayoutPosition());
                        listener.onItemClick(item);
                    }
                }
            });

            mBtFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        MyFocusResp.DataBean item = (MyFocusResp.DataBean) getData().get(MyFocusHolder.this.getLayoutPosition());
                        // The same layout position is passed along with the item, so the listener
                        // knows which row was tapped.
                        listener.onCancelFocusClick(item, MyFocusHolder.this.getLayoutPosition());
                    }
                }
            });
        }
    }
}

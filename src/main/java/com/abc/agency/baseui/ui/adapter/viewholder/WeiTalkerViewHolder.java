/*
 * Shows a horizontally scrolling row of teachers inside a larger list item, together with a "more"
 * link. The constructor binds the row's views and attaches a WeiTalkerAdapter and a horizontal
 * LinearLayoutManager. After that, bindData hands each new teacher list to that adapter. The inner
 * adapter inflates one card per teacher, fills it from TeacherMo and opens a teacher's home page
 * on tap; the cards also set the click listener of the outer more link. setPtrRecyclerView and
 * setViewPager pass the enclosing scroll containers on to the inner CustomRecyclerView.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.TeacherMo;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.qmui.layout.QMUIFrameLayout;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.activity.weitalk.RecommendWeiTalkerActivity;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.live.widget.common.NoScrollViewPager;
import com.selvevia.bsmeet.room.R;
import com.pulltorefresh.tyk.library.PtrRecyclerView;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.List;

import org.norletia.common.util.util.ConvertUtils;

public class WeiTalkerViewHolder extends BaseViewHolder {

    @BindView(com.abc.agency.baseui.R.id.tx_more)
    TextView txMore;
    @BindView(R.id.recycler_view)
    CustomRecyclerView recyclerView;


    public void setPtrRecyclerView(PtrRecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.setRecyclerView(recyclerView);
        }
    }

    /**
     * Context used by the inner classes to inflate item cards, read string resources and start the
     * recommended-teachers screen.
     */
    private Context context;

    public WeiTalkerViewHolder(View itemView, Context context) {
        super(itemView);
        // Binding must come before the adapter and layout manager are set, because recyclerView is
        // null until ButterKnife fills it.
        ButterKnife.bind(this, itemView);
        this.context = context;
        WeiTalkerAdapter weiTalkerAdapter = new WeiTalkerAdapter();
        recyclerView.setAdapter(weiTalkerAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Replaces the row's contents with data through the adapter set in the constructor. The cast
     * relies on that adapter still being in place.
     */
    public void bindData(List<TeacherMo> data) {
        BaseAdapter adapter = (BaseAdapter) recyclerView.getAdapter();
        adapter.update(data);
    }

    public void setViewPager(NoScrollViewPager viewPager) {
        if (this.recyclerView != null) {
            this.recyclerView.setViewPager(viewPager);
        }
    }

    class WeiTalkerAdapter extends BaseAdapter<TeacherMo, BaseViewHolder> {

        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            // The card is inflated with the parent but not attached, so it gets the parent's
            // layout params while the RecyclerView adds it itself.
            View view = LayoutInflater.from(context).inflate(com.abc.agency.baseui.R.layout.item_wei_talker_recyclerview, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, TeacherMo item, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.bindData(item);
        }

        class MyViewHolder extends BaseViewHolder {

            @BindView(com.abc.agency.baseui.R.id.qm_frame_layout)
            QMUIFrameLayout qmuiFrameLayout;
            @BindView(R.id.iv_icon)
            QMUIRadiusImageView ivIcon;
            @BindView(com.abc.agency.baseui.R.id.tx_title)
            TextView txTitle;
            @BindView(com.abc.agency.baseui.R.id.tx_organization)
            TextView txOrganization;
            @BindView(com.abc.agency.baseui.R.id.tx_introduction)
            TextView txIntroduction;
            @BindView(com.abc.agency.baseui.R.id.line)
            View line;
            @BindView(com.abc.agency.baseui.R.id.tx_subscribe_num)
            TextView txSubscribeNum;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                qmuiFrameLayout.setRadiusAndShadow(ConvertUtils.dp2px(4f), ConvertUtils.dp2px(4f), 0.6f);
                // The more link belongs to the outer holder. Each card created here sets the same
                // listener on it again.
                txMore.setOnClickListener(v -> {
                    RecommendWeiTalkerActivity.startRecommendWeiTalkerActivity(WeiTalkerViewHolder.this.context);
                });
                itemView.setOnClickListener((v) -> {
                    // The item is looked up by the card's current layout position at click time,
                    // not captured at bind time, so it matches the data after inserts or moves.
                    // The click event is logged before the teacher's home page is opened by
                    // teacherId.
                    TeacherMo data = WeiTalkerAdapter.this.getData().get(getLayoutPosition());
                    ABCDotUtil.onEvent("course_wjTeacher_click");
                    HomePageActivity.startHomePageActivity(WeiTalkerAdapter.this.getContext(), data.teacherId, false);
                });

            }

            public void bindData(TeacherMo data) {
                ImageLoaderUtil.loadImage(ivIcon, data.avatarUrl);
                txTitle.setText(data.name);
                txOrganization.setText(data.orgDisplayName);
                txIntroduction.setText(data.sign);
                // The subscribe_num format string receives subscribeNum as its single argument, so
                // a count of 12 is inserted wherever that string places its placeholder.
                txSubscribeNum.setText(context.getResources().getString(com.abc.agency.baseui.R.string.subscribe_num, data.subscribeNum));
            }
        }
    }

}

/*
 * Shows a paged list of recommended micro-lessons in a refresh/load recycler view, with the
 * teacher list slotted into the first page. initData binds the views and builds the adapter
 * through init, shows a loading state, then asks the presenter for page 1. The presenter answers
 * through setRecommendData, noMoreMicroList, onSuccess, onError or showEmpty. Pull-to-refresh asks
 * for page 1 again, and load-more asks for the page after currentPage, which changes only when
 * setRecommendData runs. Share events reaching this layout are passed on to an optional
 * OnShareListener.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.TeacherMo;
import com.abc.agency.baseapi.resp.weiTalk.RecommendWeiTalkResponse;
import com.abc.agency.baseui.presenter.weitalk.IWeiTalkView;
import com.abc.agency.baseui.presenter.weitalk.OnWeiTalkListener;
import com.abc.agency.baseui.presenter.weitalk.WeiTalkHelper;
import com.abc.agency.baseui.presenter.weitalk.WeiTalkPresenter;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.adapter.WeiTalkAdapter;
import com.abc.live.widget.common.NoScrollViewPager;
import com.selvevia.bsmeet.room.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class WeiTalkLayout extends BaseView<WeiTalkPresenter> implements IWeiTalkView, OnWeiTalkListener {
    /**
     * Last page number handed to setRecommendData; load-more requests currentPage + 1, so it must
     * follow each delivered page.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every list request: initial load, refresh, retry and load-more.
     */
    private int PAGE_SIZE =10;
    @BindView(R.id.recycler_view)
    RefreshLoadRecyclerView recyclerView;
    private WeiTalkAdapter weiTalkAdapter;
    private Context context;

    /**
     * Pager given only by the activity constructor and passed to the adapter in init; it stays
     * null when the other constructors are used.
     */
    public NoScrollViewPager noScrollViewPager;
    LinearLayoutManager       linearLayoutManager;
    private OnShareListener onShareListener;
    /**
     * 教师数据插入列表的位置
     */
    public static final int DEFAULT_TEACHER_POSITION=2;

    public WeiTalkLayout(Context context) {
        super(context);
    }

    public WeiTalkLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTalkLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeiTalkLayout(FragmentActivity activity,NoScrollViewPager noScrollViewPager ) {
        super(activity);
        this.noScrollViewPager=noScrollViewPager;

    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(com.abc.agency.baseui.R.layout.view_wei_talk_layout, this, false);
        // Kept in a field because createPresenter, init and the item-click handler all read this
        // context.
        context = getContext();
        return view;
    }

    @Override
    protected void initData() {
        // Must run before the request: the presenter callbacks use weiTalkAdapter and the bound
        // recyclerView, which init sets up.
        init();
        showContentLoading();
        //获取微课列表数据
        mPresenter.getRecommendWeiTalkList(1, PAGE_SIZE);
    }

    @Override
    protected WeiTalkPresenter createPresenter() {
        return new WeiTalkPresenter(context);
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    @Override
    public void onShare(SHARE_MEDIA media, MicroMo model) {
        if (onShareListener != null) {
            onShareListener.OnItemClick(media,model);
        }
    }

    @Override
    public void onShareChat(MicroMo microMo) {
        if (onShareListener != null) {
            onShareListener.OnShareChat(microMo);
        }
    }

    @Override
    public void onItemClickListener(MicroMo model) {
        // Opens the web preview on the lesson's shareUrl rather than an in-app screen.
        MicroWebPreviewActivity.startSmallWeiKePreviewActivity(context,model.shareUrl);
    }

    @Override
    public void onSuccess(Object... params) {
        super.onSuccess(params);
        // The first param is a request code; only RECOMMEND_TEACHER replaces the adapter contents
        // with the list in params[1].
        if (WeiTalkPresenter.RECOMMEND_TEACHER == ((Integer) params[0])) {
            weiTalkAdapter.clear();
            weiTalkAdapter.addAll((List<MicroMo>) params[1]);
        }

    }

    @Override
    public void onError(Object... params) {
        super.onError(params);
        // Errors whose first param is not an Integer code are ignored here once the base class has
        // handled them.
        if (!(params[0] instanceof Integer)) {
            return;
        }
        // Code 1 clears the list and shows a failure empty state whose retry button requests page
        // 1 again; any other code lets the recycler view show the Throwable in params[1] as a
        // failed load.
        if (((Integer) params[0]) == 1) {
            if (recyclerView != null && weiTalkAdapter != null) {
                recyclerView.refreshComplete();
                weiTalkAdapter.clear();
                weiTalkAdapter.notifyDataSetChanged();
                recyclerView.setEmptyShowing(true, getContext().getString(com.abc.agency.baseui.R.string.loading_fail), true, v -> {
                    mPresenter.getRecommendWeiTalkList(1, PAGE_SIZE);
                }, getContext().getResources().getString(com.abc.agency.baseui.R.string.player_again));
                recyclerView.setEmptyImage(com.abc.agency.baseui.R.drawable.nowifi);
            }
        } else {
            recyclerView.setFail((Throwable) params[1]);
        }

    }

    @Override
    public void showEmpty(Object... args) {
        super.showEmpty(args);
        // Stops the refresh indicator first, then shows the common empty title with no retry
        // action.
        recyclerView.refreshComplete();
        recyclerView.setEmptyShowing(true, getContext().getString(com.abc.agency.baseui.R.string.empty_common_title), false);
        recyclerView.setEmptyImage(com.abc.agency.baseui.R.drawable.img_empty1);
    }


    private void init() {
        // Fills recyclerView from the layout; it must come before any recyclerView call below.
        ButterKnife.bind(this);

        weiTalkAdapter = new WeiTalkAdapter(context );
        weiTalkAdapter.setIsShowSubscribeBtn(true);
        weiTalkAdapter.setViewPager(noScrollViewPager);
        weiTalkAdapter.setPtrRecyclerView(recyclerView.getPtrRecycler());
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setAdapter(weiTalkAdapter,linearLayoutManager);
        recyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                mPresenter.getRecommendWeiTalkList(1, PAGE_SIZE);
            }

            @Override
            public void onLoadListener() {
                mPresenter.getRecommendWeiTalkList(currentPage+1, PAGE_SIZE);
            }
        });
        // The helper gets the adapter, the presenter and this layout as listener; this class keeps
        // no reference to it.
        new WeiTalkHelper(getContext(), weiTalkAdapter, mPresenter, this);
    }

    @Override
    public void showMicroListEmpty() {

    }

    @Override
    public void noMoreMicroList() {
        recyclerView.noMore(true);
    }

    @Override
    public void setRecommendData(int currentPage, RecommendWeiTalkResponse.DataBean dataBean) {
        recyclerView.refreshComplete();
        hideContentLoading();
        // Stored before the null check so the next load-more asks for the page after this one.
        this.currentPage = currentPage;
        if (recyclerView == null) return;
         // Raw list because it holds MicroMo items and, as one extra element, the whole teacher
         // list.
         List   data=new ArrayList();

         // Page 1 replaces what is shown; later pages are appended to it.
         if(this.currentPage==1){
             weiTalkAdapter.clear();
         }

         data.addAll(dataBean.micro);
        List<TeacherMo>   dataTeacher=dataBean.teacher;

          // The teacher list goes in as a single item, only on page 1 and only if it is non-empty.
          // With 5 lessons it is inserted at index 2 (lesson, lesson, teachers, three lessons);
          // with 1 or 2 lessons it is appended at the end.
          if(dataTeacher!=null&&dataBean.teacher.size()>0&&this.currentPage==1){
              if (data.size()>DEFAULT_TEACHER_POSITION){
                  data.add(DEFAULT_TEACHER_POSITION,dataBean.teacher);
              }else {
                  data.add(dataBean.teacher);
              }

          }
        weiTalkAdapter.addAll(data);
    }

    @Override
    public void setUserMicroList(int currentPage, int userId, List<MicroMo> list) {

    }

    /**
     * Receives the share actions this layout forwards; calls are skipped while no listener is set.
     */
    public interface OnShareListener {
        void OnItemClick(SHARE_MEDIA media, MicroMo microMo);

        void OnShareChat(MicroMo microMo);
    }
}

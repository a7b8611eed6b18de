/*
 * Shows a paged, pull-to-refresh list of micro lessons: the user's own, or the collected ones when
 * setCollect(true) is called before initData runs. Requests go through WeiTalkPresenter, and
 * results come back through the IWeiTalkView callbacks into WeiTalkAdapter; WeiTalkHelper receives
 * the same adapter and presenter. Above the list, hintView holds one text row per upload record.
 * The rows are kept in the uploads map by record id and are fed at startup from locally stored
 * records and later from "PUSH_WEIKE" bus events. After a successful upload its row is removed one
 * second later through mHandler, and the list is refreshed. The bus registration in onCreate is
 * paired with the unregister in onDestroy.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.resp.weiTalk.RecommendWeiTalkResponse;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.weitalk.IWeiTalkView;
import com.abc.agency.baseui.presenter.weitalk.OnWeiTalkListener;
import com.abc.agency.baseui.presenter.weitalk.WeiTalkHelper;
import com.abc.agency.baseui.presenter.weitalk.WeiTalkPresenter;
import com.abc.agency.baseui.service.UploadWeiKeService;
import com.abc.agency.baseui.ui.PenSettingActivity;
import com.abc.agency.baseui.ui.activity.BaseActivity;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.UploadManagerActivity;
import com.abc.agency.baseui.ui.activity.weke.WekeSectionCreateActivity;
import com.abc.agency.baseui.ui.adapter.WeiTalkAdapter;
import com.abc.agency.baseui.ui.fragment.ActionBarFragment;
import com.abc.agency.baseui.ui.view.menupopwindow.MenuPopupWindow;
import com.abc.agency.baseui.ui.view.menupopwindow.PopupWindowMenuMo;
import com.abc.agency.baseui.ui.wb.WeikeActivity;
import com.abc.agency.baseui.ui.widget.CommonBottomDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.upload.WeikeManager;
import com.abc.agency.baseui.utils.share.ShareUtil;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.blankj.utilcode.util.LogUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.shizhefei.guide.GuideHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiTalkListFragment extends ActionBarFragment<WeiTalkPresenter> implements IWeiTalkView, OnWeiTalkListener {
    /**
     * Preference key that records whether the create guide has been shown.
     */
    private static final String WEI_KE_GUIDE = "STUDENT_WEI_KE_GUIDE";
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(com.selvevia.bsmeet.room.R.id.recycler_view)
    RefreshLoadRecyclerView mRecyclerView;
    @BindView(R.id.view1)
    View mDivideLine;
    @BindView(R.id.fl_type)
    FrameLayout mLayout;
    @BindView(R.id.hint_view)
    LinearLayout hintView;

    private WeiTalkAdapter mAdapter;
    private WeiTalkHelper weiTalkHelper;
    /**
     * Last page number delivered by setUserMicroList; load-more asks for currentPage + 1.
     */
    private int currentPage = 1;

    MenuPopupWindow mCourseOptionPopupWindow;
    ArrayList<PopupWindowMenuMo> mCourseOptions;

    CommonBottomDialog uploadFailDialog;

    private View mGuideView;

    /**
     * Read by initData and getData, so it has to be set before initData runs to take effect.
     */
    private boolean isCollect = false;//默认false 微刻, true 收藏微课

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration, onWeiKeUploadProgress would receive no bus events.
        RxBus.get().register(this);
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_weike_list_fragment, null, false);
        ButterKnife.bind(this, view);
        // A newly inflated view starts with no hint rows mapped; setUploadEvent creates the map
        // again on first use.
        uploads = null;
        return view;
    }

    private boolean hasShowGuide;

    @Override
    protected void initData() {
        showContentLoading();
        // The bar is hidden here, so the visibility check in showGuide fails during initData and
        // the guide flag is left unsaved.
        mTitleBar.setVisibility(View.GONE);

        mTitleBar.setTitle(R.string.my_weike);
        mTitleBar.addLeftView(R.drawable.ic_common_back, v -> getActivity().finish());
        mTitleBar.addLeftView(R.drawable.palette_edit_pen, v -> PenSettingActivity.startPensettingActivity(getActivity()));
        mTitleBar.setRightImage(R.drawable.icon_weike_upload1, v -> UploadManagerActivity.startUploadManagerActivity(getActivity()));

        // The add button's view is kept as the guide's anchor, and tapping it opens the create
        // menu at window position 0,0.
        mGuideView = mTitleBar.setRightImage(R.drawable.add_weike, v -> mCourseOptionPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0));

        mAdapter = new WeiTalkAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter, new LinearLayoutManager(getActivity()));
        initCoursePopupWindow();
        initFailWeike();
        hasShowGuide = SharePreferencesUtil.getInstance(getActivity()).getGuide(WEI_KE_GUIDE);
        if (!hasShowGuide) {
            showGuide();
        }
        // Built after the adapter and presenter exist; the flag set next decides between the
        // collect-page mode and the deletable own-list mode.
        weiTalkHelper = new WeiTalkHelper(getActivity(), mAdapter, mPresenter, this);
        if (isCollect) {// 点击"我的收藏"
            weiTalkHelper.setIsMyCollectPage(true);
        } else {
            weiTalkHelper.setCanDel(true);//点击"我的微课"
        }
        // First load always asks for page 1.
        getData(1);
    }

    /**
     * Runs once per install: the flag is saved only when the anchor view exists and its title bar
     * is visible, otherwise the guide is tried again next time.
     */
    private void showGuide() {
        if (mGuideView != null && mTitleBar.getVisibility() == View.VISIBLE) {
            GuideHelper helper = new GuideHelper(getActivity());
            GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.guide_create_wei_ke, Gravity.BOTTOM | Gravity.LEFT, new View[]{mGuideView});
            tipData.setLocation(0, 0);
            helper.addPage(tipData);
            helper.show(false);
            hasShowGuide = true;
            SharePreferencesUtil.getInstance(getActivity()).setGuide(WEI_KE_GUIDE, true);
        }
    }

    /**
     * Builds the create menu whose item ids the click listener switches on: id 2 opens the
     * photo-based section creator, and id 1 opens a whiteboard with 16:9 landscape paper.
     */
    private void initCoursePopupWindow() {
        mCourseOptions = new ArrayList<>();
        mCourseOptions.add(new PopupWindowMenuMo(getString(R.string.img_weike), 2));
        mCourseOptions.add(new PopupWindowMenuMo(getString(R.string.whiteboard_weike), 1));

        mCourseOptionPopupWindow = new MenuPopupWindow(getActivity());
        mCourseOptionPopupWindow.setOnItemClickListener(mo -> {
            int id = mo.id;
            if (id == 2) {
                // 点击照片件微刻
                WekeSectionCreateActivity.startWekeSectionCreateActivity(getActivity(), 7, 0L, null);
            } else if (id == 1) {
                // 点击白板微刻
                WeikeMo weike = new WeikeMo();
                weike.setAppType(1);
                weike.setPaper_type(PaperType.LANDSCAPE_16_9.value());
                WeikeActivity.startWeikeActivity(getActivity(), weike, 2);
            }
            // The menu closes after any item click, including ids not handled above.
            mCourseOptionPopupWindow.dismiss();
        });
        mCourseOptionPopupWindow.setData(mCourseOptions);
    }

    /**
     * Replays every locally stored record through setUploadEvent with its saved push status, so
     * records still uploading or already failed get hint rows when the screen opens.
     */
    public void initFailWeike() {
        WeikeManager.getInstance().getAllLocalWeike(weikeMos -> {
            for (WeikeMo item : weikeMos) {
                setUploadEvent(item, item.getPushStatus());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Page 1 acts as a refresh; isCollect picks which presenter query runs.
     */
    public void getData(int page) {
        if (isCollect) {
            mPresenter.getMyCollectWeiData(page);
        } else {
            mPresenter.getWeiKeData(page);
        }
    }

    @Override
    protected WeiTalkPresenter getPresenter() {
        return new WeiTalkPresenter(getContext());
    }

    @Override
    protected void initListener() {
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                getData(1);
            }

            @Override
            public void onLoadListener() {
                // Asks for the page after the last one delivered; currentPage changes only when
                // setUserMicroList succeeds.
                getData(currentPage + 1);
            }
        });
    }

    /**
     * args[0] is the failed page number. A page-1 failure empties the list and shows a retry state
     * that reloads page 1. Any other page treats args[1] as the Throwable and marks load-more as
     * failed. A non-Integer args[0] gets only the base handling.
     */
    @Override
    public void onError(Object... args) {
        super.onError(args);
        if (args[0] instanceof Integer) {
            if ((int) args[0] == 1) {
                if (mRecyclerView != null && mAdapter != null) {
                    mRecyclerView.refreshComplete();
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.setEmptyShowing(true,
                            getContext().getString(R.string.loading_fail),
                            true, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 加载失败后重新加载数据
                                    getData(1);
                                }
                            }, getString(R.string.player_again));
                    mRecyclerView.setEmptyImage(R.drawable.nowifi);
                }
            } else {
                mRecyclerView.setFail((Throwable) args[1]);
            }
        }
    }


    /**
     * Delivered on the main thread because the handler edits hint views.
     */
    @Subscribe(
            tags = {
                    @Tag("PUSH_WEIKE")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onWeiKeUploadProgress(final WeikeMo mo) {
        setUploadEvent(mo, mo.getPushStatus());
    }

    // 取消收藏
    private void unCollectMicroData(MicroMo item) {
        mPresenter.collectMicro(item.id, item.microType, false);
    }

    /**
     * Keeps one hint TextView per record id and always retags it with the latest record, then
     * styles it by status: -1 failed and clickable for the retry dialog, 0 in progress, 1 done.
     * Any other status leaves the row's text unchanged. Example: status 0 then 1 for id 5; the
     * first call inflates and adds a row, and the second reuses it, shows success, drops id 5 from
     * the map and posts its removal for 1000 ms later.
     */
    public void setUploadEvent(WeikeMo mo, int pushStatus) {
        if (uploads == null) {
            uploads = new HashMap<>();
        }
        LogUtils.d("Zc", "setUploadEvent: " + mo.getId() + " size" + uploads.size());
        if (!uploads.containsKey(mo.getId())) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_upload_hint, null);
            v.setTag(mo);
            uploads.put(mo.getId(), (TextView) v);
            hintView.addView(v);
        } else {
            uploads.get(mo.getId()).setTag(mo);
        }
        TextView v = uploads.get(mo.getId());
        if (v == null || v.getTag() == null) {
            return;
        }
        // The tag was just set to mo, so weikeMo is the same record.
        final WeikeMo weikeMo = (WeikeMo) uploads.get(mo.getId()).getTag();
        switch (pushStatus) {
            case -1:
                // 失败
                weikeMo.currentPercent = 0;
                v.setText(getContext().getString(R.string.weike_upload_fail, weikeMo.name));
                // The listener reads the tag at click time, so the dialog gets whichever record
                // the latest event stored.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showUploadFileDialog((WeikeMo) view.getTag());
                    }
                });
                break;
            case 0:
                // 进度
                if (v != null && v.getTag() != null) {
                    v.setText(getContext().getString(R.string.weike_upload_hint, weikeMo.name));
                }
                break;
            case 1:
                // 成功
                weikeMo.currentPercent = 0;
                v.setText(getContext().getString(R.string.weike_upload_success, weikeMo.name));
                // With the id gone from the map, a later event for the same id inflates a fresh
                // row.
                uploads.remove(mo.getId());
                // The row view travels in msg.obj so that the handler removes exactly this row.
                Message msg = Message.obtain(mHandler, 0, v);
                mHandler.sendMessageDelayed(msg, 1000);
                break;
        }
    }

    /**
     * Removes the row passed in msg.obj and then asks the list to auto refresh so the finished
     * upload appears; the null checks skip views that have already been unbound.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (hintView != null) {
                hintView.removeView((View) msg.obj);
            }
            if (mRecyclerView != null) {
                mRecyclerView.autoRefresh(true);
            }
        }
    };

    /**
     * Maps record id to its hint row; it is null until the first setUploadEvent after initView.
     */
    private Map<Long, TextView> uploads;

    /**
     * Any earlier dialog is dismissed, so only one is open. Row 0 shows the record name and does
     * nothing; row 1 restarts the upload service for the record; row 2 removes the hint row and
     * map entry, then deletes the record from the DAO session.
     */
    private void showUploadFileDialog(WeikeMo weikeMo) {
        if (uploadFailDialog != null) {
            uploadFailDialog.dismiss();
        }

        uploadFailDialog = new CommonBottomDialog(getContext());
        uploadFailDialog.setOnDialogListener(new CommonBottomDialog.OnItemClickListener() {
            @Override
            public void onCreate() {
                uploadFailDialog.setDataText(new String[]{weikeMo.getName(),
                        getContext().getString(R.string.re_push_weike), getContext().getString(R.string.del_weike)});
                uploadFailDialog.configTextData(0, R.color.b4, R.dimen.f4);
            }

            @Override
            public void onItemClick(int position) {
                uploadFailDialog.dismiss();
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        // 重试上传
                        UploadWeiKeService.startUploadService(getContext(), weikeMo);
                        break;
                    case 2: // 删除
                        // When hintView is null, the map entry stays, but the stored record is
                        // still deleted below.
                        TextView viewVal = uploads.get(weikeMo.getId());
                        if (hintView != null) {
                            hintView.removeView(viewVal);
                            uploads.remove(weikeMo.getId());
                        }
                        BaseApiApp.getInstance().getDaoSession().delete(weikeMo);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        uploadFailDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share SDK so share flows started from this screen can
        // finish.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void setUserMicroList(int pageNum, int totalNum, List<MicroMo> microMos) {
        mRecyclerView.refreshComplete();
        currentPage = pageNum;
        hideContentLoading();
        if (mAdapter != null) {
            if (currentPage == 1) {
                mAdapter.clear();
            }
            mAdapter.addAll(microMos);
            mRecyclerView.hideFootView();
        }
    }

    @Override
    public void noMoreMicroList() {
        hideContentLoading();
        // Only the load-more footer changes; the current items stay.
        mRecyclerView.noMore(true);
    }

    @Override
    public void showMicroListEmpty() {
        if (mRecyclerView != null) {
            hideContentLoading();
            mRecyclerView.refreshComplete();
            // This empty state has no retry button, unlike the one shown on a page-1 error.
            mRecyclerView.setEmptyShowing(true,
                    getContext().getString(R.string.go_create_new_wei_ke),
                    false, null);
            mRecyclerView.setEmptyImage(R.drawable.none_mirco_lesson);
        }
    }

    @Override
    public void setRecommendData(int pageNum, RecommendWeiTalkResponse.DataBean body) {

    }

    @Override
    public void onShare(SHARE_MEDIA type, MicroMo item) {
        ShareUtil.startShareMicro((BaseActivity) getActivity(), type, item);
    }

    @Override
    public void onShareChat(MicroMo item) {
        ShareTargetSelectActivity.startShareTargetSelectActivity(getActivity(), ShareTargetSelectActivity.SHARE_MICRO_TALK, item);
    }

    @Override
    public void onItemClickListener(MicroMo item) {
        // The preview opens the item's share URL rather than a local file.
        MicroWebPreviewActivity.startSmallWeiKePreviewActivity(getContext(), item.getShareUrl());
    }

}

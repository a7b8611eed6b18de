/*
 * Lets the user tick sections of one micro-lesson, whose id arrives in the WEI_KE_ID extra, and
 * returns them under SECTION_MO with RESULT_OK. It shares the presenter and adapter with the
 * micro-lesson picker. getSectionListData(id) returns the whole list in one call, so load-more and
 * noMoreData do nothing. Ticks are kept in mCheckData keyed by section id, which drives the
 * adapter's check marks and the confirm button.
 */
package com.abc.agency.baseui.ui.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.resp.WeiKeSectionResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.im.IChatMenuView;
import com.abc.agency.baseui.presenter.im.IMChatMenuPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.IMChatMenuSelectAdapter;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * @Description 课程选择
 */
public class IMWeiKeSectionSelectActivity extends ActionBarActivity<IMChatMenuPresenter> implements IChatMenuView {
    /**
     * Key of the long extra holding the micro-lesson id; a missing extra reads as -1 and closes
     * the screen.
     */
    public static final String WEI_KE_ID = "wei_ke_id";
    /**
     * Key of the result list, which IMSmallWeiKeSelectActivity also reads when it passes sections
     * on.
     */
    public static final String SECTION_MO = "section_mo";

    private IMChatMenuSelectAdapter mChatMenuSelectAdapter;
    private RefreshLoadRecyclerView mRecyclerView;
    private ArrayList<SectionMo> mMiNiWeiKeSelectList = new ArrayList<>();
    private HashMap<Long, SectionMo> mCheckData = new HashMap<>();
    /**
     * -1 marks that no micro-lesson id has been read yet.
     */
    private long mMiNiWeKeId = -1L;

    /**
     * The caller must handle the chosen sections in onActivityResult with the same requestCode.
     */
    public static void startIMWeiKeSectionSelectActivity(Activity mActivity, long MiNiWeKeId, int requestCode) {
        Intent intent = new Intent(mActivity, IMWeiKeSectionSelectActivity.class);
        intent.putExtra(WEI_KE_ID, MiNiWeKeId);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_im_wei_ke_select);
        CrashReport.setUserSceneTag(this, 62976);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mRecyclerView = (RefreshLoadRecyclerView) findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mChatMenuSelectAdapter = new IMChatMenuSelectAdapter(this, IMChatMenuSelectAdapter.CHAT_WEI_KE_SECTION);
        mRecyclerView.setAdapter(mChatMenuSelectAdapter, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initData() {
        // Without a valid id the screen shows an error toast and closes; the return skips the
        // title, button and loading setup.
        mMiNiWeKeId = getIntent().getLongExtra(WEI_KE_ID, -1);
        if(mMiNiWeKeId == -1){
            ToastUtils.showShort(R.string.dataerror);
            finish();
            return;
        }

        setTitle(R.string.wei_section_title);
        // Unlike the micro-lesson picker, an empty selection here shows a toast instead of
        // silently doing nothing.
        setRightText(getString(R.string.confirm), v->{

            if(mCheckData.size() == 0){
                ToastUtils.showShort(R.string.there_no_check_section);
                return;
            }
            Set<Long> key = mCheckData.keySet();
            for (Long id : key) {
                SectionMo mo = mCheckData.get(id);
                mMiNiWeiKeSelectList.add(mo);
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(SECTION_MO, mMiNiWeiKeSelectList);
            setResult(RESULT_OK, intent);
            finish();
        });
        disableRightText();
        showBackIcon();
        // The loading view is shown only after the id has passed validation.
        showContentLoading();
    }

    @Override
    protected void onResume() {
        // Reloads the full section list on every resume, using the id read in initData.
        super.onResume();
        /**
         * 此时进行微课的网络请求
         */
        mPresenter.getSectionListData(mMiNiWeKeId);
    }

    private void initListener() {
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                mPresenter.getSectionListData(mMiNiWeKeId);
            }

            // Left empty because the section list arrives in one piece and has no further pages.
            @Override
            public void onLoadListener() {
            }
        });


        // Same toggle as the micro-lesson picker: tapping a ticked section unticks it, and
        // removing the last tick disables confirm again.
        mChatMenuSelectAdapter.setOnItemClickListener(param -> {
            SectionMo mo = (SectionMo) param[0];
            int position = (int) param[1];

            if (mCheckData.containsKey(mo.id)) {
                mCheckData.remove(mo.id);
                if (mCheckData.size() == 0) {
                    disableRightText();
                }
            } else {
                mCheckData.put(mo.id, mo);
                enableRightText();
            }
            mChatMenuSelectAdapter.setCheckData(mCheckData);
            mChatMenuSelectAdapter.notifyItemChanged(position);
        });
    }

    /**
     * objects[0] carries the whole response, so the list is always cleared before adding; passing
     * mCheckData again lets the adapter keep sections ticked after a refresh.
     */
    @Override
    public void onSuccess(Object... objects) {
        hideContentLoading();
        mRecyclerView.refreshComplete();

        if (objects[0] instanceof WeiKeSectionResp) {
            WeiKeSectionResp resp = (WeiKeSectionResp) objects[0];
            mRecyclerView.noMore(false);
            if (mChatMenuSelectAdapter != null) {
                mChatMenuSelectAdapter.clear();
                mChatMenuSelectAdapter.setCheckData(mCheckData);
                mChatMenuSelectAdapter.addAll(resp.data.sectionList);
                mChatMenuSelectAdapter.notifyDataSetChanged();
                mRecyclerView.hideFootView();
            }
        }
    }


    /**
     * Shows the no-sections message and image with no retry button.
     */
    @Override
    public void onEmpty(Object... objects) {
        hideContentLoading();
        mRecyclerView.refreshComplete();
        mRecyclerView.setEmptyShowing(true, getString(R.string.there_no_have_section), false, null, "");
        mRecyclerView.setEmptyImage(R.drawable.none_schedule);
    }

    /**
     * Any failure clears the list and shows a retry that reloads the same micro-lesson's sections.
     */
    @Override
    public void onError(Object... objects) {
        int currentPage = (int) objects[0];
        super.onError(objects);
        if (mRecyclerView != null && mChatMenuSelectAdapter != null) {
            mRecyclerView.refreshComplete();
                mChatMenuSelectAdapter.clear();
                mChatMenuSelectAdapter.notifyDataSetChanged();
                mRecyclerView.setEmptyShowing(true, getString(R.string.loading_fail), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.getSectionListData(mMiNiWeKeId);
                    }
                }, getString(R.string.player_again));
                mRecyclerView.setEmptyImage(R.drawable.nowifi);
        }

    }

    /**
     * Nothing to do, since this list has no further pages.
     */
    @Override
    public void noMoreData() {
    }

    @Override
    protected IMChatMenuPresenter getPresenter() {
        return new IMChatMenuPresenter(this);
    }

    /**
     * Same clickable and colour toggle as in IMSmallWeiKeSelectActivity, guarded against a missing
     * title bar or right text.
     */
    private void enableRightText(){
        if(titleBar != null){
            if(titleBar.getRightText() != null){
                titleBar.getRightText().setClickable(true);
                titleBar.getRightText().setTextColor(getResources().getColor(R.color.b2));
            }
        }
    }

    private void disableRightText(){
        if(titleBar != null){
            if(titleBar.getRightText() != null){
                titleBar.getRightText().setClickable(false);
                titleBar.getRightText().setTextColor(getResources().getColor(R.color.b3));
            }
        }
    }
}

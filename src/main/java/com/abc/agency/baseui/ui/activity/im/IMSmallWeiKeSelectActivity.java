/*
 * Lets the user tick one or more micro-lessons in a paged list and hands the ticked items back to
 * the activity that started it. IMChatMenuPresenter loads pages through getWeiTalkData(page) and
 * answers through onSuccess, onEmpty, onError and noMoreData. currentPage remembers the last page
 * that loaded, so load-more asks for the page after it. Taps toggle entries in mCheckData, which
 * both draws the adapter's check marks and enables or disables the confirm button. Confirm returns
 * the ticked items with RESULT_OK. Sections that come back from IMWeiKeSectionSelectActivity are
 * passed on with WEI_KE_SECTION_RESULT_CODE instead.
 */
package com.abc.agency.baseui.ui.activity.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.resp.weiTalk.TeacherMicroTalkResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.im.IChatMenuView;
import com.abc.agency.baseui.presenter.im.IMChatMenuPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.IMChatMenuSelectAdapter;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.section.CreateMiNiWeiKeDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * @Description 选择微课的页面
 */
public class IMSmallWeiKeSelectActivity extends ActionBarActivity<IMChatMenuPresenter> implements IChatMenuView {
    //跳转需要的参数
    public static final String WEI_KE_MO = "wei_ke_mo";
    /**
     * onActivityResult compares against this request code when the section picker returns; the
     * result code below lets this activity's caller tell forwarded sections apart from a RESULT_OK
     * list of micro-lessons.
     */
    public static final int WEI_KE_SECTION_REQUEST_CODE = 0x000001;
    public static final int WEI_KE_SECTION_RESULT_CODE = 2000001;

    private IMChatMenuSelectAdapter mChatMenuSelectAdapter;
    private RefreshLoadRecyclerView mRecyclerView;
    /**
     * Starts at 1 and is overwritten only by the page number onSuccess receives, so a failed load
     * leaves it at the last page that succeeded.
     */
    private int currentPage = 1;
    private ArrayList<MicroMo> mMiNiWeiKeSelectList = new ArrayList<>();
    /**
     * Ticked items keyed by id, so a second tap on the same item removes it instead of adding a
     * duplicate; the confirm result follows HashMap iteration order, not tap order.
     */
    private HashMap<Long, MicroMo> mCheckData = new HashMap<>();
    private CreateMiNiWeiKeDialog mMiNiWeikeDialog;

    /**
     * The caller gets the chosen items in its own onActivityResult under the requestCode it passes
     * here.
     */
    public static void startIMSmallWeiKeSelectActivity(Activity mActivity , int requestCode) {
        Intent intent = new Intent(mActivity, IMSmallWeiKeSelectActivity.class);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_im_wei_ke_select);
        CrashReport.setUserSceneTag(this, 62976);
        // initView must run first because initListener attaches listeners to the recycler view and
        // adapter that it creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mRecyclerView = (RefreshLoadRecyclerView) findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mChatMenuSelectAdapter = new IMChatMenuSelectAdapter(this, IMChatMenuSelectAdapter.CHAT_WEI_TALK);
        mRecyclerView.setAdapter(mChatMenuSelectAdapter, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        showContentLoading();
    }

    private void initData() {
        setTitle(R.string.wei_talk);
        // Confirm does nothing while nothing is ticked; otherwise it copies every ticked item into
        // the result list and closes, e.g. ticking ids 5 and 9 returns both.
        setRightText(getString(R.string.confirm), v->{
            if(mCheckData.size() == 0){
                return;
            }
            Set<Long> key = mCheckData.keySet();
            for (Long id : key) {
                MicroMo mo = mCheckData.get(id);
                mMiNiWeiKeSelectList.add(mo);
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(WEI_KE_MO, mMiNiWeiKeSelectList);
            setResult(RESULT_OK, intent);
            finish();
        });
        // The button starts disabled because mCheckData is empty until the first tap.
        disableRightText();
        showBackIcon();
    }

    @Override
    protected void onResume() {
        // Reloads from page 1 on every resume, so coming back from another screen clears and
        // rebuilds the list through onSuccess.
        super.onResume();
        /**
         * 此时进行微课的网络请求
         */
        mPresenter.getWeiTalkData(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards only when both codes match and a section list came back; in any other case this
        // picker stays open.
        if(requestCode == WEI_KE_SECTION_REQUEST_CODE && resultCode == RESULT_OK){
            ArrayList<SectionMo> resultSectionMoList = data.getParcelableArrayListExtra(IMWeiKeSectionSelectActivity.SECTION_MO);
            if(resultSectionMoList != null){
                Intent intent = new Intent();
                intent.putExtra(IMWeiKeSectionSelectActivity.SECTION_MO, resultSectionMoList);
                // Finishing here passes the sections straight on to whoever started this activity.
                setResult(WEI_KE_SECTION_RESULT_CODE, intent);
                finish();
            }
        }
    }

    private void initListener() {
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                mPresenter.getWeiTalkData(1);
            }

            // Load-more asks for the page after the last one loaded, e.g. page 3 once page 2 has
            // arrived.
            @Override
            public void onLoadListener() {
                // 加载下一页
                mPresenter.getWeiTalkData(currentPage + 1);
            }
        });

        // param[0] is the tapped item and param[1] its adapter position; only that row is redrawn,
        // and the button is disabled again once the last tick is removed.
        mChatMenuSelectAdapter.setOnItemClickListener(param -> {
            MicroMo mo = (MicroMo) param[0];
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
     * objects[0] is the page number and objects[1] the payload; page 1 replaces the list, as a refresh
     * does, while later pages append to it. noMore(false) reopens loading until noMoreData reports
     * the end.
     */
    @Override
    public void onSuccess(Object... objects) {
        hideContentLoading();
        mRecyclerView.refreshComplete();
        currentPage = (int) objects[0];

        if (objects[1] instanceof TeacherMicroTalkResp.TeacherMicroTalkMo) {
            TeacherMicroTalkResp.TeacherMicroTalkMo mo = (TeacherMicroTalkResp.TeacherMicroTalkMo) objects[1];
            mRecyclerView.noMore(false);
            if (mChatMenuSelectAdapter != null) {
                if (currentPage == 1) {
                    mChatMenuSelectAdapter.clear();
                }
                mChatMenuSelectAdapter.setCheckData(mCheckData);
                mChatMenuSelectAdapter.addAll(mo.content);
                mChatMenuSelectAdapter.notifyDataSetChanged();
                mRecyclerView.hideFootView();
            }
        }
    }


    /**
     * An empty result shows the no-micro-lesson message with no retry button.
     */
    @Override
    public void onEmpty(Object... objects) {
        hideContentLoading();
        mRecyclerView.refreshComplete();
            mRecyclerView.setEmptyShowing(true, getString(R.string.there_no_wei_ke), false, null, "");
    }

    /**
     * A failure on a later page keeps the items already loaded and shows the error in the footer,
     * which needs objects[1] to be a Throwable. A failure on page 1 clears the list and shows a retry
     * that reloads page 1.
     */
    @Override
    public void onError(Object... objects) {
        // This local copy hides the field, so the stored currentPage is not changed and the next
        // load-more asks for the same page again.
        int currentPage = (int) objects[0];
        hideContentLoading();
        super.onError(objects);
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
            if (currentPage != 1) {
                mRecyclerView.setFail((Throwable) objects[1]);
            } else {
                if (mRecyclerView != null && mChatMenuSelectAdapter != null) {
                    mChatMenuSelectAdapter.clear();
                    mChatMenuSelectAdapter.notifyDataSetChanged();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.setEmptyShowing(true, getString(R.string.loading_fail), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.getWeiTalkData(1);
                        }
                    }, getString(R.string.player_again));
                    mRecyclerView.setEmptyImage(R.drawable.nowifi);
                }
            }
        }
    }

    @Override
    protected IMChatMenuPresenter getPresenter() {
        return new IMChatMenuPresenter(this);
    }


    /**
     * The presenter calls this once no further pages exist, which stops load-more.
     */
    @Override
    public void noMoreData() {
        mRecyclerView.noMore(true);
    }


    /**
     * Creates the dialog only once and lays it out with setDialog; after that it only shows the
     * dialog again if it is not already visible.
     */
    private void showCreateDialog(){
        if(mMiNiWeikeDialog == null){
            mMiNiWeikeDialog = new CreateMiNiWeiKeDialog(this, R.style.Theme_Light_Dialog);
            setDialog(mMiNiWeikeDialog);
            mMiNiWeikeDialog.show();
        }else if(!mMiNiWeikeDialog.isShowing()){
            mMiNiWeikeDialog.show();
        }
    }

    /**
     * Enabled state is shown by making the title bar's right text clickable and changing its
     * colour; nothing happens if the title bar or its text is missing.
     */
    private void enableRightText(){
        if(titleBar != null){
            if(titleBar.getRightText() != null){
                titleBar.getRightText().setClickable(true);
                titleBar.getRightText().setTextColor(getResources().getColor(R.color.b2));
            }
        }
    }

    /**
     * Mirrors enableRightText, making the text unclickable and giving it the dimmer colour.
     */
    private void disableRightText(){
        if(titleBar != null){
            if(titleBar.getRightText() != null){
                titleBar.getRightText().setClickable(false);
                titleBar.getRightText().setTextColor(getResources().getColor(R.color.b3));
            }
        }
    }

    /**
     * Anchors the dialog to the bottom edge at full screen width and content height, with the
     * decor view's padding removed so it reaches both edges.
     */
    private void setDialog(Dialog m) {
        Window window = m.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        View v = window.getDecorView();
        v.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
    }
}

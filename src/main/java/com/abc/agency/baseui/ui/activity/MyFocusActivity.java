/*
 * Shows the teachers the user follows as a pull-to-refresh list backed by MyFocusPresenter. Every
 * request carries a code, and the presenter answers through onSuccess, onError or onEmpty with
 * that code in objects[0]. The list reloads on every onResume and on pull-down. Tapping a row
 * opens that teacher's home page. The cancel button asks for confirmation, then unfollows and
 * removes that row.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.resp.MyFocusResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.myfocus.IFocusView;
import com.abc.agency.baseui.presenter.myfocus.MyFocusPresenter;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.adapter.MyFocusAdapter;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.tencent.bugly.crashreport.CrashReport;

// ************************************************************
// ************        我的关注界面                *************
// ***********************************************************

public class MyFocusActivity extends ActionBarActivity implements IFocusView {

    /**
     * Request codes sent to the presenter and returned as objects[0], so the callbacks can tell a
     * list load from an unfollow.
     */
    private static final int GET_DATA = 2001;
    private static final int CANCEL_FOCUS = 2002;
    /**
     * Filled by the generated binding during ButterKnife.bind in onCreate.
     */
    @BindView(R.id.recyclerview)
    RefreshLoadRecyclerView mRecyclerView;
    private MyFocusAdapter mFocusAdapter;
    private MyFocusPresenter myFocusPresenter;

    public static void startMyFocusActivity(Activity activity) {
        Intent intent = new Intent(activity, MyFocusActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_focus);
        ButterKnife.bind(this);
        //CrashReport
        CrashReport.setUserSceneTag(this, 62976);
        showBackIcon();
        setTitle(getString(R.string.my_focus));
        initView();
        initData();
        initListener();
        showContentLoading();
    }

    /**
     * Creates the presenter and keeps it in a field, because onResume and every listener call
     * myFocusPresenter directly; this is the only place it is assigned.
     */
    @Override
    protected BasePresenter getPresenter() {
        myFocusPresenter = new MyFocusPresenter(this);
        return myFocusPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the list reflects changes made on a home page opened from
        // it.
        myFocusPresenter.getFocusList(GET_DATA);
    }

    private void initData() {
        mFocusAdapter = new MyFocusAdapter(this);
        mRecyclerView.setAdapter(mFocusAdapter, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }


    private void initListener() {
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                myFocusPresenter.getFocusList(GET_DATA);
            }

            @Override
            public void onLoadListener() {

            }
        });

        mFocusAdapter.setOnClickListener(new MyFocusAdapter.onClickListener() {
            @Override
            public void onItemClick(MyFocusResp.DataBean data) {
                HomePageActivity.startHomePageActivity(MyFocusActivity.this, data.id, false);
            }

            @Override
            public void onCancelFocusClick(MyFocusResp.DataBean dataBean, final int position) {

                CommonDialog commonDialog = new CommonDialog(MyFocusActivity.this, 1,
                        MyFocusActivity.this.getString(R.string.sure_cancel_focus_teacher), "",
                        MyFocusActivity.this.getResources().getString(R.string.cancel),
                        MyFocusActivity.this.getResources().getString(R.string.ok),
                        new CommonDialog.DialogListner() {
                            @Override
                            public void onConfirm() {
                                // The teacher id travels with the request so onSuccess can find
                                // that teacher's row when it comes back as objects[1].
                                myFocusPresenter.cancelFocus(CANCEL_FOCUS, dataBean.id, position);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                commonDialog.show();
                commonDialog.setLeftBtnColor(R.color.c1);
                commonDialog.setRightBtnColor(R.color.b1);
            }
        });
    }


    /**
     * For GET_DATA, the adapter contents are replaced by objects[1] only when it is a MyFocusResp,
     * and refresh ends either way. For CANCEL_FOCUS, the row of the teacher objects[1] is removed. For
     * example, removing index 1 from three rows leaves two; removing the last remaining row leaves
     * size 0, which shows the empty view.
     */
    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        int type = (int) objects[0];
        MyFocusResp  myFocusResp=null;
        int index = 0;


        if(type==GET_DATA){
            mRecyclerView.refreshComplete();
            mRecyclerView.noMore(false);
            if(objects[1] instanceof  MyFocusResp){
                myFocusResp = (MyFocusResp) objects[1];
                mFocusAdapter.clear();
                mFocusAdapter.addAll(myFocusResp.data);
                mFocusAdapter.notifyDataSetChanged();
                mRecyclerView.hideFootView();
            }
        }else if(type==CANCEL_FOCUS){
            Toast.makeText(this,R.string.cancel_focus_success, Toast.LENGTH_SHORT).show();
             index = findRow((long) objects[1]);
            if (index < 0) {
                return;
            }
            // Removes from the adapter's list and then notifies that single position, so the other
            // rows animate into place without a full rebind.
            mFocusAdapter.getData().remove(index);
            mFocusAdapter.notifyItemRemoved(index);
            if (mFocusAdapter.getData().size() == 0) {
                showEmptyView();
            }
        }
    }

    /**
     * Only a failed list load is handled. It clears any shown rows and swaps in the no-network
     * empty view, whose click sends GET_DATA again. A failed unfollow changes nothing on screen
     * here.
     */
    @Override
    public void onError(Object... objects) {
        super.onError(objects);
        int type = (int) objects[0];
        if (type == GET_DATA) {
            if (mRecyclerView != null) {
                mRecyclerView.refreshComplete();
                if (mFocusAdapter != null) {
                    mFocusAdapter.clear();
                    mFocusAdapter.notifyDataSetChanged();
                }
                mRecyclerView.setEmptyShowing(true, getString(R.string.wifi_not_support), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myFocusPresenter.getFocusList(GET_DATA);
                    }
                });
                mRecyclerView.setEmptyImage(R.drawable.nowifi);
            }
        }
    }

    /**
     * Called when the presenter finds nothing to show. It ends the content loading started in
     * onCreate before showing the empty state.
     */
    @Override
    public void onEmpty(Object... objects) {
        hideContentLoading();
        showEmptyView();
    }


    /**
     * Shared by onEmpty and by the last-row removal. It stops the refresh, empties the adapter,
     * and shows the no-follows message without a retry action.
     */
    private void showEmptyView() {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
            if (mFocusAdapter != null) {
                mFocusAdapter.clear();
                mFocusAdapter.notifyDataSetChanged();
            }
            mRecyclerView.setEmptyShowing(true, getString(R.string.no_focus),
                    false);
            mRecyclerView.setEmptyImage(R.drawable.ic_xs_no_attention_default);
        }
    }

    private void initView() {
    }

    private int findRow(long teacherId) {
        for (int i = 0; i < mFocusAdapter.getData().size(); i++) {
            if (((MyFocusResp.DataBean) mFocusAdapter.getData().get(i)).id == teacherId) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Shows a paged, pull-to-refresh list loaded through IMChatMenuPresenter and lets the user tick
 * any number of rows, then returns the ticked MicroMo items to the caller as a parcelable list
 * under WEI_KE_MO. Each page request goes out through the presenter, which answers with onSuccess,
 * onEmpty or onError carrying the page number, and that number decides whether the adapter is
 * replaced, appended to or marked finished. The selection lives in mCheckData keyed by item id and
 * is handed to the adapter so rows draw their ticked state. The confirm button in the title bar is
 * enabled only while that map is non-empty.
 */
package com.abc.agency.baseui.ui.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.im.IChatMenuView;
import com.abc.agency.baseui.presenter.im.IMChatMenuPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.IMChatMenuSelectAdapter;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;

public class IMBigWeiKeSelectActivity extends ActionBarActivity<IMChatMenuPresenter>
        implements IChatMenuView {

    /**
     * Extra key under which the confirmed selection is put in the result Intent; callers read the
     * list back with the same key.
     */
    public static final String WEI_KE_MO = "wei_ke_mo";
    /**
     * Page number last reported by the presenter in onSuccess; load-more asks for the page after
     * it.
     */
    private int currentPage = 1;
    private IMChatMenuSelectAdapter mChatMenuSelectAdapter;
    private RefreshLoadRecyclerView mRecyclerView;
    private ArrayList<MicroMo> mMiNiWeiKeSelectList = new ArrayList<>();
    /**
     * Ticked items keyed by id, so tapping the same row twice removes it again; HashMap keeps no
     * tap order, so the returned list follows the map's own iteration order.
     */
    private HashMap<Long, MicroMo> mCheckData = new HashMap<>();

    /**
     * The caller gets the selection back in onActivityResult under requestCode, with RESULT_OK
     * only when confirm was pressed with at least one item ticked.
     */
    public static void startIMBigWeiKeSelectActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, IMBigWeiKeSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_im_wei_ke_select);
        CrashReport.setUserSceneTag(IMBigWeiKeSelectActivity.this, 62976);
        // initView must run before initListener, which attaches listeners to the recycler view and
        // adapter it creates; initData installs the title-bar right text before greying it out.
        initView();
        initData();
        initListener();
        showContentLoading();

    }

    private void initView() {
        mRecyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mChatMenuSelectAdapter = new IMChatMenuSelectAdapter(IMBigWeiKeSelectActivity.this, IMChatMenuSelectAdapter.CHAT_WEI_TALK);
        mRecyclerView.setAdapter(mChatMenuSelectAdapter, new LinearLayoutManager(IMBigWeiKeSelectActivity.this, LinearLayoutManager.VERTICAL, false));
    }

    private void initData() {
        setTitle(R.string.wei_talk);
        // Confirm does nothing while nothing is ticked; otherwise it copies every ticked item into
        // the result list and closes the screen with RESULT_OK.
        setRightText(getString(R.string.confirm), view -> {
            if (mCheckData.size() == 0) {
                return;
            }
            for (Long key : mCheckData.keySet()) {
                mMiNiWeiKeSelectList.add(mCheckData.get(key));
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(WEI_KE_MO, mMiNiWeiKeSelectList);
            IMBigWeiKeSelectActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
        });
        // Starts greyed out and unclickable because mCheckData is empty at this point.
        disableRightText();
        showBackIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen, always reloading page 1,
        // which onSuccess treats as a full replacement of the list.
        mPresenter.getWeiTalkData(1);
    }

    private void initListener() {
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                mPresenter.getWeiTalkData(1);
            }

            @Override
            public void onLoadListener() {
                // Example: after page 2 arrived currentPage is 2, so scrolling to the end requests
                // page 3.
                mPresenter.getWeiTalkData(currentPage + 1);
            }
        });

        // args[0] is the tapped item and args[1] its adapter position; the tap toggles membership
        // in mCheckData and keeps the confirm button in step with whether anything is left ticked.
        mChatMenuSelectAdapter.setOnItemClickListener(args -> {
            MicroMo microMo = (MicroMo) args[0];
            int position = (int) args[1];
            if (mCheckData.containsKey(microMo.id)) {
                mCheckData.remove(microMo.id);
                if (mCheckData.size() == 0) {
                    disableRightText();
                }
            } else {
                mCheckData.put(microMo.id, microMo);
                enableRightText();
            }
            mChatMenuSelectAdapter.setCheckData(mCheckData);
            // Only the tapped row is redrawn, picking up its new ticked state from the map just
            // passed in.
            mChatMenuSelectAdapter.notifyItemChanged(position);
        });
    }

    @Override
    public void onSuccess(Object... args) {
        hideContentLoading();
        mRecyclerView.refreshComplete();
        // args[1] carries the page that was loaded; it is stored before the type check, so
        // load-more continues from it either way.
        currentPage = (int) args[1];
        if (args[0] instanceof WeKeListResp) {
            WeKeListResp microResp = (WeKeListResp) args[0];
            // Reopens loading more, since an earlier empty page may have set noMore(true).
            mRecyclerView.noMore(false);
            if (mChatMenuSelectAdapter != null) {
                // Page 1 replaces the list, later pages append; re-passing mCheckData keeps ticks
                // on rows that are shown again.
                if (currentPage == 1) {
                    mChatMenuSelectAdapter.clear();
                }
                mChatMenuSelectAdapter.setCheckData(mCheckData);
                mChatMenuSelectAdapter.addAll(microResp.data.content);
                mChatMenuSelectAdapter.notifyDataSetChanged();
                mRecyclerView.hideFootView();
            }
        }
    }

    @Override
    public void onError(Object... args) {
        super.onError(args);
        // args[0] is the page that failed and args[1] its Throwable.
        int position = (int) args[0];
        mRecyclerView.refreshComplete();
        // A failed first page empties the list and shows a retry view that requests page 1 again;
        // a failed later page keeps the loaded rows and only marks the footer as failed.
        if (position == 1) {
            if (mChatMenuSelectAdapter != null) {
                mChatMenuSelectAdapter.clear();
                mChatMenuSelectAdapter.notifyDataSetChanged();
                mRecyclerView.refreshComplete();
                mRecyclerView.setEmptyShowing(true, getString(R.string.loading_fail),
                        true, (view) -> {
                    mPresenter.getWeiTalkData(1);
                }, getString(R.string.player_again));
                mRecyclerView.setEmptyImage(R.drawable.nowifi);
            }
        } else {
            mRecyclerView.setFail((Throwable) args[1]);
        }
    }

    @Override
    public void noMoreData() {

    }

    @Override
    public void onEmpty(Object... args) {
        hideContentLoading();
        mRecyclerView.refreshComplete();
        // An empty first page shows the no-items view without a retry action; an empty later page
        // means the end of the list was reached.
        int position = (int) args[0];
        if (position == 1) {
            mCheckData.clear();
            disableRightText();
            mChatMenuSelectAdapter.setCheckData(mCheckData);
            mChatMenuSelectAdapter.clear();
            mChatMenuSelectAdapter.notifyDataSetChanged();
            mRecyclerView.setEmptyShowing(true, getString(R.string.there_no_wei_ke), false,
                    null, "");
            mRecyclerView.setEmptyImage(R.drawable.none_mirco_lesson);
        } else {
            mRecyclerView.noMore(true);
        }
    }

    private void enableRightText() {
        // Both helpers keep clickability and text colour together and do nothing when the title
        // bar or its right text is absent.
        if (titleBar != null && titleBar.getRightText() != null) {
            titleBar.getRightText().setClickable(true);
            titleBar.getRightText().setTextColor(getResources().getColor(R.color.b2));
        }
    }

    private void disableRightText() {
        if (titleBar != null && titleBar.getRightText() != null) {
            titleBar.getRightText().setClickable(false);
            titleBar.getRightText().setTextColor(getResources().getColor(R.color.b3));
        }
    }

    @Override
    protected IMChatMenuPresenter getPresenter() {
        // Builds the presenter with this activity as its view, so its results come back through
        // the IChatMenuView callbacks above.
        return new IMChatMenuPresenter(this);
    }

}

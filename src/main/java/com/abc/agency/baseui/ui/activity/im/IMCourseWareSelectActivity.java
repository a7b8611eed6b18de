/*
 * Lets the user pick any number of YunPanFileMo files from a paged list loaded through
 * IMChatMenuPresenter and returns them to the caller under YUN_PAN_MO. Every load goes through
 * getCourseWareData with a page number, and the presenter's onSuccess, onEmpty or onError reports
 * that page back to decide whether rows are replaced, appended or marked finished. Ticked files
 * are kept in mCheckData keyed by id and shared with the adapter so it can draw the ticked state
 * of each row. The title-bar confirm button is enabled only while at least one file is ticked, and
 * pressing it closes the screen with RESULT_OK.
 */
package com.abc.agency.baseui.ui.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.im.IChatMenuView;
import com.abc.agency.baseui.presenter.im.IMChatMenuPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.IMChatMenuSelectAdapter;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.norletia.open.api.model.YunPanFileMo;
import com.norletia.open.api.resp.YunPanGetFileListResp;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;

public class IMCourseWareSelectActivity extends ActionBarActivity<IMChatMenuPresenter>
        implements IChatMenuView {

    /**
     * Result Intent extra key for the confirmed file list; the caller reads the list back with it.
     */
    public static final String YUN_PAN_MO = "yun_pan_mo";
    /**
     * Page last confirmed by onSuccess; load-more requests the page after it.
     */
    private int currentPage = 1;
    private IMChatMenuSelectAdapter mChatMenuSelectAdapter;
    private RefreshLoadRecyclerView mRecyclerView;
    private ArrayList<YunPanFileMo> mMiNiWeiKeSelectList = new ArrayList<>();
    /**
     * Ticked files keyed by their id, so a second tap on the same file removes it; the result list
     * follows this map's iteration order, not the order of taps.
     */
    private HashMap<Long, YunPanFileMo> mCheckData = new HashMap<>();

    /**
     * Result comes back in the caller's onActivityResult under requestCode.
     */
    public static void startIMCourseWareSelectActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, IMCourseWareSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_im_wei_ke_select);
        CrashReport.setUserSceneTag(IMCourseWareSelectActivity.this, 62976);
        initView();
        // initView creates the recycler view and adapter that initListener then attaches to, so
        // this order must hold.
        initData();
        initListener();
    }

    private void initView() {
        // Shown here before any view lookup; onSuccess and onEmpty hide it again.
        showContentLoading();
        mRecyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mChatMenuSelectAdapter = new IMChatMenuSelectAdapter(IMCourseWareSelectActivity.this, IMChatMenuSelectAdapter.CHAT_COURSE_WARE);
        mRecyclerView.setAdapter(mChatMenuSelectAdapter, new LinearLayoutManager(IMCourseWareSelectActivity.this, LinearLayoutManager.VERTICAL, false));
    }


    private void initData() {
        setTitle(R.string.courseware);
        setRightText(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing ticked a short toast explains why confirm did nothing, instead of
                // returning an empty result.
                if (mCheckData.size() == 0) {
                    ToastUtils.showShort(R.string.there_no_check_course_ware);
                } else {
                    for (Long key : mCheckData.keySet()) {
                        mMiNiWeiKeSelectList.add(mCheckData.get(key));
                    }
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(YUN_PAN_MO, mMiNiWeiKeSelectList);
                    IMCourseWareSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Greyed out at start because no file is ticked yet.
        disableRightText();
        showBackIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including the first show, reloads from page 1, which
        // onSuccess treats as a full replacement of the rows.
        mPresenter.getCourseWareData(1);
    }

    private void initListener() {
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                mPresenter.getCourseWareData(1);
            }

            @Override
            public void onLoadListener() {
                // Example: once page 3 has loaded, currentPage is 3 and the next load asks for
                // page 4.
                mPresenter.getCourseWareData(currentPage + 1);
            }
        });

        mChatMenuSelectAdapter.setOnItemClickListener(new IMChatMenuSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object... args) {
                // args[0] is the tapped file and args[1] its adapter position.
                YunPanFileMo yunPanFileMo = (YunPanFileMo) args[0];
                int position = (int) args[1];
                if (mCheckData.containsKey(yunPanFileMo.id)) {
                    mCheckData.remove(yunPanFileMo.id);
                    // The button is greyed out again only when the last ticked file is removed.
                    if (mCheckData.size() == 0) {
                        disableRightText();
                    }
                } else {
                    mCheckData.put(yunPanFileMo.id, yunPanFileMo);
                    enableRightText();
                }
                mChatMenuSelectAdapter.setCheckData(mCheckData);
                // Redraws just the tapped row, which reads its ticked state from the map passed in
                // above.
                mChatMenuSelectAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onSuccess(Object... args) {
        mRecyclerView.refreshComplete();
        hideContentLoading();
        // args[1] is the page number of this response; it is stored before the type check.
        currentPage = (int) args[1];
        if (args[0] instanceof YunPanGetFileListResp) {
            YunPanGetFileListResp yunPanGetFileListResp = (YunPanGetFileListResp) args[0];
            // Clears an end-of-list flag that an earlier empty page may have set.
            mRecyclerView.noMore(false);
            if (mChatMenuSelectAdapter != null) {
                // Page 1 replaces the rows, later pages append; the ticked map is passed again so
                // ticks survive a reload.
                if (currentPage == 1) {
                    mChatMenuSelectAdapter.clear();
                }
                mChatMenuSelectAdapter.setCheckData(mCheckData);
                mChatMenuSelectAdapter.addAll(yunPanGetFileListResp.data.content);
                mChatMenuSelectAdapter.notifyDataSetChanged();
                mRecyclerView.hideFootView();
            }
        }
    }

    @Override
    public void onError(Object... args) {
        super.onError(args);
        // args[0] is the page that failed to load.
        int position = (int) args[0];
        // Guards against an error arriving when the recycler view was never assigned.
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
            // A failed first page clears the list and shows a failure view whose retry button
            // requests page 1 again; a failed later page only marks the footer as failed and keeps
            // the loaded rows.
            if (position == 1) {
                if (mChatMenuSelectAdapter != null) {
                    mChatMenuSelectAdapter.clear();
                    mChatMenuSelectAdapter.notifyDataSetChanged();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.setEmptyShowing(true, getString(R.string.getfile_fail),
                            true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.getCourseWareData(1);
                        }
                    }, getString(R.string.player_again));
                    mRecyclerView.setEmptyImage(R.drawable.none_courseware);
                }
            } else {
                // A later-page failure is shown with a fresh Throwable rather than one taken from
                // args.
                mRecyclerView.setFail(new Throwable());
            }
        }
    }

    @Override
    public void noMoreData() {

    }

    @Override
    public void onEmpty(Object... args) {
        hideContentLoading();
        mRecyclerView.refreshComplete();
        // args[0] is the page that came back empty.
        int position = (int) args[0];
        // An empty first page shows the no-files view with no click action; an empty later page
        // marks the end of the list.
        if (position == 1) {
            mRecyclerView.setEmptyShowing(true, getString(R.string.no_ke_jian), false,
                    null, getString(R.string.new_mini_wei_ke));
            mRecyclerView.setEmptyImage(R.drawable.none_courseware);
        } else {
            mRecyclerView.noMore(true);
        }
    }

    private void enableRightText() {
        // Clickability and colour change together; nothing happens when the title bar or its right
        // text is not present.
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
        // Binds a new presenter to this activity so its page results return through the
        // IChatMenuView callbacks.
        return new IMChatMenuPresenter(this);
    }

}

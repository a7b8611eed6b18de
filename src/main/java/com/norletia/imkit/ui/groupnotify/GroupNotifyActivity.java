/*
 * Shows a paged list of group join requests and lets the user agree to one inline or open it for
 * details. Every list load goes through the presenter tagged TYPE_LIST. The answer comes back
 * through onSuccess or showEmpty with the tag in args[0] and the page number echoed back, and that
 * echoed number is what moves mCurrentPage. Loaded items are kept twice: in mApplyMos for binding,
 * and in the adapter for counting and status updates. Both are cleared on page 1 and appended
 * together. onResume reloads from page 1, so coming back from the detail screen shows fresh
 * statuses.
 */
package com.norletia.imkit.ui.groupnotify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.ApplyMo;
import com.abc.agency.baseapi.resp.im.GroupNoticeResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CommonBottomDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.presenter.GroupNotifyPresenter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class GroupNotifyActivity extends ActionBarActivity<GroupNotifyPresenter> {

    /**
     * Request tags passed to the presenter and read back from args[0] in onSuccess to tell which
     * call finished.
     */
    private static final int TYPE_LIST = 0;
    private static final int TYPE_APPLY = 1;
    private static final int TYPE_DELETE = 2;
    private static final int TYPE_CLEAR = 3;

    /**
     * Number of items requested per page on every list load.
     */
    private static final int PAGE_SIZE = 15;

    private RefreshLoadRecyclerView groupNotifyRecyclerView;
    private GroupNotifyAdapter mGroupFriendAdapter;
    /**
     * Last page the presenter confirmed; it is set from the response, not when a request is sent.
     */
    private int mCurrentPage;
    /**
     * Copy of the adapter's rows that onBind reads by position, so it must stay in the same order
     * as the adapter data.
     */
    private ArrayList<ApplyMo> mApplyMos = new ArrayList<>();
    /**
     * Row whose agree button was tapped last, used when the TYPE_APPLY result arrives to mark that
     * row agreed; a second tap before the first answer overwrites it.
     */
    private int mApplyPos;
    private CommonBottomDialog mClearApplyDialog;

    public static void startGroupNotifyActivity(Context context) {
        context.startActivity(new Intent(context, GroupNotifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_friend);
        CrashReport.setUserSceneTag(GroupNotifyActivity.this, 62977);
        initView();
        initData();
        initListener();
        // The loading indicator stays until the first response; showEmpty hides it explicitly.
        showContentLoading();
    }

    @Override protected void onResume() {
        super.onResume();
        // Always restarts from page 1 so statuses changed on the detail screen show up when the
        // user returns.
        mCurrentPage = 1;
        mPresenter.listMasterMessages(TYPE_LIST, mCurrentPage, PAGE_SIZE);
    }

    private void initView() {
        groupNotifyRecyclerView = (RefreshLoadRecyclerView) findViewById(R.id.new_friend_recycler_view);
        showBackIcon();
        setTitle(getString(R.string.system_notify_group));
        setRightImg(R.drawable.three_point_black, new View.OnClickListener() {
            @Override public void onClick(View v) {
                showClearApplyDialog();
            }
        });
    }

    private void initData() {
        mGroupFriendAdapter = new GroupNotifyAdapter();
        groupNotifyRecyclerView.setAdapter(mGroupFriendAdapter, new LinearLayoutManager(this));
    }

    private void initListener() {
        groupNotifyRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override public void onRefreshListener() {
                mCurrentPage = 1;
                mPresenter.listMasterMessages(TYPE_LIST, mCurrentPage, PAGE_SIZE);
            }

            @Override public void onLoadListener() {
                // Asks for the next page without moving mCurrentPage, which advances only when
                // onSuccess reads the page echoed in args[2]. For example, after page 1 this
                // requests page 2, and a success then sets mCurrentPage to 2.
                mPresenter.listMasterMessages(TYPE_LIST, mCurrentPage + 1, PAGE_SIZE);
            }
        });
    }

    private void showClearApplyDialog() {
        mClearApplyDialog = new CommonBottomDialog(this);
        mClearApplyDialog.setOnDialogListener(new CommonBottomDialog.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                mClearApplyDialog.dismiss();
                // 清空申请
                if (position == 0) {
                    mPresenter.clearGroupApply(TYPE_CLEAR);
                    // Switches to the empty state right after sending the clear request, without
                    // waiting for its result.
                    groupNotifyRecyclerView.setEmptyShowing(true, "", getString(R.string.empty_group_notify));
                    groupNotifyRecyclerView.setEmptyImage(R.drawable.empty_notification);
                }
            }

            @Override public void onCreate() {
                // The dialog has a single entry, so only position 0 is handled in onItemClick.
                mClearApplyDialog.setDataText(new String[]{getString(R.string.clear_group_apply)});
            }

            @Override public void onCancel() {

            }
        });
        mClearApplyDialog.show();
    }

    @Override public void onSuccess(Object... args) {
        super.onSuccess(args);
        int type = (int) args[0];
        if (type == TYPE_LIST) {
            GroupNoticeResp resp = (GroupNoticeResp) args[1];
            // Page number echoed back by the presenter; a value of 1 means a refresh, so the list
            // is replaced instead of appended to.
            mCurrentPage = (int) args[2];
            // A non-empty page re-enables load-more and hides any empty view shown earlier by
            // showEmpty or the clear action.
            groupNotifyRecyclerView.noMore(false);
            groupNotifyRecyclerView.setEmptyShowing(false);
            if (mGroupFriendAdapter != null) {
                if (mCurrentPage == 1) {
                    mGroupFriendAdapter.clear();
                    mApplyMos.clear();
                }
                mApplyMos.addAll(resp.data.content);
                mGroupFriendAdapter.addAll(resp.data.content);
                mGroupFriendAdapter.notifyDataSetChanged();
                groupNotifyRecyclerView.hideFootView();
            }
        } else if (type == TYPE_APPLY) {
            // Marks the tapped row as agreed locally, using status 2 to match the value sent, and
            // redraws only that row instead of reloading the page.
            ApplyMo applyMo = (ApplyMo) mGroupFriendAdapter.getData().get(mApplyPos);
            applyMo.applyStatus = 2;
            mGroupFriendAdapter.notifyItemChanged(mApplyPos);
        }
    }

    @Override public void showEmpty(Object... args) {
        hideContentLoading();
        mCurrentPage = (int) args[1];
        // An empty page after the first keeps the rows already shown and only stops load-more; an
        // empty first page clears the copy list and the adapter and shows the empty view.
        groupNotifyRecyclerView.noMore(true);
        if (mCurrentPage == 1) {
            mApplyMos.clear();
            mGroupFriendAdapter.clear();
            mGroupFriendAdapter.notifyDataSetChanged();
            groupNotifyRecyclerView.setEmptyShowing(true, "", getString(R.string.empty_group_notify));
            groupNotifyRecyclerView.setEmptyImage(R.drawable.empty_notification);
        }
    }

    /**
     * The adapter ignores the data object passed to bind and delegates to the view holder by
     * position, which then reads from mApplyMos.
     */
    private class GroupNotifyAdapter extends BaseAdapter {
        @Override public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(GroupNotifyActivity.this).inflate(R.layout.item_group_notify, parent, false);
            return new GroupNotifyViewHolder(itemView);
        }

        @Override public void bindCustomViewHolder(BaseViewHolder viewHolder, Object data, int position) {
            ((GroupNotifyViewHolder) viewHolder).onBind(position);
        }

        @Override public int getItemCount() {
            return super.getItemCount();
        }
    }

    private class GroupNotifyViewHolder extends BaseViewHolder {
        private CircleImageView cirPortrait;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvAgreeState;
        private Button btnAgree;

        private View itemView;

        public GroupNotifyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cirPortrait = (CircleImageView) GroupNotifyActivity.this.getView(itemView, R.id.cir_portrait);
            // The name view id comes from a different R class than the other views in this row.
            tvName = (TextView) GroupNotifyActivity.this.getView(itemView, com.norletia.live.wb.R.id.tv_name);
            tvContent = (TextView) GroupNotifyActivity.this.getView(itemView, R.id.tv_content);
            tvAgreeState = (TextView) GroupNotifyActivity.this.getView(itemView, R.id.tv_agree_state);
            btnAgree = (Button) GroupNotifyActivity.this.getView(itemView, R.id.btn_agree);
        }

        public void onBind(final int pos) {
            final ApplyMo applyMo = mApplyMos.get(pos);
            ImageLoaderUtil.loadImage(cirPortrait, applyMo.avatarUrl);
            tvName.setText(applyMo.nickName);
            tvContent.setText(applyMo.message);
            // Status 1 shows the agree button, while statuses 2 to 5 hide it and show a state
            // label instead. Any other value leaves both views as the recycled holder last set
            // them.
            switch (applyMo.applyStatus) {
                case 1:
                    showAgreeBtn(true);
                    break;
                case 2:
                    showAgreeBtn(false);
                    tvAgreeState.setText(R.string.apply_agree);
                    break;
                case 3:
                    showAgreeBtn(false);
                    tvAgreeState.setText(R.string.apply_reject);
                    break;
                case 4:
                    showAgreeBtn(false);
                    tvAgreeState.setText(R.string.apply_exit);
                    break;
                case 5:
                    showAgreeBtn(false);
                    tvAgreeState.setText(R.string.apply_expire);
                    break;
            }
            // Listeners are set again on every bind so that a recycled holder acts on its current
            // item and position.
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mApplyPos = pos;
                    // Requests status 2 for this item; the row itself changes only when onSuccess
                    // handles the TYPE_APPLY result.
                    mPresenter.updateApplyStatus(TYPE_APPLY, applyMo.id, 2);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    // Opens the detail screen by apply id; on return, onResume reloads page 1.
                    GroupNotifyDetailActivity.startGroupNotifyDetailActivity(GroupNotifyActivity.this, applyMo.id);
                }
            });
        }

        /**
         * The agree button and the state label are mutually exclusive: exactly one of them is
         * visible.
         */
        private void showAgreeBtn(boolean show) {
            if (show) {
                tvAgreeState.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
            } else {
                tvAgreeState.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the presenter on first call and reuses it afterwards.
     */
    @Override protected GroupNotifyPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new GroupNotifyPresenter(this);
        }
        return mPresenter;
    }

}

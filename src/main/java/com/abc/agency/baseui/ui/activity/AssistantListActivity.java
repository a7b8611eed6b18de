/*
 * Lists candidate assistants for the message group passed in the intent and lets the user pick one
 * as that group's assistant. AssistantPresenter fetches a paged list and reports the page number
 * back. That number decides whether the adapter is cleared (page 1) or appended to, and which page
 * loads next. Tapping a row asks for confirmation, then calls setGroupAssistant;
 * setGroupAssistantSuccess then closes the screen. If the group already has an assistant, taps
 * only show a notice. Error and empty states are drawn by the RefreshLoadRecyclerView itself.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.AssistantUserModel;
import com.abc.agency.baseapi.resp.ListCourseAssistantResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.assistant.AssistantPresenter;
import com.abc.agency.baseui.presenter.assistant.IAssistantView;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.List;

public class AssistantListActivity extends ActionBarActivity<AssistantPresenter> implements IAssistantView, RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener {

    /**
     * 消息群id
     */
    public static final String INTENT_IM_GROUP_ID = "INTENT_IM_GROUP_ID";
    private RefreshLoadRecyclerView recyclerView;
    private AssistantAdapter mAdapter;
    /**
     * Last page number confirmed by the presenter. It starts at 1 and is replaced in
     * setUserAssistantList, not when a request is sent.
     */
    private int pageNo = 1;
    /**
     * Page number of the most recent request sent to the presenter.
     */
    private int requestPageNo = 1;
    /**
     * Set from the presenter's groupHasAssistant flag, where 1 means true. While true, row taps
     * show a notice instead of the confirm dialog.
     */
    private boolean hasAssistantUser = false;
    private long imGroupId;

    @Override
    protected AssistantPresenter getPresenter() {
        return new AssistantPresenter(this);
    }


    /**
     * The group id travels as a long extra and reads back as 0 if absent.
     */
    public static void startAssistantListActivity(Context context, long imGroupId) {
        Intent intent = new Intent(context, AssistantListActivity.class);
        intent.putExtra(INTENT_IM_GROUP_ID, imGroupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackIcon();
        imGroupId = getIntent().getLongExtra(INTENT_IM_GROUP_ID, 0);
        recyclerView = new RefreshLoadRecyclerView(this);
        // Passing a View goes through ActionBarActivity.setContentView(View), so the list fills
        // the area under the title bar.
        setContentView(recyclerView);
        initView();
    }


    @Override
    public void onError(Object... o) {
        super.onError(o);
        hideContentLoading();
    }

    private void initView() {
        setTitle(R.string.assistant);
        mAdapter = new AssistantAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(mAdapter, linearLayoutManager);
        recyclerView.setOnRefreshLoadRecyclerViewListener(this);
        // The overlay stays until setUserAssistantList or onError hides it.
        showContentLoading();
        mPresenter.getAssistantList(imGroupId, pageNo);

    }

    @Override
    public void noMore() {
        recyclerView.noMore(true);
    }

    @Override
    public void setUserAssistantList(int pageNo, List<AssistantUserModel> list, ListCourseAssistantResp.GroupHasAssistantData groupHasAssistant) {
        this.pageNo = pageNo;
        recyclerView.refreshComplete();
        if (null != groupHasAssistant) {
            hasAssistantUser = groupHasAssistant.groupHasAssistant == 1;
        }
        hideContentLoading();
        if (pageNo == 1) {
            mAdapter.clear();
        }
        mAdapter.addAll(list);
    }

    @Override
    public void addMemberError(long userId) {

    }

    @Override
    public void addMemberSuccess(long userId) {
        // Marks the matching row as in the group and redraws only that row.
        int pos = getPositionFormUid(userId);
        AssistantUserModel assistantUserModel = mAdapter.getData().get(pos);
        assistantUserModel.isInGroup = 1;
        mAdapter.notifyItemChanged(pos);
    }

    @Override
    public void removeMemberError(long userId) {

    }

    @Override
    public void showErrorPage() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            // Retry asks again for the most recently requested page, which is not necessarily page 1.
            recyclerView.setEmptyShowing(true, getString(R.string.loading_fail), true, v -> mPresenter.getAssistantList(imGroupId, requestPageNo), getString(R.string.player_again));
            recyclerView.setEmptyImage(R.drawable.nowifi);
        }
    }

    @Override
    public void removeUserAssistantSuccess(long userId) {
        // Marks the matching row as no longer in the group and redraws only that row.
        int pos = getPositionFormUid(userId);
        AssistantUserModel assistantUserModel = mAdapter.getData().get(pos);
        assistantUserModel.isInGroup = 0;
        mAdapter.notifyItemChanged(pos);

    }

    @Override
    public void setGroupAssistantSuccess() {
        // Hides the progress dialog shown by addCourseAssistant, then closes the screen.
        hideLoading();
        ToastUtils.showShort(R.string.assistant_success);
        finish();
    }

    @Override
    public void showEmpty(Object... o) {
        super.showEmpty(o);
        if (recyclerView != null) {
            // Besides the base empty view, shows the list's own empty state without a retry
            // button.
            recyclerView.setEmptyShowing(true, getString(R.string.empty_common_title), false);
            recyclerView.setEmptyImage(R.drawable.none_schedule);
        }
    }


    /**
     * Linear search by userId over the adapter data. Returns the first matching index, or -1 when
     * no row matches.
     */
    public int getPositionFormUid(long userId) {
        List<AssistantUserModel> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            AssistantUserModel assistantUserModel = data.get(i);
            if (userId == assistantUserModel.userId) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onRefreshListener() {
        // Refresh always asks for page 1; load-more asks for one past the last confirmed page.
        requestPageNo = 1;
        mPresenter.getAssistantList(imGroupId, 1);
    }

    @Override
    public void onLoadListener() {
        requestPageNo = pageNo + 1;
        mPresenter.getAssistantList(imGroupId, (pageNo + 1));
    }


    private void addCourseAssistant(int position) {
        showLoading();
        // Reads the row by adapter position and sends its userId with the group id to the
        // presenter.
        AssistantUserModel assistantUserModel = mAdapter.getData().get(position);
        mPresenter.setGroupAssistant(imGroupId, assistantUserModel.userId);
    }


    class AssistantAdapter extends BaseAdapter<AssistantUserModel, AssistantViewHolder> {

        @Override
        public AssistantViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            return new AssistantViewHolder(getLayoutInflater().inflate(R.layout.item_assistant_view, parent, false));
        }

        @Override
        public void bindCustomViewHolder(AssistantViewHolder holder, AssistantUserModel data, int position) {
            holder.bindData(data);
        }
    }

    /**
     * The click listener is attached once, in the constructor, so bindData only sets the name and
     * avatar.
     */
    class AssistantViewHolder extends BaseViewHolder {

        @BindView(R.id.civ_icon)
        CircleImageView civIcon;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;

        public AssistantViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                if (!hasAssistantUser) {
                    CommonDialog commonDialog = new CommonDialog(v.getContext(), 1, getString(R.string.abc_dialog_hint), getString(R.string.select_assistant_user), getString(R.string.cancel), getString(R.string.confirm), new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            // getLayoutPosition is read when the user confirms, so the row at the
                            // current position is used even if the list changed after binding.
                            addCourseAssistant(getLayoutPosition());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    commonDialog.show();
                } else {
                    ToastUtils.showShort(R.string.assistant_only);
                }

            });
        }


        public void bindData(AssistantUserModel assistantUserModel) {
            tvUserName.setText(assistantUserModel.nickName);
            // Loads the avatar URL into the circular view, passing the default student avatar
            // drawable as the fallback image.
            ImageLoaderUtil.loadImage(civIcon, assistantUserModel.avatarUrl, R.drawable.ic_student_default_avatar);
        }
    }

}

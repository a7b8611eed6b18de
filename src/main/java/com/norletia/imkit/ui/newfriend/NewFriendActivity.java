/*
 * Shows a paged list of incoming friend applications and lets the user accept, open, delete or
 * clear them. Each request goes to NewFriendPresenter with a TYPE_ tag as its first argument. The
 * presenter's reply reaches onSuccess or showEmpty with that tag first, and the tag decides how
 * the reply is applied. mCurrentPage is reset to 1 on resume and on pull-to-refresh, and is
 * otherwise only set from the page number echoed back in a reply. Accepting an application records
 * its row in mApplyPos, so the later TYPE_APPLY reply can update that row.
 */
package com.norletia.imkit.ui.newfriend;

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
import com.abc.agency.baseapi.resp.im.NewFriendListResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CommonBottomDialog;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.NewFriendPresenter;
import com.norletia.imkit.ui.contact.ContactInfoActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 新的朋友
 */
public class NewFriendActivity extends ActionBarActivity<NewFriendPresenter> {
    // 新的朋友
    private NewFriendAdapter mNewFriendAdapter;
    private RefreshLoadRecyclerView newFriendRecyclerView;
    /**
     * Last page the presenter confirmed, not the page last requested; load-more derives the next
     * page from it.
     */
    private int mCurrentPage; // 当前页面
    private static final int PAGE_SIZE = 15;
    /**
     * Only one position is held, so it always names the row of the most recent accept tap.
     */
    private int mApplyPos; // 待回复朋友申请位置
    private CommonBottomDialog mClearApplyDialog;
    /**
     * Request tags; each reply carries its tag back as object[0], which is how onSuccess tells
     * list, accept, delete and clear replies apart.
     */
    private static final int TYPE_LIST = 0x0;
    private static final int TYPE_APPLY = 0x1;
    private static final int TYPE_DELETE = 0x2;
    private static final int TYPE_CLEAR = 0x3;

    /**
     * Starts the screen with no extras, because everything it shows comes from the presenter.
     */
    public static void startNewFriendActivity(Context context){
        Intent intent = new Intent(context,NewFriendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // also opened from a push, outside an activity
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_friend);
        CrashReport.setUserSceneTag(this, 62977);
        initView();
        initData();
        initListener();
        // showEmpty calls hideContentLoading when the first reply is empty.
        showContentLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load. Every later return
        // to the screen refetches page 1, and its reply replaces the whole list.
        mCurrentPage = 1;
        mPresenter.listFriendApply(TYPE_LIST, mCurrentPage, PAGE_SIZE);
    }

    /**
     * 初始化view
     */
    private void initView() {
        newFriendRecyclerView = (RefreshLoadRecyclerView) findViewById(R.id.new_friend_recycler_view);
        showBackIcon();
        setTitle(getString(R.string.chat_new_friend));
        setRightImg(R.drawable.three_point_black,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearApplyDialog();
            }
        });
    }

    private void initData() {
        mNewFriendAdapter = new NewFriendAdapter();
        newFriendRecyclerView.setAdapter(mNewFriendAdapter, new LinearLayoutManager(this));
        // Runs once per creation, not on resume; both result callbacks are left empty, so a
        // failure is ignored.
        updateSystemMsgRead("2:1");//进去好友申请页面就默认全部已读
    }

    private void initListener() {
        newFriendRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                mCurrentPage = 1;
                mPresenter.listFriendApply(TYPE_LIST, mCurrentPage, PAGE_SIZE);
            }

            @Override
            public void onLoadListener() {
                // The page is not advanced here. For example, after the page 2 reply, mCurrentPage
                // is 2, so this asks for page 3, and it becomes 3 only when that reply arrives. If
                // a load fails, the next attempt asks for page 3 again.
                mPresenter.listFriendApply(TYPE_LIST, mCurrentPage + 1, PAGE_SIZE);
            }
        });
    }

    /**
     * 清空申请列表
     */
    private void showClearApplyDialog() {
        // A new dialog is built on each tap, and the listener below uses this field to dismiss it.
        mClearApplyDialog = new CommonBottomDialog(this);
        mClearApplyDialog.setOnDialogListener(new CommonBottomDialog.OnItemClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onItemClick(int position) {
                mClearApplyDialog.dismiss();
                // The dialog offers a single entry, so position 0 is the clear action.
                if (position == 0) {
                    mPresenter.clearFriendApply(TYPE_CLEAR);
                    // The empty state is switched on at once, without waiting for the clear
                    // request's reply.
                    newFriendRecyclerView.setEmptyShowing(true, "", getString(R.string.empty_add_friend));
                    newFriendRecyclerView.setEmptyImage(R.drawable.empty_add_friend);
                }

            }

            @Override
            public void onCreate() {
                mClearApplyDialog.setDataText(new String[]{getString(R.string.clear_apply)});
            }
        });
        mClearApplyDialog.show();
    }

    public void updateSystemMsgRead(String msgType) {
        ABCIMClient.getInstance().updateSystemMsgRead(msgType, new ABCResultCallback<Boolean>() {
            @Override
            public void onError(ABCErrorCode errCode) {

            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    @Override
    public void onSuccess(Object... object) {
        super.onSuccess(object);
        // For TYPE_LIST replies, object[1] is the response and object[2] is the page number it
        // belongs to.
        int type = (int) object[0];
        if (type == TYPE_LIST) {
            NewFriendListResp newFriendListResp = (NewFriendListResp) object[1];
            mCurrentPage = (int) object[2];

            // Resets the no-more flag, so load-more works again after an earlier empty page set
            // it.
            newFriendRecyclerView.noMore(false);
            newFriendRecyclerView.setEmptyShowing(false);
            if (mNewFriendAdapter != null) {
                // Page 1 replaces the list and later pages append to it. For example, a refresh
                // reply for page 1 clears 30 old rows before adding up to PAGE_SIZE new ones.
                if (mCurrentPage == 1) {
                    mNewFriendAdapter.clear();
                }
                mNewFriendAdapter.addAll(newFriendListResp.data.content);
                mNewFriendAdapter.notifyDataSetChanged();
                newFriendRecyclerView.hideFootView();
            }

        } else if (type == TYPE_APPLY) {
            ((ApplyMo) mNewFriendAdapter.getData().get(mApplyPos)).applyStatus = 2;
            // Status 2 selects the accepted branch in onBind, which hides the button and shows the
            // accepted text.
            mNewFriendAdapter.notifyItemChanged(mApplyPos);
            ToastUtils.showShort(R.string.contact_add_success);

        }
    }

    @Override
    public void showEmpty(Object... object) {
        hideContentLoading();
        // Here the page number is object[1]. An empty first page shows the placeholder, while an
        // empty later page only stops paging and keeps the rows already loaded.
        mCurrentPage = (int) object[1];
        newFriendRecyclerView.noMore(true);
        if (mCurrentPage == 1) {
            mNewFriendAdapter.notifyDataSetChanged();
            newFriendRecyclerView.setEmptyShowing(true, "", getString(R.string.empty_add_friend));
            newFriendRecyclerView.setEmptyImage(com.abc.agency.baseui.R.drawable.empty_add_friend);
        }
    }

    @Override
    protected NewFriendPresenter getPresenter() {
        // Created lazily on first request and reused after that.
        if (null == mPresenter) {
            mPresenter = new NewFriendPresenter(this);
        }
        return mPresenter;
    }


    private class NewFriendAdapter extends BaseAdapter {
        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(NewFriendActivity.this).inflate(R.layout.item_new_friend, viewGroup, false);
            return new NewFriendViewHolder(view);
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, Object obj, int position) {
            NewFriendViewHolder newFriendViewHolder = (NewFriendViewHolder) holder;
            // The bound object is not used; the holder reads its item from the adapter by
            // position.
            newFriendViewHolder.onBind(position);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }
    }

    private class NewFriendViewHolder extends BaseViewHolder {
        private CircleImageView cirPortrait;
        private TextView tvName;
        private TextView tvAgreeState;
        private Button btnAgree;
        private View itemView;

        public NewFriendViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cirPortrait = (CircleImageView) NewFriendActivity.this.getView(itemView, R.id.cir_portrait);
            tvName = (TextView) NewFriendActivity.this.getView(itemView, com.norletia.live.wb.R.id.tv_name);
            tvAgreeState = (TextView) NewFriendActivity.this.getView(itemView, R.id.tv_agree_state);
            btnAgree = (Button) NewFriendActivity.this.getView(itemView, R.id.btn_agree);
        }

        public void onBind(int pos) {
            // Holders are recycled, so all listeners are set again on each bind. The pos and
            // applyMo they capture are those of this bind.
            ApplyMo applyMo = (ApplyMo) mNewFriendAdapter.getItem(pos);
            ImageLoaderUtil.loadImage(cirPortrait, applyMo.avatarUrl);
            tvName.setText(applyMo.nickName);
            int applyStatus = applyMo.applyStatus;
            // A status other than 1, 2, 3 or 5 leaves the views as a previous bind of this holder
            // set them.
            if (applyStatus == 1) {//待处理
                showAgreeBtn(true);
            } else if (applyStatus == 2) {//已同意
                showAgreeBtn(false);
                tvAgreeState.setText(R.string.apply_agree);
            } else if (applyStatus == 3) {//已拒绝
                showAgreeBtn(false);
                tvAgreeState.setText(R.string.apply_reject);
            } else if (applyStatus == 5) {//已过期
                showAgreeBtn(false);
                tvAgreeState.setText(R.string.apply_expire);
            }
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mApplyPos = pos;
                    // Sends status 2 for this application. The row itself changes only when the
                    // TYPE_APPLY reply reaches onSuccess.
                    mPresenter.updateApplyStatus(TYPE_APPLY, applyMo.id, applyMo.friendId, 2);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second argument is 0 for a pending application and 1 for any other
                    // status.
                    if (applyMo.applyStatus == 1) {
                        ContactInfoActivity.startContactInfoActivity(NewFriendActivity.this, ContactInfoActivity.MODE_APPLY, applyMo.id, applyMo.friendId);
                    } else {
                        ContactInfoActivity.startContactInfoActivity(NewFriendActivity.this, ContactInfoActivity.MODE_INFO, applyMo.id, applyMo.friendId);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    CommonDialog commonDialog = new CommonDialog(NewFriendActivity.this, 1, getString(R.string.delete_apply), "", getString(R.string.cancel), getString(R.string.confirm_str), new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            mPresenter.deleteFriendApplyById(TYPE_DELETE, applyMo.id);
                            // With more than one row, this row is removed. If it is the last row,
                            // it stays in the adapter and the empty state is switched on instead.
                            if (mNewFriendAdapter.getData().size() > 1) {
                                mNewFriendAdapter.remove(pos);
                            } else {
                                newFriendRecyclerView.setEmptyShowing(true, "", getString(R.string.empty_add_friend));
                                newFriendRecyclerView.setEmptyImage(com.abc.agency.baseui.R.drawable.empty_add_friend);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    commonDialog.show();
                    return true;
                }
            });
        }

        /**
         * The button and the state text are mutually exclusive: exactly one is visible.
         */
        private void showAgreeBtn(boolean isShow) {
            if (isShow) {
                tvAgreeState.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
            } else {
                tvAgreeState.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
            }
        }
    }

}

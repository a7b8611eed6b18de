/*
 * Shows the user's course groups in a refreshable list and lets one row be shown as checked.
 * initData sets up the adapter but does not fetch, and both refresh and load-more call getData,
 * which asks CourseGroupPresenter for the whole list. onSuccess replaces the adapter contents with
 * the response. The checked row comes from the adapter's defItem, set through setDefSelect, or
 * from an id given to resumeCheck that is matched once during binding. Taps on a check box are
 * passed to the OnCheckListener.
 */
package com.abc.agency.baseui.ui.widget.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.CourseGroupMo;
import com.abc.agency.baseapi.resp.im.CourseGroupListResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.BaseView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.presenter.CourseGroupPresenter;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class GroupRecyclerView extends BaseView<CourseGroupPresenter> {

    RefreshLoadRecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private ProgressDialog progressDialog;
    private ArrayList<CourseGroupMo> mData;
    /**
     * Pending group id from resumeCheck, or -1 for none. It is consumed by the first bind of a
     * matching row and cleared by any check-box tap.
     */
    private long mId = -1;
    private OnCheckListener mOnCheckListener;

    public GroupRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        View view = FrameLayout.inflate(getContext(), R.layout.fg_yunpan, null);
        mRecyclerView = view.findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        return view;
    }

    @Override
    protected void initData() {
        showContentLoading();
        mAdapter = new MyAdapter();
        SimplePaddingDecoration itemDecoration = new SimplePaddingDecoration(getContext(),
                getContext().getResources().getColor(R.color.b6), 1);
        mRecyclerView.getRecyclerView().addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // Refresh and load-more make the same request; there is no paging, and each
                // response replaces the full list.
                getData();
            }

            @Override
            public void onLoadListener() {
                getData();
            }
        });
    }

    @Override
    protected CourseGroupPresenter createPresenter() {
        return new CourseGroupPresenter(getContext());
    }

    public void getData() {
        mPresenter.listMyGroups();
    }


    @Override
    public void onSuccess(Object... args) {
        hideContentLoading();
        super.onSuccess(args);
        if (args != null && args.length > 0) {
            CourseGroupListResp resp = (CourseGroupListResp) args[0];
            if (resp != null) {
                mData = resp.data;
                if (mAdapter != null) {
                    mAdapter.clear();
                    mAdapter.addAll(mData);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only stores the id; it takes effect when the matching row is next bound, for example after
     * onSuccess rebinds the list. With resumeCheck(42) and group 42 bound at position 3, defItem
     * becomes 3 and the pending id returns to -1.
     */
    public void resumeCheck(long id) {
        Log.e("resumeCheck", id + "");
        mId = id;
    }

    class MyAdapter extends CommonAdapter<CourseGroupMo, BaseViewHolder> {
        /**
         * Position of the checked row, or -1 when no row is checked.
         */
        private int defItem = -1;

        public MyAdapter() {
        }

        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup viewGroup, final int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.abc_group_item, viewGroup, false));
        }

        public void setDefSelect(int defItemnum) {
            this.defItem = defItemnum;
            this.notifyDataSetChanged();
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, final CourseGroupMo courseGroupMo, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            if (courseGroupMo != null) {
                ImageLoaderUtil.loadImage(viewHolder.groupIv, courseGroupMo.avatarUrl);
            }
            // courseGroupMo is dereferenced here even though the null check above allows null.
            viewHolder.groupName.setText(courseGroupMo.title);

            // Every row that is not the defItem position gets the gray icon, so rebinding clears a
            // check left on a recycled holder.
            if (defItem != -1) {
                if (defItem == position) {
                    viewHolder.ivCheck.setImageResource(R.drawable.ic_common_check);

                } else {
                    viewHolder.ivCheck.setImageResource(R.drawable.ic_common_check_gray);
                }
            } else {
                viewHolder.ivCheck.setImageResource(R.drawable.ic_common_check_gray);
            }

            // Restore the selection of the group whose id was passed to resumeCheck
            if (mId >= 0 && courseGroupMo != null && courseGroupMo.id > 0 && courseGroupMo.id == mId) {
                viewHolder.ivCheck.setImageResource(R.drawable.ic_common_check);
                // The match is recorded as defItem for later binds. Rows already on screen are not
                // rebound by this step.
                defItem = position;
                mId = -1;
            }

        }

    }

    class ViewHolder extends BaseViewHolder {
        private TextView groupName;
        private CircleImageView groupIv;
        private ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.tv_group_name);
            groupIv = itemView.findViewById(R.id.groupIv);
            ivCheck = itemView.findViewById(R.id.ck_box);
            // A tap clears the pending resumeCheck id and reports the row's position and group;
            // the icon changes only when setDefSelect is called. mOnCheckListener must be set
            // before the first tap.
            ivCheck.setOnClickListener(view -> {
                mId = -1;
                Log.e("BaseView", "group " + getLayoutPosition());
                CourseGroupMo courseGroupMo = mAdapter.getData().get(getLayoutPosition());
                mOnCheckListener.onCheck(getLayoutPosition(), courseGroupMo);
            });

        }
    }

    public interface OnCheckListener {
        void onCheck(int pos, CourseGroupMo mo);
    }


    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.mOnCheckListener = onCheckListener;
    }

    /**
     * mAdapter exists only after initData, so this must not be called earlier.
     */
    public void setDefSelect(int defItem) {
        mAdapter.setDefSelect(defItem);
    }
}

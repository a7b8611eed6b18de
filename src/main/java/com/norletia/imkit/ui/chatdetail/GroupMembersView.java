package com.norletia.imkit.ui.chatdetail;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.GroupMemberMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Compound view that lays out group members in a five-column RecyclerView grid followed by two
 * action cells, an add button and a remove button. The inner adapter reads the shared
 * mGroupMemberMos list, which updateMembers replaces, and maps each position to a member, add or
 * remove type. The view holder binds that type and sends portrait taps to the OnMemberListener set
 * by the host. masterId and mHideRemoveIcon are read only during binding, so a change to either
 * shows once cells are bound again.
 */
public class GroupMembersView extends RelativeLayout {

    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_REMOVE = 2;

    private static final int SPAN_SIZE = 5;
    /**
     * Number of action cells appended after the members: add, then remove.
     */
    private static final int FOOTER_SIZE = 2;

    private Context mContext;
    private RecyclerView groupMemberRecyclerView;
    /**
     * Backing list for the adapter; updateMembers replaces its contents in place, so the adapter
     * keeps reading the same list object.
     */
    private ArrayList<GroupMemberMo> mGroupMemberMos = new ArrayList<>();

    /**
     * A member whose id equals this value gets the teacher badge, unless that member is a course
     * assistant.
     */
    private long masterId;

    private GroupMemberAdapter mGroupMemberAdapter;

    private OnMemberListener mOnMemberListener;
    private boolean mHideRemoveIcon;

    public interface OnMemberListener {
        void onMemberAddClick();

        void onMemberRemoveClick();

        void onMemberInfoClick(GroupMemberMo pGroupMemberMo);
    }

    public GroupMembersView(Context context) {

        this(context, null);
    }

    public GroupMembersView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public GroupMembersView(Context context, AttributeSet attrs, int defStyleAttr) {

        // Both shorter constructors delegate here, so every creation path inflates the layout and
        // attaches the adapter.
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initData();
    }


    private void initView() {

        LayoutInflater lLayoutInflater = LayoutInflater.from(mContext);
        // Inflating with this view as root attaches the layout inside it, and the RecyclerView is
        // then looked up from that layout.
        View lInflate = lLayoutInflater.inflate(R.layout.view_group_member, this);
        groupMemberRecyclerView = (RecyclerView) lInflate.findViewById(R.id.group_member_recycler_view);

    }

    private void initData() {

        mGroupMemberAdapter = new GroupMemberAdapter();
        GridLayoutManager lGridLayoutManager = new GridLayoutManager(mContext, SPAN_SIZE);
        groupMemberRecyclerView.setLayoutManager(lGridLayoutManager);
        groupMemberRecyclerView.setAdapter(mGroupMemberAdapter);

    }

    /**
     * Only stores the id; the badge changes once cells are rebound, for instance by the next
     * updateMembers.
     */
    public void setMasterId(long pMasterId) {

        this.masterId = pMasterId;
    }

    /**
     * Copies the given entries into mGroupMemberMos and redraws every cell. The list must not be
     * null, since addAll would throw.
     */
    public void updateMembers(ArrayList<GroupMemberMo> list) {

        this.mGroupMemberMos.clear();
        mGroupMemberMos.addAll(list);
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    public void setHideRemoveIcon(boolean pHideRemoveIcon) {

        this.mHideRemoveIcon = pHideRemoveIcon;
    }

    public void setOnMemberListener(OnMemberListener pOnMemberListener) {

        this.mOnMemberListener = pOnMemberListener;
    }


    private class GroupMemberAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // One layout serves all three types, and onBind decides from the type what each cell
            // shows.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_group_member, null);
            return new GroupMemberViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            GroupMemberViewHolder lGroupMemberViewHolder = (GroupMemberViewHolder) holder;
            lGroupMemberViewHolder.onBind(getItemViewType(position), position);
        }

        @Override
        public int getItemCount() {

            // For 3 members this gives 5 cells: positions 0-2 are members, 3 is add and 4 is
            // remove. An empty group still yields 2 cells.
            return mGroupMemberMos.size() + FOOTER_SIZE;
        }

        // The two cells after the members are the add and remove buttons
        @Override
        public int getItemViewType(int position) {

            int lType;
            // The last position (size + 1) is remove and position size is add. With no members,
            // position 0 is add and position 1 is remove.
            if (position == mGroupMemberMos.size() + FOOTER_SIZE - 1) {
                lType = TYPE_REMOVE;
            } else if (position == mGroupMemberMos.size()) {
                lType = TYPE_ADD;
            } else {
                lType = TYPE_MEMBER;
            }
            return lType;
        }
    }


    private class GroupMemberViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView cirMemberPortrait;
        public TextView tvMemberName;
        public TextView tvIcon;

        public GroupMemberViewHolder(View itemView) {

            super(itemView);
            cirMemberPortrait = (CircleImageView) itemView.findViewById(R.id.cir_member_portrait);
            tvMemberName = (TextView) itemView.findViewById(R.id.tv_member_name);
            tvIcon = (TextView) itemView.findViewById(R.id.tv_icon);

        }

        public void onBind(int pType, final int pPosition) {

            // Holders are reused across types, so the footer branches set the visibility of each
            // view explicitly instead of relying on earlier state.
            if (pType == TYPE_REMOVE) {

                // Hiding sets only the portrait to GONE; the cell itself is still counted and
                // keeps its grid slot.
                if (mHideRemoveIcon) {
                    cirMemberPortrait.setVisibility(GONE);
                } else {
                    cirMemberPortrait.setVisibility(VISIBLE);
                }
                tvIcon.setVisibility(GONE);
                tvMemberName.setVisibility(INVISIBLE);
                cirMemberPortrait.setImageResource(R.drawable.member_remove);
            } else if (pType == TYPE_ADD) {

                cirMemberPortrait.setVisibility(VISIBLE);
                tvMemberName.setVisibility(INVISIBLE);
                tvIcon.setVisibility(GONE);
                cirMemberPortrait.setImageResource(R.drawable.member_add);
            } else {
                GroupMemberMo lGroupMemberMo = mGroupMemberMos.get(pPosition);

                tvMemberName.setVisibility(VISIBLE);
                tvMemberName.setText(lGroupMemberMo.nickName);
                // A non-empty group nickname replaces the account nickname set just above.
                if (!TextUtils.isEmpty(lGroupMemberMo.groupNickName)) {
                    tvMemberName.setText(lGroupMemberMo.groupNickName);
                }

                ImageLoaderUtil.loadImage(cirMemberPortrait, lGroupMemberMo.avatarUrl, R.drawable.ic_student_default_avatar);

                // The assistant badge takes priority: a course assistant whose id equals masterId
                // still shows the assistant label.
                if (lGroupMemberMo.isCourseAssistant == 1) {
                    tvIcon.setVisibility(VISIBLE);
                    tvIcon.setText(R.string.assistant);
                    tvIcon.setBackgroundResource(R.drawable.common_radius_c1_r1);
                } else if (lGroupMemberMo.id == masterId) {
                    tvIcon.setVisibility(VISIBLE);
                    tvIcon.setText(R.string.teacher_str);
                    tvIcon.setBackgroundResource(R.drawable.common_radius_c6_r1);
                } else {
                    tvIcon.setVisibility(GONE);
                }
            }

            // The listener is set again on each bind and captures that bind's type and position.
            // mOnMemberListener must be set before any tap, because it is called without a null
            // check.
            cirMemberPortrait.setOnClickListener(view -> {

                if(pType == TYPE_REMOVE){
                    mOnMemberListener.onMemberRemoveClick();
                }else if(pType == TYPE_ADD){
                    mOnMemberListener.onMemberAddClick();
                }else{
                    mOnMemberListener.onMemberInfoClick(mGroupMemberMos.get(pPosition));
                }
            });

        }
    }
}

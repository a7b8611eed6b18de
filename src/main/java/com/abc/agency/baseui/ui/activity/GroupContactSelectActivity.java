/*
 * Lists the members of an IM group conversation and returns the one the user taps, as a
 * GroupMemberMo under GROUP_MEMBER_MO. The conversation arrives in the intent, and its
 * conversation id is parsed as the group id. Every onResume asks ChatDetailPresenter for the
 * members. The reply arrives in onSuccess and replaces mMemberMos, the list the adapter draws.
 * Tapping the search box hands the loaded list to ChatSearchActivity, and a member picked there is
 * passed straight back through onActivityResult as this activity's result.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.GroupMemberMo;
import com.abc.agency.baseapi.resp.im.GroupMemberResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.norletia.imkit.ui.search.ChatSearchActivity;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

public class GroupContactSelectActivity extends ActionBarActivity<ChatDetailPresenter> {

    public static final String GROUP_MEMBER_MO = "groupMemberMo";

    private static final String IM_GROUP_CONVERSATION = "im_group_conversation";

    private static final int IM_GROUP_CONTACT = 2001;

    private static final int SEARCH_REQUEST = 21;

    private RecyclerView mRecyclerView;

    /**
     * Shared by the adapter and the search launch. It is never reassigned, only cleared and
     * refilled, so the adapter always reads the current contents.
     */
    private ArrayList<GroupMemberMo> mMemberMos = new ArrayList<>();

    private Adapter mAdapter;

    private ABCConversation mConversation;

    private long mGroupId;
    private ChatSearchView mSearchView;

    public static void startGroupContactSelectActivity(Activity activity, int requestCode, ABCConversation abcConversation) {
        Intent intent = new Intent(activity, GroupContactSelectActivity.class);
        intent.putExtra(IM_GROUP_CONVERSATION, abcConversation);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
        initView();
        initData();
        initListener();
        // Views and listeners are set up before the conversation is checked. A missing
        // conversation shows a toast and finishes.
        mConversation = getIntent().getParcelableExtra(IM_GROUP_CONVERSATION);
        if (mConversation == null) {
            ToastUtils.showShort(R.string.dataerror);
            finish();
            return;
        }
        // Long.valueOf throws NumberFormatException unless the conversation id is a decimal
        // number.
        mGroupId = Long.valueOf(mConversation.getConversationId());

    }

    private void initView() {
        setTitle(getString(R.string.select_remind_person_str));
        showBackIcon();
        mRecyclerView = (RecyclerView) findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mSearchView = (ChatSearchView) findViewById(R.id.contact_search);
        mAdapter = new Adapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initListener() {

        mSearchView.setOnClickListener(v -> {
            // Search opens only once members are loaded, because the search screen works on this
            // list. Before the first reply a tap does nothing.
            if (mMemberMos == null || mMemberMos.size() <= 0) {
                return;
            }
            ChatSearchActivity.startChatSearchActivity(
                    GroupContactSelectActivity.this,
                    ChatSearchActivity.MODE_GROUP_MEMBER_SELECT,
                    mMemberMos, SEARCH_REQUEST);
        });
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the members each time the screen comes back to the
        // front, including on return from search.
        mPresenter.listGroupMembers(IM_GROUP_CONTACT, mGroupId, true);
    }

    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        // The response is expected as the second argument, and other types are ignored. A null
        // userList leaves the previously shown members in place.
        if (objects[1] instanceof GroupMemberResp) {
            GroupMemberResp resp = (GroupMemberResp) objects[1];
            if (resp.data.userList != null) {
                mMemberMos.clear();
                mMemberMos.addAll(resp.data.userList);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected ChatDetailPresenter getPresenter() {
        return new ChatDetailPresenter(this);
    }

    private class Adapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupContactSelectActivity.this).inflate(R.layout.item_contact, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            GroupMemberMo groupMemberMo = mMemberMos.get(position);
            viewHolder.mTvName.setText(groupMemberMo.nickName);
            // Members without a loadable avatar show the default student drawable.
            ImageLoaderUtil.loadImage(viewHolder.avatar, groupMemberMo.avatarUrl, R.drawable.ic_student_default_avatar);

        }

        @Override
        public int getItemCount() {
            return mMemberMos.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvName;
            private final ConstraintLayout mRootView;
            private final CircleImageView avatar;

            public ViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.cir_portrait);
                mTvName = (TextView) itemView.findViewById(R.id.tv_name);
                mRootView = (ConstraintLayout) itemView.findViewById(R.id.ll_contact_item);
                // getLayoutPosition is read at click time, so the tap returns the member at the
                // row's current position, not the one it was first bound with.
                mRootView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra(GROUP_MEMBER_MO, mMemberMos.get(getLayoutPosition()));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                });

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from search that carries a member is forwarded. A cancelled
        // search leaves this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_REQUEST) {
            if (data != null) {
                GroupMemberMo groupMemberMo = data.getParcelableExtra(GROUP_MEMBER_MO);
                if (groupMemberMo != null) {
                    Intent intent = new Intent();
                    intent.putExtra(GROUP_MEMBER_MO, groupMemberMo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }

        }
    }
}

/*
 * Shows the members of one group in a GroupMembersView and reloads them through
 * ChatDetailPresenter each time the screen resumes. The group id arrives as an intent extra.
 * onSuccess takes the presenter's result tagged TYPE_GROUP_LIST, sets the title to the member
 * count and passes the list to the view. Taps on the view's add, remove and member cells open the
 * contact screens for the same group id.
 */
package com.norletia.imkit.ui.chatdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.abc.agency.baseapi.mo.im.GroupMemberMo;
import com.abc.agency.baseapi.resp.im.GroupMemberResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.norletia.imkit.ui.contact.ContactActivity;
import com.norletia.imkit.ui.contact.ContactInfoActivity;

import java.util.ArrayList;

public class GroupMemberActivity extends ActionBarActivity {
    /**
     * Tag sent with the list request and checked as objects[0] in onSuccess to recognise its
     * result.
     */
    private static final int TYPE_GROUP_LIST = 0;
    private static final String IM_GROUP_ID = "im_group_id";
    private long mImGroupId;

    GroupMembersView groupMemberRecyclerView;
    private ChatDetailPresenter mChatDetailPresenter;

    public static void startGroupMemberActivity(Activity pActivity, long pImGroupId) {

        Intent lIntent = new Intent(pActivity, GroupMemberActivity.class);
        lIntent.putExtra(IM_GROUP_ID, pImGroupId);
        pActivity.startActivity(lIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_members);
        initView();
        initData();
    }

    private void initView() {

        groupMemberRecyclerView = (GroupMembersView) findViewById(R.id.group_member_view);
        this.showBackIcon();
    }

    private void initData() {

        // Falls back to -1 when the extra is absent, and that value is then sent as the group id
        // to the presenter and the contact screens.
        mImGroupId = getIntent().getLongExtra(IM_GROUP_ID, -1);
        groupMemberRecyclerView.setOnMemberListener(new GroupMembersView.OnMemberListener() {
            @Override
            public void onMemberAddClick() {

                ContactActivity.startContactActivity(GroupMemberActivity.this
                        , 3, mImGroupId);
            }

            @Override
            public void onMemberRemoveClick() {

                ContactActivity.startContactActivity(GroupMemberActivity.this
                        , 2, mImGroupId);
            }

            @Override
            public void onMemberInfoClick(GroupMemberMo pGroupMemberMo) {

                ContactInfoActivity.startContactInfoActivity(GroupMemberActivity.this
                        , 1
                        , -1, pGroupMemberMo.id);
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, so the list is fetched again after returning from a screen opened
        // by the listener. mChatDetailPresenter is only created in getPresenter, so that method
        // must have run before this point.
        mChatDetailPresenter.listGroupMembers(TYPE_GROUP_LIST, mImGroupId, true);
    }

    @Override
    public void onSuccess(Object... objects) {

        super.onSuccess(objects);
        // Only results tagged TYPE_GROUP_LIST are handled, and a null userList leaves both the
        // title and the grid unchanged. For 12 members the title is formatted from
        // group_member_count with 12.
        if ((int) objects[0] == TYPE_GROUP_LIST) {
            GroupMemberResp lGroupMemberResp = (GroupMemberResp) objects[1];
            ArrayList<GroupMemberMo> lUserList = lGroupMemberResp.data.userList;
            if (lUserList!=null){
                setTitle(getString(R.string.group_member_count, lUserList.size()));
                groupMemberRecyclerView.updateMembers(lGroupMemberResp.data.userList);
            }

        }
    }

    @Override
    protected BasePresenter getPresenter() {

        if (mChatDetailPresenter == null) {
            mChatDetailPresenter = new ChatDetailPresenter(this);
        }
        return mChatDetailPresenter;
    }
}

/*
 * Lists the user's course groups and turns a tapped group into an IM group conversation, then
 * either opens the chat screen or returns that conversation to the caller. The presenter is asked
 * for the list on every resume and answers through onSuccess or showEmpty, which refill
 * mCourseGroupMos, the list the adapter reads. A tap, or a pick made in the search screen, goes to
 * getConversion, which looks the conversation up in the IM client and falls back to
 * doCreateConversation when none exists. mCourseGroupMode is read once from the intent and decides
 * at both ends whether to navigate or to finish with a result.
 */
package com.norletia.imkit.ui.coursegroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.CourseGroupMo;
import com.abc.agency.baseapi.resp.im.CourseGroupListResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.UnusualView;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.agency.baseui.utils.resultback.ResultBack;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.CourseGroupPresenter;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.search.ChatSearchActivity;

import java.util.ArrayList;

public class CourseGroupActivity extends ActionBarActivity<CourseGroupPresenter> {

    /**
     * Intent extra key holding MODE_LIST or MODE_SHARE; a launch without it leaves
     * mCourseGroupMode at -1, which matches neither mode.
     */
    public static final String MODE = "mode";
    public static final int MODE_LIST = 0;
    public static final int MODE_SHARE = 1;

    /**
     * Extra key under which share mode puts the chosen conversation in the result intent before
     * finishing.
     */
    public static final String RESULT_SHARE_CONVERSATION = "result_share_conversation";

    private ChatSearchView courseGroupSearchView;
    private RecyclerView courseGroupRecyclerView;
    /**
     * Built on the first empty state from the inflated stub and reused after that; stays null
     * until then.
     */
    private UnusualView emptyView;

    /**
     * Backing list of the adapter, also handed to the search screen; it is cleared and refilled in
     * place rather than replaced, so the adapter keeps reading the same object.
     */
    private ArrayList<CourseGroupMo> mCourseGroupMos = new ArrayList<>();
    private CourseGroupAdapter mCourseGroupAdapter;

    private int mCourseGroupMode;

    ViewStub viewStubEmpty;

    public static void startCourseGroupActivity(Context context, int mode) {
        Intent intent = new Intent(context, CourseGroupActivity.class);
        intent.putExtra(MODE, mode);
        context.startActivity(intent);
    }

    /**
     * ResultBack delivers this activity's setResult outcome to callback, so a caller passing
     * MODE_SHARE receives RESULT_SHARE_CONVERSATION in the returned intent.
     */
    public static void startCourseGroupActivity(Activity activity, int mode, ResultBack.Callback callback) {
        Intent intent = new Intent(activity, CourseGroupActivity.class);
        intent.putExtra(MODE, mode);
        new ResultBack(activity).startForResult(intent, callback);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_course_group);

        initView();
        initData();
        initListener();

        // The loading indicator stays until the presenter answers; showEmpty hides it explicitly.
        showContentLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list each time the screen comes
        // back to the front, for instance after leaving a chat.
        mPresenter.listMyGroups();
    }


    private void initView() {
        viewStubEmpty = (ViewStub) getView(R.id.view_stub_empty);
        courseGroupSearchView = (ChatSearchView) getView(R.id.course_group_search);
        courseGroupRecyclerView = (RecyclerView) getView(R.id.course_group_recycler_view);

        showBackIcon();
        setTitle(getString(R.string.chat_course_group));
    }

    private void initData() {
        // -1 is the fallback when no MODE extra is present.
        mCourseGroupMode = getIntent().getIntExtra(MODE, -1);

        mCourseGroupAdapter = new CourseGroupAdapter();
        courseGroupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        courseGroupRecyclerView.setAdapter(mCourseGroupAdapter);
    }

    private void initListener() {
        courseGroupSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In share mode the search screen is opened for a result with type code 6, and a
                // group it returns under result_course_group goes through the same lookup as a
                // tapped row; in any other mode, including -1, it opens with code 2 and no
                // callback.
                if (mCourseGroupMode == MODE_SHARE) {
                    ChatSearchActivity.startChatSearchActivity(CourseGroupActivity.this, ChatSearchActivity.MODE_COURSE_GROUP_SHARE,
                            null, mCourseGroupMos, new ResultBack.Callback() {
                                @Override
                                public void onActivityResult(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK && data != null) {
                                        CourseGroupMo group = data.getParcelableExtra("result_course_group");
                                        getConversion(group);
                                    }
                                }
                            });
                } else {
                    ChatSearchActivity.startChatSearchActivity(CourseGroupActivity.this, ChatSearchActivity.MODE_COURSE_GROUP,
                            null, mCourseGroupMos);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);

        if (data[0] instanceof CourseGroupListResp) {
            CourseGroupListResp courseGroupList = (CourseGroupListResp) data[0];

            // A non-empty answer may follow an earlier empty one, so the list must be made visible
            // again and the empty view hidden.
            setEmptyShowing(false, "");

            // Contents are replaced in place, then notify makes the adapter redraw every row.
            mCourseGroupMos.clear();
            mCourseGroupMos.addAll(courseGroupList.data);
            mCourseGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty(Object... params) {
        hideContentLoading();
        mCourseGroupMos.clear();
        setEmptyShowing(true, getString(R.string.empty_course_group));
    }

    /**
     * Swaps between the list and the empty view; the stub is inflated only while emptyView is null
     * because a ViewStub can be inflated just once.
     */
    private void setEmptyShowing(boolean isShow, String content) {
        if (isShow) {
            if (emptyView == null) {
                View viewEmtpy = viewStubEmpty.inflate();
                emptyView = new UnusualView(this, viewEmtpy);
            }
            courseGroupRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(content);
            emptyView.setIvContent(R.drawable.no_content);

        } else {
            courseGroupRecyclerView.setVisibility(View.VISIBLE);
            // This guard is needed when no empty state has occurred yet, since the stub has not
            // been inflated.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected CourseGroupPresenter getPresenter() {
        return new CourseGroupPresenter(this);
    }

    /**
     * Resolves the group's IM conversation, keyed by the group id as a string with GROUP type;
     * does nothing when the group is null or the IM client is not connected, and lookup errors are
     * not reported.
     */
    private void getConversion(CourseGroupMo courseGroupMo) {
        if (courseGroupMo != null) {
            if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
                ABCIMClient.getInstance().getConversation(ConversationType.GROUP,
                        String.valueOf(courseGroupMo.id), new ABCResultCallback<ABCConversation>() {
                            @Override
                            public void onSuccess(ABCConversation abcConversation) {

                                 /** 如果会话存在则进入会话页面 */

                                if (abcConversation != null) {

                                    // Same mode handling as in doCreateConversation's callback:
                                    // list mode opens ChatActivity with the conversation and the
                                    // stored user, and share mode returns the conversation with
                                    // RESULT_OK and finishes.
                                    if (mCourseGroupMode == MODE_LIST) {
                                        Intent intent = new Intent(CourseGroupActivity.this, ChatActivity.class);
                                        intent.putExtra("ABCConversation", abcConversation);
                                        intent.putExtra("AbcUserInfo", SharePreferencesUtil.getInstance(CourseGroupActivity.this).getUserMo());
                                        startActivity(intent);
                                    } else if (mCourseGroupMode == MODE_SHARE) {
                                        Intent intent = new Intent();
                                        intent.putExtra(RESULT_SHARE_CONVERSATION, abcConversation);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }

                                } else {
                                    // No conversation exists yet for this group, so one is built
                                    // from the group's own fields.
                                    doCreateConversation(courseGroupMo);
                                }
                            }

                            @Override
                            public void onError(ABCErrorCode errorCode) {

                            }
                        });
            }
        }
    }

    /**
     * The connection is checked again because this runs from an asynchronous callback and the
     * state may have changed.
     */
    private void doCreateConversation(CourseGroupMo courseGroupMo) {
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            ABCConversation abcConversation = new ABCConversation();
            // Group id 42 becomes conversation id "42", the same key getConversion looks up, so
            // the next tap finds this conversation instead of creating another.
            abcConversation.setConversationId(String.valueOf(courseGroupMo.id));
            abcConversation.setConversationTitle(courseGroupMo.title);
            // The current time stamps the new conversation.
            abcConversation.setTime(System.currentTimeMillis());
            abcConversation.setPortraitUrl(courseGroupMo.avatarUrl);
            abcConversation.setConversationType(ConversationType.GROUP);


            // 没有就创建会话
            ABCIMClient.getInstance().createOrUpdateConversation(abcConversation, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation abcConversation) {

                    // 进入聊天页面
                    if (mCourseGroupMode == MODE_LIST) {
                        Intent intent = new Intent(CourseGroupActivity.this, ChatActivity.class);
                        intent.putExtra("ABCConversation", abcConversation);
                        intent.putExtra("AbcUserInfo", SharePreferencesUtil.getInstance(CourseGroupActivity.this).getUserMo());
                        startActivity(intent);
                    } else if (mCourseGroupMode == MODE_SHARE) {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_SHARE_CONVERSATION, abcConversation);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void onError(ABCErrorCode errorCode) {

                }
            });

        }
    }

    /**
     * Rows come straight from mCourseGroupMos; each one inflates item_course_group and binds
     * through CourseGroupViewHolder.onBind.
     */
    private class CourseGroupAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(CourseGroupActivity.this).inflate(R.layout.item_course_group, parent, false);
            return new CourseGroupViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CourseGroupViewHolder) holder).onBind(position);
        }

        @Override
        public int getItemCount() {
            return mCourseGroupMos.size();
        }
    }

    private class CourseGroupViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llCourseGroup;
        private CircleImageView cirPortrait;
        private TextView tvName;

        public CourseGroupViewHolder(View itemView) {
            super(itemView);

            llCourseGroup = (LinearLayout) getView(itemView, R.id.ll_course_group_item);
            cirPortrait = (CircleImageView) getView(itemView, R.id.cir_portrait);
            tvName = (TextView) getView(itemView, com.norletia.live.wb.R.id.tv_name);
        }

        /**
         * Row text is the course_group_item_name format filled with the group title and member
         * count. The click listener is replaced on each bind and captures this position's group,
         * so a recycled row opens the group it currently shows.
         */
        public void onBind(int position) {
            final CourseGroupMo courseGroupMo = mCourseGroupMos.get(position);

            ImageLoaderUtil.loadImage(cirPortrait, courseGroupMo.avatarUrl);

            tvName.setText(getString(R.string.course_group_item_name, courseGroupMo.title, courseGroupMo.memberCount));

            llCourseGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getConversion(courseGroupMo);
                }
            });
        }
    }

}

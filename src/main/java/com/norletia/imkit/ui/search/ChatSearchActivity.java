/*
 * A search screen for chats, contacts, course groups and group members, which works differently
 * for each mode passed in by the caller. Mode MODE_TAB_CHAT sends the query to
 * ChatSearchPresenter, and the results come back through onSuccess or showEmpty. The other modes
 * filter lists passed in the launch intent into matching "search" lists. ChatSearchAdapter reads
 * those same filtered lists, using mSearchMode and mSearchStr, to pick a row type and colour the
 * names. Row clicks and the cancel or back actions end the screen: they return a result with
 * setResult, open a contact page, or open a group chat after looking up or creating its
 * conversation.
 */
package com.norletia.imkit.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.im.ContactMo;
import com.abc.agency.baseapi.mo.im.CourseGroupMo;
import com.abc.agency.baseapi.mo.im.GroupMemberMo;
import com.abc.agency.baseapi.resp.im.MainSearchResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.BaseActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.UnusualView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.agency.baseui.utils.resultback.ResultBack;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.ChatSearchPresenter;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.contact.ContactInfoActivity;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

import org.norletia.common.util.util.KeyboardUtils;

public class ChatSearchActivity extends BaseActivity<ChatSearchPresenter> {
    /**
     * Intent extra keys for the launch data, shared by the start methods and initData; a caller's
     * key must match for the list to be read.
     */
    private final static String CONTACT_MOS = "contact_mo";
    private final static String COURSE_GROUP_MOS = "course_group_mo";
    private final static String SEARCH_MODE = "search_mode";
    private final static String GROUP_MEMBER_MOS = "group_member_mos";

    /**
     * Search modes that callers pass in. The mode decides which list initData loads, how
     * searchData filters and what a row click does.
     */
    public static final int MODE_TAB_CHAT = 0;
    public static final int MODE_CONTACT = 1;
    public static final int MODE_COURSE_GROUP = 2;
    public static final int MODE_CONTACT_SELECT = 3;
    public static final int MODE_COURSE_GROUP_SELECT = 4;
    public static final int MODE_CONTACT_SHARE = 5;
    public static final int MODE_COURSE_GROUP_SHARE = 6;
    public static final int MODE_GROUP_MEMBER_SELECT = 7;
    /**
     * Result extra keys: backResult puts a whole list under them, and the share clicks put a
     * single item under them.
     */
    public static final String RESULT_CONTACT = "result_contact";
    public static final String RESULT_COURSE_GROUP = "result_course_group";

    /**
     * Adapter view types. TYPE_COURSE_GROUP has no branch of its own, because it is the fallback
     * in onCreateViewHolder and onBindViewHolder.
     */
    private final static int TYPE_CONTACT = 0;
    private final static int TYPE_COURSE_GROUP = 1;
    private final static int TYPE_GROUP_MEMBER = 2;
    private int mSearchMode;
    /**
     * The last submitted query, kept so that rows bound later can pass it on when their names are
     * coloured.
     */
    private String mSearchStr;

    /**
     * Source lists from the launch intent; only the list for the current mode is replaced, and the
     * others stay empty.
     */
    private ArrayList<ContactMo> mContactMos = new ArrayList<>();
    private ArrayList<CourseGroupMo> mCourseGroupMos = new ArrayList<>();
    /**
     * Filtered results that the adapter shows. In MODE_TAB_CHAT they are filled from the server
     * response rather than from the source lists.
     */
    private ArrayList<ContactMo> mSearchContactMos = new ArrayList<>();
    private ArrayList<CourseGroupMo> mSearchCourseGroupMos = new ArrayList<>();

    private ArrayList<GroupMemberMo> mGroupMemberMos = new ArrayList<>();
    private ArrayList<GroupMemberMo> mSearchGroupMemberMos = new ArrayList<>();

    private ChatSearchAdapter mChatSearchAdapter;
    private UnusualView emptyView;

    TextView tvCancel;
    ImageView ivSearchDel;
    EditText etSearch;
    RecyclerView chatSearchRecyclerView;
    ViewStub viewStubEmpty;

    /**
     * Launches the screen with contact and group lists and hands the intent and callback to
     * ResultBack.startForResult, so the caller gives no request code.
     */
    public static void startChatSearchActivity(Activity activity, int searchMode, ArrayList<ContactMo> contactMos
            , ArrayList<CourseGroupMo> courseGroupMos, ResultBack.Callback callback) {
        Intent intent = new Intent(activity, ChatSearchActivity.class);
        intent.putExtra(SEARCH_MODE, searchMode);
        intent.putExtra(CONTACT_MOS, contactMos);
        intent.putExtra(COURSE_GROUP_MOS, courseGroupMos);
        ResultBack resultBack = new ResultBack(activity);
        resultBack.startForResult(intent, callback);
    }

    /**
     * Same launch data as the callback variant, but started with startActivity, so no result
     * reaches the caller.
     */
    public static void startChatSearchActivity(Activity activity, int searchMode, ArrayList<ContactMo> contactMos
            , ArrayList<CourseGroupMo> courseGroupMos) {
        Intent intent = new Intent(activity, ChatSearchActivity.class);
        intent.putExtra(SEARCH_MODE, searchMode);
        intent.putExtra(CONTACT_MOS, contactMos);
        intent.putExtra(COURSE_GROUP_MOS, courseGroupMos);
        activity.startActivity(intent);
    }

    /**
     * Launch for member picking; a tapped member comes back under "groupMemberMo" with the given
     * request code.
     */
    public static void startChatSearchActivity(Activity activity, int searchMode, ArrayList<GroupMemberMo> groupMemberMos, int requestCode) {
        Intent intent = new Intent(activity, ChatSearchActivity.class);
        intent.putExtra(SEARCH_MODE, searchMode);
        intent.putExtra(GROUP_MEMBER_MOS, groupMemberMos);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch with no lists, for the presenter-backed MODE_TAB_CHAT search.
     */
    public static void startChatSearchActivity(Activity activity, int searchMode) {
        Intent intent = new Intent(activity, ChatSearchActivity.class);
        intent.putExtra(SEARCH_MODE, searchMode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_search);
        // initView must run first, because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvCancel = (TextView) getView(R.id.tv_cancel);
        ivSearchDel = (ImageView) getView(R.id.iv_search_del);
        etSearch = (EditText) getView(R.id.et_search);
        chatSearchRecyclerView = (RecyclerView) getView(R.id.chat_search_recycler_view);
        viewStubEmpty = (ViewStub) getView(R.id.view_stub_empty);
    }

    private void initData() {
        chatSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mChatSearchAdapter = new ChatSearchAdapter();
        chatSearchRecyclerView.setAdapter(mChatSearchAdapter);

        // A missing mode gives -1, which matches no branch here or in searchData, so the source
        // lists stay empty.
        mSearchMode = getIntent().getIntExtra(SEARCH_MODE, -1);
        if (mSearchMode == MODE_CONTACT || mSearchMode == MODE_CONTACT_SELECT || mSearchMode == MODE_CONTACT_SHARE) {
            // The extra replaces the empty default list, so for this mode the caller must pass a
            // list; searchData calls size() on it.
            mContactMos = getIntent().getParcelableArrayListExtra(CONTACT_MOS);
        } else if (mSearchMode == MODE_COURSE_GROUP || mSearchMode == MODE_COURSE_GROUP_SELECT || mSearchMode == MODE_COURSE_GROUP_SHARE) {
            mCourseGroupMos = getIntent().getParcelableArrayListExtra(COURSE_GROUP_MOS);
        } else if (mSearchMode == MODE_GROUP_MEMBER_SELECT) {
            mGroupMemberMos = getIntent().getParcelableArrayListExtra(GROUP_MEMBER_MOS);
        }
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backResult();
            }
        });

        ivSearchDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which hides this clear button again.
                etSearch.setText("");
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // hidden keyboard
                KeyboardUtils.hideSoftInput(textView);
                // Only the keyboard's search action starts a search; other actions return false so
                // that default handling goes ahead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A query of only spaces is refused with a toast. For example "  " trims to
                    // empty, while " a " passes.
                    if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                        ToastUtils.showShort(R.string.search_not_empty);
                        return false;
                    }

                    // The untrimmed text is searched, so leading or trailing spaces take part in
                    // the substring match.
                    searchData(textView.getText().toString());
                    return true;
                }

                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is visible only while there is text to clear.
                if (TextUtils.isEmpty(charSequence)) {
                    ivSearchDel.setVisibility(View.GONE);
                } else {
                    ivSearchDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Stores the query, then either hands it to the presenter or filters the source list for the
     * current mode into its search list and shows either the list or the empty view.
     */
    private void searchData(String searchStr) {
        mSearchStr = searchStr;
        if (mSearchMode == MODE_TAB_CHAT) {
            // The results arrive asynchronously in onSuccess or showEmpty, and both of those
            // replace the visible state.
            mPresenter.mainChatSearch(searchStr);
        } else if (mSearchMode == MODE_CONTACT || mSearchMode == MODE_CONTACT_SELECT || mSearchMode == MODE_CONTACT_SHARE) {
            int count = mContactMos.size();
            // Earlier matches are dropped first, so each search shows only the current query's
            // results.
            mSearchContactMos.clear();
            for (int i = 0; i < count; i++) {
                // The match is a case-sensitive substring test from String.contains. For example
                // the nickname "Anna" matches "nn" but not "an".
                if (mContactMos.get(i).nickName.contains(searchStr)) {
                    mSearchContactMos.add(mContactMos.get(i));
                }
            }
            // If nothing matches, the empty view covers the list, so rows left over from an
            // earlier search are not visible.
            if (mSearchContactMos.size() > 0) {
                setEmptyShowing(false, "");
                mChatSearchAdapter.notifyDataSetChanged();
            } else {
                setEmptyShowing(true, getString(R.string.search_nothing));
            }
        } else if (mSearchMode == MODE_COURSE_GROUP || mSearchMode == MODE_COURSE_GROUP_SELECT || mSearchMode == MODE_COURSE_GROUP_SHARE) {
            int count = mCourseGroupMos.size();
            mSearchCourseGroupMos.clear();
            for (int i = 0; i < count; i++) {
                if (mCourseGroupMos.get(i).title.contains(searchStr)) {
                    mSearchCourseGroupMos.add(mCourseGroupMos.get(i));
                }
            }
            if (mSearchCourseGroupMos.size() > 0) {
                setEmptyShowing(false, "");
                mChatSearchAdapter.notifyDataSetChanged();
            } else {
                setEmptyShowing(true, getString(R.string.search_nothing));
            }
        } else if (mSearchMode == MODE_GROUP_MEMBER_SELECT) {
            int count = mGroupMemberMos.size();
            mSearchGroupMemberMos.clear();
            for (int i = 0; i < count; i++) {
                if (mGroupMemberMos.get(i).nickName.contains(searchStr)) {
                    mSearchGroupMemberMos.add(mGroupMemberMos.get(i));
                }
            }
            if (mSearchGroupMemberMos.size() > 0) {
                setEmptyShowing(false, "");
                mChatSearchAdapter.notifyDataSetChanged();
            } else {
                setEmptyShowing(true, getString(R.string.search_nothing));
            }
        }
    }

    /**
     * Ends the screen from cancel or back, always with RESULT_OK. Only the two select modes attach
     * data; every other mode returns an intent with no extras.
     */
    private void backResult() {
        Intent intent = new Intent();
        if (mSearchMode == MODE_CONTACT_SELECT) {
            // The full source list is returned, not the filtered one. The search list holds the
            // same object references, so selectMode changes made by row taps show up here.
            intent.putExtra(RESULT_CONTACT, mContactMos);
        } else if (mSearchMode == MODE_COURSE_GROUP_SELECT) {
            intent.putExtra(RESULT_COURSE_GROUP, mCourseGroupMos);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        if (args[0] instanceof MainSearchResp) {
            mSearchContactMos.clear();
            mSearchCourseGroupMos.clear();
            MainSearchResp mainSearchResp = (MainSearchResp) args[0];
            // The list is shown before it is filled, and notifyDataSetChanged below redraws it
            // with the new contents.
            setEmptyShowing(false, "");
            // Groups fill their own list, but the adapter always places contacts first. For
            // example, 1 contact and 2 groups give rows [contact, group, group].
            ArrayList<CourseGroupMo> groupSearchResult = mainSearchResp.data.groupSearchResult;
            if (groupSearchResult != null)
                mSearchCourseGroupMos.addAll(groupSearchResult);

            ArrayList<ContactMo> addressBookSearchResult = mainSearchResp.data.addressBookSearchResult;
            if (addressBookSearchResult != null)
                mSearchContactMos.addAll(addressBookSearchResult);

            // The adapter is created in initData, so this null check only matters if a callback
            // arrives before onCreate has finished.
            if (mChatSearchAdapter != null)
                mChatSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty(Object... args) {
        super.showEmpty(args);
        setEmptyShowing(true, getString(R.string.search_nothing));

    }

    /**
     * Switches between the results list and the empty view. When hiding, content is ignored.
     */
    private void setEmptyShowing(boolean show, String content) {
        if (show) {
            // A ViewStub can be inflated only once, so the wrapper is created on first use and
            // reused after that.
            if (emptyView == null) {
                View emptyViews = viewStubEmpty.inflate();
                emptyView = new UnusualView(this, emptyViews);
            }
            chatSearchRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(content);
            emptyView.setIvContent(R.drawable.no_content);
        } else {
            // If the empty view was never inflated, there is nothing to hide.
            chatSearchRecyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected ChatSearchPresenter getPresenter() {
        return new ChatSearchPresenter(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows one flat list built from three lists. In member mode every row is a member; otherwise
     * contacts come first and course groups follow.
     */
    private class ChatSearchAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_CONTACT) {
                View view = LayoutInflater.from(ChatSearchActivity.this).inflate(R.layout.item_search_contact, parent, false);
                return new ContactViewHolder(view);
            } else if (viewType == TYPE_GROUP_MEMBER) {
                View view = LayoutInflater.from(ChatSearchActivity.this).inflate(R.layout.item_contact, parent, false);
                return new GroupMemberSelectViewHolder(view);
            } else {
                View view = LayoutInflater.from(ChatSearchActivity.this).inflate(R.layout.item_course_group, parent, false);
                return new CourseGroupViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_CONTACT) {
                ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                contactViewHolder.onBind(position);
            } else if (getItemViewType(position) == TYPE_GROUP_MEMBER) {
                GroupMemberSelectViewHolder viewHolder = (GroupMemberSelectViewHolder) holder;
                // Member rows are bound inline, using the position directly, because no other list
                // comes before them in that mode.
                GroupMemberMo groupMemberMo = mSearchGroupMemberMos.get(position);
                viewHolder.mTvName.setText(groupMemberMo.nickName);
                ImageLoaderUtil.loadImage(viewHolder.avatar, groupMemberMo.avatarUrl);
            } else {
                CourseGroupViewHolder courseGroupViewHolder = (CourseGroupViewHolder) holder;
                courseGroupViewHolder.onBind(position);
            }
        }

        @Override
        public int getItemCount() {
            // The three sizes are added together, because in any mode only the relevant lists are
            // filled. For example, 2 contacts and 3 groups give 5 rows.
            return mSearchContactMos.size() + mSearchCourseGroupMos.size() + mSearchGroupMemberMos.size();
        }

        @Override
        public int getItemViewType(int position) {
            // In member mode the check comes before the position test, so every row becomes a
            // member row.
            if (mSearchMode == MODE_GROUP_MEMBER_SELECT) {
                return TYPE_GROUP_MEMBER;
            }
            // With 2 contacts, positions 0 and 1 are contacts and positions 2 and up are course
            // groups.
            if (position < mSearchContactMos.size()) {
                return TYPE_CONTACT;
            } else {
                return TYPE_COURSE_GROUP;
            }
        }
    }

    /**
     * A contact row: avatar, coloured name, a check icon for select mode, and a section header
     * above the first contact.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContactItem;
        private LinearLayout llTypeTitle;
        private ImageView ivCheck;
        private CircleImageView cirPortrait;
        private TextView tvName;

        public ContactViewHolder(View itemView) {
            super(itemView);
            llContactItem = (LinearLayout) getView(itemView, R.id.ll_contact_item);
            llTypeTitle = (LinearLayout) getView(itemView, R.id.ll_type_title);
            ivCheck = (ImageView) getView(itemView, R.id.iv_contact_check);
            cirPortrait = (CircleImageView) getView(itemView, R.id.cir_portrait);
            tvName = (TextView) getView(itemView, com.norletia.live.wb.R.id.tv_name);
        }

        public void onBind(int position) {
            final ContactMo contactMo = mSearchContactMos.get(position);
            ImageLoaderUtil.loadImage(cirPortrait, contactMo.avatarUrl);
            // Passes the name, the current query and colour c1 to CommonUtil.targetColorUtil to
            // produce the text shown.
            tvName.setText(CommonUtil.targetColorUtil(contactMo.nickName, mSearchStr, getResources().getColor(R.color.c1)));
            // The check icon is made visible only in select mode, but its image is set below in
            // every mode.
            if (mSearchMode == MODE_CONTACT_SELECT) {
                ivCheck.setVisibility(View.VISIBLE);
            }
            // selectMode: 0 unchecked, 1 checked, 2 checked and fixed
            if (contactMo.selectMode == 1) {
                ivCheck.setImageResource(R.drawable.ic_contact_check);
            } else if (contactMo.selectMode == 2) {
                ivCheck.setImageResource(R.drawable.ic_contact_checked);
            } else {
                ivCheck.setImageResource(R.drawable.ic_contact_uncheck);
            }

            llContactItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSearchMode == MODE_CONTACT_SELECT) {
                        // A tap toggles only between 0 and 1. A contact with selectMode 2 stays
                        // fixed, and its icon does not change.
                        if (contactMo.selectMode == 1) {
                            contactMo.selectMode = 0;
                            ivCheck.setImageResource(R.drawable.ic_contact_uncheck);
                        } else if (contactMo.selectMode == 0) {
                            contactMo.selectMode = 1;
                            ivCheck.setImageResource(R.drawable.ic_contact_check);
                        }
                    } else if (mSearchMode == MODE_CONTACT_SHARE) {
                        // Share mode returns just the tapped contact and closes the screen right
                        // away.
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_CONTACT, contactMo);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // In any other mode a tap opens the contact's info page, passing the
                        // contact id with the fixed arguments 1 and -1L.
                        ContactInfoActivity.startContactInfoActivity(ChatSearchActivity.this, ContactInfoActivity.MODE_INFO, -1L, contactMo.id);
                    }
                }
            });
            // The header shows only on the first contact row. It is hidden explicitly on other
            // rows because holders are reused.
            if (position == 0) {
                llTypeTitle.setVisibility(View.VISIBLE);
            } else {
                llTypeTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A course group row, placed after all contact rows. A tap either returns the group or opens
     * its group chat.
     */
    private class CourseGroupViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llCourseGroupItem;
        private LinearLayout llTypeTitle;
        private ImageView ivCheck;
        private CircleImageView cirPortrait;
        private TextView tvName;

        public CourseGroupViewHolder(View itemView) {
            super(itemView);
            llCourseGroupItem = (LinearLayout) getView(itemView, R.id.ll_course_group_item);
            llTypeTitle = (LinearLayout) getView(itemView, R.id.ll_type_title);
            ivCheck = (ImageView) getView(itemView, R.id.iv_contact_check);
            cirPortrait = (CircleImageView) getView(itemView, R.id.cir_portrait);
            tvName = (TextView) getView(itemView, com.norletia.live.wb.R.id.tv_name);
        }

        public void onBind(int position) {
            // Subtracts the contact count to get the group index. For example, with 2 contacts,
            // position 3 binds group index 1.
            final CourseGroupMo courseGroupMo = mSearchCourseGroupMos.get(position - mSearchContactMos.size());
            ImageLoaderUtil.loadImage(cirPortrait, courseGroupMo.avatarUrl);
            tvName.setText(CommonUtil.targetColorUtil(courseGroupMo.title, mSearchStr, getResources().getColor(R.color.c1)));
            // Shows the header on the first group row, with a top margin of 18 pixels that
            // separates it from the contacts above.
            if (position - mSearchContactMos.size() == 0) {
                llTypeTitle.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTypeTitle.getLayoutParams();
                layoutParams.setMargins(0, 18, 0, 0);
                llTypeTitle.setLayoutParams(layoutParams);
            } else {
                llTypeTitle.setVisibility(View.GONE);
            }

            llCourseGroupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share mode returns only the tapped group; every other mode tries to open its
                    // chat.
                    if (mSearchMode == MODE_COURSE_GROUP_SHARE) {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_COURSE_GROUP, courseGroupMo);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        getConversion(courseGroupMo);
                    }
                }
            });
        }
    }

    /**
     * Opens the group chat only while the IM client is connected; if it is not, the tap does
     * nothing.
     */
    private void getConversion(final CourseGroupMo courseGroupMo) {
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            // The group id is turned into a string to use as the GROUP conversation id.
            ABCIMClient.getInstance().getConversation(ConversationType.GROUP, String.valueOf(courseGroupMo.id), new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation abcConversation) {
                    // An existing conversation opens at once, together with the stored user info.
                    // A null result leads to creating the conversation instead.
                    if (abcConversation != null) {
                        Intent intent = new Intent(ChatSearchActivity.this, ChatActivity.class);
                        intent.putExtra("ABCConversation", abcConversation);
                        intent.putExtra("AbcUserInfo", SharePreferencesUtil.getInstance(ChatSearchActivity.this).getUserMo());
                        startActivity(intent);
                    } else {
                        doCreateConversation(courseGroupMo);

                    }
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {

                }
            });
        }
    }

    /**
     * Builds a GROUP conversation from the group's id, title and avatar, stamps it with the
     * current time, and creates or updates it on the client.
     */
    private void doCreateConversation(CourseGroupMo groupMo) {
        // The connection is checked again here because this runs from an asynchronous callback.
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            ABCConversation conversation = new ABCConversation();
            conversation.setConversationId(String.valueOf(groupMo.id));
            conversation.setConversationTitle(groupMo.title);
            conversation.setTime(System.currentTimeMillis());
            conversation.setPortraitUrl(groupMo.avatarUrl);
            conversation.setConversationType(ConversationType.GROUP);
            ABCIMClient.getInstance().createOrUpdateConversation(conversation, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation abcConversation) {
                    // Opens the chat with the conversation returned by the client rather than the
                    // local one built above.
                    Intent intent = new Intent(ChatSearchActivity.this, ChatActivity.class);
                    intent.putExtra("ABCConversation", abcConversation);
                    intent.putExtra("AbcUserInfo", SharePreferencesUtil.getInstance(ChatSearchActivity.this).getUserMo());
                    startActivity(intent);
                }

                @Override
                public void onError(ABCErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * A member row for MODE_GROUP_MEMBER_SELECT; tapping it returns that member to the caller and
     * closes the screen.
     */
    private class GroupMemberSelectViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView avatar;
        private final TextView mTvName;
        private final ConstraintLayout mRootView;

        public GroupMemberSelectViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.cir_portrait);
            mTvName = (TextView) itemView.findViewById(com.norletia.live.wb.R.id.tv_name);
            mRootView = (ConstraintLayout) itemView.findViewById(R.id.ll_contact_item);
            // The listener is set once per holder, so it reads the row position at tap time
            // instead of storing one from binding.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The cast makes Java choose the Parcelable overload of putExtra for the
                    // member.
                    intent.putExtra("groupMemberMo", (Parcelable) mSearchGroupMemberMos.get(getLayoutPosition()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
}

/*
 * Shows the chat tab's conversation list, which it loads from the IM client into mConversations
 * and renders through a RecyclerView adapter. onResume either fetches an IM token through the
 * presenter or connects with a cached one, and once connected refreshData reloads the
 * conversations and the unread count. RxBus handlers running on the main thread reload, reorder,
 * remove or mark conversations read when events are posted. Conversations missing a title or
 * portrait URL are parked in mCanUpdateConversation while the presenter looks up user or group
 * info; onSuccess routes each answer by its request type to updateConversation, which saves the
 * conversation and moves it into place. An empty list triggers a course recommendation request
 * whose result picks between a recommend view and a plain empty view, each inflated once from a
 * ViewStub.
 */
package com.norletia.imkit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.GetUserResp;
import com.abc.agency.baseapi.resp.QueryImTokenResp;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.openclass.OpenClassActivity;
import com.abc.agency.baseui.ui.activity.user.AddPhoneActivity;
import com.abc.agency.baseui.ui.adapter.viewholder.CoursePriceViewHolder;
import com.abc.agency.baseui.ui.fragment.ActionBarFragment;
import com.abc.agency.baseui.ui.view.menupopwindow.MenuPopupWindow;
import com.abc.agency.baseui.ui.view.menupopwindow.PopupWindowMenuMo;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.UnusualView;
import com.abc.agency.baseui.ui.widget.recommend.RecommendEmptyView;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCConnectionStatusListener;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.messages.GroupNotifyMessage;
import com.norletia.imkit.presenter.TabChatPresenter;
import com.norletia.imkit.system.SystemMessage;
import com.norletia.imkit.ui.adapter.ConversationsAdapter;
import com.norletia.imkit.ui.contact.ContactActivity;
import com.norletia.imkit.ui.groupnotify.GroupNotifyActivity;
import com.norletia.imkit.ui.newfriend.NewFriendActivity;
import com.norletia.imkit.ui.search.ChatSearchActivity;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers with RxBus and as an IM connection listener in onCreate and unregisters both in
 * onDestroy, so events and connection changes reach this fragment between those two calls.
 */
public class TabConversationFragment extends ActionBarFragment implements ABCConnectionStatusListener {


    private ChatSearchView chatSearchView;
    private RecyclerView conversationRecyclerView;
    /**
     * Passed to the adapter's constructor; code here changes this list and then issues adapter
     * notify calls with indices into it.
     */
    private ArrayList<ABCConversation> mConversations = new ArrayList<>();
    private ConversationsAdapter mConversationsAdapter;

    /**
     * Inflated at most once, into the plain empty view held by emptyView.
     */
    ViewStub viewTeacherStubEmpty;
    /**
     * Inflated at most once, into the recommend view held by studentEmptyView.
     */
    ViewStub viewStudentStubEmpty;
    private UnusualView emptyView;
    private RecommendEmptyView studentEmptyView;

    ArrayList<PopupWindowMenuMo> mChatAddOptions;
    MenuPopupWindow mChatAddOptionPopupWindow;

    private TabChatPresenter mTabChatPresenter;
    /**
     * Starts true so the first load looks up missing titles and portraits; getAllConversion clears
     * it after each load, and syncEnd sets it again, so lookups run only on the first load and on
     * the first load after each sync end.
     */
    private boolean isSyncEnd = true;
    private OpenClassListener teacherOpenClassListener;

    /**
     * Created on first use; keys come from getConversionKey, and an entry is removed once its
     * updated conversation has been saved.
     */
    private Map<String, ABCConversation> mCanUpdateConversation;

    public TabConversationFragment() {
    }

    public void setOpenClassListener(OpenClassListener openClassListener) {
        this.teacherOpenClassListener = openClassListener;
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fg_conversation_list, null, false);
        chatSearchView = view.findViewById(R.id.chat_search_view);
        conversationRecyclerView = view.findViewById(R.id.conversation_recycler_view);
        // The view_stub_empty stub holds the plain empty view and view_stub_recycler_view holds
        // the recommend view.
        viewTeacherStubEmpty = view.findViewById(R.id.view_stub_empty);
        viewStudentStubEmpty = view.findViewById(R.id.view_stub_recycler_view);
        return view;
    }

    @Override
    protected void initData() {
        // Built here, but the bar set up by initStudentBar opens the add-friend dialog directly;
        // only the plus icon in initTeacherBar shows this popup.
        initChatAddPopupWindow();
        mTitleBar.setTitleColor(getResources().getColor(com.norletia.sdk.R.color.b1));
        initStudentBar();
        mTitleBar.setTitle(getString(R.string.chat_str));



        mConversationsAdapter = new ConversationsAdapter(getActivity(),
                mConversations,
                new ConversationsAdapter.OnConversationClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // The clicked item is read from the adapter's data at the given position.
                        ABCConversation chatConversation = mConversationsAdapter.getData().get(pos);
                        //System的消息，点击也是清除
                        if (chatConversation.getConversationType() == ConversationType.SYSTEM) {
                            // Both callbacks are empty, so navigation below goes ahead without
                            // waiting for the read state to be saved or checking whether saving
                            // failed.
                            ABCIMClient.getInstance().updateConversationMsgRead(chatConversation, new ABCResultCallback<ABCConversation>() {
                                @Override
                                public void onSuccess(ABCConversation chatConversation) {
                                }

                                @Override
                                public void onError(ABCErrorCode errorCode) {
                                }
                            });
                            // The cast assumes a SYSTEM conversation's latest message holds a
                            // SystemMessage; any other content type throws ClassCastException
                            // here.
                            final SystemMessage systemMessage = (SystemMessage) chatConversation.getMessage().getMessageContent();
                            if (systemMessage != null) {
                                // Any system type other than this one, including an unknown value,
                                // opens the group notify screen.
                                if (systemMessage.getSystemType().equals("2:1")) {
                                    //好友通知
                                    NewFriendActivity.startNewFriendActivity(getActivity());
                                } else {
                                    GroupNotifyActivity.startGroupNotifyActivity(getActivity());
                                }
                            }
                            // Stored system notify ids are cleared after navigation has started.
                            IMUtil.getInstance().cleanSystemNotifyIds();
                        } else {
                            ChatActivity.startChatActivity(getActivity(), chatConversation);
                        }
                    }

                    @Override
                    public void onItemLongClick(int pos) {

                        // Captured when the long press happens, so confirming deletes that
                        // conversation even if the list shifts while the dialog is open.
                        final ABCConversation abcConversation = mConversations.get(pos);

                        // Only onConfirm acts; cancelling leaves the conversation untouched.
                        CommonDialog dialog = new CommonDialog(getActivity(),
                                1,
                                getString(R.string.delete_conversation),
                                "",
                                getString(R.string.cancel),
                                getString(R.string.confirm_str),
                                new CommonDialog.DialogListner() {
                                    @Override
                                    public void onConfirm() {

                                        delConversations(abcConversation);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        dialog.show();
                    }

                    @Override
                    public void onDragStateChanged(int index) {
                        ABCConversation chatConversation = mConversations.get(index);
                        // The unread count is zeroed on the local object, IMUtil is told to mark
                        // it read, and then only that row is redrawn.
                        chatConversation.setUnreadMessageCount(0);
                        IMUtil.getInstance().makeReadConversation(chatConversation);
                        mConversationsAdapter.notifyItemChanged(index);
                    }
                });
        conversationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationRecyclerView.setAdapter(mConversationsAdapter);
        //防止闪烁
        ((SimpleItemAnimator) conversationRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


    }

    private void initTeacherBar() {

        mTitleBar.addRightTextView(getString(R.string.chat_contact), getResources().getColor(R.color.b7), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.startContactActivity(getActivity(), ContactActivity.MODE_LIST);
                ABCDotUtil.onEvent(getContext(),"contacts");
            }
        });
        mTitleBar.addRightImage(R.drawable.ic_navbar_open_white, view -> {
            // The x offset of half the icon width makes the popup start at the icon's horizontal
            // center.
            mChatAddOptionPopupWindow.showAsDropDown(view, view.getWidth() / 2, 0);
        });

    }

    /**
     * Contact text opens the contact list; the plus icon opens the add-friend dialog without going
     * through the popup menu.
     */
    private void initStudentBar() {

        mTitleBar.addRightTextView(getString(R.string.chat_contact), getResources().getColor(com.norletia.sdk.R.color.b2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.startContactActivity(getActivity(), ContactActivity.MODE_LIST);
            }
        });
        mTitleBar.addRightImage(R.drawable.ic_navbar_open_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFriendDialog();
            }
        });
    }


    @Override
    protected void initListener() {
        super.initListener();
        chatSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search in the tab-chat mode instead of filtering this list in place.
                ChatSearchActivity.startChatSearchActivity(getActivity(),ChatSearchActivity.MODE_TAB_CHAT);
            }
        });

    }

    private void initChatAddPopupWindow() {

        mChatAddOptions = new ArrayList<>();
        // The ids 0 and 1 given here are the cases handled in the click listener below; changing
        // one requires changing the other.
        mChatAddOptions.add(new PopupWindowMenuMo(getString(R.string.chat_add_coursegroup), 0, R.drawable.chat_add_coursegroup));
        mChatAddOptions.add(new PopupWindowMenuMo(getString(R.string.chat_add_friend), 1, R.drawable.chat_add_friend));


        mChatAddOptionPopupWindow = new MenuPopupWindow(getActivity());
        mChatAddOptionPopupWindow.setOnItemClickListener(mo -> {
            switch (mo.id) {
                case 0:
                    ContactActivity.startContactActivity(getActivity(), ContactActivity.MODE_SELECT);
                    break;
                case 1:
                    showAddFriendDialog();
                    ABCDotUtil.onEvent(getContext(),"addFriends");
                    break;
            }
            // Dismissed after every click, including an id that no case handles.
            mChatAddOptionPopupWindow.dismiss();
        });

        mChatAddOptionPopupWindow.setData(mChatAddOptions);
    }

    /**
     * Empty input only shows a toast and keeps the flow going; a valid mobile number is sent to
     * the presenter as request type 0, which is TYPE_ADD_FRIEND, so its success shows the
     * add-friend toast in onSuccess; any other input shows the not-exist toast.
     */
    private void showAddFriendDialog() {
        CommonDialog dialog = new CommonDialog(getActivity(),
                2,
                getString(R.string.chat_add_friend),
                "",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new CommonDialog.DialogEditListner() {
                    @Override
                    public void onConfirm(String info) {
                        if (TextUtils.isEmpty(info)) {
                            ToastUtils.showShort(R.string.input_phone);
                            return;
                        }

                        if (CommonUtil.isMobile(info)) {
                            mTabChatPresenter.addFriendByMobile(0, info);
                        } else {
                            ToastUtils.showShort(R.string.contact_not_exist);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();
        // Hint and phone keypad input type are applied after show().
        dialog.setEditTextHint(getString(R.string.input_phone));
        dialog.setEditType(InputType.TYPE_CLASS_PHONE);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        // Connection changes arrive in onConnectStatusChange, which reloads the list once
        // connected.
        ABCIMClient.getInstance().registerOnConnectListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Three cases: no cached token, cached token but not connected, or already connected.
        String cacheToken = SharePreferencesUtil.getInstance(getActivity()).getCacheToken();
        if (TextUtils.isEmpty(cacheToken)) {
            // The token answer comes back in onSuccess as TYPE_IM_TOKEN, which caches it, connects
            // and reloads.
            mTabChatPresenter.queryImToken(TYPE_IM_TOKEN);
        } else {

            // Connecting uses the stored user id, the cached token and the device UUID; the reload
            // happens when the connection reports STATE_CONNECTED. With no stored user, no connect
            // is attempted and the list is not reloaded here.
            if (ABCIMClient.getInstance().getConnectState() != ABCConnectState.STATE_CONNECTED) {
                UserMo userMo = SharePreferencesUtil.getInstance(getActivity()).getUserMo();
                if (null != userMo)
                    ABCIMClient.getInstance().connectWithToken(getActivity(),
                            userMo.getUid(),
                            cacheToken, SharePreferencesUtil.getInstance(BaseApiApp.getAppCtx()).getDeviceUUID());
            } else {
                // Already connected, so the list and unread count are reloaded at once.
                refreshData();
            }
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Shared reload path for resume, connection, token, pull-to-refresh, agency change and refresh
     * events: reloads the conversation list and asks IMUtil for the unread count.
     */
    private void refreshData() {

        getAllConversion();

        IMUtil.getInstance().requestUnRead();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the two registrations in onCreate.
        RxBus.get().unregister(this);
        ABCIMClient.getInstance().unRegisterOnConnectListener(this);
    }


    /**
     * Request type codes passed to the presenter; each answer returns its code as response[0], and
     * onSuccess dispatches on it.
     */
    private static final int TYPE_UNREAD_COUNT = 1;
    private static final int TYPE_IM_TOKEN = 2;
    private static final int TYPE_IM_PRIVATE_INFO = 3;
    private static final int TYPE_IM_GROUP_INFO = 4;
    private static final int TYPE_ADD_FRIEND = 0;
    private static final int TYPE_RECOMMEND = 5;

    @Override
    public void onSuccess(Object... response) {
        super.onSuccess(response);

        int type = (int) response[0];
        // Any successful answer ends a pull-to-refresh on the recommend view, if it exists.
        if (null != studentEmptyView)
            studentEmptyView.refreshComplete();
        if (type == TYPE_IM_TOKEN && response.length > 1) {
            QueryImTokenResp resp = (QueryImTokenResp) response[1];

            if (resp != null) {
                // The token is cached before connecting, so a later onResume takes the
                // cached-token branch.
                SharePreferencesUtil.getInstance(getActivity()).setCacheToken(resp.data);
                UserMo userMo = SharePreferencesUtil.getInstance(getActivity()).getUserMo();
                if (null != userMo && resp != null)
                    ABCIMClient.getInstance().connectWithToken(getActivity(),
                            userMo.getUid(),
                            resp.data,
                            SharePreferencesUtil.getInstance(BaseApiApp.getAppCtx()).getDeviceUUID());
            }

            // Runs even when the token answer is null, so the list still loads from the client.
            refreshData();

        } else if (type == TYPE_IM_PRIVATE_INFO) {
            GetUserResp resp = (GetUserResp) response[1];
            // A non-empty uid is required because it builds the key that finds the parked
            // conversation.
            if (resp != null && resp.data != null && !TextUtils.isEmpty(resp.data.getUid()))
                updateConversation(getConversionKey(resp.data.getUid(), ConversationType.PRIVATE), resp.data.getDisplayName(), resp.data.getAvatarUrl());

        } else if (type == TYPE_IM_GROUP_INFO) {

            GroupInfoResp resp = (GroupInfoResp) response[1];
            if (resp != null && resp.data != null)
                updateConversation(getConversionKey(String.valueOf(resp.data.id), ConversationType.GROUP), resp.data.title, resp.data.avatarUrl);
        } else if (type == TYPE_ADD_FRIEND) {
            ToastUtils.showShort(R.string.add_friend_request);
        } else if (type == TYPE_RECOMMEND) {
            // A null payload or an empty list shows the plain empty view.
            if (response[1] != null) {
                // Unchecked cast; the payload of TYPE_RECOMMEND is taken to be a list of courses.
                List<CourseMo> data = (List<CourseMo>) response[1];
                if (data.size() > 0) {
                    // Stored so the recommend view's callbacks read the latest courses.
                    studentData = data;
                    showStudentEmptyView();
                } else {
                    showOnlyStudentEmptyView();
                }

            } else {
                showOnlyStudentEmptyView();
            }

        }
    }

    /**
     * Read lazily by the recommend listener, so it must be set before showStudentEmptyView runs;
     * replaced by each non-empty recommendation.
     */
    private List<CourseMo> studentData = null;

    /**
     * Hides the recommend view and shows the plain empty view, inflating it on first use.
     */
    private void showOnlyStudentEmptyView() {

        if (null != studentEmptyView)
            studentEmptyView.setVisibility(View.GONE);

        if (emptyView == null) {
            // A ViewStub can be inflated only once, so the null check on emptyView stops a second
            // inflate call.
            View view = viewTeacherStubEmpty.inflate();
            emptyView = new UnusualView(getActivity(), view);
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setTitle(getString(R.string.empty_stundet));
        emptyView.setIvContent(R.drawable.empty_conversation);
    }

    /**
     * Hides the plain empty view and shows the recommend view filled from studentData, inflating
     * it on first use.
     */
    private void showStudentEmptyView() {

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (studentEmptyView == null) {
            // The cast requires the stub's layout root to be a RecommendEmptyView.
            studentEmptyView = (RecommendEmptyView) viewStudentStubEmpty.inflate();
            studentEmptyView.showDefaultEmpty(R.drawable.empty_conversation, R.string.empty_stundet);

        }
        studentEmptyView.setVisibility(View.VISIBLE);
        // A new listener is set on every call; all its methods read the studentData field when
        // called, not a snapshot.
        studentEmptyView.setRecommendViewHolder(new RecommendEmptyView.RecommendTypeListener<CoursePriceViewHolder>() {
            @Override
            public CoursePriceViewHolder getViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_course_discover, parent, false);
                return new CoursePriceViewHolder(view, studentData, (context, position) -> {
                    // The click position is taken as one-based against studentData, so position 1
                    // opens studentData index 0, while bindViewData indexes studentData by
                    // position directly.
                    CourseMo courseMo = studentData.get(position - 1);
                    if (context != null && courseMo != null) {
                        // Course details open through an implicit intent whose action is the
                        // package name plus a fixed suffix, carrying the course id as the
                        // "course_id" extra.
                        Intent intent = new Intent(getContext().getPackageName() + ".MESSAGE_COURSE_DETAIL");
                        intent.putExtra("course_id", courseMo.id);
                        getContext().startActivity(intent);
                    }
                });
            }

            @Override
            public int getCount() {
                return studentData.size();
            }

            @Override
            public void bindViewData(int position, CoursePriceViewHolder holder) {
                holder.bindData(getContext(), studentData.get(position), position);
            }

            @Override
            public void onRefreshBegin() {
                // Pull-to-refresh reloads conversations; if the list is still empty, the load
                // requests recommendations again.
                refreshData();
            }
        });
        studentEmptyView.refresh();
    }

    /**
     * Acts only on conversations parked by saveCanUpdateConversation; answers for unknown keys are
     * ignored. The new title and portrait are set on the parked object and saved through the IM
     * client; on success the key is removed and the conversation is placed in the list, while on
     * error the entry stays parked.
     */
    private void updateConversation(String conversationKey, String title, String photoUrl) {
        if (mCanUpdateConversation == null || mCanUpdateConversation.get(conversationKey) == null)
            return;

        ABCConversation abcConversation = mCanUpdateConversation.get(conversationKey);
        abcConversation.setConversationTitle(title);
        abcConversation.setPortraitUrl(photoUrl);
        ABCIMClient.getInstance().createOrUpdateConversation(abcConversation, new ABCResultCallback<ABCConversation>() {
            @Override
            public void onSuccess(ABCConversation abcConversation) {
                mCanUpdateConversation.remove(getConversionKey(abcConversation.getConversationId(), abcConversation.getConversationType()));
                changeConversation(abcConversation);
            }

            @Override
            public void onError(ABCErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onError(Object... response) {
        super.onError(response);
        if (response[0] instanceof Integer) {
            int type = (int) response[0];

        }
    }


    /**
     * An empty list hides the RecyclerView and requests five recommended courses, whose answer in
     * onSuccess picks the empty view to show; a non-empty list shows the RecyclerView and hides
     * both empty views.
     */
    private void setEmptyShowing(boolean isEmpty, String message) {
        if (null != studentEmptyView) {
            studentEmptyView.refreshComplete();
        }
        if (isEmpty) {
            conversationRecyclerView.setVisibility(View.GONE);
            mTabChatPresenter.getCourseRecommend(5);
        } else {
            conversationRecyclerView.setVisibility(View.VISIBLE);

            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
            if (null != studentEmptyView) {
                studentEmptyView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Without a stored user or mobile number, the add-phone screen opens with the create-course
     * request code; otherwise the open-class screen opens and an event is logged.
     */
    private void openClassOrAddPhone(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        UserMo userMo = SharePreferencesUtil.getInstance(activity).getUserMo();
        if (userMo == null || TextUtils.isEmpty(userMo.mobile)) {
            AddPhoneActivity.startAddPhoneActivity(activity, AddPhoneActivity.CREATE_COURSE_REQUEST_CODE);
        } else {

            //预约开课
            OpenClassActivity.startOpenClassActivity(activity, 0, null, 1, null, null);
            ABCDotUtil.onEvent(activity,"bookCreate");
        }

    }


    /**
     * 消息列表
     */
    public void getAllConversion() {

        // Replaces the whole list with the client's conversations. While isSyncEnd is true, each
        // private or group conversation lacking a title or portrait URL is also parked and looked
        // up.
        ABCIMClient.getInstance().getAllConversion(new ABCResultCallback<List<ABCConversation>>() {
            @Override
            public void onSuccess(List<ABCConversation> chatConversations) {
                for (int i = chatConversations.size() - 1; i >= 0; i--) {
                    if (isSyncEnd && (TextUtils.isEmpty(chatConversations.get(i).getConversationTitle())
                            || TextUtils.isEmpty(chatConversations.get(i).getPortraitUrl()))) {
                        // Private and group chats are both recorded and queried here.
                        if (chatConversations.get(i).getConversationType() == ConversationType.PRIVATE) {
                            //私聊
                            saveCanUpdateConversation(chatConversations.get(i));
                            mTabChatPresenter.queryUserInfo(TYPE_IM_PRIVATE_INFO, chatConversations.get(i).getConversationId());
                        } else if (chatConversations.get(i).getConversationType() == ConversationType.GROUP) {
                            //群聊
                            saveCanUpdateConversation(chatConversations.get(i));
                            // parseLong requires a group conversation id to be numeric; a
                            // non-numeric id throws NumberFormatException.
                            mTabChatPresenter.queryGroupInfo(TYPE_IM_GROUP_INFO, Long.parseLong(chatConversations.get(i).getConversationId()), false);
                        }
                    }
                }

                // Cleared after the loop so later loads skip lookups until the next sync_end
                // event.
                isSyncEnd = false;
                // Cleared before refilling; the notifyDataSetChanged at the end covers both the
                // filled and the empty case.
                mConversations.clear();
                if (chatConversations.size() > 0) {
                    mConversations.addAll(chatConversations);
                    setEmptyShowing(false, "");

                } else {
                    setEmptyShowing(true, getString(R.string.empty_conversation));
                }
                mConversationsAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(ABCErrorCode iMErrorCode) {

            }
        });
    }


    /**
     * Deletes through the IM client; on success the conversation is marked read so the unread
     * total is requested again, and it is then removed from the list.
     */
    private void delConversations(ABCConversation chatConversation) {
        ABCIMClient.getInstance().removeConversation(
                chatConversation.getConversationType(),
                chatConversation.getConversationId(),
                chatConversation.getTarget(),
                new ABCResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bv) {

                        readConversation(chatConversation);

                        // Searched by id when the callback runs, because the list may have changed
                        // since the delete started.
                        int pos = getConversationPos(chatConversation.getId());
                        // the item may already have been removed by another event
                        if (pos != -1) {
                            mConversations.remove(pos);
                            mConversationsAdapter.notifyItemRemoved(pos);
                        }
                        // Removing the last conversation switches to the empty state and requests
                        // recommendations.
                        if (mConversations.size() <= 0) {
                            setEmptyShowing(true, getString(R.string.empty_conversation));
                        }
                    }

                    @Override
                    public void onError(ABCErrorCode iMErrorCode) {

                    }
                });

    }

    /**
     * Marks the conversation read and, only on success, asks IMUtil for the unread total again.
     */
    private void readConversation(ABCConversation chatConversation) {
        ABCIMClient.getInstance().updateConversationMsgRead(chatConversation, new ABCResultCallback<ABCConversation>() {
            @Override
            public void onSuccess(ABCConversation chatConversation) {
                IMUtil.getInstance().requestUnRead();
            }

            @Override
            public void onError(ABCErrorCode errorCode) {

            }
        });
    }

    /**
     * Inserts or replaces a conversation and keeps the list sorted by ABCConversation's natural
     * order. The empty state is cleared first, so the list is shown even when this is the first
     * conversation.
     */
    private void changeConversation(ABCConversation chatConversation) {

        setEmptyShowing(false, "");
        int pos = getConversationPos(chatConversation.getId());
        if (pos != -1) {
            mConversations.set(pos, chatConversation);
        } else {
            mConversations.add(chatConversation);
        }
        Collections.sort(mConversations);

        // Searched again because sorting can move the conversation to a different index.
        int newPos = getConversationPos(chatConversation.getId());
        // A new item is notified as inserted. When sorting moved the item, every row from the
        // lower of its old and new positions to the end is refreshed, for example with 10 items
        // and positions 3 and 5, rows 3 to 9 are refreshed; otherwise only that one row changes.
        if (pos == -1) {
            mConversationsAdapter.notifyItemInserted(newPos);
        } else if (pos != newPos) {
            int start = Math.min(pos, newPos);
            mConversationsAdapter.notifyItemRangeChanged(start, mConversations.size() - start);
        } else {
            mConversationsAdapter.notifyItemChanged(newPos);
        }
    }

    /**
     * Linear search by getId; returns -1 for a null id or no match.
     */
    public int getConversationPos(String id) {
        int num = mConversations.size();
        if (id != null)

            for (int i = 0; i < num; i++) {
                if (id.equals(mConversations.get(i).getId()))
                    return i;
            }

        return -1;
    }

    /**
     * Matches on conversation id and type together, so a private and a group chat with the same id
     * are told apart; returns -1 for a null target or no match.
     */
    public int getConversationPos(ConversationType chatType, String target) {
        int num = mConversations.size();
        if (target == null) {
            return -1;
        }
        for (int i = 0; i < num; i++) {
            if (target.equals(mConversations.get(i).getConversationId()) && chatType == mConversations.get(i).getConversationType())
                return i;
        }
        return -1;

    }

    /**
     * -1 is ignored. Removing the only remaining item starts the empty flow and hides the list
     * instead of notifying an item removal.
     */
    private void removeConversationItem(int pos) {
        if (pos != -1) {
            if (mConversations.size() == 1) {
                mConversations.remove(pos);
                setEmptyShowing(true, getString(R.string.empty_conversation));
            } else {
                mConversations.remove(pos);
                mConversationsAdapter.notifyItemRemoved(pos);
            }
        }
    }


    /**
     * Any post on this tag reloads the list and unread count, whatever object it carries.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh_conersion")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefrshConverstion(Object object) {
        refreshData();
    }


    /**
     * A private or group conversation missing a title or portrait is parked and looked up, and it
     * reaches the list only when updateConversation saves it; if that lookup or save fails, it
     * stays out until the next full load. Complete conversations go straight to
     * changeConversation.
     */
    @Subscribe(
            tags = {
                    @Tag("ConversationEvent")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onConverstionChange(ABCConversation abcConversation) {
        //更新混乱的会话
        if (abcConversation.getConversationType() == ConversationType.PRIVATE
                && (TextUtils.isEmpty(abcConversation.getPortraitUrl()) || TextUtils.isEmpty(abcConversation.getConversationTitle()))) {
            saveCanUpdateConversation(abcConversation);
            mTabChatPresenter.queryUserInfo(TYPE_IM_PRIVATE_INFO, abcConversation.getConversationId());
        } else if (abcConversation.getConversationType() == ConversationType.GROUP
                && (TextUtils.isEmpty(abcConversation.getPortraitUrl()) || TextUtils.isEmpty(abcConversation.getConversationTitle()))) {
            saveCanUpdateConversation(abcConversation);
            // Same numeric requirement on group conversation ids as in getAllConversion.
            mTabChatPresenter.queryGroupInfo(TYPE_IM_GROUP_INFO, Long.parseLong(abcConversation.getConversationId()), false);
        } else {

            changeConversation(abcConversation);
        }
    }

    /**
     * A second conversation with the same key replaces the first, so the latest object is the one
     * updated.
     */
    private void saveCanUpdateConversation(ABCConversation abcConversation) {
        if (mCanUpdateConversation == null)
            mCanUpdateConversation = new HashMap<>();
        mCanUpdateConversation.put(getConversionKey(abcConversation.getConversationId(), abcConversation.getConversationType()), abcConversation);
    }

    public String getConversionKey(String conversationId, ConversationType type) {
        // %1s and %2s are minimum widths, not argument positions, so a type value printing as one
        // character gets a leading space: id "7" with value 1 gives "7: 1". Parking and lookup
        // both build keys here, so they still match.
        return String.format("%1s:%2s", conversationId, type.getValue());
    }


    @Subscribe(
            tags = {
                    @Tag("sync_ing")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void syncIng(Boolean sync) {
        //会话加载中
        showContentLoading();
    }


    @Subscribe(
            tags = {
                    @Tag("conversation_remove")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void removeConversation(ABCMessageContent content) {


        if (content instanceof SystemMessage) {
            int pos;
            SystemMessage systemMessage = (SystemMessage) content;
            // Only two system type values are handled; other system messages remove nothing.
            if (systemMessage.getSystemType().equals("1:3")) {
                //解散群
                String groupId = systemMessage.imGroupId;
                pos = getConversationPos(ConversationType.GROUP, groupId);
                removeConversationItem(pos);
            } else if (systemMessage.getSystemType().equals("2:2")) {
                //删除好友
                String userId = systemMessage.imUserId;
                pos = getConversationPos(ConversationType.PRIVATE, userId);
                removeConversationItem(pos);
            }

        } else if (content instanceof GroupNotifyMessage) {
            GroupNotifyMessage groupNotifyMessage = (GroupNotifyMessage) content;
            // Only group notify messages of type 2 remove anything; the numeric group id becomes a
            // string to match conversation ids.
            if (groupNotifyMessage.type == 2) {
                String id = String.valueOf(groupNotifyMessage.getGroupId());
                int removePos = getConversationPos(ConversationType.GROUP, id);
                removeConversationItem(removePos);
            }
        }

    }


    @Subscribe(
            tags = {
                    @Tag("sync_end")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void syncEnd(Boolean sync) {
        hideContentLoading();
        isSyncEnd = true;
        getAllConversion();
    }


    @Subscribe(
            tags = {
                    @Tag("MAKE_ALL_READ")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void makeAllRead(Object object) {
        // Zeroes the unread count of each conversation held here; no IM client call is made, then
        // every row is redrawn.
        synchronized (mConversations) {

            for (ABCConversation chatConversation : mConversations) {
                chatConversation.setUnreadMessageCount(0);

            }
        }

        mConversationsAdapter.notifyDataSetChanged();
    }

    @Subscribe(
            tags = {
                    @Tag("system_change_agency")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onChangeAgency(SystemMessage object) {
        LogUtils.i("pq", "TabConversationFragment,机构切换");
        if (object != null) {
            String orgId = object.orgId;
            if (!TextUtils.isEmpty(orgId)) {
                ABCIMClient.getInstance().setTarget(orgId);
                refreshData();
            } else {
                LogUtils.e("server: null orgId");
            }
        }

    }


    @Override
    public void onConnectStatusChange(ABCConnectState state) {

        if (state == ABCConnectState.STATE_CONNECTED) {
            refreshData();
        }


    }

    @Override
    protected BasePresenter getPresenter() {

        // Created once on first call and reused; the rest of this class calls mTabChatPresenter
        // directly.
        if (mTabChatPresenter == null) {
            mTabChatPresenter = new TabChatPresenter(getActivity());
        }
        return mTabChatPresenter;
    }

    @Override
    public void onFail(int requestCode) {


    }
}

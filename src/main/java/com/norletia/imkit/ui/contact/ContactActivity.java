/*
 * Shows the user's contacts in a lettered, indexed list and runs one of several flows picked by
 * the mode extra: plain browsing, picking people for a new group, removing or adding group
 * members, picking a contact to share to, or turning a private chat into a group. initData reads
 * the extras, sets the toolbar action for the mode and asks ContactPresenter for either friends or
 * group members. Results come back through onSuccess, which refills mContactMos in place and,
 * where a group is involved, merges group members through updateContactInfo before refreshing.
 * Each ContactMo carries selectMode: 0 unchecked, 1 checked by the user, 2 checked and locked. The
 * list, the adapter, the sticky-header decoration and the IndexBar all read that same list.
 */
package com.norletia.imkit.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.ContactMo;
import com.abc.agency.baseapi.mo.im.GroupMemberMo;
import com.abc.agency.baseapi.mo.indexBarMo.suspension.SuspensionDecoration;
import com.abc.agency.baseapi.resp.im.ContactListResp;
import com.abc.agency.baseapi.resp.im.GroupAddResp;
import com.abc.agency.baseapi.resp.im.GroupMemberResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.IndexBar.widget.IndexBar;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.agency.baseui.utils.resultback.ResultBack;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.ContactPresenter;
import com.norletia.imkit.ui.coursegroup.CourseGroupActivity;
import com.norletia.imkit.ui.coursegroup.GroupCreateActivity;
import com.norletia.imkit.ui.search.ChatSearchActivity;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactActivity extends ActionBarActivity<ContactPresenter> {

    /**
     * Intent extra keys written by the startContactActivity overloads and read back once in
     * initData.
     */
    private final static String CONTACT_MODE = "contact_mode";
    private final static String CONTACT_ID   = "contact_id";
    private final static String IM_GROUP_ID  = "im_group_id";

    /**邀请弹窗的类别：添加好友**/
    private final static int TYPE_ADD_FRIEND = 1;

    /**
     * Mode values stored in mContactMode. A missing extra reads as -1, which matches none of them:
     * no toolbar action is set, friends are still loaded, and the adapter shows no header row.
     */
    public final static int MODE_LIST                = 0;
    public final static int MODE_SELECT              = 1;
    public final static int MODE_REMOVE              = 2;
    public final static int MODE_ADD                 = 3;
    public final static int MODE_SHARE               = 4;
    public final static int MODE_PRIVATE_TO_GROUP    = 5;

    /**
     * Result extra holding the ABCConversation chosen in share mode, taken either from
     * getConversation or from createOrUpdateConversation.
     */
    public final static String RESULT_SHARE_CONVERSATION = "result_share_conversation";

    /**
     * 联系人管理页面
     * @param context
     * @param mode  MODE_SELECT 选择，MODE_REMOVE 移除，MODE_ADD 添加，
     */
    public static void startContactActivity(Context context,int mode) {
        // No group id is passed here, so initData leaves mImGroupId at -1.
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra(CONTACT_MODE, mode);
        context.startActivity(intent);
    }

    /**
     * 联系人管理页面
     * @param context
     * @param mode  MODE_SELECT 选择，MODE_REMOVE 移除，MODE_ADD 添加，MODE_SHARE 分享，
     * @param groupId  当mode为MODE_REMOVE，MODE_ADD时,为 im群id
     */
    public static void startContactActivity(Context context,int mode,long groupId){
        // The group id is what removeGroupMembers, addMembers and listGroupMembers receive in the
        // remove and add modes.
        Intent intent = new Intent(context,ContactActivity.class);
        intent.putExtra(CONTACT_MODE,mode);
        intent.putExtra(IM_GROUP_ID,groupId);
        context.startActivity(intent);
    }

    /**
     * 联系人管理页面(MODE_PRIVATE_TO_GROUP)
     * @param activity
     * @param mode  MODE_PRIVATE_TO_GROUP  公聊转群聊，
     * @param contactId  公聊对象id
     * @param callback
     */
    public static void startContactActivity(Activity activity, int mode, long contactId, ResultBack.Callback callback){
        // Launched for a result through ResultBack. contactId is the private-chat partner, whom
        // onSuccess marks with selectMode 2 so they are preselected and locked.
        Intent intent = new Intent(activity,ContactActivity.class);
        intent.putExtra(CONTACT_MODE,mode);
        intent.putExtra(CONTACT_ID,contactId);
        new ResultBack(activity).startForResult(intent, callback);
    }

    /**
     * 联系人管理页面(MODE_SHARE)
     * @param activity
     * @param mode  MODE_SHARE 分享消息，
     * @param callback
     */
    public static void startContactActivity(Activity activity,int mode, ResultBack.Callback callback){
        // Launched for a result. On success the callback receives RESULT_OK with the chosen
        // conversation under RESULT_SHARE_CONVERSATION.
        Intent intent = new Intent(activity,ContactActivity.class);
        intent.putExtra(CONTACT_MODE,mode);
        new ResultBack(activity).startForResult(intent, callback);
    }

    private IndexBar contactIndexBar;
    private RecyclerView contactRecyclerView;
    private SuspensionDecoration mSuspensionDecoration;
    private ChatSearchView contactSearchView;
    private RelativeLayout rlContact;

    ViewStub viewStubEmpty;
    private ContactAdapter mContactAdapter;
    private LinearLayoutManager mContactLayoutManager;
    /**
     * Backing list for the adapter, and the same instance is handed to SuspensionDecoration and
     * the IndexBar. It is therefore always refilled with clear/addAll rather than replaced, so all
     * three keep reading the current data.
     */
    private ArrayList<ContactMo> mContactMos       = new ArrayList<>();
    /**
     * The item-click toggles change this list, adding a contact when it goes 0→1 and removing
     * it on 1→0, and a search result rebuilds it from the checked rows. It is handed to
     * GroupCreateActivity in select mode.
     */
    private ArrayList<ContactMo> mSelectContactMos = new ArrayList<>();
    /**
     * Group members from the last GroupMemberResp that had a non-null user list. Used by
     * updateContactInfo in the remove and add modes.
     */
    private ArrayList<GroupMemberMo> mGroupMemberMos = new ArrayList<>();

    /**联系人管理:0 联系人列表，1 创建群聊，2 移除群成员，3 添加群成员，4 分享**/
    private int mContactMode;

    /**添加到群的群id**/
    long mImGroupId;

    /**公聊转群聊的联系人id**/
    private long mContactId;

    /**
     * Inflated lazily from viewStubEmpty the first time showEmpty runs, and stays null until then;
     * onSuccess hides it when contacts arrive.
     */
    private View emptyView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_contact);
        // initView must run first, because initData attaches the adapter to contactRecyclerView
        // and may set the title and toolbar actions. initListener needs contactSearchView to
        // exist.
        initView();
        initData();
       initListener();
        showContentLoading();
    }

    private void initView() {
        contactSearchView = (ChatSearchView) getView(R.id.contact_search);
        rlContact = (RelativeLayout) getView(R.id.rl_contact);
        contactRecyclerView = (RecyclerView) getView(R.id.contact_recycler_view);
        contactIndexBar = (IndexBar) getView(R.id.contact_index_bar);
        viewStubEmpty = (ViewStub) getView(R.id.view_stub_empty);

        showBackIcon();
        setTitle(getString(R.string.chat_contact));
    }

    /**
     * 添加好友对话框
     *
     */
    private void showAddFriendDialog(){
        // Validates the typed text before any request. Empty input only shows a prompt, and text
        // failing CommonUtil.isMobile is reported as an unknown contact. A valid number goes to
        // the presenter tagged TYPE_ADD_FRIEND, which later comes back to onSuccess as an Integer.
        final CommonDialog addFriendDialog = new CommonDialog(ContactActivity.this, 2,
                getString(R.string.chat_add_friend), "",
                getString(R.string.cancel), getString(R.string.confirm), new CommonDialog.DialogEditListner() {
            @Override
            public void onConfirm(String edit) {
                if(TextUtils.isEmpty(edit)){
                    ToastUtils.showShort(R.string.input_phone);
                }else{
                    if(CommonUtil.isMobile(edit)){
                        mPresenter.addFriendByMobile(TYPE_ADD_FRIEND,edit);
                        ToastUtils.showShort(R.string.add_friend_request);
                    }else{
                        ToastUtils.showShort(R.string.contact_not_exist);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        addFriendDialog.show();
        addFriendDialog.setEditTextHint(getString(R.string.input_phone));
        addFriendDialog.setEditType(InputType.TYPE_CLASS_PHONE);
    }

    private void initData(){
        // Each value falls back to -1 when its extra is absent, for example mImGroupId when the
        // plain two-argument starter was used.
        mContactMode = getIntent().getIntExtra(CONTACT_MODE,-1);
        mContactId   = getIntent().getLongExtra(CONTACT_ID,-1);
        mImGroupId   = getIntent().getLongExtra(IM_GROUP_ID,-1);
        if(mContactMode == MODE_SELECT){
            setTitle(R.string.select_contact);
            // Passes the live selection list on. This screen closes only when group creation
            // returns RESULT_OK, so backing out keeps the current selection.
            setRightText(getString(R.string.next),v -> {
                GroupCreateActivity.startGroupCreateActivity(ContactActivity.this, mSelectContactMos, new ResultBack.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if(resultCode == RESULT_OK){
                            ContactActivity.this.finish();
                        }
                    }
                });
            });
        }else if(mContactMode == MODE_PRIVATE_TO_GROUP){
            setRightText(getString(R.string.confirm_str),v -> {
                // The locked partner (selectMode 2) is included when present, because
                // getMemberIdStr counts 2 in this mode. The default title comes from the
                // selected nicknames.
                if(getMemberCount() <= 0){
                    ToastUtils.showShort(R.string.please_select_contact);
                }else{
                    mPresenter.createGroup(getDefaultGroupTitle(),"",getMemberIdStr(","));
                }
            });
        }else if(mContactMode == MODE_REMOVE){
            setTitle(R.string.remove_group_member);
            setRightText(getString(R.string.confirm_str), v -> {
                // Nothing is sent when no member is checked. Otherwise the confirmation dialog
                // shows the count, and the request goes out only when the user confirms.
                if(getMemberCount() <= 0){
                    ToastUtils.showShort(R.string.please_select_contact);
                }else{
                    CommonDialog commonDialog = new CommonDialog(ContactActivity.this, 1,
                            getString(R.string.remove_group_title,getMemberCount()), "",
                            getString(R.string.cancel), getString(R.string.confirm_str), new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            mPresenter.removeGroupMembers(mImGroupId,getMemberIdStr(","),MODE_REMOVE);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    commonDialog.show();
                }
            });
        }else if(mContactMode == MODE_ADD){
            setTitle(R.string.add_group_member);
            // Members already in the group are locked at selectMode 2 and are not counted in this
            // mode, so only newly checked contacts are sent.
            setRightText(getString(R.string.confirm_str), v -> {
                if(getMemberCount() <= 0){
                    ToastUtils.showShort(R.string.please_select_contact);
                }else{
                    mPresenter.addMembers(mImGroupId,getMemberIdStr(","));

                }
            });
        }else if(mContactMode == MODE_LIST){
            // Only the plain list mode gets the add-friend action.
            setRightImg(R.drawable.add_friends,v -> {
                showAddFriendDialog();
            });
        }

        mContactLayoutManager = new LinearLayoutManager(this);
        mSuspensionDecoration = new SuspensionDecoration(this,  mContactMos);
        mContactAdapter = new ContactAdapter();

        //decoration
        mSuspensionDecoration.setHeaderViewCount(mContactMode == MODE_LIST?1:0);
        contactRecyclerView.addItemDecoration(mSuspensionDecoration);
        contactRecyclerView.setLayoutManager(mContactLayoutManager);
        contactRecyclerView.setAdapter(mContactAdapter);

        // Remove mode lists group members only. Every other mode loads friends first, and add mode
        // fetches group members afterwards from onSuccess.
        if(mContactMode != MODE_REMOVE){
            mPresenter.listMyFriends();
        }else{
            mPresenter.listGroupMembers(mImGroupId,true);
        }


    }




    private void initListener(){

        contactSearchView.setOnClickListener(v -> {
            // The selection modes open search with code 3 and take back a whole list. Share mode
            // uses code 5 and takes back one contact, and the plain list uses code 1 with no
            // callback.
            if(mContactMode == MODE_SELECT || mContactMode == MODE_REMOVE || mContactMode == MODE_ADD || mContactMode == MODE_PRIVATE_TO_GROUP){
                ChatSearchActivity.startChatSearchActivity(ContactActivity.this, ChatSearchActivity.MODE_CONTACT_SELECT,  mContactMos,null,new ResultBack.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if(resultCode == RESULT_OK && data != null){
                            ArrayList<ContactMo> searchResult = data.getParcelableArrayListExtra("result_contact");
                            // The search result replaces the shown list in place, so whatever
                            // selectMode the returned objects carry is what the rows will display.
                            mContactMos.clear();
                            mContactMos.addAll(searchResult);
                            mSelectContactMos.clear();
                            for(ContactMo contactMo : mContactMos){
                                if(contactMo.selectMode == 1){
                                    mSelectContactMos.add(contactMo);
                                }
                            }
                            notifyIndexChange();
                        }
                    }
                });
            }else if(mContactMode == MODE_SHARE){
                ChatSearchActivity.startChatSearchActivity(ContactActivity.this, ChatSearchActivity.MODE_CONTACT_SHARE,  mContactMos,null,new ResultBack.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {

                        if(resultCode == RESULT_OK && data != null){
                            ContactMo contactMo = data.getParcelableExtra("result_contact");
                            if (contactMo != null) {
                                // Only a non-null picked contact leads on to resolving a
                                // conversation.
                                getConversion(contactMo);
                            }
                        }
                    }
                });
            }else{
                ChatSearchActivity.startChatSearchActivity(ContactActivity.this, ChatSearchActivity.MODE_CONTACT,  mContactMos,null);
            }
        });

    }

    /**
     * 选择后，当前选择对象更新
     */
    private void updateContactInfo(){
        // Remove mode rebuilds the list from the group members, leaving out the logged-in user so
        // they cannot select themselves. Every member starts unchecked.
        if(mContactMode == MODE_REMOVE){
            mContactMos.clear();
            int groups = mGroupMemberMos.size();
            for(int i = 0; i < groups; i++){
                if(SharePreferencesUtil.getInstance(this).getUserMo().id != mGroupMemberMos.get(i).id){
                    ContactMo contactMo = new ContactMo();
                    contactMo.id = mGroupMemberMos.get(i).id;
                    contactMo.selectMode = 0;
                    contactMo.nickName = mGroupMemberMos.get(i).nickName;
                    contactMo.avatarUrl = mGroupMemberMos.get(i).avatarUrl;
                    mContactMos.add(contactMo);
                }
            }
        }else if(mContactMode == MODE_ADD){
            // Add mode maps contact id to list index and locks every contact who is already a
            // member. Example: contacts A(5), B(7), C(9) and members 7, 11 give the map {5:0, 7:1,
            // 9:2}; id 7 is found, so B gets selectMode 2, and id 11 is not a friend and is
            // skipped.
            HashMap<Long, Integer> memberIndecies = new HashMap<>();
            int contacts = mContactMos.size();
            int groups = mGroupMemberMos.size();

            for(int i = 0; i < contacts; i++){
                memberIndecies.put(mContactMos.get(i).id,i);
            }

            for(int i=0; i < groups; i++){
                if(memberIndecies.containsKey(mGroupMemberMos.get(i).id)){
                    int index = memberIndecies.get(mGroupMemberMos.get(i).id);
                    mContactMos.get(index).selectMode = 2;
                }
            }

        }

        notifyIndexChange();
    }

    /**
     * 获取选择联系人数量
     * @return
     */
    private int getMemberCount(){
        int contacts = mContactMos.size();
        int memberCount = 0;
        for(int i = 0; i < contacts; i++){
            // Counts user-checked rows (1). Locked rows (2) count only in private-to-group mode,
            // where the locked row is the chat partner rather than an existing member.
            if(mContactMos.get(i).selectMode == 1 || (mContactMos.get(i).selectMode == 2&&mContactMode == MODE_PRIVATE_TO_GROUP)){
                memberCount += 1;
            }
        }
        return memberCount;
    }

    /**
     * get select member ids
     * @return
     */
    final String getMemberIdStr(String seprator){
        // Uses the same selection rule as getMemberCount. Every id is followed by the separator,
        // so ids 5 and 9 give "5,9,", and an empty selection gives an empty string.
        String result = "";
        int contacts = mContactMos.size();
        for(int i = 0; i < contacts; i++){
            if(mContactMos.get(i).selectMode == 1 || (mContactMos.get(i).selectMode == 2&&mContactMode == MODE_PRIVATE_TO_GROUP)){
                result += mContactMos.get(i).id+seprator;
            }
        }
        return result;
    }

    /**
     * 副公聊要拉群的人获取默认群名
     */
    private String getDefaultGroupTitle(){
        int contacts = mContactMos.size();
        String txt = "";
        for(int i = 0; i < contacts; i++){
            // Unlike the two methods above, this one takes both checked and locked rows whatever
            // the mode. Nicknames are joined with "、" including after the last one, and the result
            // goes through CommonUtil.cutMaxString with 10.
            if(mContactMos.get(i).selectMode == 1 || mContactMos.get(i).selectMode == 2){
                txt += mContactMos.get(i).nickName+"、";
            }
        }
        return CommonUtil.cutMaxString(10,txt);
    }

    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        if(objects[0] instanceof ContactListResp) {
            if (emptyView != null ) {
                emptyView.setVisibility(View.GONE);
            }
            ContactListResp contactListResp = (ContactListResp) objects[0];
            mContactMos.clear();
            mContactMos.addAll(contactListResp.data);

            // In add mode the refresh waits for the group member reply, which locks existing
            // members through updateContactInfo and then redraws.
            if(mContactMode == MODE_ADD){
                mPresenter.listGroupMembers(mImGroupId, true);
            }else{
                if(mContactMode == MODE_PRIVATE_TO_GROUP){
                    // Locks the first contact whose id matches mContactId. If the partner isn't
                    // among the friends, nothing is preselected.
                    int contacts = mContactMos.size();
                    for(int i = 0; i < contacts; i++){
                        if(mContactMos.get(i).id == mContactId){
                            mContactMos.get(i).selectMode = 2;
                            break;
                        }
                    }
                }
                notifyIndexChange();
            }

        }else if(objects[0] instanceof GroupMemberResp){
            GroupMemberResp groupMemberResp = (GroupMemberResp) objects[0];
            // When userList is null, the previous members are kept and the list is not refreshed.
            if(groupMemberResp.data.userList != null){
                mGroupMemberMos.clear();
                mGroupMemberMos.addAll(groupMemberResp.data.userList);
                updateContactInfo();
            }

        }else if(objects[0] instanceof GroupAddResp){
            // Adding members returns RESULT_OK to the caller before closing.
            setResult(RESULT_OK);
            finish();
        }else if(objects[0] instanceof BaseResponse){
            // Any other BaseResponse closes the screen without setting a result code.
            finish();
        }else if(objects[0] instanceof Integer){
            int type = (int) objects[0];
            // The add-friend request finished, and the same toast as at send time is shown.
            if(type == TYPE_ADD_FRIEND){
                ToastUtils.showShort(R.string.add_friend_request);
            }
        }
    }

    @Override
    public void showEmpty(Object... objects) {
        hideContentLoading();
        // Clears the list and redraws it so that no stale rows stay behind the empty view.
        mContactMos.clear();
        mContactAdapter.notifyDataSetChanged();

        if (null == emptyView) {
            // A ViewStub can be inflated only once, so the inflated view is kept and its
            // visibility is toggled from then on.
            emptyView = viewStubEmpty.inflate();
            TextView tvEmptyTips = (TextView) emptyView.findViewById(R.id.tv_content);
            tvEmptyTips.setText(getString(R.string.no_has_contact));
        }
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    protected ContactPresenter getPresenter() {
        return new ContactPresenter(this);
    }

    /**
     * 通知listview数据变化
     */
    private void notifyIndexChange(){
        mContactAdapter.notifyDataSetChanged();
        // The IndexBar is rebound to the current list only when the list has rows. With an empty
        // list it keeps whatever it was last given.
        if (mContactMos.size() > 0) {
            contactIndexBar.setmLayoutManager(mContactLayoutManager)
                    .setNeedRealIndex(true)
                    .setmSourceDatas(mContactMos);
            contactIndexBar.invalidate();
        }
    }


    /**
     * 获取会话，不存在时创建
     */
    private void getConversion(ContactMo contactMo){
            // Nothing happens unless the IM client is connected, and the error callback is empty,
            // so in either case the screen simply stays open.
            if (ABCIMClient.getInstance().getConnectState()== ABCConnectState.STATE_CONNECTED ) {
                ABCIMClient.getInstance().getConversation(ConversationType.PRIVATE, contactMo.getId(), new ABCResultCallback<ABCConversation>() {
                    @Override
                    public void onSuccess(ABCConversation data) {
                        // A null conversation means no private conversation with this contact
                        // exists yet, so one is created before returning.
                        if (data!=null) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(RESULT_SHARE_CONVERSATION,data);
                            setResult(RESULT_OK,resultIntent);
                            finish();
                        }else{
                            doCreateConversation(contactMo);
                        }
                    }

                    @Override
                    public void onError(ABCErrorCode errorCode) {

                    }
                });
            }
    }

    private void doCreateConversation(ContactMo contactMo) {

            if (ABCIMClient.getInstance().getConnectState()== ABCConnectState.STATE_CONNECTED ) {

                // Builds a private conversation keyed by the contact's id, with their nickname and
                // avatar, stamped with the current time, and returns whatever
                // createOrUpdateConversation gives back.
                final ABCConversation abcConversation = new ABCConversation();
                abcConversation.setConversationId(contactMo.getId());
                abcConversation.setConversationTitle(contactMo.nickName);
                abcConversation.setTime(System.currentTimeMillis());
                abcConversation.setPortraitUrl(contactMo.avatarUrl);
                abcConversation.setConversationType(ConversationType.PRIVATE);

                ABCIMClient.getInstance().createOrUpdateConversation(abcConversation, new ABCResultCallback<ABCConversation>() {
                    @Override
                    public void onSuccess(ABCConversation data) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(RESULT_SHARE_CONVERSATION,data);
                        setResult(RESULT_OK,resultIntent);
                        finish();
                    }

                    @Override
                    public void onError(ABCErrorCode errorCode) {

                    }
                });
            }

    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout llContactItem;
        private ImageView ivCheck;
        private CircleImageView cirPortrait;
        private TextView tvName;
        private TextView tvSubscribe;


        public ContactViewHolder(View itemView) {
            super(itemView);
            llContactItem = (ConstraintLayout) getView(itemView,R.id.ll_contact_item);
            ivCheck = (ImageView) getView(itemView,R.id.iv_contact_check);
            cirPortrait = (CircleImageView) getView(itemView,R.id.cir_portrait);
            // The name view id comes from a different R class than the other ids in this holder.
            tvName = (TextView) getView(itemView,com.norletia.live.wb.R.id.tv_name);
            tvSubscribe = (TextView) getView(itemView,R.id.tv_subscribe);

        }

        public void onBind(int pos) {
            final int position = pos;
            // pos is already an index into mContactMos; the adapter has removed the list-mode
            // header offset.
            final ContactMo contactMo = mContactMos.get(position);
            //头像
            tvName.setText(contactMo.nickName);
            ImageLoaderUtil.loadImage(cirPortrait,contactMo.avatarUrl,R.drawable.ic_student_default_avatar);
            if(mContactMode == MODE_SELECT || mContactMode == MODE_REMOVE || mContactMode == MODE_ADD || mContactMode == MODE_PRIVATE_TO_GROUP){
                ivCheck.setVisibility(View.VISIBLE);
            }else{
                ivCheck.setVisibility(View.GONE);
            }

            // Icons: 1 shows checked, 2 shows the locked checked icon, and any other value shows
            // unchecked.
            final int selectCode = contactMo.selectMode;

            if(selectCode == 1){
                ivCheck.setImageResource(R.drawable.ic_contact_check);
            }else if(selectCode == 2){
                ivCheck.setImageResource(R.drawable.ic_contact_checked);
            }else{
                ivCheck.setImageResource(R.drawable.ic_contact_uncheck);
            }
            //设置是否是租期的购买者
            if (contactMo.subscribeStatus==1) {
                tvSubscribe.setVisibility(View.VISIBLE);
                tvSubscribe.setText(getString(R.string.subscirbed));
            }else{
                tvSubscribe.setVisibility(View.GONE);
            }

            llContactItem.setOnClickListener(v -> {
                if(mContactMode == MODE_SELECT || mContactMode == MODE_REMOVE || mContactMode == MODE_ADD || mContactMode == MODE_PRIVATE_TO_GROUP){
                    //onSelect func
                    int currentSelectCode = contactMo.selectMode;
                    if(currentSelectCode == 1){
                        contactMo.selectMode = 0;
                        ivCheck.setImageResource(R.drawable.ic_contact_uncheck);
                        mSelectContactMos.remove(contactMo);
                    }else if(currentSelectCode == 0){
                        contactMo.selectMode = 1;
                        ivCheck.setImageResource(R.drawable.ic_contact_check);
                        mSelectContactMos.add(contactMo);
                    }

                }else if(mContactMode == MODE_SHARE){
                    getConversion(contactMo);
                }else{
                    // Browse mode opens the contact's details, passing the row's list index. If
                    // that screen returns RESULT_OK with a contact_pos, the contact at that index
                    // is removed here.
                    ContactInfoActivity.startContactInfoActivity(ContactActivity.this,ContactInfoActivity.MODE_INFO, position, contactMo.id, new ResultBack.Callback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if(resultCode == RESULT_OK && data != null){
                                int pos = data.getIntExtra("contact_pos",-1);
                                if(pos != -1){
                                    mContactMos.remove(pos);
                                    if(mContactMos.size()>0){
                                        notifyIndexChange();
                                    }else{
                                        mContactAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder{

        public GroupViewHolder(View itemView) {
            super(itemView);

            // The header row only opens the course group screen with argument 0.
            itemView.setOnClickListener(v -> CourseGroupActivity.startCourseGroupActivity(v.getContext(), CourseGroupActivity.MODE_LIST));
        }
    }

    private class ContactAdapter extends RecyclerView.Adapter {
        /**
         * CONTENT is a contact row. GROUP_HEAD is the single entry row shown above the contacts in
         * list mode.
         */
        final static int CONTENT    = 1;
        final static int GROUP_HEAD = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if(viewType == CONTENT)
            {
                View contactView = LayoutInflater.from(ContactActivity.this).inflate(R.layout.item_contact, parent, false);
                return new ContactViewHolder(contactView);
            }else{
                View groupView  = LayoutInflater.from(ContactActivity.this).inflate(R.layout.item_view_contact_group, parent, false);
                return new GroupViewHolder(groupView);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            if(viewType == CONTENT)
            {
                ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                // In list mode adapter position 0 is the header, so contact rows are shifted back
                // by one to index mContactMos.
                int pos = mContactMode == MODE_LIST? position - 1: position;
                contactViewHolder.onBind(pos);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Only list mode has a header, always at position 0.
            if(mContactMode == MODE_LIST && position == 0)
                return GROUP_HEAD;
            else
                return CONTENT;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header in list mode, so an empty list still shows the group
            // entry row.
            return mContactMode == MODE_LIST ? mContactMos.size() + 1 : mContactMos.size() ;
        }

    }

}

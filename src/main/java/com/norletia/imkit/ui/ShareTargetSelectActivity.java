/*
 * Lets the user pick an IM conversation and sends a shared item into it. A launcher puts a share
 * type code and a payload into the Intent. onCreate reads them into one of the payload fields,
 * builds the conversation list and wires the private-contact and group pickers. Whichever path
 * picks a target stores it in conversation and calls sendShareMessage. That method opens the chat
 * and, one second later, dispatches on type to a builder that wraps the payload in a message and
 * sends it. onResume reloads the list each time the screen comes back, and each completed send
 * shows a toast and finishes the activity.
 */
package com.norletia.imkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.abc.agency.baseapi.mo.CourseDetailMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.resp.ClassDetailInfoSchedule;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCISendMessageCallback;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;
import com.norletia.imkit.plug.message.ABCMicroTalkMessage;
import com.norletia.imkit.plug.message.ABCShareItemMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;
import com.norletia.imkit.plug.message.ABCWeiKeSectionMessage;
import com.norletia.imkit.ui.adapter.ConversationsAdapter;
import com.norletia.imkit.ui.contact.ContactActivity;
import com.norletia.imkit.ui.coursegroup.CourseGroupActivity;
import com.norletia.imkit.util.IMUtil;
import com.norletia.open.api.model.YunPanFileMo;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareTargetSelectActivity extends ActionBarActivity {

    /**
     * Intent extra key for one of the SHARE_* codes below; initData reads a missing key as -1 and
     * treats it as an error.
     */
    public static final String SHARE_TYPE = "share_type";
    //微课分享
    public static final int SHARE_WEI_KE = 100001;
    //微课
    public static final int SHARE_SMALL_WEI_KE = 100002;
    //微课小节的分享
    public static final int SHARE_WEI_KE_SECTION = 100003;
    //课程详情的分享
    public static final int SHARE_COURSE_DETAIL = 100004;
    //班级详情的分享
    public static final int SHARE_CLASS_DETAIL = 100005;
    //图片的分享
    public static final int SHARE_IMG = 100006;
    //课件的分享
    public static final int SHARE_COURSE_WARE = 100007;
    //微说的分享
    public static final int SHARE_MICRO_TALK = 100008;

    public static final String CONVERSATION = "conversation";
    /**
     * Intent extra key for the payload: a Parcelable for most types, and the image file path
     * String for SHARE_IMG.
     */
    public static final String DATA = "DATA";
    private RelativeLayout mRlSelectPrivate;
    private RelativeLayout mRlSelectGroup;
    /**
     * Backing list shared with the adapter; getAllConversion refills it in place, so the adapter
     * sees the change after notifyDataSetChanged.
     */
    private ArrayList<ABCConversation> mConversations = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ConversationsAdapter mConversationsAdapter;
    /**
     * Target chosen by a list click or returned by a picker. Every send method reads its id and
     * type, so it must be set before sendShareMessage runs.
     */
    private ABCConversation conversation;
    /**
     * Current user loaded from preferences. initData finishes the screen when it is null, and its
     * display name goes into the shared messages as the sender.
     */
    private ABCUserInfo userInfo;
    /**
     * Share code from the Intent; it picks which payload field initData fills and which builder
     * sendShareMessage calls.
     */
    public int type;
    /**
     * Payload fields: at most the one matching type is filled. The exception is microMo, which
     * both SHARE_SMALL_WEI_KE and SHARE_MICRO_TALK can carry.
     */
    private WeKeListResp.ContentBean weiKeMo;
    private YunPanFileMo mYunPanFileMo;
    private MicroMo microMo;
    private SectionMo sectionMo;
    private CourseDetailMo courseDetailMo;
    private ChatSearchView mChatSearchView;
    /**
     * Local image file path for SHARE_IMG; the file is deleted after a successful send.
     */
    private String mImagePath;
    private ClassDetailInfoSchedule.DataBean classMo;

    /**
     * @param context   上下文
     * @param shareType 分享类型
     * @param bean      分享实体
     */
    public static void startShareTargetSelectActivity(Activity context, int shareType, Parcelable bean) {
        // Generic launcher. For most types, initData checks the payload with instanceof, so a
        // payload of another class is dropped and nothing is sent later.
        Intent intent = new Intent(context, ShareTargetSelectActivity.class);
        intent.putExtra(SHARE_TYPE, shareType);
        intent.putExtra(DATA, bean);
        context.startActivity(intent);
    }

    /**
     * String payload variant, used for SHARE_IMG, where DATA holds the image path that initData
     * reads with getStringExtra.
     */
    public static void startShareTargetSelectActivity(Activity context, int shareType, String bean) {
        Intent intent = new Intent(context, ShareTargetSelectActivity.class);
        intent.putExtra(SHARE_TYPE, shareType);
        intent.putExtra(DATA, bean);
        context.startActivity(intent);
    }

    /**
     * @param context      上下文
     * @param yunPanFileMo 分享的课件
     */
    public static void startShareTargetSelectActivity(Activity context, YunPanFileMo yunPanFileMo) {
        // Fixes the type to SHARE_COURSE_WARE so a course-ware file always arrives with its
        // matching code.
        Intent intent = new Intent(context, ShareTargetSelectActivity.class);
        intent.putExtra(SHARE_TYPE, SHARE_COURSE_WARE);
        intent.putExtra(DATA, yunPanFileMo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_target_layout);
        // Order matters: initData attaches the adapter to the RecyclerView found by initView, and
        // initListener needs the two layouts found there.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mChatSearchView = findViewById(R.id.chat_search_view);
        mRlSelectPrivate = findViewById(R.id.rl_select_private);
        mRlSelectGroup = findViewById(R.id.rl_select_group);
        mRecyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
    }

    private void initData() {
        // 设置标题
        setTitle(R.string.course_grounp);
        // Cancelling finishes without sending anything.
        setRightText(getString(R.string.cancel), v -> {
            ToastUtils.showShort(getString(R.string.share_cancel));
            finish();
        });
        userInfo = SharePreferencesUtil.getInstance(this).getUserMo();

        // Without a user the builders have no sender name, so the screen closes here. The return
        // also skips reading the payload and setting up the adapter.
        if (userInfo == null) {
            ToastUtils.showShort(getString(R.string.share_error));
            finish();
            return;

        }
        // -1 is the default when SHARE_TYPE is absent. Any other unknown code passes this check
        // but leaves every payload null, so sendShareMessage opens the chat but sends nothing.
        type = getIntent().getIntExtra(SHARE_TYPE, -1);
        if (type == -1) {
            ToastUtils.showShort(getString(R.string.share_error));
            finish();
            return;
        }

        // Each branch reads DATA as the payload class for its type. Where instanceof is used, a
        // payload of the wrong class leaves the field null and the later send is skipped.
        if (type == SHARE_WEI_KE) {
            weiKeMo = getIntent().getParcelableExtra(DATA);
        } else if (type == SHARE_SMALL_WEI_KE) {
            // Either a list item or a MicroMo may arrive here; both are later sent as small wei ke
            // cards.
            Parcelable data = getIntent().getParcelableExtra(DATA);
            if (data instanceof WeKeListResp.ContentBean) {
                weiKeMo = (WeKeListResp.ContentBean) data;
            } else if (data instanceof MicroMo) {
                microMo = (MicroMo) data;
            }
        } else if (type == SHARE_WEI_KE_SECTION) {
            Parcelable data = getIntent().getParcelableExtra(DATA);
            if (data instanceof SectionMo) {
                sectionMo = (SectionMo) data;
            }
        } else if (type == SHARE_CLASS_DETAIL) {
            classMo = getIntent().getParcelableExtra(DATA);
        } else if (type == SHARE_COURSE_DETAIL) {
            Parcelable data = getIntent().getParcelableExtra(DATA);
            if (data instanceof CourseDetailMo) {
                courseDetailMo = (CourseDetailMo) data;
            }
        } else if (type == SHARE_IMG) {
            mImagePath = getIntent().getStringExtra(DATA);
        } else if (type == SHARE_COURSE_WARE) {
            Parcelable data = getIntent().getParcelableExtra(DATA);
            if (data instanceof YunPanFileMo) {
                mYunPanFileMo = (YunPanFileMo) data;
            }
        } else if (type == SHARE_MICRO_TALK) {
            //微说的分享
            Parcelable data = getIntent().getParcelableExtra(DATA);
            if (data instanceof MicroMo) {
                microMo = (MicroMo) data;
            }
        }


        // Tapping a row makes it the target and sends at once. The drag callback only marks that
        // conversation read and never sends, and long clicks are ignored.
        mConversationsAdapter = new ConversationsAdapter(this, mConversations, new ConversationsAdapter.OnConversationClickListener() {
            @Override
            public void onItemClick(int position) {
                conversation = mConversationsAdapter.getData().get(position);
                sendShareMessage();
            }

            @Override
            public void onDragStateChanged(int position) {
                conversation = mConversationsAdapter.getData().get(position);
                IMUtil.getInstance().makeReadConversation(conversation);

            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        mConversationsAdapter.setIsSharePage(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mConversationsAdapter);
    }

    private void initListener() {

        // Opens the contact picker with the argument 4. Its callback gets RESULT_OK as the first
        // argument and the chosen conversation under result_share_conversation, which is then sent
        // like a list click.
        mRlSelectPrivate.setOnClickListener(v -> ContactActivity.startContactActivity(ShareTargetSelectActivity.this, ContactActivity.MODE_SHARE, (requestCode, intent) -> {
            if (requestCode == RESULT_OK && intent != null) {
                // 直接将结果返回分享来源页面
                conversation = intent.getParcelableExtra("result_share_conversation");
                sendShareMessage();
            }
        }));


        // Same flow through the course group picker, passing 1. A cancelled or empty result leaves
        // conversation unchanged and sends nothing.
        mRlSelectGroup.setOnClickListener(v -> CourseGroupActivity.startCourseGroupActivity(ShareTargetSelectActivity.this, CourseGroupActivity.MODE_SHARE, (requestCode, intent) -> {
            if (requestCode == RESULT_OK && intent != null) {
                // 直接将结果返回分享来源页面
                conversation = intent.getParcelableExtra("result_share_conversation");
                sendShareMessage();
            }
        }));
    }

    /**
     * 分享的时候，点击会话项
     */
    public void sendShareMessage() {

        // A null target or a blank id does nothing and keeps the screen open for another choice.
        if (conversation != null && !TextUtils.isEmpty(conversation.getConversationId())) {
            // The chat opens first, and the send waits 1000 ms on the RecyclerView's handler. Each
            // builder then shows a toast and finishes this activity.
            ChatActivity.startChatActivity(this, conversation);
            mRecyclerView.postDelayed(() -> {
                if (type == SHARE_WEI_KE) {
                    if (weiKeMo != null) {
                        String[] label = getLabelStr(weiKeMo.labelBOList);
                        sendBigWeiKeMessage(weiKeMo.name, weiKeMo.videoDuration, label, weiKeMo.id, weiKeMo.shareUrl);

                    }
                } else if (type == SHARE_SMALL_WEI_KE) {
                    if (weiKeMo != null) {
                        String[] label = getLabelStr(weiKeMo.labelBOList);
                        sendSmallWeiKeMessage(weiKeMo.name, weiKeMo.sectionNum, label, weiKeMo.id, weiKeMo.shareUrl);
                    }
                    // Only one of weiKeMo and microMo is filled for this type, so at most one card
                    // is sent.
                    if (microMo != null) {
                        String[] label = getLabelStr(microMo.labelBOList);
                        sendSmallWeiKeMessage(microMo.title, microMo.sectionNum, label, microMo.id, microMo.shareUrl);
                    }
                } else if (type == SHARE_WEI_KE_SECTION) {
                    if (sectionMo != null) {
                        String[] label = getLabelStr(sectionMo.labelBOList);
                        sendWeiKeSectionMessage(sectionMo.title, label, sectionMo.id, sectionMo.shareUrl);
                    }

                } else if (type == SHARE_CLASS_DETAIL) {
                    if (classMo != null) {
                        sendClassDetailMessage();
                    }

                } else if (type == SHARE_COURSE_DETAIL) {
                    if (courseDetailMo != null) {
                        sendCourseDetailMessage();
                    }

                } else if (type == SHARE_IMG) {
                    // An empty path sends nothing, and sendImgMessage also requires the file to
                    // exist.
                    if (!TextUtils.isEmpty(mImagePath)) {
                        sendImgMessage();
                    }

                } else if (type == SHARE_COURSE_WARE) {
                    // 课件分享
                    if (mYunPanFileMo != null) {
                        sendCourseWareMessage(mYunPanFileMo.id, mYunPanFileMo.fileName, mYunPanFileMo.size, mYunPanFileMo.url);
                    }
                } else if (type == SHARE_MICRO_TALK) {
                    //微说的分享
                    if (microMo != null) {
                        String[] label = getLabelStr(microMo.labelBOList);
                        // microType picks the card: 1 sends a big wei ke with duration, 2 a small
                        // one with sectionNum, and 3 a micro talk. Any other value sends nothing
                        // and leaves this screen open.
                        switch (microMo.microType) {
                            case 1:
                                sendBigWeiKeMessage(microMo.title, microMo.duration, label, microMo.id, microMo.shareUrl);

                                break;
                            case 2:
                                sendSmallWeiKeMessage(microMo.title, microMo.sectionNum, label, microMo.id, microMo.shareUrl);
                                break;
                            case 3:
                                sendMicroTalk(microMo.title, microMo.duration, label, microMo.id, microMo.shareUrl);
                                break;

                        }

                    }

                }
            }, 1000);


        }
    }

    /**
     * The push title depends on the conversation kind: a private chat shows the sender's own
     * display name, a group chat the group title, and any other type an empty string. Needs
     * conversation and userInfo to be set.
     */
    public String getPushTitle() {
        if (conversation.getConversationType() == ConversationType.PRIVATE) {
            return userInfo.getDisplayName();
        } else if (conversation.getConversationType() == ConversationType.GROUP) {
            return conversation.getConversationTitle();
        }
        return "";
    }

    @NonNull
    private String getPushWeiTalkContent() {
        return getString(R.string.wei_talk_push_content);
    }

    /**
     * Unlike the other builders, it takes its push text from getPushTitle and a string resource
     * rather than the sender name and the fixed phrase.
     */
    private void sendMicroTalk(String title, String duration, String[] labels, long id, String shareUrl) {

        ABCMicroTalkMessage abcMicroTalkMessage = ABCMicroTalkMessage.obtain(id, title, shareUrl, duration, getPushTitle(), getPushWeiTalkContent());

        ABCMessage message = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(), abcMicroTalkMessage);

        sendMessage(message);
    }

    /**
     * Course-ware card carrying the file id, the size as text and the URL, plus the sender name
     * (empty without a user) and the fixed push phrase.
     */
    public void sendCourseWareMessage(long fileId, String fileName, String fileSize, String fileUrl) {
        //课件消息
        ABCCourseWareMessage abcCourseWareMessage = ABCCourseWareMessage.obtain(fileId,
                fileName,
                fileSize,
                fileUrl,
                userInfo != null ? userInfo.getDisplayName() : "", "发来一条消息");

        ABCMessage message = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(),

                abcCourseWareMessage);
        sendMessage(message);
    }

    private void sendImgMessage() {
        // A missing file skips everything, so no toast is shown and the activity stays open.
        File mIImageFile = new File(mImagePath);
        if (mIImageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode: no pixels are loaded, only outWidth and outHeight are filled,
            // and these give the size of the image message.
            options.inJustDecodeBounds = true;//属性设置为true
            BitmapFactory.decodeFile(mImagePath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            ABCImageMessage message = ABCImageMessage.obtain(imageWidth, imageHeight, mImagePath, userInfo != null ? userInfo.getDisplayName() : "", getString(R.string.abc_img_push_content));

            ABCMessage imageMessage = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(),

                    message);

            // Sent directly rather than through sendMessage so the callback can delete the local
            // file once sending succeeds; on error the file is kept.
            ABCIMClient.getInstance().sendMessage(imageMessage, new ABCISendMessageCallback() {
                @Override
                public void onAttached(ABCMessage message) {

                }

                @Override
                public void onSuccess(ABCMessage message) {
                    mIImageFile.delete();
                }

                @Override
                public void onError(ABCMessage message, ABCErrorCode code) {

                }
            });

            // The toast and finish run right after sendMessage is called, without waiting for any
            // callback.
            ToastUtils.showShort(getString(R.string.share_success));
            finish();
        }
    }


    /**
     * 小节的分享
     *
     * @param title     title
     * @param labelStr  labelStr
     * @param sectionId sectionId
     * @param shareUrl
     */
    public void sendWeiKeSectionMessage(String title, String[] labelStr, long sectionId, String shareUrl) {

        // Returns without sending or finishing when no target is set.
        if (conversation == null) {
            return;
        }

        ABCWeiKeSectionMessage abcWeiKeSectionMessage = ABCWeiKeSectionMessage.obtain(
                title,
                labelStr,
                sectionId, shareUrl,
                userInfo != null ? userInfo.getDisplayName() : "", "发来一条消息");
        ABCMessage message = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(),

                abcWeiKeSectionMessage);
        sendMessage(message);
    }


    /**
     * 微课的分享----小
     *
     * @param title
     * @param sectionNum
     * @param labelStr
     * @param weiKeId
     * @param shareUrl
     */
    public void sendSmallWeiKeMessage(String title, int sectionNum, String[] labelStr, long weiKeId, String shareUrl) {
        if (conversation == null) {
            return;
        }
        // sectionNum goes onto the card with the title. labelStr may be null when the source has
        // no labels.
        ABCSmallWeiKeMessage abcSmallWeiKeMessage = ABCSmallWeiKeMessage.obtain(title, sectionNum, labelStr, weiKeId, shareUrl, userInfo != null ? userInfo.getDisplayName() : "", "发来一条消息");
        ABCMessage message = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(),

                abcSmallWeiKeMessage);
        sendMessage(message);
    }


    /**
     * 微课的分享----大
     *
     * @param componySmallTitle
     * @param labelStr
     * @param weiKeId
     */
    public void sendBigWeiKeMessage(String componySmallTitle, String duration, String[] labelStr, long weiKeId, String shareUrl) {
        if (conversation == null) {
            return;
        }
        // duration is passed as text. labelStr may be null when the source has no labels.
        ABCBigWeiKeMessage abcBigWeiKeMessage = ABCBigWeiKeMessage.obtain(componySmallTitle, duration, labelStr, weiKeId, shareUrl, userInfo != null ? userInfo.getDisplayName() : "", "发来一条消息");
        ABCMessage message = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(),

                abcBigWeiKeMessage);
        sendMessage(message);
    }


    /**
     * 班级详情的分享
     */
    public void sendClassDetailMessage() {

        if (conversation == null) {
            return;
        }

        // Class detail passes 2 as the second argument, where course detail passes 1. It reads
        // userInfo without a null check and relies on initData having closed the screen when it
        // was null.
        ABCShareItemMessage message = ABCShareItemMessage.obtain(
                classMo.id,
                2,
                classMo.classTitle,
                classMo.classDesc,
                classMo.classLogoUrl,
                userInfo.getDisplayName(),
                "发来一条消息");

        ABCMessage aabcMessage = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(),

                message);
        sendMessage(aabcMessage);
    }

    /**
     * 课程详情的分享
     */
    public void sendCourseDetailMessage() {

        if (conversation == null) {
            return;
        }

        // Same card type as the class share, filled from the course's id, title, description and
        // cover image, with 1 as the second argument.
        ABCShareItemMessage message = ABCShareItemMessage.obtain(
                courseDetailMo.id,
                1,
                courseDetailMo.title,
                courseDetailMo.description,
                courseDetailMo.coverImg,
                userInfo.getDisplayName(),
                "发来一条消息");

        ABCMessage aabcMessage = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(),

                message);
        sendMessage(aabcMessage);
    }

    /**
     * Common tail of every send except images. It sends with no callback, so the success toast
     * shows before any result is known, and then it closes the screen.
     */
    public void sendMessage(ABCMessage message) {
        ABCIMClient.getInstance().sendMessage(message, null);
        ToastUtils.showShort(getString(R.string.share_success));
        finish();
    }

    /**
     * Maps labels to their content strings in order. Null or empty input yields null, not an empty
     * array. Example: two labels with content "a" and "b" give {"a", "b"}.
     */
    public String[] getLabelStr(ArrayList<LabelMo> labelBOList) {


        if (labelBOList == null || labelBOList.size() <= 0) {
            return null;
        }
        String[] label = new String[labelBOList.size()];
        for (int i = 0; i < labelBOList.size(); i++) {
            label[i] = labelBOList.get(i).content;
        }

        return label;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the chat or a picker.
        getAllConversion();
    }

    public void getAllConversion() {
        ABCIMClient.getInstance().getAllConversion(new ABCResultCallback<List<ABCConversation>>() {
            @Override
            public void onSuccess(List<ABCConversation> conversation) {
                // The list is cleared before the null check, so a null result empties the list and
                // the adapter is told either way.
                mConversations.clear();
                if (conversation != null) {
                    LogUtils.i("pq", "setMessages" + conversation.size());
                    for (ABCConversation c : conversation) {
                        // System conversations are left out as share targets.
                        if (c.getConversationType() != ConversationType.SYSTEM) {
                            mConversations.add(c);
                        }
                    }
                }
                mConversationsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ABCErrorCode errorCode) {

            }
        });
    }
}

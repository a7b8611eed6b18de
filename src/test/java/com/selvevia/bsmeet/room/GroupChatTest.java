package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.activity.GroupContactSelectActivity;
import com.abc.agency.baseui.ui.activity.ScanCodeActivity;
import com.abc.agency.baseui.ui.activity.im.IMCourseWareSelectActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.http.ABCHttpClient;
import com.norletia.im.util.ABCPreferencesUtil;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.imkit.ui.adapter.ConversationsAdapter;
import com.norletia.imkit.ui.chatdetail.ChatGroupDetailActivity;
import com.norletia.imkit.ui.chatdetail.GroupAfficheActivity;
import com.norletia.imkit.ui.chatdetail.GroupAvatarActivity;
import com.norletia.imkit.ui.chatdetail.GroupNameActivity;
import com.norletia.imkit.ui.chatdetail.GroupQrCodeActivity;
import com.norletia.imkit.ui.chatdetail.GroupQrScanActivity;
import com.norletia.imkit.ui.contact.ContactActivity;
import com.norletia.imkit.ui.coursegroup.CourseGroupActivity;
import com.norletia.imkit.ui.coursegroup.GroupCreateActivity;
import com.norletia.imkit.ui.groupnotify.GroupNotifyActivity;
import com.norletia.imkit.ui.groupnotify.GroupNotifyDetailActivity;
import com.norletia.imkit.ui.newfriend.NewFriendActivity;
import com.norletia.imkit.ui.search.ChatSearchActivity;
import com.norletia.imkit.views.ABCChatInputView;
import com.stub.server.Store;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.util.function.Predicate;

/** Group chat settings, QR join, contacts and friend requests, groups, join requests, courseware from the cloud drive, search, and a course shared into a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    static StubServer server;
    static Store store;
    private static String vm;

    @BeforeClass
    public static void startServers() throws Exception {
        // a device's VM name: Retrofit (ApiManager sets no callback executor) then answers on the main thread
        vm = System.setProperty("java.vm.name", "Dalvik");
        server = new StubServer();
        AppStart.start(server);
        store = server.store();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        System.setProperty("java.vm.name", vm);
    }

    @After
    public void logOut() {
        SharePreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setUserIsLogin(false);
    }

    // ---- shared with ChatShareTest ----

    static ActivityController<MainActivity> mainController;

    /** the user comes back to Main (its chat tab refreshes on resume) */
    static void backToMain() throws Exception {
        mainController.pause().resume();
        AppStart.settle();
    }

    /** stores a session as LoginActivity does, opens Main and taps the chat tab (IM connects with the new token) */
    static MainActivity openChatTab(Store store, String mobile) throws Exception {
        JsonObject u = store.userByMobile(mobile);
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserToken(store.issueToken(u));
        sp.setUserMo(new Gson().fromJson(store.userVO(u), UserMo.class));
        sp.setUserIsLogin(true);
        sp.setCacheToken(""); // a fresh log-in asks for a new IM token, as LoginActivity's log-out leaves it
        // IM state outlives the test's Application (one JVM, a new stand-in per class): point it at this class's
        // stand-in and make the tab connect afresh
        ABCHttpClient.getInstance().do_main = System.getProperty("bsmeet.server");
        ABCIMClient.getInstance().clean();
        String uid = u.get("id").getAsString(); // messages are synced from the start of this stand-in's log
        ABCPreferencesUtil.getInstance().setSyncKey(uid, "", 0);
        for (JsonObject g : store.all("groups")) ABCPreferencesUtil.getInstance().setSyncKey(uid, g.get("id").getAsString(), 0);
        mainController = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = mainController.get();
        main.findViewById(R.id.bgabadge_textview).performClick();
        AppStart.settle();
        AppStart.settle();
        return main;
    }

    static ConversationsAdapter conversations(Activity main) {
        return (ConversationsAdapter) ((RecyclerView) main.findViewById(R.id.conversation_recycler_view)).getAdapter();
    }

    static ABCConversation conversation(Activity main, String title) {
        for (ABCConversation c : conversations(main).getData()) if (title.equals(c.getConversationTitle())) return c;
        throw new AssertionError("no conversation " + title);
    }

    /** builds the activity of type that the app started last */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName())) continue;
            T a = Robolectric.buildActivity(type, i).setup().visible().get();
            AppStart.settle();
            return a;
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    static View find(View v, Predicate<View> p) {
        if (v.getVisibility() == View.VISIBLE && p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** taps the first shown view whose text contains text (or the row holding it) */
    static void click(Activity a, String text) throws Exception {
        View v = find(a.getWindow().getDecorView(), x -> x instanceof TextView && ((TextView) x).getText().toString().contains(text));
        assertNotNull("no view showing " + text + "\n" + texts(a), v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppStart.settle();
    }

    /** a finger on the middle of the view: it shows there with a size and its word whole, and the touch reaches it */
    static void tap(View v) throws Exception {
        Rect seen = new Rect(); // where the view shows, turned or not
        v.getGlobalVisibleRect(seen);
        View root = v.getRootView();
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        assertTrue(v + " is not on the screen", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            assertTrue(v + " has no word or cuts it", t.length() > 0
                    && t.getLayout().getHeight() <= t.getHeight() - t.getTotalPaddingTop() - t.getTotalPaddingBottom());
        }
        boolean[] reached = {false};
        v.setOnTouchListener((w, e) -> { // the tapped views have no touch listener of their own
            reached[0] = true;
            return false;
        });
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        v.setOnTouchListener(null);
        assertTrue("the touch did not reach " + v, reached[0]);
        AppStart.settle();
    }

    static String texts(Activity a) {
        StringBuilder out = new StringBuilder();
        AppStart.dump(a.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    /** a form POST to the stand-in as another device of a user would send it */
    static String post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bsmeet.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    // ---- the jobs ----

    /** The master renames the group and posts a notice; a member's IM receives both and the chat shows them as tips. */
    @Test
    public void groupSettingsRenameAndNotice() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        ContactActivity.startContactActivity(main, 0); // 通讯录
        ContactActivity contacts = next(ContactActivity.class);
        click(contacts, str(R.string.chat_course_group)); // the course-group row
        CourseGroupActivity groups = next(CourseGroupActivity.class);
        click(groups, "周末学习小组");
        ChatActivity chat = next(ChatActivity.class);
        ABCConversation group = chat.getIntent().getParcelableExtra("ABCConversation");
        assertEquals("505", group.getConversationId());
        ChatGroupDetailActivity.startChatGroupDetailActivity(chat, group, null); // the title bar's detail icon
        ChatGroupDetailActivity detail = next(ChatGroupDetailActivity.class);
        assertTrue(texts(detail).contains("周末学习小组"));
        TextView badge = null; // the master's 老师 mark, on dark art; members that come before the group's master get it
        for (int i = 0; badge == null && i < 5; i++) { // when the page is back from another screen (GroupMembersView.setMasterId)
            if (i > 0) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
            }
            AppStart.settle();
            badge = (TextView) find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.tv_icon);
        }
        assertTrue(badge.getText() + " unreadable", Color.luminance(badge.getCurrentTextColor()) > 0.6f);

        tap(detail.findViewById(R.id.arrow_group_portrait));
        GroupAvatarActivity avatar = next(GroupAvatarActivity.class);
        tap(avatar.findViewById(R.id.btn_camera)); // 拍照 asks for the camera, 从相册选择 for the pictures
        assertEquals(Manifest.permission.CAMERA, shadowOf(avatar).getLastRequestedPermission().requestedPermissions[0]);
        tap(avatar.findViewById(R.id.btn_select_pic));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(avatar).getLastRequestedPermission().requestedPermissions[0]);

        detail.findViewById(R.id.arrow_group_name).performClick();
        GroupNameActivity name = next(GroupNameActivity.class);
        ((EditText) find(name.getWindow().getDecorView(), v -> v instanceof EditText)).setText("周末刷题小组");
        click(name, str(R.string.confirm_str));
        assertEquals("周末刷题小组", store.byId("groups", 505).get("title").getAsString());

        detail.findViewById(R.id.arrow_group_notice).performClick();
        GroupAfficheActivity notice = next(GroupAfficheActivity.class);
        ((EditText) find(notice.getWindow().getDecorView(), v -> v instanceof EditText)).setText("周日下午答疑");
        click(notice, str(R.string.confirm_str));
        assertEquals("周日下午答疑", store.byId("groups", 505).get("notice").getAsString());
        assertTrue(notice.isFinishing());
        try (ChatShareTest.Peer hong = new ChatShareTest.Peer(store, "13800000002")) { // the member's IM hears of both
            String got = hong.received();
            assertTrue(got, got.contains("周末刷题小组") && got.contains("周日下午答疑"));
        }
        String shown = texts(chat); // and the group's chat tells both as tips
        assertTrue(shown, shown.contains(str(R.string.group_tip_name, "小明", "周末刷题小组")) && shown.contains(str(R.string.group_tip_notice, "小明", "周日下午答疑")));
    }

    /** An @-mention: "@" in a group opens the member picker, its search finds 小红, and the mention reaches her. */
    @Test
    public void mentionPickedThroughMemberSearch() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        ChatActivity.startChatActivity(main, conversation(main, "初二数学提高班群"));
        ChatActivity chat = next(ChatActivity.class);
        ABCChatInputView input = chat.findViewById(R.id.ek_bar);
        input.getEtChat().append("@");
        Intent askedPick = shadowOf(chat).peekNextStartedActivityForResult().intent;
        GroupContactSelectActivity members = next(GroupContactSelectActivity.class);
        members.findViewById(R.id.contact_search).performClick();
        Intent askedSearch = shadowOf(members).peekNextStartedActivityForResult().intent;
        ChatSearchActivity search = next(ChatSearchActivity.class);
        pickHong(search);
        shadowOf(members).receiveResult(askedSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(chat).receiveResult(askedPick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        input.getEtChat().append("明天别忘了带尺子");
        input.getBtnSend().performClick();
        AppStart.settle();
        try (ChatShareTest.Peer hong = new ChatShareTest.Peer(store, "13800000002")) {
            String got = hong.received();
            assertTrue(got, got.contains("@小红") && got.contains("明天别忘了带尺子") && got.contains("10002"));
        }
    }

    /** A member shows the group's QR card; another user picks it in the scanner and applies to join. */
    @Test
    public void qrCardScannedAndJoinApplied() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        ABCConversation math = conversation(main, "初二数学提高班群");
        ChatGroupDetailActivity.startChatGroupDetailActivity(main, math, null);
        ChatGroupDetailActivity detail = next(ChatGroupDetailActivity.class);
        detail.findViewById(R.id.arrow_group_qrcode).performClick();
        next(GroupQrCodeActivity.class);
        String qr = store.byId("groups", 501).get("qrCodeUrl").getAsString();

        openChatTab(store, "13800000003"); // 小刚, not in the group, scans the card from the gallery
        File png = File.createTempFile("qrcard", ".png");
        try (InputStream in = new URL(qr).openStream(); FileOutputStream out = new FileOutputStream(png)) {
            in.transferTo(out);
        }
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scan.onTakeResultData(png.getPath());
        AppStart.settle();
        GroupQrScanActivity join = next(GroupQrScanActivity.class);
        assertTrue(texts(join).contains("初二数学提高班群"));
        join.findViewById(R.id.btn_add).performClick();
        AppStart.settle();
        boolean applied = false;
        for (JsonObject p : store.all("groupApplies")) applied |= p.get("groupId").getAsLong() == 501 && p.get("userId").getAsLong() == 10003;
        assertTrue(applied);
        assertTrue(join.isFinishing());
    }

    /** Contacts list my friends; a request 小刚 sends from his phone shows as a chat-tab row, which opens the requests to accept it. */
    @Test
    public void contactsAndFriendRequestAccepted() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        ContactActivity.startContactActivity(main, 0);
        ContactActivity contacts = next(ContactActivity.class);
        assertTrue(texts(contacts), texts(contacts).contains("小红") && texts(contacts).contains("王老师"));
        assertFalse(texts(contacts).contains("小刚"));

        JsonObject gang = store.userByMobile("13800000003");
        post("api/addressBook/applyFriendByMobile", store.issueToken(gang), "mobile=13800000001");
        AppStart.settle();
        backToMain();
        click(main, str(R.string.type_friend_apply)); // the chat tab's system row of the request
        NewFriendActivity requests = next(NewFriendActivity.class);
        assertTrue(texts(requests).contains("小刚"));
        requests.findViewById(R.id.btn_agree).performClick();
        AppStart.settle();
        assertTrue(store.userByMobile("13800000001").getAsJsonArray("friends").toString().contains("10003"));
    }

    /** Pick two friends, name the group and create it (the screen closes); my course groups list it and open its chat, its tips in the order they came. */
    @Test
    public void createGroupAndOpenItFromCourseGroups() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        ContactActivity.startContactActivity(main, ContactActivity.MODE_SELECT); // the chat tab's "create a course group"
        ContactActivity pick = next(ContactActivity.class);
        click(pick, "小红");
        click(pick, "王老师");
        click(pick, str(R.string.next));
        GroupCreateActivity create = next(GroupCreateActivity.class);
        ((EditText) find(create.getWindow().getDecorView(), v -> v instanceof EditText)).setText("物理互助组");
        create.findViewById(R.id.btn_create).performClick();
        AppStart.settle();
        JsonObject made = store.find("groups", "title", "物理互助组");
        assertNotNull(made);
        assertEquals("[10001,10002,20001]", made.get("members").toString());
        assertTrue(create.isFinishing()); // the new group's conversation is made and the create screen closes

        CourseGroupActivity.startCourseGroupActivity(main, 0);
        CourseGroupActivity groups = next(CourseGroupActivity.class);
        click(groups, "物理互助组");
        ChatActivity chat = next(ChatActivity.class);
        ABCConversation c = chat.getIntent().getParcelableExtra("ABCConversation");
        assertEquals(made.get("id").getAsString(), c.getConversationId());
        int made1 = top(chat, str(R.string.group_tip_made, "小明")), hong = top(chat, str(R.string.group_tip_join, "小红"));
        assertTrue(texts(chat), made1 < hong && hong < top(chat, str(R.string.group_tip_join, "王老师"))); // the group's events show as tips, same-millisecond ones as they came
    }

    /** Group creation through the search: a friend checked in the contact search is a member of the group created next. */
    @Test
    public void createGroupWithAFriendCheckedInSearch() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        ContactActivity.startContactActivity(main, ContactActivity.MODE_SELECT);
        ContactActivity pick = next(ContactActivity.class);
        pick.findViewById(R.id.contact_search).performClick();
        Intent asked = shadowOf(pick).peekNextStartedActivityForResult().intent;
        Parcel sent = Parcel.obtain(); // the search gets its own copy of the list, as Android parcels an intent
        asked.writeToParcel(sent, 0);
        sent.setDataPosition(0);
        ChatSearchActivity search = Robolectric.buildActivity(ChatSearchActivity.class, Intent.CREATOR.createFromParcel(sent)).setup().visible().get();
        pickHong(search);
        search.findViewById(R.id.tv_cancel).performClick();
        shadowOf(pick).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        click(pick, str(R.string.next));
        GroupCreateActivity create = next(GroupCreateActivity.class);
        ((EditText) find(create.getWindow().getDecorView(), v -> v instanceof EditText)).setText("化学互助组");
        create.findViewById(R.id.btn_create).performClick();
        AppStart.settle();
        assertEquals("[10001,10002]", store.find("groups", "title", "化学互助组").get("members").toString());
    }

    /** in a contact search: "红" searched and 小红 tapped */
    static void pickHong(ChatSearchActivity search) throws Exception {
        EditText box = search.findViewById(R.id.et_search);
        box.setText("红");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        click(search, "小红");
    }

    /** how far down the screen the view showing text is */
    static int top(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        assertNotNull(text + "\n" + texts(a), v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    /** 小刚 applies to join; the master's chat tab shows a group-notice row, which opens the request to agree: he joins. */
    @Test
    public void joinRequestAgreed() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        post("api/imGroup/memberApply", store.issueToken(store.userByMobile("13800000003")), "imGroupId=505");
        AppStart.settle();
        backToMain();
        click(main, str(R.string.system_notify_group)); // the chat tab's system row of the request
        GroupNotifyActivity notices = next(GroupNotifyActivity.class);
        String row = texts(notices); // 小刚's row reads his request in plain words
        assertTrue(row, row.contains("小刚") && row.contains("申请加入群聊 周末学习小组") && !row.contains("<b>"));
        click(notices, "小刚");
        GroupNotifyDetailActivity detail = next(GroupNotifyDetailActivity.class);
        tap(detail.findViewById(R.id.btn_agree));
        assertTrue(store.byId("groups", 505).get("members").toString().contains("10003"));
    }

    /** The chat's "+" menu lists my cloud-drive files; the picked one is sent and the friend receives it. */
    @Test
    public void coursewareSentFromTheChatMenu() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        ChatActivity.startChatActivity(main, conversation(main, "小红"));
        ChatActivity chat = next(ChatActivity.class);
        click(chat, "＋");
        click(chat, "课件");
        Intent asked = shadowOf(chat).peekNextStartedActivityForResult().intent;
        IMCourseWareSelectActivity pick = next(IMCourseWareSelectActivity.class);
        click(pick, "浮力实验记录");
        click(pick, str(R.string.confirm));
        shadowOf(chat).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppStart.settle();
        try (ChatShareTest.Peer hong = new ChatShareTest.Peer(store, "13800000002")) {
            String got = hong.received();
            assertTrue(got, got.contains("ABC:File") && got.contains("浮力实验记录"));
        }
    }

    /** Sharing into a group: a course's detail page shares it into a group chat; the card shows as mine there and as the sender's in another member's chat, and opens the course. */
    @Test
    public void courseSharedIntoAGroup() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        Intent intent = new Intent(main, CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_ID, 2005);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().visible().get();
        AppStart.settle();
        detail.onShareImChat(); // the share sheet's in-app friends item
        ShareTargetSelectActivity pick = next(ShareTargetSelectActivity.class);
        RecyclerView targets = pick.findViewById(R.id.recycler_view);
        for (ABCConversation c : ((ConversationsAdapter) targets.getAdapter()).getData()) { // the user scrolls to the group
            if ("初二数学提高班群".equals(c.getConversationTitle())) targets.scrollToPosition(((ConversationsAdapter) targets.getAdapter()).getData().indexOf(c));
        }
        AppStart.settle();
        click(pick, "初二数学提高班群");
        ChatActivity chat = next(ChatActivity.class);
        ABCConversation c = chat.getIntent().getParcelableExtra("ABCConversation");
        assertEquals("501", c.getConversationId());
        AppStart.settle();
        assertTrue(cardIsMine(chat)); // my card on the right

        MainActivity hers = openChatTab(store, "13800000002");
        ChatActivity.startChatActivity(hers, conversation(hers, "初二数学提高班群"));
        chat = next(ChatActivity.class);
        assertFalse(cardIsMine(chat)); // hers on the left, after the sender's avatar
        tap(find(chat.getWindow().getDecorView(), v -> v.getId() == R.id.tv_title));
        assertEquals(2005, next(CourseDetailActivity.class).getIntent().getIntExtra(CourseDetailActivity.COURSE_ID, 0));
    }

    /** whether the course card with its title shows as my own: its avatar right of it */
    static boolean cardIsMine(ChatActivity chat) {
        View card = find(chat.getWindow().getDecorView(), v -> v.getId() == R.id.tv_title && "奥数思维训练".equals(((TextView) v).getText().toString()));
        assertNotNull(texts(chat), card);
        View row = card;
        while (row.findViewById(R.id.abc_iv_msgitem_avatar) == null) row = (View) row.getParent();
        int[] at = new int[2], avatar = new int[2];
        card.getLocationInWindow(at);
        row.findViewById(R.id.abc_iv_msgitem_avatar).getLocationInWindow(avatar);
        return avatar[0] > at[0];
    }

    /** Search from the chat tab finds a friend and a group; a blank query is refused. */
    @Test
    public void searchFindsFriendAndGroup() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        ((View) main.findViewById(R.id.conversation_recycler_view).getParent()).findViewById(R.id.chat_search_view).performClick();
        ChatSearchActivity search = next(ChatSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        RecyclerView results = search.findViewById(R.id.chat_search_recycler_view);
        assertEquals(0, results.getAdapter().getItemCount()); // refused: nothing searched
        box.setText("数学");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        assertTrue(texts(search), texts(search).contains("初二数学提高班群"));
        box.setText("小红");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        assertTrue(texts(search), texts(search).contains("小红"));
        box.setText("量子");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        View nothing = find(search.getWindow().getDecorView(), v -> v instanceof TextView && str(R.string.search_nothing).equals(((TextView) v).getText().toString()));
        assertTrue(texts(search), nothing != null && nothing.isShown() && !results.isShown()); // the empty view with its words, not a blank list
    }
}

/*
 * Robolectric tests that drive the app's sharing, chat menu, whiteboard, push and unread-count
 * flows against an in-process StubServer. The server, its Store and the IM port are shared by
 * every test in the class: the HTTP address comes from the bsmeet.server property, and the IM long
 * connection is on the next port. Each test logs a seed user in through GroupChatTest.openChatTab
 * and walks from screen to screen with next and click. Results between activities are passed by
 * hand with receiveResult, and the outcome is checked through a Peer socket or the text a screen
 * shows. After every test the login flag is cleared.
 */
package com.selvevia.bsmeet.room;

import static com.selvevia.bsmeet.room.GroupChatTest.backToMain;
import static com.selvevia.bsmeet.room.GroupChatTest.click;
import static com.selvevia.bsmeet.room.GroupChatTest.conversation;
import static com.selvevia.bsmeet.room.GroupChatTest.conversations;
import static com.selvevia.bsmeet.room.GroupChatTest.next;
import static com.selvevia.bsmeet.room.GroupChatTest.openChatTab;
import static com.selvevia.bsmeet.room.GroupChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.PDFPreviewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norletia.im.core.im.ABCMessageHolder;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCPushMessage;
import com.norletia.im.push.receiver.ABCPushMessageReceiver;
import com.norletia.im.push.service.ABCPushMessageHandleService;
import com.norletia.imkit.reciver.ABCXiaomiPushReceiver;
import com.norletia.imkit.reciver.PushMessageReceiver;
import com.norletia.imkit.ui.newfriend.NewFriendActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.abc.agency.baseui.ui.activity.im.IMSmallWeiKeSelectActivity;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.imkit.ui.contact.ContactActivity;
import com.norletia.imkit.ui.search.ChatSearchActivity;
import com.norletia.imkit.ui.wb.ABCWhiteBoardActivity;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCRecordSketch;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.RecordView;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.ABCWBManager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Sharing into a chat, the chat's "+" menu, its whiteboard, a push that opens a chat, and unread counts: reading clears them, a recall reaches the other user. */
@RunWith(RobolectricTestRunner.class)
public class ChatShareTest {
    /**
     * Static because JUnit's class-level hooks are static; one server and one Store serve all
     * tests in this class.
     */
    static StubServer server;
    static Store store;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new StubServer();
        // AppStart.start reuses the port already in bsmeet.server, so this class gets the same
        // address that earlier classes in the JVM put into the app's singletons.
        AppStart.start(server);
        // The Store is taken after the server starts and is the data both the app's requests and
        // Peer connections read, such as users by mobile and issued tokens.
        store = server.store();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @After
    public void logOut() {
        // Only the login flag is reset, so a user logged in by one test is not seen as logged in
        // by the next test in the same process.
        SharePreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setUserIsLogin(false);
    }

    /** another device of a user on the IM long connection, speaking the stand-in's packets */
    static final class Peer implements AutoCloseable {
        /**
         * The Store's JSON record for this peer's mobile; message reads its id, nickName and orgId
         * fields.
         */
        final JsonObject user;
        /**
         * A raw TCP socket: the peer speaks the IM packet format directly rather than going
         * through the app's client.
         */
        final Socket socket;
        final DataOutputStream out;
        final DataInputStream in;

        /**
         * Convenience form for tests in this class, using the class's shared Store.
         */
        Peer(String mobile) throws Exception {
            this(store, mobile);
        }

        /**
         * Taking a Store lets other test classes open a peer against their own server's data.
         */
        Peer(Store store, String mobile) throws Exception {
            user = store.userByMobile(mobile);
            // The IM token the Store gives this user; its byte length must fit in the single
            // length byte written below.
            byte[] im = store.imToken(user).getBytes(StandardCharsets.UTF_8);
            // The IM listener is expected one port above the HTTP port in bsmeet.server, so this
            // works only after AppStart.start has set that property.
            socket = new Socket("127.0.0.1", new URL(System.getProperty("bsmeet.server")).getPort() + 1);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            // The first packet sends the token as 1, then its length, then the token bytes, then
            // 0; a 20-byte token gives a 23-byte body.
            send(15, ByteBuffer.allocate(3 + im.length).put((byte) 1).put((byte) im.length).put(im).put((byte) 0).array());
        }

        /**
         * Every packet written here has the same 8-byte header; received relies on this layout,
         * reading the command from byte 4 and the body from byte 8 of a packet read without its
         * length.
         */
        void send(int cmd, byte[] body) throws Exception {
            // The length counts the 8 header bytes after it plus the body, so a 10-byte body is
            // announced as 18.
            out.writeInt(8 + body.length);
            out.writeInt(1);
            out.writeByte(cmd);
            out.writeByte(3);
            out.writeShort(0);
            out.write(body);
            out.flush();
        }

        /** sends a message of objName to a user; content gets the sender and uuid as the app's messages carry them */
        void message(long to, String objName, String uuid, JsonObject content) throws Exception {
            // Sender fields are taken from this peer's Store record, so the receiving app sees the
            // message as coming from that user.
            JsonObject who = new JsonObject();
            who.addProperty("uid", user.get("id").getAsString());
            who.addProperty("name", user.get("nickName").getAsString());
            // Changes the caller's JsonObject in place; passing the same object twice would
            // overwrite these fields.
            content.add("userInfo", who);
            content.addProperty("uuid", uuid);
            content.addProperty("target", user.get("orgId").getAsString());
            // All three parts are measured in UTF-8 bytes, not chars, because the Chinese text in
            // contents takes three bytes per character.
            byte[] u = uuid.getBytes(StandardCharsets.UTF_8), o = objName.getBytes(StandardCharsets.UTF_8), r = content.toString().getBytes(StandardCharsets.UTF_8);
            // Fixed part is 88 bytes: 36 zero bytes, the recipient id as decimal text starting at
            // 36 and padded up to 72, then timestamp (8), an int 0 (4) and the objName and uuid
            // lengths (2 each). Then come uuid, objName and JSON. For example, uuid "t-1" and
            // "ABC:Text" with a 30-byte JSON give 88+3+8+30 = 129 bytes.
            send(4, ByteBuffer.allocate(88 + u.length + o.length + r.length).put(new byte[36]).put(String.valueOf(to).getBytes(StandardCharsets.UTF_8))
                    .position(72).putLong(System.currentTimeMillis()).putInt(0).putShort((short) o.length).putShort((short) u.length)
                    .put(u).put(o).put(r).array());
        }

        /** every chat message (cmd 4/8) and group notice (7) kept for this user, one per line */
        String received() throws Exception {
            // Asks the server for this user's kept messages; the replies are read until the
            // terminating packet below.
            send(26, "0".getBytes(StandardCharsets.UTF_8));
            StringBuilder got = new StringBuilder();
            // The loop ends at the first packet with command 28, and every packet before it is
            // consumed whatever its command; a server that never sends 28 leaves this blocked on
            // readInt.
            for (int cmd = 0; cmd != 28; ) {
                // The length prefix is read first and excludes itself, so b holds the 8-byte
                // header plus body, matching what send writes.
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                cmd = b[4];
                // Bytes 8 onward are decoded as UTF-8; the tests then search this text for the
                // objName and the card's title.
                if (cmd == 4 || cmd == 8 || cmd == 7) got.append(new String(b, 8, b.length - 8, StandardCharsets.UTF_8)).append('\n');
            }
            return got.toString();
        }

        @Override
        public void close() throws Exception {
            // Closing the socket ends this device's connection; try-with-resources in the tests
            // calls this even when an assertion fails.
            socket.close();
        }
    }

    /**
     * Pairs are key, value, key, value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key. Numbers are added afterwards with addProperty by the caller.
     */
    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** From a course's detail page the user shares it into the chat with a friend, who receives the card. */
    @Test
    public void courseSharedIntoAChat() throws Exception {
        // Opens the main screen's chat tab as the seed user who does the sharing.
        MainActivity main = openChatTab(store, "13800000001");
        Intent intent = new Intent(main, CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_ID, 2005);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().visible().get();
        AppStart.settle();
        // Called directly instead of tapping the share sheet; it should start
        // ShareTargetSelectActivity, which next waits for.
        detail.onShareImChat(); // the share sheet's "笔声好友" item
        ShareTargetSelectActivity pick = next(ShareTargetSelectActivity.class);
        click(pick, "小红");
        next(ChatActivity.class);
        AppStart.settle();
        // The peer connects after the share has settled, so the card must already be kept on the
        // server for received to report it.
        try (Peer hong = new Peer("13800000002")) {
            String got = hong.received();
            assertTrue(got, got.contains("ABC:Share") && got.contains("奥数思维训练"));
        }
    }

    /** Sharing through the contacts: the share screen's contact picker finds the friend by its search, and the friend receives the card. */
    @Test
    public void courseSharedToAFriendFoundInContactSearch() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        Intent intent = new Intent(main, CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_ID, 2002);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().visible().get();
        AppStart.settle();
        detail.onShareImChat();
        ShareTargetSelectActivity pick = next(ShareTargetSelectActivity.class);
        // The private-chat row opens the contact picker for a result; that request's intent is
        // kept so the result can be handed back later.
        pick.findViewById(R.id.rl_select_private).performClick();
        Intent askedContact = shadowOf(pick).peekNextStartedActivityForResult().intent;
        ContactActivity contacts = next(ContactActivity.class);
        contacts.findViewById(R.id.contact_search).performClick();
        Intent askedSearch = shadowOf(contacts).peekNextStartedActivityForResult().intent;
        ChatSearchActivity search = next(ChatSearchActivity.class);
        GroupChatTest.pickHong(search);
        // Results are delivered innermost first: the search's result goes to contacts, and only
        // then is contacts' result ready for the share picker.
        shadowOf(contacts).receiveResult(askedSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppStart.settle();
        // Settling between the two deliveries lets contacts act on the search result before its
        // own result is read.
        shadowOf(pick).receiveResult(askedContact, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        AppStart.settle();
        try (Peer hong = new Peer("13800000002")) {
            String got = hong.received();
            assertTrue(got, got.contains("ABC:Share") && got.contains("英语语法精讲"));
        }
    }

    /** Unread counts (A = 王老师 on another device, B = 小明 in the app): A sends B an image, a course card and a text; B's list counts them, reading clears the count, A's recall shows. */
    @Test
    @Config(qualifiers = "w360dp-h1400dp") // a tall screen shows all three bubbles under the teacher's hire bar
    public void unreadCountClearsOnReadingAndRecallShows() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        // The count from before, since earlier tests may already have left messages in this
        // conversation.
        int before = conversation(main, "王老师").getUnreadMessageCount();
        try (Peer wang = new Peer("13900000001")) {
            JsonObject img = json("url", System.getProperty("bsmeet.server") + "img/cover-blue.png");
            img.addProperty("width", 64);
            img.addProperty("height", 64);
            // Three messages of different kinds are sent to user 10001, each with its own uuid;
            // the later recall names the text's uuid.
            wang.message(10001, "ABC:Image", "i-1", img);
            JsonObject card = json("title", "奥数思维训练", "content", "课程", "imgUrl", "");
            card.addProperty("cId", 2005);
            card.addProperty("type", 1);
            wang.message(10001, "ABC:Share", "s-1", card);
            wang.message(10001, "ABC:Text", "t-1", json("text", "这道题你会做吗"));
            AppStart.settle();
            backToMain();
            ABCConversation c = conversation(main, "王老师");
            // The failure message shows the last message's objName and raw content, so a wrong
            // count reveals which message arrived last.
            assertEquals(c.getMessage() == null ? "none" : c.getMessage().getObjName() + " " + c.getMessage().getRaw(), before + 3, c.getUnreadMessageCount());

            // The row is found by its position in the adapter's data, which is where the
            // RecyclerView holder for that conversation sits.
            int row = conversations(main).getData().indexOf(conversation(main, "王老师"));
            RecyclerView list = main.findViewById(R.id.conversation_recycler_view);
            // Opening the chat from the list row is what marks the messages read; the count is
            // checked back on the main screen.
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            ChatActivity chat = next(ChatActivity.class);
            String shown = texts(chat);
            // The image is detected by its photo view's id in the dump, since an image bubble has
            // no text of its own.
            assertTrue(shown, shown.contains("#abc_iv_msgitem_photo") && shown.contains("奥数思维训练") && shown.contains("这道题你会做吗"));
            backToMain();
            assertEquals(0, conversation(main, "王老师").getUnreadMessageCount());

            // The recall's msgId is "t-1", the uuid the earlier text message carried, so it must
            // replace that bubble.
            wang.message(10001, "ABC:Recall", "r-1", json("msgId", "t-1"));
            AppStart.settle();
            // The chat screen opened earlier is read again after the recall, so the recall must
            // update a chat that is no longer on top.
            shown = texts(chat);
            assertFalse(shown, shown.contains("这道题你会做吗"));
            assertTrue(shown, shown.contains(chat.getString(R.string.message_recall)));
        }
    }

    /** the chat's message row showing text */
    static View row(Activity chat, String text) {
        // Only the children RecyclerView has laid out are searched, which is why the tall-screen
        // qualifier is used by tests relying on this.
        RecyclerView list = chat.findViewById(R.id.msg_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first laid-out row holding a TextView whose text contains the string is
            // returned, so a substring shared by two rows finds the upper one.
            if (GroupChatTest.find(list.getChildAt(i), v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no bubble showing " + text + "\n" + texts(chat));
    }

    /** a row of the sender's own: its avatar on the right */
    static boolean right(View row) {
        // Own messages put the avatar on the right, so its left edge past half the row width marks
        // a row as the sender's own.
        return row.findViewById(R.id.abc_iv_msgitem_avatar).getLeft() > row.getWidth() / 2;
    }

    /** The chat's "+" menu picks one of my micro-lessons and sends it; the friend receives it. Cards show on both sides and open on a tap. */
    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void microLessonSentFromTheChatMenu() throws Exception {
        MainActivity main = openChatTab(store, "13800000001");
        Intent course = new Intent(main, CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_ID, 2005);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, course).setup().visible().get();
        AppStart.settle();
        // The course card is sent first so the chat already holds a card of mine; the contrast
        // check below uses it.
        detail.onShareImChat(); // a share into the same chat: my course card comes first
        click(next(ShareTargetSelectActivity.class), "小红");
        ChatActivity chat = next(ChatActivity.class);
        click(chat, "＋");
        click(chat, "微课");
        // The micro-lesson picker was started for a result; its request intent is kept to hand the
        // result back to the chat.
        Intent asked = shadowOf(chat).peekNextStartedActivityForResult().intent;
        IMSmallWeiKeSelectActivity pick = next(IMSmallWeiKeSelectActivity.class);
        assertTrue(texts(pick), texts(pick).contains("我的错题整理"));
        // Only the first row's tick box is found by id; the test relies on that row being the
        // lesson named above.
        pick.findViewById(R.id.iv_select).performClick(); // tick the row
        click(pick, chat.getString(R.string.confirm));
        // The picker must have set RESULT_OK itself; without it the chat would receive a cancelled
        // result.
        assertEquals(texts(pick), Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(chat).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppStart.settle();
        try (Peer hong = new Peer("13800000002")) {
            String got = hong.received();
            assertTrue(got, got.contains("ABC:SmallWK") && got.contains("我的错题整理"));
            // The bubble's text is the app's own format string filled with the lesson's title and
            // a count of 2, so the check matches the app's wording.
            View mine = row(chat, chat.getString(R.string.total_count_about_wei_ke, "我的错题整理", "2")); // title and count, on my side
            assertTrue(right(mine));
            // The friend now sends a file and a big lesson back to user 10001, to check bubbles
            // from the other side.
            hong.message(10001, "ABC:File", "f-40", json("fileName", "口语练习.pdf", "fileSize", "12KB", "url", System.getProperty("bsmeet.server") + "x.pdf"));
            JsonObject big = json("title", "英语连读技巧", "shareUrl", "");
            big.add("tags", new JsonParser().parse("[\"发音\"]"));
            hong.message(10001, "ABC:BigWK", "b-40", big);
            AppStart.settle();
            View file = row(chat, "口语练习.pdf"), lesson = row(chat, "英语连读技巧");
            // Finding the size and the label inside the same rows as the name and title shows each
            // pair shares one bubble.
            assertTrue(!right(file) && row(chat, "12KB") == file && !right(lesson) && row(chat, "发音") == lesson); // name and size, title and label, on the left
            // For each card, the label's text colour is checked against the nearest background up
            // its parent chain, needing a contrast of at least 4.5 to 1.
            for (View card : new View[] {row(chat, "奥数思维训练"), file}) { // my card's description on my green bubble, the file's size on hong's: readable
                TextView size = card.findViewById(R.id.label_view);
                View under = size;
                while (under.getBackground() == null) under = (View) under.getParent();
                // The background is cast to GradientDrawable and its default colour is used, so a
                // bubble drawn any other way fails with ClassCastException.
                assertTrue(size.getText() + "", ColorUtils.calculateContrast(size.getCurrentTextColor(), ((GradientDrawable) under.getBackground()).getColor().getDefaultColor()) >= 4.5);
            }
            // Taps use the bubble container, not the text, because the container holds the click
            // handler each card opens from.
            GroupChatTest.tap(file.findViewById(R.id.abc_fl_msgitem_container));
            next(PDFPreviewActivity.class);
            GroupChatTest.tap(mine.findViewById(R.id.abc_fl_msgitem_container));
            next(MicroWebPreviewActivity.class);
        }
    }

    /** Tapping a Xiaomi push of a chat message runs the app's receivers and opens that chat. */
    @Test
    public void pushClickOpensTheChat() throws Exception {
        openChatTab(store, "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // A private chat push for conversation 10002, to which the test adds the title, text and
        // message type.
        ABCPushMessage push = chatPush("10002");
        push.setObjectName("ABC:Text");
        push.setPushTitle("小红");
        push.setPushContent("在吗");
        JsonObject content = new JsonObject();
        // The push is serialised with the IM holder's own Gson and nested under the "abc" key, the
        // shape the vendor receiver reads back.
        content.add("abc", new JsonParser().parse(ABCMessageHolder.getInstance().getGson().toJson(push)));
        new ABCXiaomiPushReceiver().onNotificationMessageClicked(app, new MiPushMessage(content.toString()));
        AppStart.settle();
        // The receiver only starts the push service; running it is what opens the chat, so next is
        // called after this.
        runPushService(app);
        ChatActivity chat = next(ChatActivity.class);
        ABCConversation c = chat.getIntent().getParcelableExtra("ABCConversation");
        assertEquals("10002", c.getConversationId());
        assertTrue(texts(chat), texts(chat).contains("小红"));
        // a friend request's system push opens the new-friends screen, from the push service's context
        push.setConversationType(ConversationType.SYSTEM);
        // The same push object is turned into a system push whose content selects the new-friends
        // screen.
        push.setContent("{\"type\":2,\"subType\":1}");
        // Here the receiver gets a created push service as its context instead of the Application,
        // so the screen is started from a service.
        new PushMessageReceiver().onNotificationMessageClicked(Robolectric.setupService(ABCPushMessageHandleService.class), push, "MI", null);
        next(NewFriendActivity.class);
    }

    /** A push whose service cannot start (the app is in the background) is dropped: the next tapped push opens its own chat. */
    @Test
    public void aPushWhoseServiceCannotStartIsNotHandledLater() throws Exception {
        openChatTab(store, "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        ABCPushMessage lost = chatPush("10003");
        // A context whose startForegroundService throws IllegalStateException, so the receiver's
        // attempt to start the push service fails for the first push.
        ContextWrapper background = new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new IllegalStateException("app is in background");
            }
        };
        // This push reaches the receiver only through the failing context; no service start for it
        // is recorded.
        new PushMessageReceiver().onReceive(background, ABCPushMessageReceiver.getPendingIntent(app, lost, false));
        ABCPushMessage push = chatPush("10002");
        push.setPushTitle("小红");
        // The second push goes through the Application, whose service starts are recorded and
        // picked up by runPushService.
        new PushMessageReceiver().onReceive(app, ABCPushMessageReceiver.getPendingIntent(app, push, false));
        runPushService(app);
        // Conversation 10002 rather than 10003 shows the failed push was not queued and run
        // together with the later one.
        ABCConversation c = next(ChatActivity.class).getIntent().getParcelableExtra("ABCConversation");
        assertEquals("10002", c.getConversationId());
    }

    /** The chat's "+" menu opens the whiteboard; sending before anything was recorded is refused. */
    @Test
    public void whiteboardOpensFromTheChatMenuAndRefusesAnEmptySend() throws Exception {
        ABCWhiteBoardActivity board = whiteboardWithHong();
        // Send is tapped straight away, before anything has been drawn or recorded.
        board.findViewById(R.id.tv_send).performClick();
        AppStart.settle();
        assertFalse(board.isFinishing()); // nothing recorded yet: nothing is sent
    }

    /** A stroke that a second finger cuts short (to pinch the board) stays on the page, and the board stays in place. */
    @Test
    public void whiteboardKeepsAStrokeCutShortByASecondFinger() throws Exception {
        ABCWhiteBoardActivity board = whiteboardWithHong();
        // The board's sketch view is found by its type within the window's view tree.
        View sketch = GroupChatTest.find(board.getWindow().getDecorView(), v -> v instanceof ABCRecordSketch);
        Recording.strokeCutShort(sketch);
        AppStart.settle();
        // One element on the current page means the cut-short stroke was kept; an identity main
        // matrix means the board was neither moved nor scaled.
        assertEquals(1, ((ABCWBManager) WeikeTest.field(sketch, "manager")).getCurrentPage().getElements().size());
        assertTrue(((Matrix) WeikeTest.field(sketch, "mMainMatrix")).isIdentity());
    }

    /** A whiteboard first laid out at zero size (e.g. still hidden) is set up once it gets its real size. */
    @Test
    public void whiteboardFirstLaidOutAtZeroSizeIsSetUpAtItsRealSize() throws Exception {
        // Opens the chat and asks for the whiteboard, but the whiteboard activity is built by hand
        // below.
        askForWhiteboardWithHong();
        // Started activities are taken in order until the whiteboard's intent, skipping the chat
        // and others started before it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!ABCWhiteBoardActivity.class.getName().equals(i.getComponent().getClassName())) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only create runs here, so the layout pass below happens before start, resume and
        // visible.
        ActivityController<ABCWhiteBoardActivity> c = Robolectric.buildActivity(ABCWhiteBoardActivity.class, i).create();
        RecordView record = c.get().findViewById(com.norletia.live.wb.R.id.record_view);
        // Measured and laid out at 0 by 0 so the first global-layout callback sees a zero-size
        // view.
        record.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        record.layout(0, 0, 0, 0);
        record.getViewTreeObserver().dispatchOnGlobalLayout(); // the zero-size pass
        // The remaining lifecycle makes the activity visible at the screen's real size, which must
        // then set the provider up.
        c.start().postCreate(null).resume().visible();
        AppStart.settle();
        // A non-null provider field shows that setup ran after the real-size layout.
        assertNotNull(WeikeTest.field(c.get(), "abcWeikeProvider"));
    }

    /** 小明's chat with 小红, then "＋" and 白板: the whiteboard */
    private ABCWhiteBoardActivity whiteboardWithHong() throws Exception {
        // Shares its steps with the test that builds the whiteboard by hand; this form then takes
        // the started activity through next.
        askForWhiteboardWithHong();
        return next(ABCWhiteBoardActivity.class);
    }

    private void askForWhiteboardWithHong() throws Exception {
        // Each call logs the same seed user in and opens the chat tab before reaching the
        // conversation.
        MainActivity main = openChatTab(store, "13800000001");
        // The chat is started with the conversation found by its title on the main screen.
        ChatActivity.startChatActivity(main, conversation(main, "小红"));
        ChatActivity chat = next(ChatActivity.class);
        click(chat, "＋");
        click(chat, "白板");
    }

    /** A private chat's push from the conversation's id */
    private static ABCPushMessage chatPush(String conversationId) {
        // Only id, private type and target are set; callers add title, content or object name
        // where a test needs them.
        ABCPushMessage push = new ABCPushMessage();
        push.setConversationId(conversationId);
        push.setConversationType(ConversationType.PRIVATE);
        push.setTarget("1");
        return push;
    }

    /** The push service that a receiver started, run (the Application's own start-up services come first) */
    private static void runPushService(Application app) throws Exception {
        // Started services are taken in the order they were started.
        Intent service = shadowOf(app).getNextStartedService();
        // Skips any other service starts ahead of the push service; if none matches, the loop ends
        // at null and the assertion below fails.
        while (service != null && !ABCPushMessageHandleService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        // The service is built with the receiver's own intent, so it sees the extras the receiver
        // put there; 1 is the start id.
        Robolectric.buildService(ABCPushMessageHandleService.class, service).create().startCommand(0, 1);
        AppStart.settle();
    }

    /** A clip drawn and recorded on the chat's whiteboard is sent; the friend receives the whiteboard video. */
    @Test
    @Config(shadows = RecorderShadow.class)
    public void whiteboardClipRecordedAndSentInTheChat() throws Exception {
        // Mounted external storage and the granted permissions let the board record audio and
        // video and write the clip.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openChatTab(store, "13800000001");
        ChatActivity.startChatActivity(main, conversation(main, "小红"));
        ChatActivity chat = next(ChatActivity.class);
        click(chat, "＋");
        click(chat, "白板");
        Intent asked = shadowOf(chat).peekNextStartedActivityForResult().intent;
        ABCWhiteBoardActivity board = next(ABCWhiteBoardActivity.class); // recording starts with the board
        // One stroke from (40,40) to (200,160) gives the recording something to send.
        Recording.stroke(GroupChatTest.find(board.getWindow().getDecorView(), v -> v instanceof ABCRecordSketch), 40, 40, 200, 160);
        AppStart.settle();
        board.findViewById(R.id.tv_send).performClick();
        AppStart.settle();
        // The board's result is handed back to the chat, which then uploads the clip and sends the
        // message.
        shadowOf(chat).receiveResult(asked, shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());
        AppStart.settle();
        try (Peer hong = new Peer("13800000002")) {
            String got = hong.received();
            int at = got.indexOf("ABC:WBVideo{");
            assertTrue(got, at >= 0);
            // "ABC:WBVideo" is 11 characters, so at + 11 points at the '{' opening the message
            // JSON, which runs to the end of that line.
            JsonObject wb = new JsonParser().parse(got.substring(at + 11, got.indexOf('\n', at))).getAsJsonObject();
            // the uploaded clip is the recorder's MP4: picture and the microphone's sound
            assertEquals("[soun 1, vide 1]", Recording.tracks(new URL(wb.get("url").getAsString()).openStream().readAllBytes()));
        }
    }
}

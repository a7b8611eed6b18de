/*
 * Drives the app's chat screens under Robolectric against local HTTP and IM servers that run for
 * the whole class. Each test logs a user in by writing the session into shared preferences, opens
 * MainActivity's chat tab, and then reads adapters, views and dialogs to check what the app shows.
 * To check what another user receives, `received` and `send` skip the app: they open a raw socket
 * to the IM port and speak its length-prefixed framing. Most steps end with `AppStart.settle()`,
 * so that posted work finishes before the next assertion.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.abc.agency.baseapi.resp.LoginResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.service.HandlerInitService;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.widget.recommend.RecommendEmptyView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.imkit.messages.ABCMsgListAdapter;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.adapter.ConversationsAdapter;
import com.norletia.imkit.views.ABCChatInputView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The chat tab connects to IM and lists conversations; a one-to-one text and its recall reach the other user. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Servers start once for all tests in this class. Every test therefore sees the data left by
     * tests that ran before it.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppStart.stopServers();
    }

    private static String post(String path, String token, String form) throws Exception {
        // The property is joined to the path without a separator, so it must end with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bsmeet.server") + path).openConnection();
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // `HttpURLConnection.getInputStream` throws on an error status, so a failed call fails the
        // test here rather than returning an error body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** logs in over the stand-in's HTTP API and stores the session as LoginActivity does */
    private static void logIn(String mobile, String password) throws Exception {
        // The form values are sent unencoded, which works for the digit-only mobiles and passwords
        // used here. The response is parsed straight into the app's own `LoginResp`.
        LoginResp resp = new Gson().fromJson(post("api/user/resignIn", null, "mobile=" + mobile + "&password=" + password), LoginResp.class);
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserToken(resp.data.token);
        sp.setUserMo(resp.data.userVO);
        sp.setUserIsLogin(true);
        sp.setCacheToken(""); // no IM token yet: the chat tab asks for one, as after the app's log-out
    }

    /**
     * JUnit makes a new instance for each test, so this field only holds the activity opened by
     * the current test.
     */
    private MainActivity main;

    /** opens Main and taps the chat tab; returns the conversation list's adapter */
    private ConversationsAdapter openChatTab(String mobile, String password) throws Exception {
        logIn(mobile, password);
        // `setup()` runs create, start and resume. `visible()` attaches the window so that clicks
        // and layout behave as on a device.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.bgabadge_textview).performClick();
        // Settles twice, and the adapter is read only after both passes.
        AppStart.settle();
        AppStart.settle();
        return (ConversationsAdapter) ((RecyclerView) main.findViewById(R.id.conversation_recycler_view)).getAdapter();
    }

    @Test
    public void chatTabConnectsAndListsConversations() throws Exception {
        ConversationsAdapter list = openChatTab("13800000001", "123456");
        // The IM client is a process-wide singleton, so its state reflects the connection the chat
        // tab just made.
        assertEquals(ABCConnectState.STATE_CONNECTED, ABCIMClient.getInstance().getConnectState());
        Set<String> titles = new HashSet<>();
        for (ABCConversation c : list.getData()) titles.add(c.getConversationTitle());
        assertTrue(titles.toString(), titles.contains("王老师") && titles.contains("小红"));
    }

    /** A log-in's IM sync starts the group sync, which names the class group's row and its chat's title */
    @Test
    public void groupSyncNamesTheClassGroupsRowAndChat() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick(); // IM connects and syncs before Main opens
        AppStart.settle();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.bgabadge_textview).performClick();
        AppStart.settle();
        Application app = RuntimeEnvironment.getApplication();
        Intent sync;
        // Drains the services the app asked to start and stops at the first one with the group
        // action, or at null when none is left.
        do sync = shadowOf(app).getNextStartedService(); // the host runs the service the app started
        while (sync != null && !"service.action.GROUP".equals(sync.getAction()));
        assertNotNull("no group sync started", sync);
        // Robolectric does not run started services itself, so the captured intent is delivered by
        // hand (flags 0, start id 1).
        Robolectric.buildService(HandlerInitService.class, sync).create().startCommand(0, 1);
        AppStart.settle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // to another screen and back: the tab loads again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppStart.settle();
        View row = GroupChatTest.find(main.findViewById(R.id.conversation_recycler_view), v -> v instanceof TextView && "初二数学提高班群".contentEquals(((TextView) v).getText()));
        assertNotNull(GroupChatTest.texts(main), row);
        GroupChatTest.tap(row);
        ChatActivity chat = GroupChatTest.next(ChatActivity.class);
        assertNotNull(GroupChatTest.texts(chat), GroupChatTest.find(chat.findViewById(R.id.title_bar), v -> v instanceof TextView && "初二数学提高班群".contentEquals(((TextView) v).getText())));
    }

    /** with no conversations the tab shows the empty picture, then its words, centred, and no wordless button */
    @Test
    public void noConversationsShowThePictureThenItsWords() throws Exception {
        openChatTab("13800000003", "abc123");
        // The empty view is a sibling of the list, so the search starts from the list's parent.
        View block = ((RecommendEmptyView) GroupChatTest.find((View) main.findViewById(R.id.conversation_recycler_view).getParent(), v -> v instanceof RecommendEmptyView)).getDefaultEmptyView();
        // Lays the block out at a fixed 720 px width with free height, so positions can be checked
        // without a real screen.
        block.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        block.layout(0, 0, 720, block.getMeasuredHeight());
        TextView words = block.findViewById(R.id.tv_content);
        assertEquals(main.getString(R.string.empty_stundet), words.getText().toString());
        assertEquals(View.GONE, block.findViewById(R.id.btn_content).getVisibility());
        // The picture's bottom edge must sit at or above the top of the text.
        assertTrue(block.findViewById(R.id.iv_empty).getBottom() <= words.getTop());
        // The first line's centre is its left edge plus padding plus the middle of its drawn span.
        // It must be 360, half of 720, within 2 px.
        assertEquals(360, words.getLeft() + words.getTotalPaddingLeft() + (words.getLayout().getLineLeft(0) + words.getLayout().getLineRight(0)) / 2, 2);
    }

    /** A text reaches the friend, a blank one is refused, and the recall chosen on the bubble reaches her too */
    @Test
    public void textToAFriendReachesHerAndEmptyTextIsRefusedAndItsRecallReachesHer() throws Exception {
        ConversationsAdapter list = openChatTab("13800000001", "123456");
        ABCConversation withHong = null;
        for (ABCConversation c : list.getData()) if ("小红".equals(c.getConversationTitle())) withHong = c;
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity.startChatActivity(main, withHong); // what tapping the row does
        // Robolectric records started activities without launching them, so the intent is taken
        // back and built here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        AppStart.settle();
        ABCChatInputView input = chat.findViewById(R.id.ek_bar);
        // The blank message is tried first. Only the later count in the received frames can show
        // that it was refused.
        input.getEtChat().setText("   ");
        input.getBtnSend().performClick();
        input.getEtChat().setText("下午三点图书馆见");
        input.getBtnSend().performClick();
        AppStart.settle();
        View bubble = GroupChatTest.find(chat.getWindow().getDecorView(),
                v -> v instanceof TextView && "下午三点图书馆见".contentEquals(((TextView) v).getText()));
        ((View) bubble.getParent()).performLongClick(); // the bubble's menu
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_recall).performClick();
        AppStart.settle();
        assertTrue(GroupChatTest.texts(chat), GroupChatTest.texts(chat).contains(chat.getString(R.string.message_recall)));
        // Logs in as the other user over a fresh socket and collects every text-bearing frame
        // delivered to her.
        String got = received("13800000002", "123456");
        // Counts occurrences by splitting: one `ABC:Text` yields two pieces, so 2 − 1 = 1. Each
        // collected frame ends in a newline, so a trailing marker is never dropped.
        assertEquals(got, 1, got.split("ABC:Text").length - 1); // only the real text went out: the blank one was refused
        // Captures the id that the recall frame names, so the next check can match it against the
        // text's uuid.
        Matcher recalled = Pattern.compile("ABC:Recall\\{\"msgId\":\"([^\"]+)\"").matcher(got);
        assertTrue(got, recalled.find());
        assertTrue(got, got.contains("ABC:Text{\"text\":\"下午三点图书馆见\"") && got.contains("\"uuid\":\"" + recalled.group(1) + "\"")); // it names the text
    }

    /** Pulling for older history keeps the first page's oldest text when it came over a minute after the one before it */
    @Test
    public void olderHistoryKeepsTheFirstPagesOldestText() throws Exception {
        ConversationsAdapter list = openChatTab("13800000001", "123456");
        ABCConversation withHong = null;
        for (ABCConversation c : list.getData()) if ("小红".equals(c.getConversationTitle())) withHong = c;
        long t = System.currentTimeMillis() + 3600000; // newer than anything else in the chat
        for (int i = 0; i < 25; i++) // a page is 20: the 20th is ten minutes older than the 19th
            ABCIMClient.getInstance().insertMessage(withHong.getConversationType(), withHong.getConversationId(), withHong.getConversationId(),
                    ABCTextMessage.obtain("第" + (i + 1) + "条", null, null), t - i * 1000 - (i >= 19 ? 600000 : 0), null);
        AppStart.settle();
        ChatActivity.startChatActivity(main, withHong);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        AppStart.settle();
        // `loadNextPage` is private, so reflection is used to reach it.
        java.lang.reflect.Method pull = ChatActivity.class.getDeclaredMethod("loadNextPage"); // what pulling the list down does
        pull.setAccessible(true);
        pull.invoke(chat);
        AppStart.settle();
        Set<String> texts = new HashSet<>();
        for (FENLELIOMessage m : ((ABCMsgListAdapter<FENLELIOMessage>) ((RecyclerView) chat.findViewById(R.id.msg_list)).getAdapter()).getMessageList())
            if (m.getMessage().getMessageContent() instanceof ABCTextMessage) texts.add(((ABCTextMessage) m.getMessage().getMessageContent()).text);
        // 第20条 (i = 19) is the oldest of the first page of 20. 第25条 can only come from the older
        // page.
        assertTrue(texts.toString(), texts.contains("第20条") && texts.contains("第25条"));
    }

    /** what the stand-in delivers to a user: a raw IM client logs in and syncs from the start */
    private static String received(String mobile, String password) throws Exception {
        String token = new Gson().fromJson(post("api/user/resignIn", null, "mobile=" + mobile + "&password=" + password), LoginResp.class).data.token;
        // The IM token is read as the `data` string of the JSON reply and sent as raw UTF-8 bytes.
        byte[] im = new Gson().fromJson(post("api/im/queryImToken", token, ""), JsonObject.class).get("data").getAsString().getBytes(StandardCharsets.UTF_8);
        // The IM socket listens one port above the HTTP server.
        int port = new URL(System.getProperty("bsmeet.server")).getPort() + 1;
        StringBuilder out = new StringBuilder();
        try (Socket s = new Socket("127.0.0.1", port)) {
            DataOutputStream o = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The login body is byte 1, a one-byte length, the token and a trailing 0. The token
            // must therefore fit in a single length byte.
            send(o, 15, ByteBuffer.allocate(3 + im.length).put((byte) 1).put((byte) im.length).put(im).put((byte) 0).array());
            send(o, 26, "0".getBytes(StandardCharsets.UTF_8));
            // Reads frames until one with command 28 arrives. If the socket closes first,
            // `readInt` throws `EOFException` and the test fails.
            for (int cmd = 0; cmd != 28; ) {
                // Each frame has an int length, then that many bytes. `send` writes a 4-byte int,
                // the command byte at offset 4, then a byte and a short, so the payload starts at
                // offset 8.
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                cmd = b[4];
                // Only command-4 frames are kept, one payload per line.
                if (cmd == 4) out.append(new String(b, 8, b.length - 8, StandardCharsets.UTF_8)).append('\n');
            }
        }
        return out.toString();
    }

    private static void send(DataOutputStream o, int cmd, byte[] body) throws Exception {
        // The length counts the 8 header bytes plus the body, but not this length field itself.
        o.writeInt(8 + body.length);
        o.writeInt(1);
        o.writeByte(cmd);
        o.writeByte(3);
        o.writeShort(0);
        o.write(body);
        o.flush();
    }
}

/*
 * Runs live lessons end to end against a StubServer. Each test logs in as one student and reaches
 * a lesson through the schedule tab of MainActivity. Other users are played by Peer objects, which
 * open their own socket.io connections to the room and whiteboard hosts that the server returns.
 * Peers record the room events they receive, got() searches those records, and ustatus() reads a
 * member's state from the server's online-user list. Private fields of app classes are read by
 * reflection through field(). AppStart.settle() follows each action so socket traffic and UI work
 * finish before the asserts.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.RecordMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.exo.PlayBackLiveActivity;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.activity.live.InteractiveActivity;
import com.abc.agency.baseui.ui.fragment.tab.TabStudyHistoryFragment;
import com.abc.agency.baseui.ui.widget.CourseView;
import com.abc.agency.baseui.window.RoomFloatWindowManager;
import com.calsazo.livemeeting.sdk.WBImageModel;
import com.calsazo.livemeeting.sdk.biz.core.ABCWBController;
import com.calsazo.livemeeting.sdk.biz.core.ABCWhiteboardFragment;
import com.calsazo.livemeeting.sdk.domain.cache.IWBCache;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stub.server.Store;
import com.stub.server.StubServer;
import com.wbkit.proto.WbProto3;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import io.socket.client.IO;
import io.socket.client.Socket;

/** A live class entered from the schedule tab, its whiteboard, and a finished lesson's replay. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Shared by every test in the class; created in startServers and stopped in stopServers.
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the server before each test; tests use it to look up users, issue and drop
     * tokens, and read or change stored records.
     */
    private Store store;
    /**
     * Every Peer adds itself here when constructed, so logOut can close its sockets after the
     * test.
     */
    private final List<Peer> peers = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        server = new StubServer();
        AppStart.start(server);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        store = server.store();
        // Each test starts logged in as the same student; a test that needs another user
        // overwrites the token and user afterwards, as kickedOutStudentLeavesAndIsRefused does.
        AppStart.logIn(store, "13800000001");
    }

    @After
    public void logOut() {
        // Closes each peer's room socket, and its whiteboard socket when board() opened one, so no
        // peer stays in a room for the next test.
        for (Peer p : peers) {
            p.room.close();
            if (p.wb != null) p.wb.close();
        }
        // Only the login flag is cleared here; the next test's logIn signs in again.
        SharePreferencesUtil.getInstance(app).setUserIsLogin(false);
    }

    /** another user's client in a lesson's room: its own socket.io connection, as their app would make */
    private class Peer {
        final Socket room;
        /**
         * Synchronized because socket.io callbacks add entries off the test thread while got()
         * reads them; each entry is the event name, a space, then the first argument's text.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<>());
        final String uid, token, rid;
        final JsonObject streams;
        Socket wb;

        /**
         * Fetches the room's stream info over HTTP with a freshly issued token and opens the room
         * socket to the signal host it names. Listeners are registered before connect so early
         * replies are recorded. Only then is the login request sent.
         */
        Peer(String mobile, String rid) throws Exception {
            JsonObject user = store.userByMobile(mobile);
            uid = user.get("id").getAsString();
            this.rid = rid;
            token = store.issueToken(user);
            JsonObject info = new JsonParser().parse(post("api/room/getStreamsAndAgoraInfo", token, "roomId=" + rid + "&channelName=" + rid)).getAsJsonObject();
            IO.Options o = new IO.Options();
            // Websocket only, with no polling fallback; the query carries the same token, user and
            // room that the login message repeats.
            o.transports = new String[]{"websocket"};
            o.query = "token=" + token + "&uid=" + uid + "&rid=" + rid;
            streams = info.getAsJsonObject("data").getAsJsonObject("streamInfo");
            room = IO.socket(streams.getAsJsonObject("signal").get("host").getAsString(), o);
            for (String e : new String[]{"LOGIN_RESPONSE", "SEND_MSG_RESPONSE", "APPLY_SPEAKER_RESPONSE", "USER_JOIN_LIST_RESPONSE", "ANSWER_QUESTION_NOTIFY", "USER_LEAVE_RESPONSE", "FINISH_MEETING_RESPONSE"}) {
                // Each lambda captures its own event name, so an entry reads like
                // "SEND_MSG_RESPONSE {...}".
                room.on(e, a -> got.add(e + " " + a[0]));
            }
            room.connect();
            emit("LOGIN_REQUEST", "{\"t\":\"" + token + "\",\"uid\":\"" + uid + "\",\"rid\":\"" + rid + "\"}");
            peers.add(this);
            // Lets the login round trip finish before the caller acts as this user.
            AppStart.settle();
        }

        /** the whiteboard socket of the same user */
        Socket board() throws Exception {
            IO.Options o = new IO.Options();
            o.transports = new String[]{"websocket"};
            o.query = "token=" + token + "&uid=" + uid + "&rid=" + rid;
            wb = IO.socket(streams.getAsJsonObject("wb").get("host").getAsString(), o);
            wb.connect();
            wb.emit("WB_CONNECT_REQUEST", "{\"t\":\"" + token + "\",\"uid\":\"" + uid + "\",\"rid\":\"" + rid + "\"}");
            AppStart.settle();
            return wb;
        }

        void emit(String event, String json) {
            room.emit(event, json);
        }
    }

    /**
     * Posts the form body to path appended directly to the bsmeet.server property, so that base
     * must end with a slash for relative paths such as "api/room/getOnlineUsers". The token goes
     * in a "token" header, and the response body is returned as UTF-8 text.
     */
    private static String post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bsmeet.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** opens the schedule tab and finds the lesson's row in a list; replay taps its right button, else its page's "enter" */
    private Intent fromSchedule(String list, String title, boolean replay) throws Exception {
        // Passes a no-op step, for tests that do nothing on the lesson page before tapping enter.
        return fromSchedule(list, title, replay, () -> { });
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Builds MainActivity, opens the schedule tab, and reads the named CourseView field of
     * TabStudyHistoryFragment, such as "mInClassCourseView" or "mHistoryCourseView". The home
     * activity is destroyed on both paths before the started intent is returned. On the enter path
     * the returned intent is whatever the enter tap started, which may be null.
     */
    private Intent fromSchedule(String list, String title, boolean replay, Step onPage) throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = home.get();
        main.findViewById(R.id.rb_tab_find).performClick();
        AppStart.settle();
        RecyclerView rv = ((CourseView) field(find(main, TabStudyHistoryFragment.class), list)).mScheduleRefreshRecyclerView.getRecyclerView();
        RecyclerView.Adapter ad = rv.getAdapter();
        View row = null;
        // Stops at the first bound row holding a TextView whose text starts with title; if none
        // matches, row stays null and the click below throws NullPointerException.
        for (int i = 0; row == null && i < ad.getItemCount(); i++) { // bind the rows as the list does
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            if (findText(h.itemView, title) != null) row = h.itemView;
        }
        if (replay) {
            row.findViewById(R.id.tv_right).performClick();
            AppStart.settle();
            home.pause().stop().destroy(); // its chat tab must not outlive the test (IM listeners)
            return shadowOf(app).getNextStartedActivity();
        }
        row.performClick(); // the lesson's page (.MESSAGE_COURSE_DETAIL)
        home.pause().stop().destroy();
        Intent detail = shadowOf(app).getNextStartedActivity();
        // The started intent is resolved through the package manager and its class name set from
        // the match, so CourseDetailActivity is built from an explicit intent.
        ResolveInfo info = app.getPackageManager().resolveActivity(detail, 0);
        detail.setClassName(app, info.activityInfo.name);
        Activity page = Robolectric.buildActivity(CourseDetailActivity.class, detail).setup().visible().get();
        AppStart.settle();
        // Runs while the lesson page is open and before enter is tapped, so a test can change
        // server state in between, as closedRoomIsNotEntered does.
        onPage.run();
        page.findViewById(R.id.bt_intoclassroom).performClick();
        AppStart.settle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** enters the lesson from the schedule tab (its page's "enter") with the teacher's client already in the room */
    private Activity enter(String title) throws Exception {
        Intent next = fromSchedule("mInClassCourseView", title, false);
        // The room activity class is read from the started intent, not fixed, so whichever room
        // activity enter leads to is the one built.
        Activity live = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        AppStart.settle();
        // Settled a second time so work queued during the first round also runs before the room is
        // returned.
        AppStart.settle();
        return live;
    }

    /** as enter(), keeping the room's controller */
    private ActivityController<? extends Activity> room(String title) throws Exception {
        Intent next = fromSchedule("mInClassCourseView", title, false);
        // Same steps as enter(), but the controller is returned so the test can recreate or
        // destroy the room itself.
        ActivityController<? extends Activity> room = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible();
        AppStart.settle();
        AppStart.settle();
        return room;
    }

    /**
     * Throws ClassCastException when the object is not a TextView.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** error path: the teacher removes a student (小红, so the others' rooms stay open to 小明); she may not come back */
    @Test
    public void kickedOutStudentLeavesAndIsRefused() throws Exception {
        // Switches the logged-in user to a second student by replacing the stored token and user
        // object before entering.
        JsonObject red = store.userByMobile("13800000002");
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(app);
        sp.setUserToken(store.issueToken(red));
        sp.setUserMo(new Gson().fromJson(store.userVO(red), UserMo.class));
        Peer teacher = new Peer("13900000001", "1002");
        Activity live = enter("一元二次方程（二）");
        // 0 means the student is listed in the room; ustatus gives -1 when the uid is absent from
        // the online list.
        assertEquals(0, ustatus(teacher, "1002", "10002"));
        // The target uid must be the student who just entered.
        teacher.emit("KICKED_OUT_EX_REQUEST", "{\"tuid\":\"10002\"}");
        AppStart.settle();
        assertTrue(live.isFinishing());
        assertEquals(app.getString(R.string.abc_kiced_out), ShadowToast.getTextOfLatestToast());
        // After the kick the server no longer lists her.
        assertEquals(-1, ustatus(teacher, "1002", "10002"));

        // The second entry takes the same schedule path, and the room activity is still built; the
        // checks below show it never joined.
        live = enter("一元二次方程（二）");
        assertEquals(null, field(live, "mSocketUserMo")); // the room's log-in failed (onError 10401)
        assertEquals(-1, ustatus(teacher, "1002", "10002"));
    }

    /** error path: the teacher ends the lesson while my page is open; "enter" then gets the app's refusal (a toast), no room */
    @Test
    public void closedRoomIsNotEntered() throws Exception {
        Peer teacher = new Peer("13900000001", "1005");
        // The teacher ends the lesson inside onPage, after the lesson page has loaded and before
        // enter is tapped.
        Intent next = fromSchedule("mInClassCourseView", "一元二次方程（测验）", false, () -> {
            teacher.emit("FINISH_MEETING_REQUEST", "{}");
            AppStart.settle();
        });
        assertTrue(got(teacher, "FINISH_MEETING_RESPONSE", "1005"));
        assertEquals(-1, ustatus(teacher, "1005", "10001"));
        // Passes when nothing was started, when the intent has no component, or when the started
        // class is outside a ".live." package.
        assertTrue(next == null || next.getComponent() == null || !next.getComponent().getClassName().contains(".live."));
    }

    /** error path: my log-in lapses on the server after "enter"; the room's address fetch fails and the room says so */
    @Test
    public void failedAddressFetchIsShown() throws Exception {
        Intent next = fromSchedule("mInClassCourseView", "一元二次方程（二）", false);
        // The token is dropped after the lesson page and before the room is built, so the room's
        // own address fetch is the request that fails.
        store.dropToken(SharePreferencesUtil.getInstance(app).getUserToken());
        ActivityController<? extends Activity> room = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible();
        AppStart.settle();
        assertEquals("进入教室失败", text(field(room.get(), "mStatusView")));
        // Destroyed here so this room does not outlive the test.
        room.pause().stop().destroy();
    }

    /** error path: the lesson ends on the server while 上课中 still shows it; its 开始上课 is refused and that list's row follows the server */
    @Test
    public void refusedJoinUpdatesItsOwnList() throws Exception {
        // The quiz lesson's minutes value is kept so the finally block can restore the shared
        // store record after changing it.
        JsonObject quiz = store.byId("courses", 1005);
        JsonElement minutes = quiz.get("minutes");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = home.get();
        try {
            main.findViewById(R.id.rb_tab_find).performClick();
            AppStart.settle();
            TabStudyHistoryFragment tab = find(main, TabStudyHistoryFragment.class);
            ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(1, false); // 上课中
            CourseView live = (CourseView) field(tab, "mInClassCourseView"), waiting = (CourseView) field(tab, "mWatingCourseView");
            RecyclerView rv = live.mScheduleRefreshRecyclerView.getRecyclerView();
            // Scrolls the row into view so the RecyclerView itself lays it out, unlike
            // fromSchedule, which binds rows directly.
            rv.scrollToPosition(titles(live).indexOf("一元二次方程（测验）")); // as the finger scrolls down to it
            AppStart.settle();
            // findText may return a nested TextView, so the loop below climbs to the
            // RecyclerView's direct child before looking up its button.
            View row = findText(rv, "一元二次方程（测验）");
            // Changed after the list has loaded, so the app still shows the lesson as live when
            // its button is tapped.
            quiz.addProperty("minutes", 0); // over on the server (status 4)
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            GroupChatTest.tap(row.findViewById(R.id.tv_right));
            assertTrue(findText(ShadowToast.getLatestToast().getView(), app.getString(R.string.currentStatusNotAllow)) != null); // ToastUtils' own view
            assertTrue(!titles(live).contains("一元二次方程（测验）")); // 4: the row leaves 上课中
            assertTrue(titles(waiting).contains("一元二次方程（三）"));
        } finally {
            // Restored in finally, so the record goes back even when an assert fails.
            quiz.add("minutes", minutes);
            home.pause().stop().destroy();
        }
    }

    /**
     * Reads titles from the adapter's data, not from views, so rows that are not on screen are
     * included too.
     */
    private static List<String> titles(CourseView list) {
        List<String> out = new ArrayList<>();
        for (CourseMo c : list.getAdapter().getData()) out.add(c.title);
        return out;
    }

    @Test
    public void followWhiteboard() throws Exception {
        Peer teacher = new Peer("13900000001", "1002");
        Activity live = enter("一元二次方程（二）");
        // Reaches the controller through the room's mWhiteboardFragment and that fragment's
        // wbController.
        ABCWBController board = (ABCWBController) field(field(live, "mWhiteboardFragment"), "wbController");
        // Counted before the stroke so the check below holds whatever elements the board already
        // has.
        int before = board.getCurElements().size();
        // One Bezier segment from (100,100) to (250,160) with two handles; point() sets z to -999
        // on each point.
        WbProto3.WLBezierSegment segment = WbProto3.WLBezierSegment.newBuilder().setStart(point(100, 100)).setOutHandle(point(150, 120))
                .setInHandle(point(200, 140)).setEnd(point(250, 160)).setColor(0xFFFF0000).setSize(4).setPosition(WbProto3.WLBezierSegment.Type.BOTH).build();
        // The segment's bytes go inside a create-element, which goes inside a command for
        // whiteboard "0".
        WbProto3.WLCreateElement element = WbProto3.WLCreateElement.newBuilder().setType(WbProto3.WLCreateElement.Type.BEZIER_SGEMENT).setElementData(segment.toByteString()).build();
        // board() opens the teacher's whiteboard socket and settles before this emit.
        teacher.board().emit("WB_MULTI_COWORKER_REQUEST", (Object) WbProto3.WLNewCommand.newBuilder().setType(WbProto3.WLNewCommand.Type.CREATE_ELEMENT)
                .setCommandData(element.toByteString()).setWhiteboardid("0").setUserid(teacher.uid).build().toByteArray());
        AppStart.settle();
        AppStart.settle();
        assertEquals(before + 1, board.getCurElements().size()); // the teacher's stroke is on my page

        // the teacher shows the class's handout: its first page is drawn on my board
        String handout = null;
        // Takes the URL of the file with the handout's name from the store; handout stays null if
        // no file has that name.
        for (JsonObject f : store.all("files")) if (f.get("fileName").getAsString().equals("一元二次方程讲义.pdf")) handout = f.get("url").getAsString();
        WbProto3.WLCreateElement file = WbProto3.WLCreateElement.newBuilder().setType(WbProto3.WLCreateElement.Type.FILE).setTotalpages(1)
                .setElementData(WbProto3.WLFile.newBuilder().setUri(handout).build().toByteString()).build();
        teacher.wb.emit("WB_MULTI_COWORKER_REQUEST", (Object) WbProto3.WLNewCommand.newBuilder().setType(WbProto3.WLNewCommand.Type.CREATE_ELEMENT)
                .setCommandData(file.toByteString()).setWhiteboardid("0").setUserid(teacher.uid).build().toByteArray());
        // Polls for at most 20 settle rounds and stops as soon as the background layer holds a
        // page model.
        for (int i = 0; i < 20 && field(field(board, "bgLayer"), "pdfImageModel") == null; i++) AppStart.settle(); // download, draw
        WBImageModel page = (WBImageModel) field(field(board, "bgLayer"), "pdfImageModel");
        assertEquals(0, page.index);
        BufferedImage shown = ImageIO.read(new File(page.local_url));
        int ink = 0;
        // Counts pixels whose lowest 8 bits, the blue channel of the ARGB value, are below 100;
        // black 0xFF000000 counts and white 0xFFFFFFFF does not.
        for (int y = 0; y < shown.getHeight(); y++) for (int x = 0; x < shown.getWidth(); x++) if ((shown.getRGB(x, y) & 0xFF) < 100) ink++;
        assertTrue(ink > 1000); // the handout's lines
    }

    /** the teacher turns my own board (not the one I follow) to its third page, then resets it: it is back to one page */
    @Test
    public void resetOfMyOwnBoardGoesBackToOnePage() throws Exception {
        Peer teacher = new Peer("13900000001", "1002");
        Activity live = enter("一元二次方程（二）");
        // Opens the teacher's whiteboard socket; the commands below go through teacher.wb.
        teacher.board();
        // Whiteboard "10001" matches the student uid checked elsewhere in this class, not the
        // shared board "0"; page index 2 is the third page.
        teacher.wb.emit("WB_MULTI_COWORKER_REQUEST", (Object) WbProto3.WLNewCommand.newBuilder().setType(WbProto3.WLNewCommand.Type.ACTIVE_PAGE).setPageindex(2)
                .setCommandData(WbProto3.WLActivePage.newBuilder().setPageId(2).setPageIndex(2).build().toByteString()).setWhiteboardid("10001").setUserid(teacher.uid).build().toByteArray());
        teacher.wb.emit("WB_MULTI_COWORKER_REQUEST", (Object) WbProto3.WLNewCommand.newBuilder().setType(WbProto3.WLNewCommand.Type.RESET_WB)
                .setWhiteboardid("10001").setUserid(teacher.uid).build().toByteArray());
        AppStart.settle();
        AppStart.settle();
        // Reads the board's state from the whiteboard session's cache, keyed by the same id.
        ABCWBDetailMo mine = ((IWBCache<?>) field(field(field(live, "mWhiteboardFragment"), "whiteBoardSession"), "mWBCache")).getWBDetailData("10001");
        // curPage counts from zero, so 0 with pageCount 1 is the single remaining page.
        assertEquals(0, mine.curPage);
        assertEquals(1, mine.pageCount);
    }

    /** the teacher's landscape photo, larger than the board, is fitted to it keeping its shape */
    @Test
    public void teacherPhotoKeepsItsShape() throws Exception {
        Peer teacher = new Peer("13900000001", "1002");
        ActivityController<? extends Activity> room = room("一元二次方程（二）");
        // The picture layer is held before sending, so the polling below reads that same object.
        Object pics = field(field(field(room.get(), "mWhiteboardFragment"), "wbController"), "picLayer");
        // The image is served by the test server; its declared rect is 4000 by 3000, a 4:3 ratio.
        WbProto3.WLImage photo = WbProto3.WLImage.newBuilder().setUri(System.getProperty("bsmeet.server") + "img/note-paper.png")
                .setRect(WbProto3.WLRect.newBuilder().setW(4000).setH(3000)).build();
        WbProto3.WLCreateElement element = WbProto3.WLCreateElement.newBuilder().setType(WbProto3.WLCreateElement.Type.IMAGE).setElementData(photo.toByteString()).build();
        teacher.board().emit("WB_MULTI_COWORKER_REQUEST", (Object) WbProto3.WLNewCommand.newBuilder().setType(WbProto3.WLNewCommand.Type.CREATE_ELEMENT)
                .setCommandData(element.toByteString()).setWhiteboardid("0").setUserid(teacher.uid).build().toByteArray());
        for (int i = 0; i < 20 && field(pics, "picImageModel") == null; i++) AppStart.settle(); // download, place
        WBImageModel shown = (WBImageModel) field(pics, "picImageModel");
        // Any size passes as long as width over height stays within 0.01 of 4/3, about 1.333.
        assertEquals(4000f / 3000f, shown.width / shown.height, 0.01f);
        room.pause().stop().destroy(); // leaves the room before the other tests enter it
    }

    /** the room rebuilt from its saved state (the forced turn to landscape): one whiteboard, the live one */
    @Test
    public void rebuiltRoomKeepsOneWhiteboard() throws Exception {
        new Peer("13900000001", "1002");
        ActivityController<? extends Activity> room = room("一元二次方程（二）");
        // Destroys the room and builds it again from its saved state, so restored fragments and
        // newly added ones would both appear below.
        room.recreate();
        AppStart.settle();
        List<android.app.Fragment> boards = new ArrayList<>();
        // Searches the platform fragment manager, not the support one, for whiteboard fragments.
        for (android.app.Fragment f : room.get().getFragmentManager().getFragments()) if (f instanceof ABCWhiteboardFragment) boards.add(f);
        assertEquals(1, boards.size());
        // Compared by identity: the one board found must be the instance the activity keeps in
        // mWhiteboardFragment.
        assertTrue(boards.get(0) == field(room.get(), "mWhiteboardFragment"));
        room.pause().stop().destroy();
    }

    private static WbProto3.WLTouchPoint point(float x, float y) {
        return WbProto3.WLTouchPoint.newBuilder().setX(x).setY(y).setZ(-999).build();
    }

    @Test
    public void watchReplay() throws Exception {
        // On the replay path the history row's right button starts the player directly, with no
        // lesson page.
        Intent next = fromSchedule("mHistoryCourseView", "一元二次方程（一）", true);
        assertEquals(PlayBackLiveActivity.class.getName(), next.getComponent().getClassName());
        // The playlist arrives as the "play_list_path" extra; this lesson has two recordings.
        ArrayList<RecordMo> videos = next.getParcelableArrayListExtra("play_list_path");
        assertEquals(2, videos.size());
        for (RecordMo r : videos) { // the player engine: each recording lasts a minute
            assertTrue(r.recorder_url.startsWith(System.getProperty("bsmeet.server")));
            // MediaInfo(60_000, 0) gives each URL a 60,000 ms duration and a 0 ms preparation
            // delay in ShadowMediaPlayer.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r.recorder_url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        Activity play = Robolectric.buildActivity(PlayBackLiveActivity.class, next).setup().visible().get();
        AppStart.settle();
        SimpleExoPlayer player = (SimpleExoPlayer) field(play, "player");
        // A position above zero after settling shows playback has started.
        assertTrue(player.getCurrentPosition() > 0); // playing
        assertEquals(View.GONE, play.findViewById(R.id.ll_error).getVisibility());
        // The duration is that of the current item, not the 120,000 ms of the whole playlist.
        assertEquals(60_000, player.getDuration()); // the first part of the playlist
    }

    /** played to the end: the player's play button plays again, and so does the replay icon after leaving and coming back */
    @Test
    public void replayAfterTheEnd() throws Exception {
        Intent next = fromSchedule("mHistoryCourseView", "一元二次方程（一）", true);
        for (RecordMo r : next.<RecordMo>getParcelableArrayListExtra("play_list_path")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r.recorder_url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        ActivityController<PlayBackLiveActivity> controller = Robolectric.buildActivity(PlayBackLiveActivity.class, next).setup().visible();
        Activity play = controller.get();
        AppStart.settle();
        View again = play.findViewById(R.id.iv_completion);
        // Three minutes of main-looper time cover both one-minute parts with time to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // both parts watched to the end
        assertEquals(View.VISIBLE, again.getVisibility());
        ((View) field(play.findViewById(R.id.video_view), "mIvPlay")).performClick();
        AppStart.settle();
        assertEquals(View.GONE, again.getVisibility()); // playing again
        // Two more minutes let the restarted 120,000 ms playlist reach its end again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.VISIBLE, again.getVisibility());
        controller.pause().resume(); // away and back: the parts are probed again
        again.performClick(); // before the probe answers
        AppStart.settle();
        SimpleExoPlayer player = (SimpleExoPlayer) field(play, "player");
        // Window index 0 means the playlist restarted from its first recording.
        assertEquals(0, player.getCurrentWindowIndex()); // from the first part
        assertTrue(player.getCurrentPosition() > 0);
    }

    /** the user's ustatus in the room as the stand-in keeps it (1 hand up), -1 when not in the room */
    private static int ustatus(Peer p, String rid, String uid) throws Exception {
        // Posts with the peer's token and reads data.content, a list of user objects with uid and
        // ustatus fields; only the page the server returns is searched.
        JsonObject page = new JsonParser().parse(post("api/room/getOnlineUsers", p.token, "roomId=" + rid)).getAsJsonObject().getAsJsonObject("data");
        for (JsonElement u : page.getAsJsonArray("content")) if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) return u.getAsJsonObject().get("ustatus").getAsInt();
        return -1;
    }

    /**
     * Holds the list's lock while iterating, as a synchronized list needs, since socket threads
     * may still add entries. An entry matches when it starts with the event name and contains part
     * anywhere.
     */
    private static boolean got(Peer p, String event, String part) {
        synchronized (p.got) {
            for (String e : p.got) if (e.startsWith(event) && e.contains(part)) return true;
        }
        return false;
    }

    @Test
    public void attendLiveClass() throws Exception {
        Peer teacher = new Peer("13900000001", "1004");
        // Lesson 1004 leads to InteractiveActivity, as the next line checks.
        Activity live = enter("一元二次方程（答疑）");
        assertEquals(InteractiveActivity.class, live.getClass());
        assertEquals("2人", text(field(live, "mUserNumView"))); // the teacher and me
        assertTrue(got(teacher, "USER_JOIN_LIST_RESPONSE", "小明"));

        // chat both ways
        ((TextView) field(live, "mChatInput")).setText("老师好");
        // Buttons are found by the prefix of their label anywhere in the window's view tree.
        findText(live.getWindow().getDecorView(), "发送").performClick();
        teacher.emit("SEND_MSG_REQUEST", "{\"msg\":\"同学们好\"}");
        AppStart.settle();
        assertTrue(got(teacher, "SEND_MSG_RESPONSE", "老师好"));
        assertTrue(findText(live.getWindow().getDecorView(), "王老师：同学们好") != null);

        // hand up: the room shows me as raising my hand
        findText(live.getWindow().getDecorView(), "举手").performClick();
        AppStart.settle();
        // The reply must carry this student's uid as a JSON field.
        assertTrue(got(teacher, "APPLY_SPEAKER_RESPONSE", "\"uid\":\"10001\""));
        assertEquals(1, ustatus(teacher, "1004", "10001"));
        assertTrue(findText(live.getWindow().getDecorView(), "取消举手") != null);

        // the teacher's quiz card: I answer B
        teacher.emit("DISPATCH_QUESTION_CARD_REQUEST", "{\"type\":1,\"selectcount\":4,\"answers\":\"B\"}");
        AppStart.settle();
        AlertDialog card = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 is the second choice, B.
        card.getListView().performItemClick(card.getListView().getChildAt(1), 1, 1);
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertTrue(got(teacher, "ANSWER_QUESTION_NOTIFY", "小明"));

        // floating window: the room stays open while I leave the screen, and its window brings me back
        ShadowSettings.setCanDrawOverlays(true);
        // Kept so that after returning the test can check it is the same session object.
        Object session = field(live, "mAbcRoomSession");
        findText(live.getWindow().getDecorView(), "离开课堂").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_float).performClick();
        AppStart.settle();
        assertTrue(live.isFinishing());
        // A status of 1 shows the student stayed in the room, hand still up, while the screen was
        // closed.
        assertEquals(1, ustatus(teacher, "1004", "10001"));
        ((View) field(RoomFloatWindowManager.getInstance(), "liveWindowView")).performClick(); // back to the room
        Intent back = shadowOf(app).getNextStartedActivity();
        // A new InteractiveActivity is built from the intent that the float window's click
        // started.
        live = Robolectric.buildActivity(InteractiveActivity.class, back).setup().visible().get();
        AppStart.settle();
        assertTrue(field(live, "mAbcRoomSession") == session); // the same room connection

        // the teacher ends the class: I rate it and the rating reaches the server
        teacher.emit("FINISH_MEETING_REQUEST", "{}");
        AppStart.settle();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        rate.findViewById(R.id.tv_submit).performClick();
        AppStart.settle();
        assertTrue(live.isFinishing());
        boolean rated = false;
        // Scans every estimate record for one with course 1004, student 10001 and score 4.
        for (JsonObject e : store.all("estimates")) rated |= e.get("courseId").getAsLong() == 1004 && e.get("studentId").getAsLong() == 10001 && e.get("score").getAsLong() == 4;
        assertTrue(rated);

    }

    private static View findText(View v, String text) {
        // Depth-first search returning the first TextView, buttons included, whose text starts
        // with the given text; gives null when none does.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type among the support manager's fragments, and fails
        // the test when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Searches the object's class, then each superclass, for a declared field of that name, so
     * private fields declared in a base class are found; the nearest declaration wins when names
     * repeat.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.fragment.tab.TabStudyHistoryFragment;
import com.abc.agency.baseui.ui.widget.CourseView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stub.server.Store;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

/** J21-J23: a live class entered from the schedule tab, its whiteboard, and a finished lesson's replay. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    private final List<Peer> peers = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        server = new StubServer();
        System.setProperty("bsmeet.server", "http://127.0.0.1:" + server.start(0) + "/");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Before
    public void logIn() {
        store = server.store();
        JsonObject student = store.userByMobile("13800000001");
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(app);
        sp.setUserToken(store.issueToken(student));
        sp.setUserMo(new Gson().fromJson(store.userVO(student), UserMo.class));
        sp.setUserIsLogin(true);
    }

    @After
    public void logOut() {
        for (Peer p : peers) p.room.close();
        SharePreferencesUtil.getInstance(app).setUserIsLogin(false);
    }

    /** another user's client in a lesson's room: its own socket.io connection, as their app would make */
    private class Peer {
        final Socket room;
        final List<String> got = Collections.synchronizedList(new ArrayList<>());
        final String uid;

        Peer(String mobile, String rid) throws Exception {
            JsonObject user = store.userByMobile(mobile);
            uid = user.get("id").getAsString();
            String token = store.issueToken(user);
            JsonObject info = new JsonParser().parse(post("api/room/getStreamsAndAgoraInfo", token, "roomId=" + rid + "&channelName=" + rid)).getAsJsonObject();
            IO.Options o = new IO.Options();
            o.transports = new String[]{"websocket"};
            o.query = "token=" + token + "&uid=" + uid + "&rid=" + rid;
            room = IO.socket(info.getAsJsonObject("data").getAsJsonObject("streamInfo").getAsJsonObject("signal").get("host").getAsString(), o);
            for (String e : new String[]{"LOGIN_RESPONSE", "SEND_MSG_RESPONSE", "APPLY_SPEAKER_RESPONSE", "USER_JOIN_LIST_RESPONSE", "ANSWER_QUESTION_NOTIFY", "USER_LEAVE_RESPONSE"}) {
                room.on(e, a -> got.add(e + " " + a[0]));
            }
            room.connect();
            emit("LOGIN_REQUEST", "{\"t\":\"" + token + "\",\"uid\":\"" + uid + "\",\"rid\":\"" + rid + "\"}");
            peers.add(this);
            AppStart.settle();
        }

        void emit(String event, String json) {
            room.emit(event, json);
        }
    }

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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rb_tab_find).performClick();
        AppStart.settle();
        RecyclerView rv = ((CourseView) field(find(main, TabStudyHistoryFragment.class), list)).mScheduleRefreshRecyclerView.getRecyclerView();
        RecyclerView.Adapter ad = rv.getAdapter();
        View row = null;
        for (int i = 0; row == null && i < ad.getItemCount(); i++) { // bind the rows as the list does
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            if (findText(h.itemView, title) != null) row = h.itemView;
        }
        if (replay) {
            row.findViewById(R.id.tv_right).performClick();
            AppStart.settle();
            return shadowOf(app).getNextStartedActivity();
        }
        row.performClick(); // the lesson's page (.MESSAGE_COURSE_DETAIL)
        Intent detail = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(detail, 0);
        detail.setClassName(app, info.activityInfo.name);
        Activity page = Robolectric.buildActivity(CourseDetailActivity.class, detail).setup().visible().get();
        AppStart.settle();
        page.findViewById(R.id.bt_intoclassroom).performClick();
        AppStart.settle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void attendLiveClass() throws Exception {
        Peer teacher = new Peer("13900000001", "1004");
        System.out.println("STATUS " + store.status(store.byId("courses", 1004)) + " " + post("api/course/listFutureCourse", store.issueToken(store.userByMobile("13800000001")), "courseStatus=2&currentPage=1"));
        Intent next = fromSchedule("mInClassCourseView", "一元二次方程（答疑）", false);
        System.out.println("NEXT " + next);
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity live = Robolectric.buildActivity(type, next).setup().visible().get();
        for (int i = 0; i < 5; i++) AppStart.settle();
        StringBuilder out = new StringBuilder();
        AppStart.dump(live.getWindow().getDecorView(), 1, out);
        System.out.println(out);
        System.out.println("TEACHER GOT " + teacher.got);
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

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

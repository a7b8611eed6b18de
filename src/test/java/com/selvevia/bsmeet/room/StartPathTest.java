/*
 * Runs the app's start path under Robolectric against servers that AppStart starts once for the
 * whole class. Each test removes the stored user so that the splash screen leads to the login
 * screen, types a phone and password there, and follows the activities the app starts through
 * next(). Each test ends with an IM log-out and with the stored user and IM token cleared, so no
 * session carries over into the next test. The tests check the home screen, the wrong-password and
 * empty-phone refusals, and the log-out from settings, reading toasts and view text through
 * AppStart.dump.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.SplashActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.activity.user.MySettingActivity;
import com.norletia.im.core.im.ABCIMClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log-in, log-out, the home screen's tabs and the empty-phone refusal, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the tabs after other logins and a log-out: the home screen must not depend on them
public class StartPathTest {
    private Application app;
    private SharePreferencesUtil sp;

    @BeforeClass
    public static void up() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void down() {
        AppStart.stopServers();
    }

    @Before
    public void returningUser() {
        app = RuntimeEnvironment.getApplication();
        sp = SharePreferencesUtil.getInstance(app);
        sp.setReadAgreement();
        sp.setIsShowGuideActivity(true);
        sp.cleanUser(true);
    }

    /** Ends the session as the app's log-out does (IM log-out, user and IM token cleared): the next test starts anew. */
    @After
    public void logOut() {
        ABCIMClient.getInstance().loginOut(null);
        sp.cleanUser(true);
        sp.setCacheToken("");
    }

    /** Builds the activity the app started last (resolving an implicit action) and lets it settle. */
    private Activity next() throws Exception {
        // Takes the oldest unread intent from the application's queue of started activities. The
        // app may start a screen by action alone, so a null component is resolved through the
        // package manager to the activity class that handles it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        // Builds the class named by the component, whether the app set it or it was resolved
        // above, and passes the intent itself so the screen sees its extras.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private Activity start(Class<? extends Activity> type, Intent intent) throws Exception {
        // setup() runs create, start, post-create and resume. AppStart.settle() runs before
        // returning, so the caller reads a settled screen.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        AppStart.settle();
        return activity;
    }

    private Activity login(String pwd) throws Exception {
        // 13800000001 is the same account the other test classes log in with.
        return login("13800000001", pwd);
    }

    private Activity login(String phone, String pwd) throws Exception {
        // Every log-in begins at SplashActivity, so each test also covers the splash screen's
        // routing.
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        // settle() after the click lets the sign-in request and its reply finish. The caller then
        // reads next() for whatever screen the reply opened.
        login.findViewById(R.id.btn_login).performClick();
        AppStart.settle();
        return login;
    }

    @Test
    public void logInWithPassword() throws Exception {
        login("123456");
        // A right password ends on MainActivity, with the user marked as logged in.
        assertTrue(next() instanceof MainActivity);
        assertTrue(sp.getUserIsLogin());
    }

    /** with the phone permission granted, Android 10 and later refuse the device id to the app: the log-in goes on */
    @Test
    public void logInWithThePhonePermissionGranted() throws Exception {
        // Grants READ_PHONE_STATE while the telephony shadow refuses the device id, as the Javadoc
        // describes. The log-in must still reach MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        login("123456");
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        Activity login = login("000000");
        StringBuilder toast = new StringBuilder();
        // A toast's text lives in its view, so the view tree is dumped to text and searched for
        // the wrong-password message. The dump doubles as the failure message.
        AppStart.dump(ShadowToast.getLatestToast().getView(), 0, toast);
        assertTrue(toast.toString(), toast.indexOf("密码错误") >= 0);
        // Drains every started intent; none may carry an action ending in .main, the action the
        // home screen is started by in WeikeTest.saved. String.valueOf turns a null action into
        // the text null, which passes.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getAction()).endsWith(".main"));
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefused() throws Exception {
        // System.out is swapped for a buffer during the log-in and restored in finally, so a
        // failing step still leaves the console as it was.
        PrintStream console = System.out;
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        System.setOut(new PrintStream(requests, true)); // the stand-in logs each request it gets
        Activity login;
        try {
            login = login("", "123456");
        } finally {
            System.setOut(console);
        }
        // An empty phone must disable the button, show the empty-fields toast, send no resignIn
        // request and open no home screen. The login screen must stay open, with no user logged
        // in.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        StringBuilder toast = new StringBuilder();
        AppStart.dump(ShadowToast.getLatestToast().getView(), 0, toast);
        assertTrue(toast.toString(), toast.indexOf("手机号和密码不能为空") >= 0);
        assertFalse(requests.toString(), requests.toString().contains("resignIn"));
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getAction()).endsWith(".main"));
        }
        assertFalse(login.isFinishing() || sp.getUserIsLogin());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        login("123456");
        // next() builds MainActivity and consumes its intent, so the next() after the log-out sees
        // only the screen the log-out started.
        next();
        // Settings is built directly, not reached through the home screen's menu.
        Activity settings = start(MySettingActivity.class, new Intent(app, MySettingActivity.class));
        settings.findViewById(R.id.btn_login_out).performClick();
        assertTrue(next() instanceof LoginActivity);
        assertFalse(sp.getUserIsLogin());
        // Starting again from the splash screen after the log-out must lead back to the login
        // screen, because the session is gone.
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        assertTrue(next() instanceof LoginActivity);
    }

    /** Keeps, per list (adapter=item count), the texts of its rows laid out with a height: what is drawn. */
    private static void rows(View view, Map<String, StringBuilder> out) {
        // A RecyclerView with an adapter is recorded and not descended into. One without an
        // adapter is walked like any other ViewGroup.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            StringBuilder drawn = new StringBuilder();
            // Key example: an adapter of class WeiTalkAdapter holding five items gives
            // WeiTalkAdapter=5. Two lists with the same adapter class and count share one key, and
            // the later one replaces the earlier.
            out.put(list.getAdapter().getClass().getSimpleName() + "=" + list.getAdapter().getItemCount(), drawn);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Rows that are hidden or have zero height still count in the adapter total but
                // are left out of the text.
                if (row.isShown() && row.getHeight() > 0) {
                    AppStart.dump(row, 0, drawn);
                }
            }
            return;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the walk at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void mainShowsFourTabs() throws Exception {
        login("123456");
        Activity main = next();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        StringBuilder text = new StringBuilder();
        // Each page is shown in turn and settled, so its fragment loads its data before the window
        // is dumped.
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            AppStart.settle();
        }
        AppStart.dump(main.getWindow().getDecorView(), 0, text);
        // Texts from several pages are all searched in one dump of the whole window.
        for (String seen : new String[]{"精品课", "微讲", "小明", "笔声示范学校剩余时长1200分钟"}) {
            assertTrue(seen + text, text.indexOf(seen) >= 0);
        }
        Map<String, StringBuilder> lists = new HashMap<>();
        rows(main.getWindow().getDecorView(), lists);
        // Each pair is a list key from rows() and one row text that list must draw. A missing key
        // gives the text null, which fails the contains check.
        String[][] seen = {{"WeiTalkAdapter=5", "三分钟搞懂勾股定理"}, {"FindClassAdapter=5", "初中物理：浮力"},
                {"CourseScheduleAdapter=2", "一元二次方程"}, {"ConversationsAdapter=3", "小红"}};
        for (String[] list : seen) {
            assertTrue(list[0] + " " + lists, String.valueOf(lists.get(list[0])).contains(list[1]));
        }
    }
}

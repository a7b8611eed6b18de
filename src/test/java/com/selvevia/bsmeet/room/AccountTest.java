/*
 * Robolectric end-to-end tests of account flows: registration with a country code and a
 * verification code, password reset, and binding a phone after a third-party login. A StubServer
 * is started once for the class through AppStart.start and stopped afterwards. Each test drives
 * real activities by clicking, follows the intents they start with next and follow, and checks
 * both the screens opened and the user records the server keeps. Verification codes are read from
 * what is printed to System.out while the send button is clicked.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.activity.country.CountryCodeActivity;
import com.abc.agency.baseui.ui.activity.user.AddPhoneActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Register (with a dialling code picked), find the password, bind a phone: from their entry screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shared by all tests in the class; each test uses a different mobile number.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new StubServer();
        AppStart.start(server);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /**
     * Sets the text directly, without any key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** clicks a view and reads the SMS the stand-in sends (it logs each code it issues) */
    private static String clickForCode(Activity a, int id) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Tees System.out: every byte still reaches the console and is also kept in seen for
        // matching.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                seen.write(b);
            }
        }, true));
        try {
            a.findViewById(id).performClick();
            AppStart.settle();
        } finally {
            // Restored in finally, so a failing click does not leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        // Matches lines such as "SMS code for 13800000055 (type 1): 123456" and takes the six
        // digits. Only the first match is used.
        Matcher m = Pattern.compile("SMS code for \\d+ \\(type \\d\\): (\\d{6})").matcher(seen.toString());
        assertTrue("no SMS code sent", m.find());
        return m.group(1);
    }

    /** a finger's tap at the middle of a view, through the window (what lies on top takes it) */
    private static void touch(Activity a, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre in window coordinates. For example, a 300x80 view at (100, 200) is tapped at
        // (250, 240).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap. Unlike performClick, it goes
        // to whichever view is on top at that point.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
    }

    /** the next activity started, past the permission prompts (READ_PHONE_STATE) */
    private Intent next() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Permission requests show up as started activities, so they are skipped. The method
        // returns the real next screen, or null if there is none.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private Activity follow(Activity from) {
        Intent next = next();
        assertNotNull(from + " started nothing", next);
        // Builds and sets up the started activity class with the same intent, since the test has
        // to launch it itself.
        return Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
    }

    private void assertMainOpened() {
        Intent main = next();
        // The main screen is recognised by the action packageName + ".main", and the logged-in
        // state by the preference flag.
        assertEquals(app.getPackageName() + ".main", main.getAction());
        assertTrue(SharePreferencesUtil.getInstance(app).getUserIsLogin());
    }

    @Test
    public void registerRefusesAWrongCodeThenOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity reg = follow(login);
        reg.findViewById(R.id.tv_country_code).performClick(); // the dialling code, from the shipped country lists
        Activity country = follow(reg);
        EditText search = country.findViewById(R.id.et_search);
        search.requestFocus(); // the box dims the list while it has focus
        search.setText("Singa");
        AppStart.settle();
        RecyclerView found = country.findViewById(R.id.country_search_recycler_view);
        touch(country, found.findViewHolderForAdapterPosition(0).itemView); // Singapore, where a finger taps it
        assertTrue(country.isFinishing());
        // The country screen's result code and intent are handed to reg by hand so that its
        // onActivityResult runs.
        shadowOf(reg).receiveResult(new Intent(reg, CountryCodeActivity.class), shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals("+65", ((TextView) reg.findViewById(R.id.tv_country_code)).getText().toString());
        type(reg, R.id.et_mobile_no, "13800000055");
        String code = clickForCode(reg, R.id.tv_send_verify);
        type(reg, R.id.et_password, "secret9");
        // Makes a wrong code of the same length by raising the first digit mod 10. For example,
        // 123456 becomes 223456 and 987654 becomes 087654.
        type(reg, R.id.et_verify_code, code.charAt(0) == '9' ? "0" + code.substring(1) : (code.charAt(0) - '0' + 1) + code.substring(1));
        reg.findViewById(R.id.bt_next).performClick();
        AppStart.settle();
        // A rejected code must start nothing and create no user.
        assertNull(next());
        assertNull(server.store().userByMobile("13800000055"));

        // The same screen is reused, now with the real code.
        type(reg, R.id.et_verify_code, code);
        reg.findViewById(R.id.bt_next).performClick();
        AppStart.settle();
        assertMainOpened();
        assertEquals("secret9", server.store().userByMobile("13800000055").get("password").getAsString());
    }

    @Test
    public void aCancelledSearchWithNoMatchShowsTheCountryListAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity reg = follow(login);
        reg.findViewById(R.id.tv_country_code).performClick();
        Activity country = follow(reg);
        EditText search = country.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText("Zzz"); // no country has it
        AppStart.settle();
        country.findViewById(R.id.ll_cancel).performClick(); // 取消
        AppStart.settle();
        StringBuilder shown = new StringBuilder();
        AppStart.dump(country.getWindow().getDecorView(), 0, shown);
        // The view-tree dump is the failure message, so a failure shows what was on screen.
        assertTrue(shown.toString(), !shown.toString().contains(app.getString(R.string.search_nothing)));
        assertEquals(View.VISIBLE, country.findViewById(R.id.country_recycler_view).getVisibility());
    }

    @Test
    public void findPasswordSetsTheNewOneAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_find_pwd).performClick();
        Activity find = follow(login);
        type(find, R.id.et_mobile_no, "13800000003");
        String code = clickForCode(find, R.id.tv_send_verify);
        type(find, R.id.et_verify_code, code);
        type(find, R.id.et_password, "newpass7");
        find.findViewById(R.id.bt_ok).performClick();
        AppStart.settle();
        // A successful reset closes the find-password screen and starts LoginActivity.
        assertTrue(find.isFinishing());

        Intent back = next();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("newpass7", server.store().userByMobile("13800000003").get("password").getAsString());

        Activity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get(); // the token kept from the answer works
        type(again, R.id.et_username, "13800000003");
        type(again, R.id.et_pwd, "newpass7");
        again.findViewById(R.id.btn_login).performClick();
        AppStart.settle();
        assertMainOpened();
    }

    @Test
    public void bindAPhoneAfterAThirdPartyLogIn() throws Exception {
        // Logs in through the server's HTTP API directly, at the base URL in the system property
        // bsmeet.server, to get a token for an account with no mobile.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bsmeet.server") + "api/user/thirdPartLogin").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("openIdType=2&openId=wx-bind&nickName=Bound".getBytes(StandardCharsets.UTF_8));
        JsonObject resp = new JsonParser().parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The token goes into the app's preferences before any activity starts.
        SharePreferencesUtil.getInstance(app).setUserToken(resp.getAsJsonObject("data").get("token").getAsString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AddPhoneActivity.startAddPhoneActivity(login, -1); // what LoginActivity does for an account with no mobile
        Activity add = follow(login);
        type(add, R.id.et_mobile_no, "13800000077");
        type(add, R.id.et_verify_code, clickForCode(add, R.id.tv_send_verify));
        add.findViewById(R.id.bt_ok).performClick();
        AppStart.settle();
        assertMainOpened();
        // The nickname from the third-party login shows that the phone was bound to that same
        // account.
        assertEquals("Bound", server.store().userByMobile("13800000077").get("nickName").getAsString());
    }
}

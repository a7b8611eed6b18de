/*
 * Drives the log-in screen and the home screen's Mine tab under Robolectric against a StubServer
 * started once per class, and checks both what the screens show and what the server's store then
 * holds. Before each test a seed user is logged in and its store record is kept in me, which the
 * tests read after a screen saves, expecting the server's writes to show there. Each screen a test
 * builds goes into opened and is torn down after the test, then the login flag is cleared. Screens
 * the app starts are picked up with getNextStartedActivity and built by next(), which settles
 * pending work before it returns.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.abc.agency.baseui.ui.widget.TitleBarLayout;
import com.google.gson.JsonObject;
import com.stub.server.StubServer;
import com.stub.server.Store;
import com.yalantis.ucrop.UCrop;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Third-party sign-in, the profile, linked accounts and settings, from the log-in screen and the home screen's Mine tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Shared by every test in the class; each test fetches the store from it again in logIn().
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /** the screens a test opened, closed after it (none stays subscribed to the IM client or the pen) */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Store store;
    /**
     * The logged-in user's JSON record in the store, read after edits to see what the server saved
     * (its avatarUrl, sign, binds and notify fields).
     */
    private JsonObject me;

    /**
     * Runs once before the class: the server must be up and wired to the app before any screen
     * makes a request.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        server = new StubServer();
        AppStart.start(server);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** what LoginActivity stores for a returning user (our own seed user 13800000044) */
    @Before
    public void logIn() {
        store = server.store();
        me = AppStart.logIn(store, "13800000044");
    }

    @After
    public void logOut() {
        // Torn down in reverse order, so the screen opened last goes first, as leaving a back
        // stack would; pause, stop and destroy run in lifecycle order.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // SharePreferencesUtil is a singleton that outlives the test, so the flag is cleared here
        // for the next test.
        SharePreferencesUtil.getInstance(app).setUserIsLogin(false);
    }

    /** builds the activity the app started last and lets it settle */
    private ActivityController<? extends Activity> next() throws Exception {
        // Takes a started intent off Robolectric's queue, so a second call will not see the same
        // one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // The class named in the intent's component is built with that intent so its extras reach
        // the screen; visible() attaches the window so clicks and layout work.
        ActivityController<? extends Activity> a = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible();
        opened.add(a);
        // Lets network replies and posted work finish before the caller inspects the new screen.
        AppStart.settle();
        return a;
    }

    /** the home screen's Mine tab (what it starts on its own, such as permission prompts, is dropped) */
    private ActivityController<MainActivity> mineTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        opened.add(main);
        AppStart.settle();
        main.get().findViewById(R.id.rb_tab_mine).performClick();
        AppStart.settle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return main;
    }

    /**
     * Flattens the view and its children into one string with AppStart.dump, so a contains() check
     * finds text anywhere inside a compound row.
     */
    private static String text(android.view.View v) {
        StringBuilder out = new StringBuilder();
        AppStart.dump(v, 0, out);
        return out.toString();
    }

    /**
     * Fills the editor's input and taps the title bar's right-hand text, which saves on these edit
     * screens; the caller settles afterwards.
     */
    private static void saveInTitleBar(Activity a, String content) {
        ((NoEmojiMultiEditInputView) a.findViewById(R.id.edit_input)).setContentText(content);
        ((TitleBarLayout) a.findViewById(R.id.title_bar)).getRightText().performClick();
    }

    /**
     * None of the three third-party buttons signs in: the screen stays open, the login flag stays
     * off and no user is added to the store.
     */
    @Test
    public void thirdPartySignInIsUnavailable() throws Exception {
        // The flag set by logIn() is cleared so the screen starts as it would for a user who is
        // not logged in.
        SharePreferencesUtil.getInstance(app).setUserIsLogin(false);
        // Baseline user count, compared at the end to prove no account was created.
        int users = store.all("users").size();
        ActivityController<LoginActivity> start = Robolectric.buildActivity(LoginActivity.class).setup().visible();
        opened.add(start);
        LoginActivity login = start.get();
        login.findViewById(R.id.tv_login_weixin).performClick(); // WeChat: the client is not installed
        AppStart.settle();
        assertTrue(text(ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.login_error)));
        login.findViewById(R.id.tv_login_qq).performClick(); // QQ: the SDK answers onError
        AppStart.settle();
        login.findViewById(R.id.tv_login_weibo).performClick();
        AppStart.settle();
        // Every queued intent is drained and checked; none may have an action ending in ".main",
        // so the home screen was never started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getAction()).endsWith(".main"));
        }
        assertFalse(login.isFinishing());
        assertFalse(SharePreferencesUtil.getInstance(app).getUserIsLogin());
        assertEquals(users, store.all("users").size());
    }

    @Test
    public void editMyProfileAndSeeItOnTheMineTab() throws Exception {
        // Edits the name and signature on their editors, replaces the avatar through album pick
        // and crop, and then expects the server record, the profile rows and the Mine tab to
        // agree.
        ActivityController<MainActivity> main = mineTab();
        main.get().findViewById(R.id.ll_user_info).performClick();
        ActivityController<? extends Activity> detail = next();
        // The profile's name row shows the seed user's name before any edit.
        assertTrue(text(detail.get().findViewById(R.id.arrow_name)).contains("小丽"));

        detail.get().findViewById(R.id.arrow_name).performClick();
        // Each row's click starts its editor; next() builds it and saveInTitleBar saves the new
        // text.
        saveInTitleBar(next().get(), "小丽丽");
        detail.get().findViewById(R.id.arrow_signature).performClick();
        saveInTitleBar(next().get(), "天天画画");
        AppStart.settle();

        detail.get().findViewById(R.id.arrow_icon).performClick();
        Activity icon = next().get();
        icon.findViewById(R.id.scale_image_view).performClick();
        // The permission is granted and storage reported as mounted before the album option is
        // tapped, so the tap can send out the pick intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_album).performClick();
        File picked = new File(app.getCacheDir(), "me.png");
        // The file only needs to exist and carry the PNG signature bytes; it is not a full image.
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file's Uri is delivered to the icon screen as the result of its ACTION_PICK
        // request.
        shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The app then starts UCrop; its output Uri is read from the intent so the test can put a
        // file there, as a real crop would.
        Intent crop = shadowOf(app).getNextStartedActivity(); // ucrop crops it into a file of its own
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picked.toPath(), new File(cropped.getPath()).toPath());
        // Replying with the output Uri lets the app upload the cropped file and save the new
        // avatar.
        shadowOf(icon).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        AppStart.settle();

        // The server must have set a non-empty avatarUrl for this user after the upload.
        String avatar = me.get("avatarUrl").getAsString();
        assertFalse(avatar.isEmpty());
        assertEquals("天天画画", me.get("sign").getAsString());
        // Pausing and resuming makes the profile reload from the server, so the row reflects the
        // saved signature rather than local state.
        detail.pause().resume(); // back on the profile: it asks the stand-in again
        AppStart.settle();
        assertTrue(text(detail.get().findViewById(R.id.arrow_signature)).contains("天天画画"));
        main.pause().resume();
        AppStart.settle();
        assertEquals("小丽丽", ((TextView) main.get().findViewById(R.id.tv_name)).getText().toString());
        // The user saved in preferences must carry the same avatar URL the server stored.
        assertEquals(avatar, SharePreferencesUtil.getInstance(app).getUserMo().avatarUrl);
    }

    @Test
    public void signInToLinkIsUnavailableAndUnlinkReachesTheServer() throws Exception {
        // Opens linked accounts from the profile's account row.
        ActivityController<MainActivity> main = mineTab();
        main.get().findViewById(R.id.ll_user_info).performClick();
        next().get().findViewById(R.id.arrow_account).performClick();
        ActivityController<? extends Activity> relate = next();
        // Before anything is unlinked the first row shows the R.string.bind label.
        assertTrue(text(relate.get().findViewById(R.id.arrow_wechat)).contains(app.getString(R.string.bind)));

        relate.get().findViewById(R.id.arrow_qq).performClick(); // QQ: the stand-in SDK answers onError
        AppStart.settle();
        // Linking through the QQ row starts no screen and adds no "3" entry to the user's binds.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(me.getAsJsonObject("binds").has("3"));

        relate.get().findViewById(R.id.arrow_wechat).performClick();
        Activity info = next().get();
        assertEquals("小丽的微信", ((TextView) info.findViewById(R.id.tv_account_name)).getText().toString());
        info.findViewById(R.id.btn_dissociate_account).performClick();
        // Confirms the unlink in the dialog; the server must then drop the "2" entry and the info
        // screen must finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppStart.settle();
        assertTrue(info.isFinishing());
        assertFalse(me.getAsJsonObject("binds").has("2"));
        // Resuming the list reloads it, so the row now offers R.string.bind_immediately.
        relate.pause().resume();
        AppStart.settle();
        assertTrue(text(relate.get().findViewById(R.id.arrow_wechat)).contains(app.getString(R.string.bind_immediately)));
    }

    @Test
    public void settingsReminderCacheAboutAndFeedback() throws Exception {
        // Covers the settings rows in one pass: reminder time, cache clearing, about and feedback.
        ActivityController<MainActivity> main = mineTab();
        main.get().findViewById(R.id.mine_setting).performClick();
        ActivityController<? extends Activity> settings = next();
        Activity set = settings.get();
        // Default values: the reminder row's five-minute text and the first pen type.
        assertTrue(text(set.findViewById(R.id.arrow_open_class)).contains("提前5分钟"));
        assertTrue(text(set.findViewById(R.id.arrow_pen_setting)).contains(app.getString(R.string.type_pen_1)));

        set.findViewById(R.id.arrow_open_class).performClick();
        RecyclerView rows = next().get().findViewById(R.id.recycler_view);
        // The list gets a fixed 720 by 1280 size and layout, without which it binds no view
        // holders and findViewHolderForAdapterPosition returns null.
        rows.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        // Row 3 is the fourth and last option; picking it must make the server store notify as 0.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick(); // the last row: no reminder
        AppStart.settle();
        assertEquals(0, me.get("notify").getAsInt());
        settings.pause().resume();
        AppStart.settle();
        // After a reload the row shows item 3 of open_class_remind, so list positions and array
        // indexes must line up.
        assertTrue(text(set.findViewById(R.id.arrow_open_class)).contains(app.getResources().getStringArray(R.array.open_class_remind)[3]));

        set.findViewById(R.id.arrow_clean_cache).performClick();
        // Confirms the clear in the dialog; the row then reads R.string.no_cache_size.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        assertTrue(text(set.findViewById(R.id.arrow_clean_cache)).contains(app.getString(R.string.no_cache_size)));

        set.findViewById(R.id.arrow_about).performClick();
        assertTrue(text(next().get().findViewById(R.id.tv_app_name)).contains("笔声课堂"));

        set.findViewById(R.id.arrow_feed_back).performClick();
        Activity feedback = next().get();
        // Saving feedback sends it and closes the screen.
        saveInTitleBar(feedback, "希望增加夜间模式");
        AppStart.settle();
        assertTrue(feedback.isFinishing());
        // The newest feedback record is the last one in the store's list.
        JsonObject sent = store.all("feedbacks").get(store.all("feedbacks").size() - 1);
        assertEquals("希望增加夜间模式", sent.get("content").getAsString());
        // The record carries the logged-in seed user's id.
        assertEquals(10044, sent.get("userId").getAsInt());
    }
}

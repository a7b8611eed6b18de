/*
 * Robolectric UI tests that drive the app as one logged-in student against a stub server, which is
 * started once for the class and read back through its Store. Before each test a student record is
 * logged in, and after each test the login flag and ButterKnife's click guard are reset. The
 * helpers chain together: next() builds whatever activity a click queued, find() and laidOut()
 * locate a list and lay it out at phone size, and row(), bound() and all() read its rows. Each
 * test asserts both what the screens show and what the Store recorded, such as read flags, follows
 * and orders.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseapi.mo.CourseDetailMo;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.ShareSelectModuleActivity;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.widget.BoutiqueClassLayout;
import com.abc.agency.baseui.ui.widget.TitleBarLayout;
import com.abc.agency.baseui.ui.widget.homepage.NormalCourseSellView;
import com.abc.agency.baseui.ui.widget.homepage.PeopleIntroduceView;
import com.abc.agency.baseui.ui.widget.homepage.StudentCommentView;
import com.abc.agency.baseui.ui.widget.message.SubscribeMessageView;
import com.abc.agency.baseui.ui.widget.message.SystemMessageView;
import com.google.gson.JsonObject;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The message centre, sharing outside the app, a teacher's home page (follow) and hiring a teacher, as student 10001. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTeacherTest {
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Re-read from the server before every test by logIn().
     */
    private Store store;
    /**
     * The record AppStart.logIn returned; follows() reads its "follows" array, so follow checks
     * see only what this object holds.
     */
    private JsonObject student;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once per class and handed to AppStart before any activity is built.
        server = new StubServer();
        AppStart.start(server);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** what LoginActivity stores for a returning user */
    @Before
    public void logIn() {
        store = server.store();
        // Logs in by phone number and returns that student's record from the store.
        student = AppStart.logIn(store, "13800000001");
    }

    @After
    public void logOut() throws Exception {
        // Clears the login flag so each test starts logged out until its own @Before logs in
        // again.
        SharePreferencesUtil.getInstance(app).setUserIsLogin(false);
        // ButterKnife's click guard is global and re-armed by a post on the clicked view: never leave it off
        Field armed = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        armed.setAccessible(true);
        // A null receiver works because the field is static; setAccessible is needed because it is
        // not public.
        armed.setBoolean(null, true);
    }

    /** Builds the activity the app started last (resolving an implicit action) and lets it settle. */
    private Activity next() throws Exception {
        // A click must have queued a start before this is called. Permission-request intents are
        // skipped by the loop that follows.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) intent = shadowOf(app).getNextStartedActivity();
        // An implicit intent, such as one carrying an app-specific action, has no component yet.
        // It is resolved through the package manager so its class can be built.
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        // asSubclass throws if the resolved class is not an Activity.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) throws Exception {
        // setup() runs create, start, postCreate and resume. visible() attaches the window so
        // views get laid out, and settle() then lets queued work finish.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        AppStart.settle();
        return activity;
    }

    private static String text(View root) {
        StringBuilder out = new StringBuilder();
        // The dump of root and all its descendants; callers only test it with contains().
        AppStart.dump(root, 0, out);
        return out.toString();
    }

    private static String screen(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** the first view of type T under root that holds the text (null: any) */
    private static <T extends View> T find(View root, Class<T> type, String holding) {
        // Pre-order, depth-first search. Because text(root) includes descendants, an outer
        // container holding the text matches before the inner view that shows it.
        if (type.isInstance(root) && (holding == null || text(root).contains(holding))) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type, holding);
            if (t != null) return t;
        }
        return null;
    }

    /** the list laid out as on a phone screen, so its rows are attached and know their positions */
    private static RecyclerView laidOut(View in) {
        // The first RecyclerView found depth-first; the caller must pass a view that holds one.
        RecyclerView list = find(in, RecyclerView.class, null);
        // Exact 720×1280 specs give a fixed phone-sized viewport, so rows are created, attached
        // and can be found by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** row i of the list bound off screen, as when scrolled to */
    private static View bound(RecyclerView list, int i) {
        // A fresh holder of the view type for position i, never attached to the list, so rows
        // beyond the viewport can be read and headers or footers get their own layout.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** the text of every row of the list */
    private static String all(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Binds every position, including rows that would never be on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.append(text(bound(list, i)));
        return out.toString();
    }

    /** row i of the laid-out list, scrolled to first */
    private static View row(RecyclerView list, int i) {
        // scrollToPosition only records the target. The measure and layout that follow create the
        // row, so findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void readingACourseNoticeClearsItsUnreadMark() throws Exception {
        // The controller is kept so the home screen can be paused and resumed later to make it
        // refresh its badge.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().visible();
        AppStart.settle();
        TextView badge = home.get().findViewById(R.id.tv_message_num);
        assertEquals("2", badge.getText().toString()); // seed: two unread course notices
        home.get().findViewById(R.id.iv_message).performClick();
        Activity centre = next();
        ViewPager pager = centre.findViewById(R.id.view_pager);
        // Page 0 of the pager is the course-notice list.
        RecyclerView courses = laidOut(pager.getChildAt(0));
        assertEquals(2, courses.getAdapter().getItemCount());
        View first = row(courses, 0);
        assertTrue(text(first).contains("开课提醒"));
        // The unread mark is shown before the notice is opened.
        assertEquals(View.VISIBLE, first.findViewById(R.id.fl_message_read).getVisibility());
        first.findViewById(R.id.rl_message_item).performClick(); // opens the lesson
        // Read directly rather than through next(): only the action and extras are checked, and
        // the lesson screen is not built.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".MESSAGE_COURSE_DETAIL", open.getAction());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1002, open.getIntExtra("course_id", 0));
        AppStart.settle();
        // Opening the notice must mark it read in the server's store, not only on screen.
        assertTrue(store.byId("messages", 1).get("read").getAsBoolean());
        // Laid out again so the row is rebound from the refreshed data.
        courses = laidOut(pager.getChildAt(0));
        assertEquals(View.GONE, row(courses, 0).findViewById(R.id.fl_message_read).getVisibility());
        // a subscription notice opens the teacher's page
        pager.setCurrentItem(1, false);
        AppStart.settle();
        // Page 1 holds the subscription notices.
        row(laidOut(find(pager, SubscribeMessageView.class, null)), 0).performClick();
        assertEquals(HomePageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the system notice opens its detail page
        pager.setCurrentItem(2, false);
        AppStart.settle();
        // Page 2 holds the system notices.
        RecyclerView system = laidOut(find(pager, SystemMessageView.class, null));
        row(system, 0).findViewById(R.id.rl_message_item).performClick();
        assertTrue(screen(next()).contains("欢迎使用笔声课堂"));
        home.pause().resume(); // back on the home screen
        AppStart.settle();
        // After the resume, the badge drops from 2 to 1 because one of the two unread notices has
        // been read.
        assertEquals("1", badge.getText().toString());
    }

    /** the share icon the page put on its title bar */
    private static void tapShare(Activity page) throws Exception {
        // ivRight is a private field of TitleBarLayout, so the icon is reached by reflection on
        // the page's title bar.
        Field icon = TitleBarLayout.class.getDeclaredField("ivRight");
        icon.setAccessible(true);
        ((View) icon.get(page.findViewById(R.id.title_bar))).performClick();
    }

    @Test
    public void sharingShowsTheNotInstalledPathAndLinksToThisServer() throws Exception {
        // Base URL of the stub server; every shared link must start with it.
        String server = System.getProperty("bsmeet.server");
        // a teacher's micro-talk, from the teacher's page: its more menu, then WeChat, which is not installed here
        Activity page = followedTeacherPage();
        RecyclerView talks = laidOut(find(page.findViewById(R.id.viewpager), PeopleIntroduceView.class, null));
        View talk = null;
        // Walks rows until one has a more button. If no row has one, row() eventually fails on a
        // position past the end.
        for (int i = 0; talk == null; i++) if (row(talks, i).findViewById(R.id.iv_more) != null) talk = row(talks, i);
        talk.findViewById(R.id.iv_more).performClick();
        // The latest dialog is the share menu opened by the more button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin).performClick();
        AppStart.settle();
        assertTrue(text(ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.noInstall)));
        talk.performClick(); // played: the talk's page on this server
        Bundle extras = shadowOf(app).getNextStartedActivity().getExtras();
        // Takes the first extra whose value starts with "http", whatever its key.
        String link = extras.keySet().stream().map(k -> String.valueOf(extras.get(k))).filter(v -> v.startsWith("http")).findFirst().get();
        assertTrue(link, link.startsWith(server + "h5/micro/"));
        // Fetches the page from the stub server to prove the link actually resolves there.
        assertTrue(get(link).contains("三分钟搞懂勾股定理"));
        // a course: its share icon opens the module picker, a page of this server; the course's own link is on this server too
        Activity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Opens the first course in the boutique course list.
        row(laidOut(find(main.findViewById(R.id.view_pager), BoutiqueClassLayout.class, null)), 0).findViewById(R.id.ll_main).performClick();
        tapShare(next());
        // Left unbuilt here so its extras can be read; the same intent is started further down.
        Intent picker = shadowOf(app).getNextStartedActivity();
        String url = picker.getStringExtra("WEB_ADDRESS");
        assertTrue(url, url.startsWith(server + "h5/courseshare/index.html?courseId="));
        // The body must be the module-picker page, recognised by a script function it contains.
        assertTrue(get(url).contains("function currentModule()"));
        CourseDetailMo shared = picker.getParcelableExtra("SHARE_ITEM");
        assertTrue(shared.shareUrl, shared.shareUrl.startsWith(server + "invitation/index.html?courseId="));
        assertTrue(get(shared.shareUrl).contains(shared.title));
        Activity share = start(ShareSelectModuleActivity.class, picker); // the picker's share bar: WeChat with its word, on the screen
        TextView wechat = share.findViewById(R.id.tv_weixin);
        int[] at = new int[2];
        wechat.getLocationInWindow(at);
        assertEquals(app.getString(R.string.weixin), wechat.getText().toString());
        // at[1] is the top of the label in window coordinates. Top plus height within the decor
        // height means the label is not cut off below the window.
        assertTrue(wechat.isShown() && wechat.getHeight() > 0 && at[1] + wechat.getHeight() <= share.getWindow().getDecorView().getHeight());
    }

    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            // Decoded as UTF-8 so the Chinese page text compares correctly.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private boolean follows(long teacherId) {
        // Linear scan of the logged-in record's follow list.
        for (com.google.gson.JsonElement e : student.getAsJsonArray("follows")) if (e.getAsLong() == teacherId) return true;
        return false;
    }

    /** home → 课表 → 我的关注 → the one teacher followed (王老师, a micro-talk teacher) */
    private Activity followedTeacherPage() throws Exception {
        Activity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.rb_tab_find).performClick();
        AppStart.settle();
        main.findViewById(R.id.ll_my_connern).performClick();
        RecyclerView teachers = laidOut(next().findViewById(R.id.recyclerview));
        // The seed must have exactly one followed teacher for row 0 to be the right one.
        assertEquals(1, teachers.getAdapter().getItemCount());
        row(teachers, 0).findViewById(R.id.rl_item).performClick();
        // The teacher's home page, opened by the row click.
        return next();
    }

    @Test
    public void followedTeacherOpensFromMyFocusAndCanBeUnfollowed() throws Exception {
        Activity page = followedTeacherPage();
        TextView follow = page.findViewById(R.id.tv_head_right);
        assertEquals("王老师", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(app.getString(R.string.has_focus), follow.getText().toString());
        // A pixel near the corner of the background bitmap is sampled as the button's colour. This
        // requires the background to be a BitmapDrawable.
        int followed = ((BitmapDrawable) follow.getBackground()).getBitmap().getPixel(1, 1);
        // On luma's 0–255 scale, a gap above 100 keeps the label readable on the followed
        // background.
        assertTrue(Math.abs(luma(followed) - luma(follow.getCurrentTextColor())) > 100); // its white word stands out
        RecyclerView lessons = laidOut(find(page.findViewById(R.id.viewpager), NormalCourseSellView.class, null));
        // The last row is checked because lessons on sale are listed with the latest last.
        assertTrue(text(row(lessons, lessons.getAdapter().getItemCount() - 1)).contains("奥数思维训练")); // lessons on sale, the latest last
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(3).select(); // 评价
        AppStart.settle();
        // The list inside the comment tab; all() binds every row, not only the visible ones.
        RecyclerView comments = find(find(page.findViewById(R.id.viewpager), StudentCommentView.class, null), RecyclerView.class, null);
        assertTrue(all(comments).contains("配方法听懂了"));
        follow.performClick(); // unfollow
        AppStart.settle();
        assertEquals("关注", follow.getText().toString()); // its drawable is the plus
        int unfollowed = ((BitmapDrawable) follow.getBackground()).getBitmap().getPixel(1, 1);
        // Unfollowing must swap the background, not only the label.
        assertNotEquals(followed, unfollowed);
        // 4.5:1 is the WCAG AA contrast minimum for normal text.
        assertTrue(ColorUtils.calculateContrast(follow.getCurrentTextColor(), unfollowed) >= 4.5);
        // 20001 is the followed teacher's user id in the store.
        assertFalse(follows(20001));
        follow.performClick(); // and follow again
        AppStart.settle();
        assertTrue(follows(20001));
    }

    private static int luma(int color) {
        // Integer Rec. 601 luma in per-mille weights. White gives (76245+149685+29070)/1000 = 255,
        // and pure red gives 76245/1000 = 76 because integer division truncates.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    @Test
    public void hiringATeacherOpensAnUnpaidOrder() throws Exception {
        Activity page = followedTeacherPage();
        page.findViewById(R.id.tv_free_advisory).performClick(); // 免费咨询: the chat shows what hiring costs
        AppStart.settle();
        // next() is the chat opened by the consult button.
        assertTrue(screen(next()).contains("雇佣老师 ¥30.0/月"));
        page.findViewById(R.id.tv_subscribe_now).performClick(); // 立即雇佣: the price list
        AppStart.settle();
        Dialog prices = ShadowDialog.getLatestDialog();
        // The price list is a dialog, so its list is found under the dialog window's decor view.
        RecyclerView meals = laidOut(prices.getWindow().getDecorView());
        assertEquals(3, meals.getAdapter().getItemCount());
        // The checks run on all rows' text joined together, so each string may come from any of
        // the three plans.
        assertTrue(all(meals).contains("包季") && all(meals).contains("¥81.0") && all(meals).contains("9折"));
        row(meals, 0).findViewById(R.id.tv_hire).performClick(); // 包月
        Activity pay = next();
        assertEquals("¥30.0", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        pay.findViewById(R.id.tv_submit_order).performClick(); // Alipay: the order is made, nobody pays it
        AppStart.settle();
        // The order the store holds for student 10001 with teacher 20001.
        JsonObject order = store.order(10001, 9, 20001);
        assertEquals(Store.UNPAID, order.get("orderStatus").getAsInt());
        assertEquals(30.0, order.get("fee").getAsDouble(), 0.001);
        assertFalse(pay.isFinishing());
        // An unpaid order grants no hire period, so the hire end stays 0.
        assertEquals(0, store.hiredUntil(10001, 20001));
    }

    /** The teacher gives 3 free consult messages a day; at the last one the chat says that hiring comes next */
    @Test
    public void theLastFreeConsultMessageSaysHiringComesNext() throws Exception {
        followedTeacherPage().findViewById(R.id.tv_free_advisory).performClick();
        AppStart.settle();
        Activity chat = next();
        com.norletia.imkit.views.ABCChatInputView input = chat.findViewById(R.id.ek_bar);
        for (int i = 1; i <= 3; i++) {
            input.getEtChat().setText("第" + i + "个问题");
            // Settling after every send lets each reply arrive before the next question is typed.
            input.getBtnSend().performClick();
            AppStart.settle();
        }
        // The screen dump is the failure message, so a miss shows what the chat did contain.
        assertTrue(screen(chat), screen(chat).contains("今日免费咨询次数已用完"));
    }

    @Test
    public void aNoticeRemovedOnTheServerShowsWhyAndLeavesTheList() throws Exception {
        start(MainActivity.class, new Intent(app, MainActivity.class)).findViewById(R.id.iv_message).performClick();
        ViewPager pager = next().findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false);
        AppStart.settle();
        RecyclerView system = laidOut(find(pager, SystemMessageView.class, null));
        assertEquals(2, system.getAdapter().getItemCount());
        // Removed only in the store, so the list still shows two rows when the row is clicked.
        store.remove("messages", store.byId("messages", 6)); // removed while the list shows it
        row(system, 1).findViewById(R.id.rl_message_item).performClick();
        assertTrue(screen(next()).contains("该消息已被删除"));
        // Opening the removed notice must also drop it from the list already on screen.
        assertEquals(1, system.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedFollowPutsTheButtonBack() throws Exception {
        Activity page = followedTeacherPage();
        TextView follow = page.findViewById(R.id.tv_head_right);
        JsonObject teacher = store.byId("users", 20001);
        // The store entry is changed in place while the page is open, so the follow request is
        // refused.
        teacher.addProperty("type", "student"); // no longer a teacher the server lets one follow
        try {
            follow.performClick();
            AppStart.settle();
        } finally {
            // Restored in finally so the changed type does not outlast this test, even when the
            // click throws.
            teacher.addProperty("type", "teacher");
        }
        assertEquals(app.getString(R.string.has_focus), follow.getText().toString());
        // A refused request must leave both the label and the stored follow unchanged.
        assertTrue(follows(20001));
    }

    /** a comment given without stars shows none, also in a row that showed a rated one before */
    @Test
    public void aCommentWithoutStarsShowsNone() throws Exception {
        JsonObject plain = new JsonObject();
        plain.addProperty("courseId", 1001);
        plain.addProperty("studentId", 10001);
        plain.addProperty("content", "还没想好");
        // A score of 0 is the comment given without stars.
        plain.addProperty("score", 0);
        store.insert("estimates", plain); // the newest, so the first comment
        try {
            Activity page = start(HomePageActivity.class, new Intent(app, HomePageActivity.class).putExtra("teacherId", 20001L));
            ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(3).select(); // 评价
            AppStart.settle();
            RecyclerView comments = find(find(page.findViewById(R.id.viewpager), StudentCommentView.class, null), RecyclerView.class, null);
            // With two comments and then the footer, the newest comment is three from the end. For
            // example, a count of 3 gives 0.
            int first = comments.getAdapter().getItemCount() - 3; // two comments, then the footer
            RecyclerView.ViewHolder holder = comments.getAdapter().createViewHolder(comments, comments.getAdapter().getItemViewType(first));
            // The holder is bound first to the rated comment, so its star container is filled
            // before the starless one reuses it.
            comments.getAdapter().bindViewHolder(holder, first + 1);
            assertTrue(text(holder.itemView).contains("配方法听懂了"));
            comments.getAdapter().bindViewHolder(holder, first);
            assertTrue(text(holder.itemView).contains("还没想好"));
            // Rebinding must clear the stars left from the rated comment.
            assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.ll_comment_icon)).getChildCount());
        } finally {
            // Removed in finally so the extra comment never reaches later tests, even if an
            // assertion fails.
            store.remove("estimates", plain);
        }
    }

    @Test
    public void aTeacherWithoutMicroTalkCannotBeHired() throws Exception {
        Activity page = start(HomePageActivity.class, new Intent(app, HomePageActivity.class).putExtra("teacherId", 20002L));
        assertEquals("李老师", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // findViewById returns null because this page has no hire or consult button at all.
        assertNull(page.findViewById(R.id.tv_subscribe_now)); // no hire/consult bar
    }
}

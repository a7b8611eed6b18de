package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.abc.agency.baseui.ui.activity.ClassDetailActivity;
import com.abc.agency.baseui.ui.activity.PayResultActivity;
import org.robolectric.shadows.ShadowDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import java.lang.reflect.Field;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.widget.TitleBarLayout;
import com.abc.agency.baseui.ui.widget.WeiTalkLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The micro-talk feed, search, scan and classes from the discover tab (Main[0]), as the seed's student 10001. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    static Application app;
    static String token;

    @BeforeClass
    public static void up() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void down() {
        AppStart.stopServers();
    }

    /** Calls the stand-in as the app does (token header) and returns its envelope. */
    static JsonObject call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bsmeet.server") + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** What LoginActivity stores for a returning user, then the home screen. */
    static Activity main() throws Exception {
        login();
        return start(MainActivity.class, new Intent());
    }

    static void login() throws Exception {
        login("13800000001", "123456");
    }

    static void login(String mobile, String password) throws Exception {
        debounced();
        app = RuntimeEnvironment.getApplication();
        JsonObject resp = call("api/user/resignIn?mobile=" + mobile + "&password=" + password);
        token = resp.getAsJsonObject("data").get("token").getAsString();
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(app);
        sp.setUserToken(token);
        sp.setUserMo(new com.google.gson.Gson().fromJson(resp.get("userVO"), UserMo.class));
        sp.setUserIsLogin(true);
    }

    /** Activities this test built: destroyed after it, so their RxBus / IM listeners don't outlive it. */
    static final List<ActivityController<? extends Activity>> built = new ArrayList<>();

    @After
    public void destroy() {
        closeAll();
    }

    static void closeAll() {
        debounced(); // ButterKnife's click debounce re-enables from a posted task, dropped when a test's looper is reset
        for (int i = built.size() - 1; i >= 0; i--) {
            try {
                built.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        built.clear();
    }

    static void debounced() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Activity start(Class<? extends Activity> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        built.add(controller);
        Activity activity = controller.setup().visible().get();
        AppStart.settle();
        return activity;
    }

    /** Builds the next activity the app started (resolving an implicit action; permission prompts are skipped). */
    static Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                intent.setClassName(app, info.activityInfo.name);
            } else {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The search opened from the discover tab, after searching for a word */
    static Activity searchFromDiscover(Activity main, String word) throws Exception {
        main.findViewById(R.id.chat_search_view).performClick();
        Activity search = next();
        EditText box = search.findViewById(R.id.et_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        return search;
    }

    /** A list's row at a position, bound */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return row.itemView;
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast().getView());
    }

    static String text(View root) {
        StringBuilder out = new StringBuilder();
        AppStart.dump(root, 0, out);
        return out.toString();
    }

    /** The micro-talk page of the discover tab: like one, page to the end, open teachers and subscriptions. */
    @Test
    public void microTalkFeed() throws Exception {
        Activity main = main();
        WeiTalkLayout feed = find(main.getWindow().getDecorView(), WeiTalkLayout.class);
        RecyclerView list = find(feed, RecyclerView.class);
        assertTrue(text(feed), text(feed).contains("三分钟搞懂勾股定理") && text(feed).contains("王老师"));
        list.getChildAt(0).findViewById(R.id.tx_thumbUp).performClick();
        AppStart.settle();
        JsonObject first = call("api/microTalk/recommend?page=1&pageSize=10").getAsJsonObject("data").getAsJsonArray("micro").get(0).getAsJsonObject();
        assertEquals(1, first.get("thumbUpStatus").getAsInt());
        assertTrue(text(list.getChildAt(0)).contains("\"2\""));
        list.getChildAt(0).findViewById(R.id.iv_more).performClick(); // more: take back the collection
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_collect).performClick();
        AppStart.settle();
        first = call("api/microTalk/recommend?page=1&pageSize=10").getAsJsonObject("data").getAsJsonArray("micro").get(0).getAsJsonObject();
        assertEquals(0, first.get("collectStatus").getAsInt());
        main.findViewById(R.id.tx_my_subscribe).performClick();
        String subscribed = text(next().getWindow().getDecorView());
        assertTrue(subscribed, subscribed.contains("如何预习新课") && !subscribed.contains("英语连读技巧"));
        for (int i = 0; i < 30 && main.findViewById(com.abc.agency.baseui.R.id.tx_more) == null; i++) { // down to the teacher strip
            list.scrollBy(0, 100);
            AppStart.settle();
        }
        main.findViewById(com.abc.agency.baseui.R.id.tx_more).performClick();
        assertTrue(text(next().getWindow().getDecorView()).contains("王老师"));
        list.scrollBy(0, 5000); // to the end: page 2 is empty
        AppStart.settle();
        list.scrollBy(0, 5000);
        AppStart.settle();
        assertTrue(text(feed), text(feed).contains("没有更多了"));
    }

    /** Following nobody, 我的订阅 says 暂无内容 */
    @Test
    public void noSubscriptionsSayNoContent() throws Exception {
        login("13800000003", "abc123");
        start(MainActivity.class, new Intent()).findViewById(R.id.tx_my_subscribe).performClick();
        Activity mine = next();
        assertTrue(text(mine.getWindow().getDecorView()).contains("暂无内容"));
    }

    /** Catalogue search from the discover tab, by keyword and by a hot label; history is kept. */
    @Test
    public void search() throws Exception {
        Activity main = main();
        Activity search = searchFromDiscover(main, "量子");
        EditText box = search.findViewById(R.id.et_search);
        assertTrue(text(search.getWindow().getDecorView()).contains("没有找到相关内容"));
        box.setText("物理");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        String found = items(search.findViewById(R.id.search_all_recycler_view));
        assertTrue(found, found.contains("初中物理：浮力") && found.contains("物理兴趣小组") && !found.contains("英语语法精讲"));
        search = start(search.getClass(), new Intent());
        View history = search.findViewById(R.id.flex_history_search);
        assertTrue(text(history).contains("物理"));
        ViewGroup hot = search.findViewById(R.id.flex_hot_search);
        for (int i = 0; i < hot.getChildCount(); i++) {
            if (text(hot.getChildAt(i)).contains("一元二次方程")) hot.getChildAt(i).performClick();
        }
        AppStart.settle();
        assertTrue(items(search.findViewById(R.id.search_all_recycler_view)).contains("初二数学提高班"));
        // own courses: the schedule tab's search box
        View mine = null;
        for (View v : all(main.getWindow().getDecorView(), new ArrayList<>())) {
            if (v.getId() == R.id.chat_search_view && text(v).contains("搜索我的课程")) mine = v;
        }
        mine.performClick();
        Activity own = next();
        box = own.findViewById(R.id.et_search);
        box.setText("方程");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        found = items(own.findViewById(R.id.search_all_recycler_view));
        assertTrue(found, found.contains("一元二次方程（二）") && !found.contains("初中物理"));
    }

    /** A second search of my courses takes the first one's rows away at once, before its answer comes */
    @Test
    public void aSecondSearchOfMyCoursesClearsTheFirst() throws Exception {
        View mine = null;
        for (View v : all(main().getWindow().getDecorView(), new ArrayList<>())) {
            if (v.getId() == R.id.chat_search_view && text(v).contains("搜索我的课程")) mine = v;
        }
        mine.performClick();
        Activity own = next();
        EditText box = own.findViewById(R.id.et_search);
        box.setText("方程");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        RecyclerView list = own.findViewById(R.id.search_all_recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 0);
        box.setText("量子");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, list.getAdapter().getItemCount()); // else the next layout binds rows that are gone
    }

    /** A course found from the discover tab shows its own labels beside its subject */
    @Test
    public void aFoundCourseShowsItsLabels() throws Exception {
        View row = row(searchFromDiscover(main(), "浮力").findViewById(R.id.search_all_recycler_view), 0);
        String labels = text(row.findViewById(R.id.showLabelView));
        assertTrue(labels, text(row).contains("初中物理：浮力") && labels.contains("免费") && labels.contains("物理"));
    }

    /** With more micro-courses found than the search shows, the last one offers more */
    @Test
    public void manyFoundMicroCoursesOfferMore() throws Exception {
        Activity main = main();
        for (int i = 1; i <= 6; i++) call("api/microcourse/insert?type=1&name=" + URLEncoder.encode("光合作用第" + i + "讲", "UTF-8"));
        RecyclerView list = searchFromDiscover(main, "光合作用").findViewById(R.id.search_all_recycler_view);
        View more = row(list, list.getAdapter().getItemCount() - 1).findViewById(com.abc.agency.baseui.R.id.ll_search_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith(".SearchActivity"));
    }

    /** The scanner hands on decoded texts: a course, a class, and a course of another organization. */
    @Test
    public void scan() throws Exception {
        Activity main = main();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String[] codes = {"http://127.0.0.1/share?courseId=2001&orgId=1", "http://127.0.0.1/share?classId=303&orgId=1",
                "http://127.0.0.1/share?courseId=2002&orgId=2&orgName=实验中学"};
        String[] seen = {"初中物理：浮力", "物理兴趣小组", "实验中学"};
        for (int i = 0; i < codes.length; i++) {
            main.findViewById(R.id.iv_scan).performClick();
            Activity scan = next();
            Fragment capture = ((FragmentActivity) scan).getSupportFragmentManager().findFragmentById(R.id.fl_container);
            Field callback = capture.getClass().getDeclaredField("analyzeCallback");
            callback.setAccessible(true);
            ((CodeUtils.AnalyzeCallback) callback.get(capture)).onAnalyzeSuccess(null, codes[i]);
            AppStart.settle();
            String shown = i < 2 ? text(next().getWindow().getDecorView())
                    : text(ShadowDialog.getLatestDialog().getWindow().getDecorView()); // asks to switch organization first
            assertTrue(shown, shown.contains(seen[i]));
        }
    }

    /** Open a free class and join it; the stand-in lists the student and the page says joined. */
    @Test
    public void joinClass() throws Exception {
        login();
        Intent intent = new Intent(app.getPackageName() + ".CLASS_DETAIL").putExtra("ClassId", 303);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity detail = start(ClassDetailActivity.class, intent);
        assertTrue(text(detail.getWindow().getDecorView()).contains("0人报名"));
        detail.findViewById(R.id.bt_intoclassroom).performClick();
        AppStart.settle();
        assertEquals(PayResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, call("api/course/queryChargeClassCourseOrderStatus?classId=303").get("data").getAsInt());
        String again = text(start(ClassDetailActivity.class, intent).getWindow().getDecorView());
        assertTrue(again, again.contains("已报名") && again.contains("1人报名"));
    }

    /** On the page of a class that is gone (an old link) the share icon does nothing. */
    @Test
    public void shareOnAClassThatIsGone() throws Exception {
        login();
        Intent intent = new Intent(app.getPackageName() + ".CLASS_DETAIL").putExtra("ClassId", 999);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity detail = start(ClassDetailActivity.class, intent);
        Field icon = TitleBarLayout.class.getDeclaredField("ivRight");
        icon.setAccessible(true);
        ((View) icon.get(detail.findViewById(R.id.title_bar))).performClick();
        AppStart.settle();
        assertTrue(!detail.isFinishing());
    }

    /** In my class's page the lesson under way shows 开始上课, and tapping it enters the live room. */
    @Test
    public void enterLessonFromClass() throws Exception {
        login();
        Intent intent = new Intent(app.getPackageName() + ".CLASS_DETAIL").putExtra("ClassId", 301);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        android.widget.ListView list = start(ClassDetailActivity.class, intent).findViewById(R.id.lv_classSchedule);
        View row = null;
        for (int i = 0; row == null || !text(row).contains("一元二次方程（二）"); i++) row = list.getChildAt(i);
        View enter = row.findViewById(R.id.tv_right);
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true); // scrolled to, as a finger does
        AppStart.settle();
        assertTrue(enter.getVisibility() == View.VISIBLE && text(enter).contains(app.getString(R.string.course_start)));
        GroupChatTest.tap(enter);
        AppStart.settle();
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().contains(".live."));
    }

    /** The text of every item of a list, bound as the user would scroll to it. */
    static String items(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            AppStart.dump(holder.itemView, 0, out);
        }
        return out.toString();
    }

    static List<View> all(View root, List<View> out) {
        out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), out);
        return out;
    }

    /** The first view of the given type under root (depth first). */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}

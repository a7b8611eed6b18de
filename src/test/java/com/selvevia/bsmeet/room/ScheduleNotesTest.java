/*
 * Drives the home screen's schedule tab, its calendar, the subject filter, the course
 * recommendations shown to an account with no lessons, the message tab and the notes list under
 * Robolectric, comparing what the screens show with counts worked out from the stub server's
 * store. The server starts once per class; before each test a seeded student is logged in and kept
 * in student, and some tests log a different account in over it. Private fields of fragments and
 * views are read through field() and fragments are looked up with find(), so renaming those fields
 * breaks these tests at run time rather than at compile time. Tests marked with native graphics
 * decode real bitmaps and measure real text, which their pixel and size checks need.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.NotesActivity;
import com.abc.agency.baseui.ui.activity.calendar.CalendarCourseActivity;
import com.abc.agency.baseui.ui.fragment.tab.TabNotesFragment;
import com.abc.agency.baseui.ui.fragment.tab.TabStudyHistoryFragment;
import com.abc.agency.baseui.ui.widget.CourseView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norletia.imkit.ui.TabConversationFragment;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The schedule tab and its calendar, and the notes list, for the seeded student logged in. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleNotesTest {
    /**
     * Shared by every test in the class; each test takes the store from it again.
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    /**
     * The logged-in student's store record, whose id decides which lessons and notes count as this
     * student's.
     */
    private JsonObject student;

    @BeforeClass
    public static void startServers() throws Exception {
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
        student = AppStart.logIn(store, "13800000001");
    }

    /** SharePreferencesUtil is a singleton that outlives the test: log out for the next test class */
    @After
    public void logOut() {
        // Without this, the next test class would start with a user already logged in.
        SharePreferencesUtil.getInstance(app).setUserIsLogin(false);
    }

    private TabStudyHistoryFragment openSchedule() throws Exception {
        // Built with setup and visible so its tabs lay out and respond to clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Switching tabs creates the schedule fragment; settle lets its lesson requests finish
        // before find() looks for it.
        main.findViewById(R.id.rb_tab_find).performClick(); // page 1: 课表
        AppStart.settle();
        return find(main, TabStudyHistoryFragment.class);
    }

    @Test
    public void scheduleListsMyLessonsAndTheCalendarMarksTheirDays() throws Exception {
        TabStudyHistoryFragment tab = openSchedule();
        // Indexed by store.status, so statuses must lie between 0 and 4; WAITING, LIVE and
        // FINISHED each index a slot.
        int[] count = new int[5];
        Map<Long, Integer> days = new HashMap<>();
        Calendar now = Calendar.getInstance();
        for (JsonObject c : store.all("courses")) {
            // Only lessons this student attends are counted, as the schedule shows.
            if (!store.attends(student, c)) continue;
            count[store.status(c)]++;
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(store.startOf(c));
            // Only lessons in the current month are keyed, since the calendar opens on this month;
            // each key is the day's start from getTimeMorning and its value a lesson count, so two
            // lessons on one day give that day 2.
            if (at.get(Calendar.MONTH) == now.get(Calendar.MONTH) && at.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                days.merge(CommonUtil.getTimeMorning(new Date(store.startOf(c))), 1, Integer::sum);
            }
        }
        // Each kind must be present in the seed, otherwise the equalities below could pass with
        // both sides at zero.
        assertTrue(count[Store.WAITING] > 0 && count[Store.LIVE] > 0 && count[Store.FINISHED] > 0);
        // Each status has its own CourseView, and each adapter must hold exactly the lessons
        // counted for that status.
        assertEquals(count[Store.WAITING], lessons(tab, "mWatingCourseView"));
        assertEquals(count[Store.LIVE], lessons(tab, "mInClassCourseView"));
        assertEquals(count[Store.FINISHED], lessons(tab, "mHistoryCourseView"));

        tab.getView().findViewById(R.id.ic_schedule).performClick();
        // The calendar icon starts CalendarCourseActivity; it is built with the same intent so any
        // extras arrive.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarCourseActivity.class.getName(), next.getComponent().getClassName());
        Activity calendar = Robolectric.buildActivity(CalendarCourseActivity.class, next).setup().visible().get();
        AppStart.settle();
        // The month pager's private map of marked days must equal the map built from the store,
        // both keys and counts.
        assertEquals(days, field(calendar.findViewById(R.id.vp_month), "mDateHasCourseMap"));
    }

    /** A lesson's 未开始 mark reads clearly on its art, up to the word's corners; 直播中, 开始上课 and 观看回放 read on their own art; 全部 starts with the arrow its window's dismiss restores */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the art is decoded for real
    public void theMarkAndButtonsOfALessonAreReadable() throws Exception {
        // Reads the waiting list's first status mark and checks its text against the pixels of its
        // background art.
        TabStudyHistoryFragment tab = openSchedule();
        CourseView waiting = (CourseView) field(tab, "mWatingCourseView");
        TextView mark = waiting.mScheduleRefreshRecyclerView.getRecyclerView().findViewById(R.id.tv_course_status);
        assertEquals(app.getString(R.string.course_un_start), mark.getText().toString());
        Bitmap art = ((BitmapDrawable) mark.getBackground()).getBitmap();
        // Both the corner pixel and the centre pixel must be fully opaque and give the text colour
        // a contrast ratio of at least 4.5 to 1.
        for (int under : new int[] {art.getPixel(0, 0), art.getPixel(art.getWidth() / 2, art.getHeight() / 2)}) {
            assertTrue(Color.alpha(under) == 255 && ColorUtils.calculateContrast(mark.getCurrentTextColor(), under) >= 4.5);
        }
        TextView sort = waiting.findViewById(R.id.tv_sort);
        assertEquals(app.getString(R.string.all_str), sort.getText().toString());
        // Reference bitmap for the arrow the filter label should show.
        Bitmap arrow = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.screen2_default)).getBitmap();
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        BitmapDrawable shown = (BitmapDrawable) sort.getCompoundDrawables()[2];
        // Non-empty bounds are required, since a drawable with empty bounds draws nothing even
        // when it is set.
        assertTrue("全部 has its arrow before any filter", shown != null && !shown.getBounds().isEmpty() && shown.getBitmap().sameAs(arrow));
        buttonArt(tab, 1, "mInClassCourseView", R.string.course_liveing);
        // Start and replay buttons must read on their art and show different colours at their
        // centres.
        int start = buttonArt(tab, 1, "mInClassCourseView", R.string.course_start), replay = buttonArt(tab, 2, "mHistoryCourseView", R.string.play_back_live);
        assertTrue(start != replay);
    }

    /** the page's first view with the word: its text reads on the middle of its art, which is returned */
    private int buttonArt(TabStudyHistoryFragment tab, int page, String view, int word) throws Exception {
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(page, false);
        // Lets the pager's page change and the page's views bind before searching them.
        AppStart.settle();
        ArrayList<View> found = new ArrayList<>();
        ((CourseView) field(tab, view)).findViewsWithText(found, app.getString(word), View.FIND_VIEWS_WITH_TEXT);
        // Only the first view found with the word is checked; an empty result throws here.
        TextView button = (TextView) found.get(0);
        Bitmap art = ((BitmapDrawable) button.getBackground()).getBitmap();
        // The centre pixel stands for the art under the word.
        int under = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        // The button must be shown on screen, not just present in the tree.
        assertTrue(button.isShown() && ColorUtils.calculateContrast(button.getCurrentTextColor(), under) >= 4.5);
        return under;
    }

    /** The subject window shows a chip for every subject; one from its second row (英语) filters my lessons to it */
    @Test
    public void aSubjectFromTheSecondRowOfTheSubjectWindowFiltersMyLessons() throws Exception {
        // Picks the subject chip from the popup and checks the waiting list narrows to that
        // subject.
        TabStudyHistoryFragment tab = openSchedule();
        CourseView waiting = (CourseView) field(tab, "mWatingCourseView");
        TextView english = subject(waiting, "英语");
        Rect seen = new Rect();
        // getGlobalVisibleRect returns true only when some of the chip is on screen, so this
        // proves the chip is visible with a height.
        assertTrue("英语 shows with a size", english != null && english.getGlobalVisibleRect(seen) && seen.height() > 0);
        english.performClick();
        AppStart.settle();
        // The filter label takes the chosen subject's name.
        assertEquals("英语", ((TextView) waiting.findViewById(R.id.tv_sort)).getText().toString());
        int english4 = 0;
        for (JsonObject c : store.all("courses")) {
            // Expected count: waiting lessons this student attends whose subjectId is 4.
            if (store.attends(student, c) && store.status(c) == Store.WAITING && c.get("subjectId").getAsLong() == 4) english4++;
        }
        assertEquals(english4, lessons(tab, "mWatingCourseView"));
    }

    /** empty path: a student with no lesson today opens the calendar; the day's list gives way to the empty view */
    @Test
    public void calendarShowsTheEmptyViewOnADayWithoutLessons() throws Exception {
        // A second account replaces the seeded student for this test only; the next test logs the
        // student in again.
        AppStart.logIn(store, "13800000003");
        openSchedule().getView().findViewById(R.id.ic_schedule).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity calendar = Robolectric.buildActivity(CalendarCourseActivity.class, next).setup().visible().get();
        AppStart.settle();
        // On the selected day the lesson list is hidden and the empty view's title is shown
        // instead.
        assertEquals(View.GONE, calendar.findViewById(R.id.calendar_course_recycler_view).getVisibility());
        assertEquals(app.getString(R.string.course_schedule_empty_title), ((TextView) calendar.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Empty schedule: a new account's 课表 shows the picture, the hot-course line (subjects the cards cover), its intro and the cards; a tap opens a card's course */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real size, as on a phone
    public void anEmptyScheduleRecommendsHotCoursesAndACardOpensItsCourse() throws Exception {
        // Logs in the account with no lessons, so the waiting list falls back to recommendations.
        AppStart.logIn(store, "13800000003");
        CourseView waiting = (CourseView) field(openSchedule(), "mWatingCourseView");
        // The recommended courses the view holds; the cards below are checked against this list.
        List<CourseMo> courses = (List<CourseMo>) field(waiting, "mEmptyDataMos");
        ViewGroup empty = (ViewGroup) waiting.recommendEmptyView.getDefaultEmptyView();
        // The empty picture must be shown and laid out with a height.
        assertTrue("the picture shows", empty.isShown() && empty.findViewById(R.id.iv_empty).getHeight() > 0);
        Set<Integer> subjects = new HashSet<>();
        for (CourseMo c : courses) subjects.add(c.subjectId);
        // The hot-course line is formatted with the number of distinct subjects among the cards,
        // so cards in subjects 1, 1 and 3 give "2".
        assertEquals(app.getString(R.string.there_course_is_hot_str, String.valueOf(subjects.size())), ((TextView) empty.findViewById(R.id.tv_content)).getText().toString());
        // The intro is expected as the empty view's last child.
        View intro = empty.getChildAt(empty.getChildCount() - 1); // view_recommend_bottom, under the line
        assertTrue("the intro line shows", intro instanceof TextView && intro.getHeight() > 0
                && app.getString(R.string.recommend_course_intro).contentEquals(((TextView) intro).getText()));
        // The cards sit in the recommend view's own list; the first card must open the first
        // recommended course.
        recommendsAndOpens(waiting.recommendEmptyView.findViewById(R.id.recycler_view), courses);
    }

    /** the 消息 tab of a new account recommends courses through the same block */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real size, as on a phone
    public void anEmptyMessageTabRecommendsCoursesThatOpen() throws Exception {
        AppStart.logIn(store, "13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Tapping this view switches to the message tab, whose fragment holds its recommendations
        // in studentData.
        main.findViewById(R.id.bgabadge_textview).performClick();
        AppStart.settle();
        TabConversationFragment chats = find(main, TabConversationFragment.class);
        recommendsAndOpens(chats.getView().findViewById(R.id.recycler_view), (List<CourseMo>) field(chats, "studentData"));
    }

    /** point 5: the user books the first card's course, then picks 英语: the second empty answer redraws the cards */
    @Test
    public void aSecondEmptyAnswerRedrawsTheRecommendedCards() throws Exception {
        // Books the first recommended course for this account, then filters by subject 4 so the
        // filtered answer is also empty and the cards are drawn a second time.
        JsonObject user = AppStart.logIn(store, "13800000003");
        CourseView waiting = (CourseView) field(openSchedule(), "mWatingCourseView");
        List<CourseMo> courses = (List<CourseMo>) field(waiting, "mEmptyDataMos");
        JsonObject first = store.byId("courses", courses.get(0).id), klass = store.byId("classes", first.get("classId").getAsLong());
        // A course that belongs to a class is booked through the class's students; otherwise
        // through the course's own subscribers.
        JsonArray booked = klass != null ? klass.getAsJsonArray("students") : first.getAsJsonArray("subscribers");
        // The booked course must not be in subject 4, otherwise the filter would return it and the
        // list would not be empty.
        assertTrue(courses.get(0).subjectId != 4);
        booked.add(user.get("id"));
        try {
            subject(waiting, "英语").performClick();
            AppStart.settle();
            RecyclerView list = waiting.recommendEmptyView.findViewById(R.id.recycler_view);
            TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title);
            // The card at position 1 must still show the first recommended course's title after
            // the redraw.
            assertTrue(title.getText() + " is " + courses.get(0).title, title.getText().toString().startsWith(courses.get(0).title));
        } finally {
            // The added id is removed even on failure, since the store is shared by every test in
            // the class.
            booked.remove(booked.size() - 1);
        }
    }

    /** opens the course view's subject window and finds the chip of the subject named */
    private TextView subject(CourseView view, String name) throws Exception {
        // Tapping fl_sort opens the subject popup.
        view.findViewById(R.id.fl_sort).performClick();
        AppStart.settle();
        TextView chip = null;
        // Scans the popup's touchable views; when several match the name the last one wins, and
        // null is returned when none does.
        for (View v : shadowOf(app).getLatestPopupWindow().getContentView().getTouchables()) {
            if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) chip = (TextView) v;
        }
        return chip;
    }

    /** the empty row, then a card for each recommended course; a finger on the first card opens it */
    private void recommendsAndOpens(RecyclerView list, List<CourseMo> courses) throws Exception {
        assertTrue(courses.size() > 0);
        // Position 0 is the empty row, so the item count is one more than the course count.
        assertEquals(1 + courses.size(), list.getAdapter().getItemCount());
        list.scrollToPosition(1); // as a finger scrolls the first card up to the top of the list
        AppStart.settle();
        // May be null if position 1 was not laid out; the assert below reports that as no card
        // shown.
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(1);
        assertTrue("a card shows", card != null && card.itemView.isShown() && card.itemView.getHeight() > 0);
        GroupChatTest.tap(card.itemView.findViewById(R.id.ll_main));
        Intent open = shadowOf(app).getNextStartedActivity();
        // The card starts the course detail by action, carrying the course's id in course_id.
        assertEquals(app.getPackageName() + ".MESSAGE_COURSE_DETAIL", open.getAction());
        assertEquals(courses.get(0).id, open.getIntExtra("course_id", -1));
    }

    @Test
    public void notesListShowsMyNotesAndDeletingOneRemovesItFromTheServer() throws Exception {
        // The notes entry on the schedule tab starts NotesActivity.
        openSchedule().getView().findViewById(R.id.ll_my_note).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity notes = Robolectric.buildActivity(NotesActivity.class, next).setup().visible().get();
        AppStart.settle();
        RecyclerView list = ((RefreshLoadRecyclerView) field(find(notes, TabNotesFragment.class), "recyclerView")).getRecyclerView();
        // Position 0 is the new-note card, so the count is one more than the student's notes in
        // the store.
        assertEquals(1 + mine(), list.getAdapter().getItemCount()); // the "new note" card, then my notes

        // A fixed size and layout make the list bind its holders so position 1 can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Position 1 is the first note; its edit icon opens a popup with a delete action.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_note_edit).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        // Confirms the delete in the dialog, which sends it to the server.
        WeikeTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.right));
        AppStart.settle();
        // The seeded student is expected to own two notes, so one remains after the delete.
        assertEquals(1, mine());
        // The list must drop the deleted note too, keeping the new-note card.
        assertEquals(1 + mine(), list.getAdapter().getItemCount());
    }

    private int mine() {
        int n = 0;
        // Counts notes whose ownerId is the logged-in student's id.
        for (JsonObject note : store.all("notes")) if (note.get("ownerId").getAsLong() == student.get("id").getAsLong()) n++;
        return n;
    }

    private static int lessons(TabStudyHistoryFragment tab, String view) throws Exception {
        // The count comes from the CourseView's adapter, not from what is laid out on screen.
        return ((CourseView) field(tab, view)).mCourseScheduleAdapter.getItemCount();
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type held by the support fragment manager, and fails
        // if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only looks at the object's own runtime class, so a field declared in a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}

/*
 * Robolectric tests that drive the discover tab and a course's detail page, with the servers
 * started before the class runs and stopped after it. Each test first signs in over HTTP and
 * stores the returned token and user as a logged-in session, then builds an activity and calls
 * AppStart.settle to let pending work finish. The tests then check either the text the screen
 * renders or the activity it starts next. Rendered text is gathered by binding every RecyclerView
 * item and having AppStart.dump write its views into one StringBuilder, and find locates views by
 * walking the view tree.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.widget.BoutiqueClassLayout;
import com.abc.agency.baseui.ui.widget.FineClassLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The discover tab and a course's detail page, as the seed's student 10001. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppStart.stopServers();
    }

    /** What LoginActivity stores for a returning user, with a token the stand-in issued. */
    private static Application login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The path is appended directly to the bsmeet.server property, so that property must end
        // with a slash.
        URL url = new URL(System.getProperty("bsmeet.server") + "api/user/resignIn?mobile=13800000001&password=123456");
        // The token is read from the nested data object, while userVO is read from the top level
        // of the same response.
        JsonObject resp = new JsonParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(app);
        sp.setUserToken(resp.getAsJsonObject("data").get("token").getAsString());
        sp.setUserMo(new com.google.gson.Gson().fromJson(resp.get("userVO"), UserMo.class));
        sp.setUserIsLogin(true);
        return app;
    }

    @Test
    public void discoverTabListsCoursesAndOpensOne() throws Exception {
        Application app = login();
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible().get();
        AppStart.settle();
        TextView likes = main.findViewById(R.id.tx_thumbUp); // the first micro-talk's like count stands clear of its icon
        // getTotalPaddingLeft counts the padding, the left drawable and the drawable padding.
        // Subtracting the plain padding leaves the drawable plus its gap, which exceeds the
        // drawable's width only when the gap is above zero.
        assertTrue(likes.getTotalPaddingLeft() - likes.getPaddingLeft() > likes.getCompoundDrawables()[0].getBounds().width());
        StringBuilder out = new StringBuilder();
        // The first boutique holder is kept because its row is clicked at the end of the test.
        RecyclerView.ViewHolder first = bindAll(find(main.findViewById(R.id.view_pager), BoutiqueClassLayout.class, RecyclerView.class), out);
        ((ViewPager) find(main.findViewById(R.id.view_pager), View.class, BoutiqueClassLayout.class).getParent()).setCurrentItem(2, false);
        AppStart.settle(); // the classes page
        // Runs only after the pager has moved to page index 2, where the FineClassLayout list is
        // bound.
        bindAll(find(main.findViewById(R.id.view_pager), FineClassLayout.class, RecyclerView.class), out);
        assertTrue(out.toString().contains("初中物理：浮力"));
        assertTrue(out.toString().contains("英语语法精讲"));
        assertTrue(out.toString().contains("初二数学提高班"));
        // Robolectric records the started intent instead of launching it, so the next line reads
        // it back.
        first.itemView.findViewById(R.id.ll_main).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void passwordCourseRefusesWrongPasswordThenBooks() throws Exception {
        Application app = login();
        Intent intent = new Intent(app.getPackageName() + ".MESSAGE_COURSE_DETAIL").putExtra(CourseDetailActivity.COURSE_ID, 2005);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().visible().get();
        AppStart.settle();
        // The wrong password "1234" must raise the refusal toast. The second password's effect is
        // checked only by reopening the page afterwards.
        for (String pwd : new String[] {"1234", "8888"}) {
            detail.findViewById(R.id.bt_intoclassroom).performClick();
            // getLatestDialog returns the newest dialog, so each pass works on the one its own
            // click opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) find(dialog.getWindow().getDecorView(), View.class, EditText.class)).setText(pwd);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppStart.settle();
            if (pwd.equals("1234")) assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
            Thread.sleep(600); // past CommonUtil.isFastDoubleClick
        }
        // reopened, the page shows the course booked by this student
        detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().visible().get();
        AppStart.settle();
        StringBuilder out = new StringBuilder();
        AppStart.dump(detail.getWindow().getDecorView(), 0, out);
        assertTrue(out.toString().contains("已报名1人"));
    }

    /** Binds every item of the list as the user would scroll to it; returns the first. */
    private static RecyclerView.ViewHolder bindAll(RecyclerView list, StringBuilder out) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder first = null;
        // Each position gets a fresh holder with no recycling, so every item is bound exactly
        // once. An empty adapter makes the method return null.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            AppStart.dump(holder.itemView, 0, out);
            if (first == null) first = holder;
        }
        return first;
    }

    /** The first view of type T inside the first view of type In under root. */
    private static <T extends View> T find(View root, Class<?> in, Class<T> type) {
        // Once root is of type in, in becomes View.class for that whole subtree, so type can match
        // only inside it. For example, find(pager, BoutiqueClassLayout.class, RecyclerView.class)
        // skips any RecyclerView outside the layout.
        if (in.isInstance(root)) in = View.class;
        // With in given as View.class, the search matches type anywhere, including root itself.
        if (in == View.class && type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), in, type);
                if (t != null) return t;
            }
        }
        // Callers cast or dereference the result at once, so a missing view fails with a
        // NullPointerException, not an assertion.
        return null;
    }
}

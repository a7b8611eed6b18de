/*
 * Exercises the screens reached from the home screen's Mine tab under Robolectric, against a local
 * HTTP server that AppStart starts for the whole class. Each test logs in by posting to that
 * server and storing the token and user in shared preferences. It then opens MainActivity on its
 * fourth page, taps an entry, and builds each launched activity by hand from the recorded intent.
 * Screens are checked through AppStart.dump text and views found by their exact shown text, and
 * server state is cross-checked with api calls that carry the stored token. Some tests stop and
 * restart the servers mid-test.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.agency.baseapi.resp.LoginResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.ClassDetailActivity;
import com.abc.agency.baseui.ui.activity.PDFPreviewActivity;
import com.abc.agency.baseui.ui.activity.user.FansListActivity;
import com.abc.agency.baseui.ui.activity.user.wallet.WalletActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norletia.common.api.ApiManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * My classes, the cloud drive, organisations and the teacher's wallet from the home screen's Mine tab (the wallet,
 * teacher-side, from its component as the start command does).
 * Native graphics gives this class a sandbox of its own: the live SDK singleton keeps the first stand-in's address,
 * and Retrofit picks its platform (main-thread callbacks on "Dalvik") once per sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {
    /**
     * Each test gets this application from the Robolectric environment; its shadow records started
     * activities and it backs the shared preferences used for the session.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Holds the java.vm.name value that setProperty returned, so stopServers can put it back once
     * the class is done.
     */
    private static String vm;

    @BeforeClass
    public static void startServers() throws Exception {
        // The property is set before the servers start and before any screen builds its HTTP
        // client, because the platform choice is made once per sandbox and cannot be changed
        // afterwards.
        vm = System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        // The servers are stopped first, and only then is the VM name restored, reversing the
        // order used in startServers.
        AppStart.stopServers();
        System.setProperty("java.vm.name", vm);
    }

    /**
     * The path is appended directly to the bsmeet.server property, so that base is expected to end
     * in a slash, since every path here starts without one. Form values are written as given
     * without URL encoding, which holds for the digit-and-letter values the tests pass.
     */
    private static String post(String path, String token, String form) throws Exception {
        // setDoOutput below turns the request into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bsmeet.server") + path).openConnection();
        c.setDoOutput(true);
        // Login passes a null token, so that request carries no token header, while api() always
        // sends the stored one.
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an error status, so a rejected request fails the
        // test here instead of returning a body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** logs in over the stand-in and keeps the session as LoginActivity does */
    private void logIn(String mobile, String password) throws Exception {
        // If the server answers without a data object, resp.data is null and the test stops here
        // with a NullPointerException.
        LoginResp resp = new Gson().fromJson(post("api/user/resignIn", null, "mobile=" + mobile + "&password=" + password), LoginResp.class);
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(app);
        // api() reads this stored token, so every later check runs as the account that logged in
        // last.
        sp.setUserToken(resp.data.token);
        sp.setUserMo(resp.data.userVO);
        sp.setUserIsLogin(true);
    }

    /** what the stand-in's API answers the logged-in user (its data) */
    private JsonObject api(String path, String form) throws Exception {
        // The token is read fresh on each call, so a second logIn, as after a server restart, is
        // picked up without other changes.
        return new Gson().fromJson(post(path, SharePreferencesUtil.getInstance(app).getUserToken(), form), JsonObject.class);
    }

    /** logs in as the seed student, opens Main on the Mine tab and taps one of its entries */
    private Activity fromMine(int entry) throws Exception {
        // Every test that starts through fromMine uses this same seed account, so all its expected
        // rows come from that account's seed data.
        logIn("13800000001", "123456");
        // setup().visible() runs the lifecycle up to resume and attaches the window, so views get
        // laid out and isShown and getWidth give real answers.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        // The settle runs after switching pages so the Mine page's own loading finishes. The loop
        // then discards everything launched so far.
        AppStart.settle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The queue was just drained, so the launch that next() finds comes from this tap alone.
        main.findViewById(entry).performClick();
        return next();
    }

    private Activity next() throws Exception {
        // Intents without a component, such as the prompts the following loop skips, cannot be
        // built as activities, so only the first explicit one is returned.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(app).getNextStartedActivity(); // permission prompts
        // If the tap launched nothing explicit, the test fails here instead of with a
        // NullPointerException in start().
        assertNotNull(next);
        return start(next);
    }

    private Activity start(Intent intent) throws Exception {
        // The intent is passed to the controller so the activity sees its extras. This works only
        // for explicit intents, because the class comes from the component name.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        // Callers read the screen right after this returns, so the settle runs once here after
        // launch and not in each test.
        AppStart.settle();
        return a;
    }

    /**
     * Assertions use contains on this dump, so a text matches even when it is split across nested
     * views of the same tree.
     */
    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        AppStart.dump(v, 0, out);
        return out.toString();
    }

    /** the latest toast's text (ToastUtils shows it in a view of its own) */
    private static String toast() {
        // Returns an empty string when no toast was shown, so contains checks then fail with an
        // empty message instead of crashing.
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        // A plain toast has no custom view, so its text comes straight from the shadow. A toast
        // with its own view is dumped like any other view tree.
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        StringBuilder out = new StringBuilder();
        AppStart.dump(t.getView(), 0, out);
        return out.toString();
    }

    /** the list row (RecyclerView child) that shows the text */
    private static View row(View root, String shown) {
        // The text must sit inside a RecyclerView item, because the loop below climbs parents
        // until the RecyclerView itself is the parent. The returned view is therefore one whole
        // row.
        View v = find(root, shown);
        assertNotNull(shown + " not shown", v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the string exactly.
     * For example, find(prices, "30") matches a cell showing 30 but not one showing 300. Views
     * that are not ViewGroups end the search on their branch with null.
     */
    private static View find(View v, String shown) {
        if (v instanceof TextView && shown.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), shown);
            if (f != null) return f;
        }
        return null;
    }

    /** taps the dialog's button that shows the text */
    private static void tapDialog(String shown) throws Exception {
        // Only the most recent dialog is searched, so a test must tap dialogs in the order they
        // open.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        // The search starts at the decor view so that titles, items and buttons of the dialog are
        // all reachable.
        View v = find(d.getWindow().getDecorView(), shown);
        while (!v.hasOnClickListeners()) v = (View) v.getParent(); // the row that holds the text
        v.performClick();
        // Settle lets the confirmed action's request and the list refresh finish before the caller
        // asserts.
        AppStart.settle();
    }

    @Test
    public void myClassesOpenAClass() throws Exception {
        // The seed account belongs to one class, so the list should show that class and not the
        // other seed account's class.
        Activity classes = fromMine(R.id.mine_class);
        String shown = text(classes.getWindow().getDecorView());
        assertTrue(shown, shown.contains("初二数学提高班"));
        assertFalse(shown, shown.contains("英语口语班")); // 10002's class only
        // The tap targets card_view_main inside the row, and next() then expects the class detail
        // as the only explicit launch.
        row(classes.getWindow().getDecorView(), "初二数学提高班").findViewById(R.id.card_view_main).performClick();
        Activity detail = next();
        assertTrue(detail instanceof ClassDetailActivity);
        // The detail screen must show the same class name, which shows that the tapped row's class
        // was passed on.
        assertTrue(text(detail.getWindow().getDecorView()).contains("初二数学提高班"));
    }

    private ViewGroup page(Activity a, int i) {
        // Index 0 is the tab of the user's own files and index 1 the collected files, as the cloud
        // tests use them.
        return (ViewGroup) ((ViewPager) a.findViewById(R.id.vp)).getChildAt(i);
    }

    /** the title bar's upload icon, "本地上传", and the file picker returns a file */
    private void upload(Activity a, String name) throws Exception {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(3)).getChildAt(2).performClick(); // right icons, after the pen icon and text
        // The upload icon opens a dialog of choices, and this taps the local upload item by its
        // string resource.
        tapDialog(a.getString(R.string.local_upload));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // This holds once the loop has stopped, so other launches recorded before the picker do
        // not count.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // For j48.pdf the file holds the 16 ASCII bytes "%PDF-1.4 j48.pdf". Every name gets the
        // same kind of content, so only the name differs between the pdf and txt uploads.
        File file = new File(a.getCacheDir(), name);
        Files.write(file.toPath(), ("%PDF-1.4 " + name).getBytes(StandardCharsets.US_ASCII));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppStart.settle();
    }

    /** opens a cloud row's menu (record, share, delete) */
    private static View menu(View list, String name) throws Exception {
        // Tapping the down arrow opens the row's menu with its record, share and delete actions.
        row(list, name).findViewById(R.id.iv_arrow_down).performClick();
        AppStart.settle();
        // The row is looked up again after settling instead of being reused, so the caller gets
        // whichever view shows the name once the list has redrawn.
        return row(list, name);
    }

    @Test
    public void cloudListsUploadAndDelete() throws Exception {
        Activity a = fromMine(R.id.mine_courseware);
        // Both tabs are read before anything changes, fixing which seed file lives on which tab.
        String mine = text(page(a, 0)), collected = text(page(a, 1));
        assertTrue(mine, mine.contains("一元二次方程讲义.pdf") && mine.contains("浮力实验记录.pdf") && !mine.contains("英语语法表.pdf"));
        assertTrue(collected, collected.contains("英语语法表.pdf") && !collected.contains("浮力实验记录.pdf"));

        upload(a, "j48.pdf");
        assertTrue(text(page(a, 0)).contains("j48.pdf"));
        // The server's list is checked too, so the upload must have reached it and not only the
        // screen.
        assertTrue(api("api/yunpan/getFileList", "pageNo=1&pageSize=10").toString().contains("j48.pdf"));

        // with the last row's menu open, delete the row above it: the last row, one place up, keeps its menu and one tap shuts it
        GroupChatTest.tap(row(page(a, 0), "一元二次方程讲义.pdf").findViewById(R.id.iv_arrow_down));
        // This opens the second row's menu while the first row's menu is still open.
        GroupChatTest.tap(row(page(a, 0), "浮力实验记录.pdf").findViewById(R.id.iv_arrow_down));
        GroupChatTest.tap(row(page(a, 0), "浮力实验记录.pdf").findViewById(R.id.tv_delete));
        tapDialog(a.getString(R.string.confirm_str));
        assertFalse(text(page(a, 0)).contains("浮力实验记录.pdf"));
        View last = row(page(a, 0), "一元二次方程讲义.pdf");
        // An open menu shows both fl_menu and the arrow turned to 180 degrees, and both must
        // survive the row moving up one place.
        assertTrue(last.findViewById(R.id.fl_menu).isShown() && last.findViewById(R.id.iv_arrow_down).getRotation() == 180);
        // One tap must close the menu. If the row's open state had been lost in the move, this tap
        // would open it instead.
        GroupChatTest.tap(last.findViewById(R.id.iv_arrow_down));
        assertFalse(row(page(a, 0), "一元二次方程讲义.pdf").findViewById(R.id.fl_menu).isShown());
        // The screen and the server must agree that the file is gone.
        assertFalse(api("api/yunpan/getFileList", "pageNo=1&pageSize=10").toString().contains("浮力实验记录.pdf"));

        // of the two left, delete the first: the other's menu opens at one tap; deleting it too shows 暂无课件 and its picture
        menu(page(a, 0), "j48.pdf").findViewById(R.id.tv_delete).performClick();
        // Each delete asks for confirmation, so the file is removed only after this tap.
        tapDialog(a.getString(R.string.confirm_str));
        GroupChatTest.tap(row(page(a, 0), "一元二次方程讲义.pdf").findViewById(R.id.iv_arrow_down));
        GroupChatTest.tap(row(page(a, 0), "一元二次方程讲义.pdf").findViewById(R.id.tv_delete));
        tapDialog(a.getString(R.string.confirm_str));
        // Once the tab has no files left, the empty text must be on screen with a size, not just
        // present in the tree.
        shown(page(a, 0), app.getString(R.string.no_ke_jian));
        View picture = page(a, 0).findViewById(R.id.iv_empty);
        // A width above zero shows the empty picture was laid out, not merely made visible.
        assertTrue(picture != null && picture.isShown() && picture.getWidth() > 0);

        // the collected tab's delete takes the file out of my collection
        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1, false);
        // Settle lets the pager finish the page switch before the collected tab is used.
        AppStart.settle();
        menu(page(a, 1), "英语语法表.pdf").findViewById(R.id.tv_delete).performClick();
        tapDialog(a.getString(R.string.confirm_str));
        assertFalse(text(page(a, 1)).contains("英语语法表.pdf"));
        // Deleting from the collected tab must also drop the file from the server's collection
        // list, not only from the screen.
        assertFalse(api("api/courseFile/showCollectFile", "pageNo=1&pageSize=10").toString().contains("英语语法表.pdf"));
    }

    /** the cloud upload's form, once the app adds its own fields (deviceType, versions) to it, is still sent as a form */
    @Test
    public void theCloudUploadStaysAFormWhenTheAppAddsItsFields() throws Exception {
        // The form has one file part named uploadFile, built the way the cloud upload sends it.
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uploadFile", "j48.pdf", RequestBody.create(MediaType.parse("application/octet-stream"), "%PDF-1.4 j48.pdf")).build();
        // interceptFormBody receives the request and one extra field, deviceType, to add to the
        // body.
        Request sent = ApiManager.interceptFormBody(new Request.Builder().url("http://127.0.0.1/api/yunpan/uploadFile").post(form).build(),
                Collections.singletonMap("deviceType", "1"));
        // Only type and subtype are compared, so the boundary and any other content-type
        // parameters do not affect the result.
        assertEquals("multipart/form-data", sent.body().contentType().type() + "/" + sent.body().contentType().subtype());
    }

    @Test
    public void aFileNotPdfOrOfficeIsNotUploaded() throws Exception {
        Activity a = fromMine(R.id.mine_courseware);
        // The file starts with a PDF header but is named notes.txt, and the picker returns it the
        // same way as a PDF.
        upload(a, "notes.txt");
        assertTrue(toast(), toast().contains(a.getString(R.string.abc_file_port)));
        // The rejection is checked on both sides: a toast on screen and no file on the server.
        assertFalse(api("api/yunpan/getFileList", "pageNo=1&pageSize=10").toString().contains("notes.txt"));
    }

    /** the view that shows the text is on screen with a size */
    private static View shown(View root, String text) {
        // isShown needs the view and all its ancestors to be visible and attached, and the size
        // check needs a finished layout. The view is returned so a caller can tap it.
        View v = find(root, text);
        assertTrue(text + " not shown", v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    @Test
    public void aNewAccountSeesTheEmptyTexts() throws Exception {
        logIn("13800000003", "abc123"); // 小刚: no class, no file
        // This account has no classes and no files, so both list screens should fall back to their
        // empty texts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        AppStart.settle();
        ShadowDialog.getLatestDialog().dismiss(); // the update offer
        // Main is still running, so both entries are tapped on it in turn, and each next() picks
        // up that tap's launch.
        main.findViewById(R.id.mine_class).performClick();
        Activity classes = next();
        AppStart.show(47, classes);
        shown(classes.getWindow().getDecorView(), app.getString(R.string.none_class_course));
        main.findViewById(R.id.mine_courseware).performClick();
        Activity files = next();
        AppStart.show(48, files);
        // Page 0 holds the user's own files, whose empty text is checked here.
        shown(page(files, 0), app.getString(R.string.no_ke_jian));
    }

    @Test
    public void aFailedLoadShowsReloadWhichLoadsAgain() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        AppStart.settle();
        ShadowDialog.getLatestDialog().dismiss(); // the update offer
        AppStart.stopServers(); // the network is down
        main.findViewById(R.id.mine_class).performClick();
        // The class list opens while the server is down, so its first load fails.
        Activity classes = next();
        AppStart.show(147, classes);
        // Both the network text and the reload control must be on screen with a size.
        shown(classes.getWindow().getDecorView(), app.getString(R.string.wifi_not_support));
        View reload = shown(classes.getWindow().getDecorView(), app.getString(R.string.player_again));
        AppStart.startServers(); // back, on the same address
        // The login runs again after the restart, so the token that reload sends is one the
        // restarted server issued.
        logIn("13800000001", "123456");
        reload.performClick();
        AppStart.settle();
        String again = text(classes.getWindow().getDecorView());
        // After the reload the seed class must appear and the failure text must be gone.
        assertTrue(again, again.contains("初二数学提高班") && !again.contains(app.getString(R.string.wifi_not_support)));
    }

    @Test
    public void cloudPdfDownloadsAndOpens() throws Exception {
        AppStart.stopServers(); // the seed's files, also after the test that deletes them
        AppStart.startServers();
        // This runs after the restart, so the seed files are listed again.
        Activity a = fromMine(R.id.mine_courseware);
        // A tap on the whole row, not its menu arrow, opens the preview.
        row(page(a, 0), "一元二次方程讲义.pdf").performClick();
        Activity pdf = next();
        assertTrue(pdf instanceof PDFPreviewActivity);
        assertPdfShown(pdf);
    }

    /** the viewer got the file */
    private static void assertPdfShown(Activity pdf) throws Exception {
        // The viewer is visible and the progress bar is gone, which is how a finished load shows
        // on this screen.
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdf_view).getVisibility());
        assertEquals(View.GONE, pdf.findViewById(R.id.progressbar).getVisibility());
    }

    /** a PDF of two pages, each with a black band: across the top of the first, across the bottom of the second */
    private static void writeTwoPages(File file) throws Exception {
        // PDFBox uses A4 in points, about 595 by 842, so each 100-point band covers about 12
        // percent of the page height.
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream band = new PDPageContentStream(doc, page)) {
                    // On page 0 the band starts at y = 842 - 100, about 742, and reaches the top
                    // edge. On page 1 it starts at 0 and covers the bottom.
                    band.addRect(0, i == 0 ? PDRectangle.A4.getHeight() - 100 : 0, PDRectangle.A4.getWidth(), 100); // y runs up
                    band.fill();
                }
            }
            // Saving while the document is still open inside the try writes both pages before
            // close releases it.
            doc.save(file);
        }
    }

    /** the bitmap of each page the viewer shows has that page's band on it */
    private static void assertTwoPagesDrawn(Activity pdf) throws Exception {
        // The viewer's pages are the first child of pdf_view, a ListView that must hold one entry
        // per page.
        ListView pages = (ListView) ((ViewGroup) pdf.findViewById(R.id.pdf_view)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Selecting each page and settling makes it render, and the page is then found by its
            // position tag.
            pages.setSelection(i);
            AppStart.settle();
            Bitmap page = ((BitmapDrawable) ((ImageView) pages.findViewWithTag(i)).getDrawable()).getBitmap();
            // Samples are taken at 5 percent and 95 percent of the height. On a 1000-pixel page
            // that gives rows 50 and 950, both inside a band about 119 pixels deep, so each page
            // has one black sample and one white.
            int x = page.getWidth() / 2, top = page.getHeight() / 20, bottom = page.getHeight() - top;
            // Exact equality with BLACK and WHITE requires the rendered bitmap to keep the pure
            // colors at both sample points.
            assertEquals(i == 0 ? Color.BLACK : Color.WHITE, page.getPixel(x, top));
            assertEquals(i == 0 ? Color.WHITE : Color.BLACK, page.getPixel(x, bottom));
        }
    }

    @Test
    public void aPdfSentToMainOpensAndAMissingOneFails() throws Exception {
        logIn("13800000001", "123456");
        File file = new File(app.getCacheDir(), "sent.pdf");
        writeTwoPages(file);
        // The data is a bare file path without a scheme, with the application/pdf type.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(file.getPath()), "application/pdf");
        // The activity that handles this type in the package is resolved and set as the component,
        // so start() can build it.
        view.setComponent(new android.content.ComponentName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name));
        start(view);
        // The activity that received the file starts the preview, and next() picks up that second
        // launch.
        Activity pdf = next();
        assertTrue(pdf instanceof PDFPreviewActivity);
        assertPdfShown(pdf);
        assertTwoPagesDrawn(pdf);

        // The URL points at a file the server does not have, so the download fails.
        PDFPreviewActivity.startPDFPreviewActivity(pdf, System.getProperty("bsmeet.server") + "files/999/gone.pdf", "gone", false, false, -1);
        Activity gone = next();
        assertTrue(toast(), toast().contains(app.getString(R.string.abc_download_fail)));
        // After the failure the progress bar must be hidden and must not spin on.
        assertEquals(View.GONE, gone.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void joinSwitchAndLeaveAnOrganisation() throws Exception {
        Activity orgs = fromMine(R.id.mine_agency);
        View qiming = row(orgs.getWindow().getDecorView(), "启明培训中心");
        // This organisation's agree button shows only while the user has not yet accepted it.
        assertEquals(View.VISIBLE, qiming.findViewById(R.id.bt_agency_agree).getVisibility());
        GroupChatTest.tap(qiming.findViewById(R.id.bt_agency_agree));
        // After agreeing, the server reports status 1 for orgId 2.
        assertTrue(api("api/organiz/orgInfo", "orgId=2").getAsJsonObject("data").get("status").getAsInt() == 1);

        row(orgs.getWindow().getDecorView(), "启明培训中心").findViewById(R.id.iv_agency_select).performClick();
        AppStart.settle();
        // Selecting the organisation is confirmed by a toast and by the server listing orgId 2
        // with status 9.
        assertTrue(toast(), toast().contains(app.getString(R.string.agency_select_success)));
        assertTrue(api("api/organiz/listByUser", "").toString().contains("\"orgId\":2,\"status\":9"));

        row(orgs.getWindow().getDecorView(), "启明培训中心").performClick();
        Activity detail = next();
        assertTrue(text(detail.getWindow().getDecorView()).contains("学院路1号"));
        detail.findViewById(R.id.bt_agency).performClick();
        // Leaving asks for confirmation, which is given with the exit string.
        tapDialog(app.getString(R.string.exit_str));
        // The detail screen closes itself after a successful leave.
        assertTrue(detail.isFinishing());
        String left = api("api/organiz/listByUser", "").toString();
        assertFalse(left, left.contains("\"orgId\":2"));
        // After the leave, orgId 2 is gone from the list, and orgId 1 is listed with status 9.
        assertTrue(left, left.contains("\"orgId\":1,\"status\":9"));
    }

    @Test
    public void theDefaultOrganisationCannotBeLeft() throws Exception {
        Activity orgs = fromMine(R.id.mine_agency);
        row(orgs.getWindow().getDecorView(), "笔声示范学校").performClick();
        Activity detail = next();
        // Leaving the default organisation shows a toast instead of a dialog.
        detail.findViewById(R.id.bt_agency).performClick();
        AppStart.settle();
        assertTrue(toast(), toast().contains(app.getString(R.string.agency_exit_default)));
        // The detail screen stays open and the server still lists orgId 1.
        assertFalse(detail.isFinishing());
        assertTrue(api("api/organiz/listByUser", "").toString().contains("\"orgId\":1"));
    }

    @Test
    public void teacherWalletIncomeBuyersAndFans() throws Exception {
        // The teacher account owns the wallet, the sales and the fans that the checks expect.
        logIn("13900000001", "teach123");
        // The wallet is built directly from its class name and not reached through the Mine tab.
        Activity wallet = start(new Intent().setClassName(app, WalletActivity.class.getName()));
        String shown = text(wallet.getWindow().getDecorView());
        // The balance and the item price use different yen signs, and each is matched as the
        // screen shows it.
        assertTrue(shown, shown.contains("￥437.9") && shown.contains("物理实验直播") && shown.contains("¥30.0"));
        row(wallet.getWindow().getDecorView(), "物理实验直播").performClick(); // who bought it
        String buyers = text(next().getWindow().getDecorView());
        assertTrue(buyers, buyers.contains("小红") && buyers.contains("+9.9"));
        // The fans list is also started directly by its class name.
        String fans = text(start(new Intent().setClassName(app, FansListActivity.class.getName())).getWindow().getDecorView());
        assertTrue(fans, fans.contains("小明") && fans.contains("小红"));

        // the balance's 充值, then a price, 微信支付 and 充值, each by a tap
        Activity money = start(new Intent().setClassName(app, com.abc.agency.baseui.ui.activity.MyMoneyOverActivity.class.getName()));
        // The balance screen's recharge button opens the recharge screen, which next() then
        // builds.
        GroupChatTest.tap(money.findViewById(R.id.btn_recharge));
        Activity recharge = next();
        View prices = recharge.findViewById(R.id.recycler_view);
        GroupChatTest.tap(find(prices, "30"));
        // The picked price turns color b7, while an unpicked one such as 6 keeps b2. This shows
        // that only the tapped cell was marked.
        assertEquals(app.getResources().getColor(R.color.b7), ((TextView) find(prices, "30")).getCurrentTextColor()); // picked
        assertEquals(app.getResources().getColor(R.color.b2), ((TextView) find(prices, "6")).getCurrentTextColor());
        GroupChatTest.tap(recharge.findViewById(R.id.rl_wxPay));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.iv_wxPay_select).getVisibility());
        // Choosing one payment method shows its check mark and hides the other one.
        assertEquals(View.GONE, recharge.findViewById(R.id.iv_aliPay_select).getVisibility());
        GroupChatTest.tap(recharge.findViewById(R.id.btn_recharge));
    }
}

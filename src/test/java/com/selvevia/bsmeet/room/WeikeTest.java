/*
 * Drives the app's notes, collections and micro-lesson screens under Robolectric against a
 * StubServer, then checks the server's Store for what the screens sent. Before each test the rows
 * of four tables are deep-copied and a user is logged in through AppStart. After each test every
 * activity it built is destroyed in reverse order and the tables are refilled from those copies,
 * so each test starts from the same data. Screens are reached by tapping through MainActivity and
 * read back with next(), which builds the started activity of a given class; results between
 * activities built apart are passed with receiveResult. pass() advances time one main-looper task
 * per millisecond, and field() reads private members by name.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.service.UploadWeiKeService;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.MicroTalkListActivity;
import com.abc.agency.baseui.ui.activity.EditNoteActivity;
import com.abc.agency.baseui.ui.activity.NotesActivity;
import com.abc.agency.baseui.ui.activity.ShareNoteActivity;
import com.abc.agency.baseui.ui.activity.SubjectListActivity;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.UploadManagerActivity;
import com.abc.agency.baseui.ui.activity.weke.MiniWekeTextActivity;
import com.abc.agency.baseui.ui.activity.weke.SectionSaveActivity;
import com.abc.agency.baseui.ui.activity.weke.WeiKeSectionListActivity;
import com.abc.agency.baseui.ui.activity.weke.WekeSectionCreateActivity;
import com.abc.agency.baseui.service.UploadSectionService;
import com.abc.agency.baseui.ui.widget.TitleBarLayout;
import com.abc.agency.baseui.ui.fragment.tab.CollectNoteFragment;
import com.abc.agency.baseui.ui.fragment.tab.TabCourseFragment;
import com.abc.agency.baseui.ui.fragment.tab.TabNotesFragment;
import com.abc.agency.baseui.ui.wb.PortraitWeikeActivity;
import com.abc.agency.baseui.ui.fragment.tab.WeiTalkListFragment;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.wb.LandscapeWeikeActivity;
import com.abc.agency.baseui.ui.wb.WeikeActivity;
import com.abc.agency.baseui.ui.activity.weke.SaveWeiKeActivity;
import com.norletia.livemeeting.sdk.wbrecord.viewutil.WBController;
import com.norletia.livemeeting.sdk.wbrecord.viewutil.ZenSketch;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import me.iwf.photopicker.PhotoPicker;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.imkit.ui.adapter.ConversationsAdapter;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Collections, micro-lectures (record, upload, sections), my micro-lessons and watching one. */
@RunWith(RobolectricTestRunner.class)
public class WeikeTest {
    /**
     * Built once in startServers and shared by every test; tests read its Store through store.
     */
    private static StubServer server;
    /** the tables these jobs change, put back after each test */
    private static final String[] TABLES = {"micros", "sections", "noteCollects", "notes"};
    /**
     * Per-test copies of each table in TABLES, keyed by table name. logIn fills them and logOut
     * writes them back.
     */
    private final Map<String, List<JsonObject>> seed = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    /** the screens a test opened, closed after it so that none stays subscribed to the IM client */
    private final List<ActivityController<?>> opened = new ArrayList<>();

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
        for (String t : TABLES) {
            List<JsonObject> rows = new ArrayList<>();
            // deepCopy keeps the snapshot apart from the rows the store holds, so a test that
            // changes a row object does not change the copy.
            for (JsonObject o : store.all(t)) rows.add(o.deepCopy());
            seed.put(t, rows);
        }
        AppStart.logIn(store, "13800000001");
    }

    @After
    public void logOut() {
        // Newest screen first, each one is paused, stopped and destroyed.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        SharePreferencesUtil.getInstance(app).setUserIsLogin(false);
        for (String t : TABLES) {
            // Every current row is removed, including any the test added, before the copies go
            // back in.
            for (JsonObject o : store.all(t)) store.remove(t, o);
            for (JsonObject o : seed.get(t)) {
                // Each copy's id and createdMin are taken before insert and set back afterwards. A
                // row therefore keeps the id that tests look it up by, such as micros 1 and 4,
                // even if insert changes the object.
                JsonElement id = o.get("id"), at = o.get("createdMin");
                store.insert(t, o);
                o.add("id", id);
                o.add("createdMin", at);
            }
        }
    }

    @Test
    public void myCollectionsShowTheBoardCollectedFromAChatAndRemovingItReachesTheServer() throws Exception {
        RecyclerView messages = laidOut(teachersChat().findViewById(R.id.msg_list)); // long-press the teacher's board clip: collect
        View clip = null;
        // Scans rows from the top and stops at the first that has a cover view: the board clip. A
        // row without one gives null and the scan goes on.
        for (int j = 0; clip == null; j++) clip = messages.getChildAt(j).findViewById(R.id.abc_iv_msgitem_cover);
        clip.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_collection).performClick();
        AppStart.settle();
        // The seed already held one collected board, so a second row shows the collect request
        // reached the server.
        assertEquals(2, store.all("noteCollects").size());

        NotesActivity notes = fromMine(R.id.mine_notes, NotesActivity.class);
        CollectNoteFragment tab = null;
        // If several CollectNoteFragments exist, the last one wins. recyclerView is a private
        // field, read by reflection.
        for (Fragment f : notes.getSupportFragmentManager().getFragments()) if (f instanceof CollectNoteFragment) tab = (CollectNoteFragment) f;
        RecyclerView list = laidOut(((RefreshLoadRecyclerView) field(tab, "recyclerView")).getRecyclerView());
        assertEquals(2, list.getAdapter().getItemCount()); // the clip, then the board collected before
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王老师的板书", ((TextView) row.findViewById(R.id.tv_note_title)).getText().toString());

        row.findViewById(R.id.iv_note_edit).performClick();
        // The row's edit icon opens a popup whose delete item asks for confirmation. tap() clicks
        // the confirm button only once it shows with a size.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right));
        AppStart.settle();
        // Only the seed's board is left, so the removed row was the clip and the delete reached
        // the server.
        assertEquals("seed-board-1", store.all("noteCollects").get(0).get("uuid").getAsString());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aLessonAndAFileCardInTheTeachersChatShowTheirTitleAndNameAndAreCollected() throws Exception {
        ChatActivity chat = teachersChat(); // where she sends a lesson and a file
        // The peer connects as 13900000001 and sends a lesson card with wkId 2 and a file card
        // with fileId 3. Closing the peer after the settle ends its connection.
        try (ChatShareTest.Peer wang = new ChatShareTest.Peer(store, "13900000001")) {
            JsonObject lesson = ChatShareTest.json("title", "英语连读技巧");
            lesson.addProperty("wkId", 2);
            wang.message(10001, "ABC:BigWK", "b-27", lesson);
            JsonObject file = ChatShareTest.json("fileName", "英语语法表.pdf", "fileSize", "2KB");
            file.addProperty("fileId", 3);
            wang.message(10001, "ABC:File", "f-27", file);
            AppStart.settle();
        }
        // Each card is found by its text and collected from its long-press menu, one at a time,
        // with a settle in between.
        for (String card : new String[]{"英语连读技巧", "英语语法表.pdf"}) { // long-press each: collect
            ChatShareTest.row(chat, card).findViewById(R.id.abc_fl_msgitem_container).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_collection).performClick();
            AppStart.settle();
        }
        // Both are compared as JSON text: lesson 2's collect list now reads [10001], and the
        // user's collectFiles holds file 3.
        assertEquals("[10001]", store.byId("micros", 2).get("collect").toString());
        assertEquals("[3]", store.userByMobile("13800000001").get("collectFiles").toString());
    }

    /** the chat tab, then the teacher's chat */
    private ChatActivity teachersChat() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.bgabadge_textview).performClick();
        AppStart.settle();
        // Laid out at a fixed size so each conversation row has a view holder.
        RecyclerView chats = laidOut(main.findViewById(R.id.conversation_recycler_view));
        int i = 0;
        while (!"王老师".equals(((ConversationsAdapter) chats.getAdapter()).getData().get(i).getConversationTitle())) i++;
        chats.findViewHolderForAdapterPosition(i).itemView.performClick();
        return next(ChatActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the board's picture is drawn for real
    public void aNoteWrittenOnTheBoardIsUploadedListedReopenedAndEdited() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's storage
        NotesActivity notes = fromMine(R.id.mine_notes, NotesActivity.class);
        TabNotesFragment tab = null;
        for (Fragment f : notes.getSupportFragmentManager().getFragments()) if (f instanceof TabNotesFragment) tab = (TabNotesFragment) f;
        RecyclerView list = laidOut(((RefreshLoadRecyclerView) field(tab, "recyclerView")).getRecyclerView());
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the "new note" card
        Activity board = next(PortraitWeikeActivity.class);
        View sketch = board.findViewById(R.id.sketch);
        long t = android.os.SystemClock.uptimeMillis(); // a finger stroke, then close: save
        sketch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The stroke goes down at (50,50) and makes six moves of 30 px each, 50 ms apart in event
        // time. It ends at (50+6*30, 50+6*30) = (230,230), where the finger lifts at t+400.
        // pass(50) between moves lets the board draw each step.
        for (int k = 1; k <= 6; k++) {
            sketch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 50, android.view.MotionEvent.ACTION_MOVE, 50 + k * 30, 50 + k * 30, 0));
            pass(50);
        }
        sketch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 230, 230, 0));
        AppStart.settle();
        // Closing the board offers a popup whose save item uploads the board as a note. pass(3000)
        // lets the upload and the list's reload run.
        board.findViewById(R.id.iv_close).performClick();
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_save));
        pass(3000);
        // The new note is the store's last row, one more than the seed held.
        JsonObject note = store.all("notes").get(store.all("notes").size() - 1);
        assertEquals(seed.get("notes").size() + 1, store.all("notes").size());
        byte[] png = bytes(note.getAsJsonArray("imgUrls").get(0).getAsString()); // the board's picture
        android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(sketch.getWidth() + "x" + sketch.getHeight(), shot.getWidth() + "x" + shot.getHeight()); // the board's screenshot
        int inked = 0; // the stroke is on it
        // Counts pixels that differ from the top-left one, taken as the background. Any such pixel
        // is ink.
        for (int y = 0; y < shot.getHeight(); y++) for (int x = 0; x < shot.getWidth(); x++) if (shot.getPixel(x, y) != shot.getPixel(0, 0)) inked++;
        assertTrue(inked > 0);
        // Gives the list more time to refresh after the upload.
        pass(2000);
        assertEquals(1 + 3, list.getAdapter().getItemCount()); // "new", then my notes: the new one and the seed's two
        laidOut(list).findViewHolderForAdapterPosition(1).itemView.performClick(); // open it again: the board shows it
        Intent again = shadowOf(app).getNextStartedActivity();
        // The board is reopened with the note's uploaded picture as its background.
        assertEquals(note.getAsJsonArray("imgUrls").get(0).getAsString(), ((WeikeMo) again.getParcelableExtra("room_data")).background_img_url);

        laidOut(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_note_edit).performClick(); // edit it
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit).performClick();
        // The edit screen is started for a result, so its intent is peeked before next() consumes
        // it. That intent is then used to hand the result to NotesActivity, since the two
        // activities are built apart.
        Intent editing = shadowOf(notes).peekNextStartedActivityForResult().intent;
        Activity edit = next(EditNoteActivity.class);
        EditText name = find(edit.findViewById(R.id.em_edit_name), EditText.class);
        name.setText("  "); // an empty title is refused
        edit.findViewById(R.id.btn_confirm).performClick();
        // A blank title keeps the edit screen open.
        assertTrue(!edit.isFinishing());
        name.setText("勾股定理笔记");
        edit.findViewById(R.id.btn_confirm).performClick();
        shadowOf(notes).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        pass(2000);
        // The new title reached the server's row for that note id.
        assertEquals("勾股定理笔记", store.byId("notes", note.get("id").getAsLong()).get("title").getAsString());
    }

    @Test
    public void aNoteSharedToAFriendReachesHerAsAPicture() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's storage
        shareSecondNote().findViewById(R.id.tv_share_group_chat).performClick(); // "群聊": the note's picture
        AppStart.settle();
        GroupChatTest.click(next(ShareTargetSelectActivity.class), "小红");
        AppStart.settle();
        // Connects as 13800000002, the friend who was picked, to read what reached her; the
        // message must be of the image type.
        try (ChatShareTest.Peer hong = new ChatShareTest.Peer(store, "13800000002")) {
            String got = hong.received();
            assertTrue(got, got.contains("ABC:Image"));
        }
    }

    /** On a phone whose card is not mounted the note's picture goes to the app's own files */
    @Test
    public void aNoteSharedWithNoCardMountedStillGoesToThePicker() throws Exception {
        // No external storage state is set here, unlike the test above.
        shareSecondNote().findViewById(R.id.tv_share_group_chat).performClick(); // "群聊"
        AppStart.settle();
        // The share target screen receives a file path in DATA. A non-empty file at that path
        // shows the picture was written.
        assertTrue(new File(next(ShareTargetSelectActivity.class).getIntent().getStringExtra(ShareTargetSelectActivity.DATA)).length() > 0);
    }

    /** Mine's notes, then the second note's menu and 分享: the share screen */
    private ShareNoteActivity shareSecondNote() throws Exception {
        NotesActivity notes = fromMine(R.id.mine_notes, NotesActivity.class);
        TabNotesFragment tab = null;
        for (Fragment f : notes.getSupportFragmentManager().getFragments()) if (f instanceof TabNotesFragment) tab = (TabNotesFragment) f;
        RecyclerView list = laidOut(((RefreshLoadRecyclerView) field(tab, "recyclerView")).getRecyclerView());
        // Position 1 is the first note after the new-note card. Its menu's share item opens the
        // share screen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_note_edit).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share).performClick();
        return next(ShareNoteActivity.class);
    }

    @Test
    public void aSectionLessonFromTwoPicturesVoiceAndTextIsSavedOnTheServer() throws Exception {
        MicroTalkListActivity lessons = fromMine(R.id.mine_weike, MicroTalkListActivity.class);
        // Permissions for the recorder, camera and storage are granted up front, so no permission
        // prompt stops the flow.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // the device's player: every recording plays for 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ((View) field(lessons, "mGuideView")).performClick(); // "+", then the menu's first item: a picture lesson
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        menu.performItemClick(null, 0, 0);
        WekeSectionCreateActivity create = next(WekeSectionCreateActivity.class);
        create.findViewById(R.id.btn_add_picture).performClick();
        // The picker's intent is kept so its result can be sent back. Two 64x36 PNGs, red and
        // blue, are written to the cache, each named by its colour in hex: 0xffff0000 gives
        // ffff0000.png.
        Intent picker = shadowOf(app).getNextStartedActivity(); // the gallery: two pictures come back
        ArrayList<String> photos = new ArrayList<>();
        for (int color : new int[]{0xffff0000, 0xff0000ff}) {
            File f = new File(app.getCacheDir(), Integer.toHexString(color) + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
                b.eraseColor(color);
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(f.getPath());
        }
        // The pictures come back under PhotoPicker's selected-photos key, as a gallery would
        // return them.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        AppStart.settle();
        create.findViewById(R.id.iv_record_control).performClick(); // record (the microphone gives silence), then pause
        AppStart.settle();
        create.findViewById(R.id.iv_record_control).performClick();
        AppStart.settle();
        // The text item starts MiniWekeTextActivity. Its intent is taken now and built with
        // open(), so its result can go back to the create screen.
        create.findViewById(R.id.section_text).performClick();
        Intent textIntent = shadowOf(app).getNextStartedActivity();
        Activity text = open(MiniWekeTextActivity.class, textIntent);
        // This layout id comes from this module's R, not the imported UI R.
        find(text.findViewById(com.selvevia.bsmeet.room.R.id.edit_input), EditText.class).setText("红色是直角边，蓝色是斜边");
        ((TitleBarLayout) field(text, "titleBar")).getRightText().performClick();
        // The title bar's right text confirms. Its result code and intent are delivered to the
        // create screen by hand.
        shadowOf(create).receiveResult(textIntent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        ((TitleBarLayout) field(create, "titleBar")).getRightText().performClick();
        Activity save = next(SectionSaveActivity.class);

        while (shadowOf(app).getNextStartedService() != null) ; // what started before
        ((TitleBarLayout) field(save, "titleBar")).getRightText().performClick(); // no title yet: refused
        // Without a title, the save screen stays open and starts no service.
        assertTrue(!save.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedService());
        find(save.findViewById(R.id.et_section_name), EditText.class).setText("勾股定理图解");
        ((TitleBarLayout) field(save, "titleBar")).getRightText().performClick();
        // Builds and runs the upload service that the save started. The app then opens the
        // lesson's section list.
        runUploadSectionService();
        next(WeiKeSectionListActivity.class);

        JsonObject section = null;
        // Takes the last section with the new title. Its article must be the text typed above.
        for (JsonObject x : store.all("sections")) if ("勾股定理图解".equals(x.get("title").getAsString())) section = x;
        assertEquals("红色是直角边，蓝色是斜边", section.get("article").getAsString());
        // The section's lesson belongs to teacher 10001.
        JsonObject micro = store.byId("micros", section.get("microCourseId").getAsLong());
        assertEquals(10001, micro.get("teacherId").getAsLong());
        // Each uploaded picture must equal its local file byte for byte, in the order they were
        // picked.
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(Files.readAllBytes(new File(photos.get(i)).toPath()), bytes(section.getAsJsonArray("imgUrls").get(i).getAsString()));
        }
        // The voice file must start with the four ASCII bytes RIFF, the header of a WAV file.
        assertEquals("RIFF", new String(bytes(section.get("audioUrl").getAsString()), 0, 4, StandardCharsets.US_ASCII));
    }

    /** A picture section for a lesson deleted meanwhile (on the web) is not created: the lesson's list shows it failed */
    @Test
    public void aSectionTheServerDoesNotCreateShowsAsFailedInTheLessonsList() throws Exception {
        MicroMo lesson = new MicroMo();
        lesson.id = 4; // my own "我的错题整理"
        // The lesson's section list is opened first, so its hint view can show the upload result.
        WeiKeSectionListActivity list = open(WeiKeSectionListActivity.class,
                new Intent(app, WeiKeSectionListActivity.class).putExtra(WeiKeSectionListActivity.WEI_KE_LIST_ITEM, lesson));
        AppStart.settle();
        File f = new File(app.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SectionMo section = new SectionMo();
        section.type = 2;
        section.title = "勾股定理图解";
        section.microCourseId = 4;
        section.imgUrlList.add(f.getPath());
        // The lesson is removed from the store before the upload, so the server has no lesson to
        // attach the section to.
        store.remove("micros", store.byId("micros", 4));
        // Starts the service as the app would. runUploadSectionService then builds and runs it.
        UploadSectionService.startUploadSectionService(app, section);
        runUploadSectionService();
        // The first child of hint_view carries the failure text, formatted with the section's
        // title.
        TextView hint = (TextView) ((ViewGroup) list.findViewById(R.id.hint_view)).getChildAt(0);
        assertEquals(app.getString(R.string.section_upload_pic_failed, "勾股定理图解"), hint.getText().toString());
    }

    @Test
    public void picturesAddedAfterACancelledReplaceAreAppended() throws Exception {
        MicroTalkListActivity lessons = fromMine(R.id.mine_weike, MicroTalkListActivity.class);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ((View) field(lessons, "mGuideView")).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 0, 0);
        WekeSectionCreateActivity create = next(WekeSectionCreateActivity.class);
        ArrayList<String> photos = new ArrayList<>();
        // Three blank 64x36 PNGs named by colour hex. Only their paths matter here, not their
        // content.
        for (int color : new int[]{0xffff0000, 0xff0000ff, 0xff00ff00}) {
            File f = new File(app.getCacheDir(), Integer.toHexString(color) + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(f.getPath());
        }
        create.findViewById(R.id.btn_add_picture).performClick();
        // The first pick returns the first two pictures.
        shadowOf(create).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(photos.subList(0, 2))));
        AppStart.settle();
        create.findViewById(R.id.iv_record_control).performClick(); // record, then pause: the page's label now replaces
        AppStart.settle();
        create.findViewById(R.id.iv_record_control).performClick();
        AppStart.settle();
        // With a recording paused, the page label opens a replacing pick. Cancelling it returns no
        // data.
        create.findViewById(R.id.tv_edit_pager).performClick();
        shadowOf(create).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // picked nothing
        RecyclerView strip = laidOut(create.findViewById(R.id.picture_recycler_view));
        // Position 2, after the two pictures, is the add cell. The third picture picked from it
        // must be appended.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_item_section_picture).performClick(); // the add cell
        shadowOf(create).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(photos.subList(2, 3))));
        AppStart.settle();
        // The screen's picture list must hold all three paths in order, so the cancelled replace
        // removed nothing.
        assertEquals(photos, field(create, "mSelectPictures"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the covers are decoded for real
    public void myMicroLessonsListMineAndCollectedAndDeleteAndUncollectReachTheServer() throws Exception {
        // Gives lesson 1 a cover image served at the bsmeet.server address, so the two tabs show
        // different covers.
        store.byId("micros", 1).addProperty("coverUrl", System.getProperty("bsmeet.server") + "img/cover-blue.png");
        MicroTalkListActivity lessons = fromMine(R.id.mine_weike, MicroTalkListActivity.class);
        // Tab 0 lists my own lessons and tab 1 the collected ones.
        assertEquals(Arrays.asList("我的错题整理"), titles(lessons, 0));
        assertEquals(Arrays.asList("三分钟搞懂勾股定理"), titles(lessons, 1));
        int[] covers = new int[2];
        for (int tab = 0; tab < 2; tab++) { // 共2节 on the default pale cover, 03:12 on the blue one: each reads on what lies under it
            TextView mark = row(lessons, tab, 0).findViewById(R.id.tx_duration);
            View cover = row(lessons, tab, 0).findViewById(R.id.iv_icon);
            // Each tab's first cover is drawn into a bitmap. The pixel under the centre of the
            // duration label is then sampled in cover coordinates.
            Bitmap shot = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
            cover.draw(new Canvas(shot));
            int under = covers[tab] = shot.getPixel((mark.getLeft() + mark.getRight()) / 2, (mark.getTop() + mark.getBottom()) / 2);
            // A label with a solid background is composited over that pixel, giving the colour the
            // text actually sits on.
            if (mark.getBackground() != null) under = ColorUtils.compositeColors(((ColorDrawable) mark.getBackground()).getColor(), under);
            // 4.5 is the WCAG contrast minimum for normal-size text.
            assertTrue(mark.getText() + " " + Integer.toHexString(under), ColorUtils.calculateContrast(mark.getCurrentTextColor(), under) >= 4.5);
        }
        // The two samples differ, so the check ran on two distinct covers.
        assertTrue(covers[0] != covers[1]);

        row(lessons, 0, 0).performLongClick(); // delete my own
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right));
        AppStart.settle();
        // Lesson 4, the seed's own lesson, must be gone both from the store and from tab 0.
        assertEquals(null, store.byId("micros", 4));
        assertEquals(Arrays.asList(), titles(lessons, 0));

        row(lessons, 1, 0).findViewById(R.id.iv_more).performClick(); // uncollect (the sheet hides pin and free from every user)
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_top).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_collect).performClick();
        AppStart.settle();
        // Lesson 1's collect list must now be empty.
        assertEquals("[]", store.byId("micros", 1).get("collect").toString());
        assertEquals(Arrays.asList(), titles(lessons, 1));
    }

    @Test
    public void tappingALessonOpensItsPageWithTheLessonOnIt() throws Exception {
        MicroTalkListActivity lessons = fromMine(R.id.mine_weike, MicroTalkListActivity.class);
        // Tapping the collected lesson opens its web preview.
        row(lessons, 1, 0).performClick();
        MicroWebPreviewActivity preview = next(MicroWebPreviewActivity.class);
        String url = shadowOf(find(preview.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The page URL ends with the lesson's id, for example /1 for lesson 1.
        assertEquals(server.store().byId("micros", 1).get("id").getAsLong(), Long.parseLong(url.substring(url.lastIndexOf('/') + 1)));
        // The page is fetched over HTTP from the server and must hold the lesson's title and the
        // name Android.detailInfo.
        String page = get(url);
        assertTrue(page, page.contains("三分钟搞懂勾股定理") && page.contains("Android.detailInfo"));
    }

    @Test
    public void aMicroTalkInTheDiscoverFeedOpensItsPage() throws Exception {
        MainActivity main = open(MainActivity.class, null); // the discover tab shows the micro-talk feed first
        AppStart.settle();
        Object feed = null;
        // weiTalkLayout, its adapter and its list are private fields read by reflection. The
        // feed's data mixes MicroMo items with items of other types.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof TabCourseFragment) feed = field(f, "weiTalkLayout");
        List<?> talks = ((CommonAdapter<?, ?>) field(feed, "weiTalkAdapter")).getData();
        int i = 0;
        while (!(talks.get(i) instanceof MicroMo)) i++;
        laidOut(((RefreshLoadRecyclerView) field(feed, "recyclerView")).getRecyclerView()).findViewHolderForAdapterPosition(i).itemView.performClick();
        MicroWebPreviewActivity preview = next(MicroWebPreviewActivity.class);
        String page = get(shadowOf(find(preview.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // The page's h2 must hold that talk's title.
        assertTrue(page, page.contains("<h2>" + ((MicroMo) talks.get(i)).title + "</h2>"));
    }

    @Test
    public void aMicroTalkSharedIntoAChatShowsItsCardThere() throws Exception {
        MainActivity main = open(MainActivity.class, null); // the discover feed: a micro-talk's "more", then 群聊 and a friend
        AppStart.settle();
        Object feed = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof TabCourseFragment) feed = field(f, "weiTalkLayout");
        List<?> talks = ((CommonAdapter<?, ?>) field(feed, "weiTalkAdapter")).getData();
        int i = 0;
        while (!(talks.get(i) instanceof MicroMo && ((MicroMo) talks.get(i)).microType == 3)) i++;
        // Its more icon opens a share sheet, whose 群聊 item leads to choosing a chat target.
        laidOut(((RefreshLoadRecyclerView) field(feed, "recyclerView")).getRecyclerView()).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_more).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_group_chat));
        GroupChatTest.click(next(ShareTargetSelectActivity.class), "小红");
        ChatActivity chat = next(ChatActivity.class);
        View card = ChatShareTest.row(chat, ((MicroMo) talks.get(i)).title); // on my side; a tap opens it
        // The card must sit on the sender's side of the chat.
        assertTrue(ChatShareTest.right(card));
        GroupChatTest.tap(card.findViewById(R.id.abc_fl_msgitem_container));
        // The tap must start the preview; next() fails if it does not.
        next(MicroWebPreviewActivity.class);
    }

    @Test
    public void aRecordedLectureIsUploadedToTheStoreAndListedAsMine() throws Exception {
        WeikeMo mo = lecture("新录的微课");
        // The bytes are read before the upload, for comparison with what the server stores.
        byte[] video = Files.readAllBytes(new File(mo.local_path).toPath());
        MicroTalkListActivity lessons = saved(mo);
        JsonObject m = null;
        for (JsonObject x : store.all("micros")) if ("新录的微课".equals(x.get("title").getAsString())) m = x;
        // The stored video must equal the local file byte for byte.
        assertArrayEquals(video, bytes(m.get("videoUrl").getAsString()));
        // The 75 seconds set in lecture() must read as 01:15.
        assertEquals("01:15", m.get("duration").getAsString());
        // The new lecture must be listed before the seed's lesson.
        assertEquals(Arrays.asList("新录的微课", "我的错题整理"), titles(lessons, 0));
        UploadManagerActivity.startUploadManagerActivity(lessons); // the title bar's upload icon
        // The upload queue must be empty, with nothing waiting and nothing failed.
        assertEquals(0, ((RecyclerView) next(UploadManagerActivity.class).findViewById(com.selvevia.bsmeet.room.R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aLectureWhoseFileIsGoneStaysQueuedAsFailed() throws Exception {
        WeikeMo mo = lecture("丢了文件的微课");
        // The video is deleted before saving, so the upload has no file to read.
        new File(mo.local_path).delete();
        MicroTalkListActivity lessons = saved(mo);
        // No lesson was added to the store.
        assertEquals(seed.get("micros").size(), store.all("micros").size());
        UploadManagerActivity.startUploadManagerActivity(lessons);
        RecyclerView queue = next(UploadManagerActivity.class).findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        View row = laidOut(queue).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("丢了文件的微课", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The queued row must show the failure text that invites a retry.
        assertEquals(app.getString(R.string.upload_fail_click_retry), ((TextView) row.findViewById(R.id.tv_status_tips)).getText().toString());
    }

    /** a finished recording: a video and its cover in the cache */
    private WeikeMo lecture(String name) throws Exception {
        // The names are fixed, so each call overwrites the files left by the one before.
        File video = new File(app.getCacheDir(), "lecture.mp4"), cover = new File(app.getCacheDir(), "lecture.png");
        byte[] bytes = new byte[300 * 1024]; // over WeikeManager's 100 KB: an OSS multipart upload
        // Random(1) fills the same 300 KB on every run.
        new Random(1).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        // The cover holds only the first four bytes of the PNG signature.
        Files.write(cover.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        WeikeMo mo = new WeikeMo();
        // Uses the current time as the id, so each call gives a new one.
        mo.setId(System.currentTimeMillis());
        mo.setName(name);
        mo.local_path = video.getPath();
        mo.background_img_url = cover.getPath();
        mo.duration = 75;
        mo.subjectId = 2;
        return mo;
    }

    /** what saving a recording does: the main screen gets it under WEI_KE, opens my lessons and starts the upload */
    private MicroTalkListActivity saved(WeikeMo mo) throws Exception {
        // The home screen is started by the action <package>.main. The action is resolved to its
        // class so Robolectric can build the screen with the WEI_KE extra.
        Intent intent = new Intent(app.getPackageName() + ".main").putExtra("WEI_KE", mo);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        open(MainActivity.class, intent);
        MicroTalkListActivity lessons = next(MicroTalkListActivity.class);
        Intent service;
        // Skips started services until the upload service's intent. Then create and one start
        // command (flags 0, start id 1) run it as the system would.
        do service = shadowOf(app).getNextStartedService();
        while (!UploadWeiKeService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(UploadWeiKeService.class, service).create().startCommand(0, 1);
        // pass(4000) lets the upload and the list refresh run while time moves on.
        pass(4000);
        return lessons;
    }

    /**
     * Lets time pass as on a device, one main-looper task per millisecond: after an upload the lists
     * refresh with a scroll animation that reposts itself at once, so a paused looper's idle() would never end.
     */
    private static void pass(int ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < ms; i++) {
            // A task runs only when one is due, but the clock moves 1 ms either way, so delayed
            // tasks fall due in their order.
            if (!main.isIdle()) main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            // The real 1 ms sleep gives threads off the main looper, such as HTTP calls, time to
            // make progress.
            Thread.sleep(1);
        }
    }

    /** a finger's tap once the window has drawn: on the view only if it shows with a size */
    static void tap(View v) throws InterruptedException {
        // Waits 100 ms first so the window can lay out before the check.
        pass(100);
        assertTrue(v + " is not on the screen with a size", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }

    @Test
    @Config(shadows = RecorderShadow.class)
    public void aLectureDrawnOnTwoPagesIsRecordedSavedUploadedAndListed() throws Exception {
        // Mounted storage for the recording's files.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MicroTalkListActivity lessons = fromMine(R.id.mine_weike, MicroTalkListActivity.class);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ((View) field(lessons, "mGuideView")).performClick(); // "+", then the whiteboard lesson
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 1, 1);
        WeikeActivity board = next(LandscapeWeikeActivity.class);
        // Finds the board's ZenSketch by type anywhere in the window.
        View sketch = find(board.getWindow().getDecorView(), ZenSketch.class);
        board.findViewById(R.id.iv_recorder).performClick(); // record page 1 (the microphone gives silence), then pause
        AppStart.settle();
        Recording.stroke(sketch, 40, 40, 200, 120);
        board.findViewById(R.id.iv_recorder).performClick();
        AppStart.settle();
        // 加页 adds a page, and the second recording run goes onto it.
        GroupChatTest.click(board, "加页");
        board.findViewById(R.id.iv_recorder).performClick(); // go on recording on page 2
        AppStart.settle();
        Recording.stroke(sketch, 60, 200, 220, 60);
        board.findViewById(R.id.iv_recorder).performClick();
        AppStart.settle();
        // The page label must read page 2 of 2.
        assertEquals("2/2", ((TextView) board.findViewById(R.id.tv_page)).getText().toString());
        // tempWBFile is the board's folder of page files. Both 0.wbf and 1.wbf must hold data.
        for (String page : new String[]{"0.wbf", "1.wbf"}) assertTrue(page, new File((String) field(board, "tempWBFile"), page).length() > 0); // each page's strokes
        board.findViewById(R.id.iv_close).performClick(); // close, then "save": the form for title and subject
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_save));
        AppStart.settle();
        // The form's intent is peeked before next() consumes it, so the save screen's result can
        // be sent back to the board.
        Intent form = shadowOf(app).peekNextStartedActivity();
        SaveWeiKeActivity save = next(SaveWeiKeActivity.class);
        ((EditText) save.findViewById(R.id.et_name)).setText("两页的勾股定理");
        save.findViewById(R.id.arrow_course_subject).performClick(); // the subject: 英语
        // The subject list works the same way: its result goes back to the save form.
        Intent pick = shadowOf(app).peekNextStartedActivity();
        SubjectListActivity subjects = next(SubjectListActivity.class);
        GroupChatTest.click(subjects, "英语");
        shadowOf(save).receiveResult(pick, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
        save.findViewById(R.id.tv_add_label).performClick(); // a label: a panel holds the input, then 确定
        EditText label = ShadowDialog.getLatestDialog().findViewById(R.id.et_comment_text);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.bt_send);
        label.setText("勾股");
        pass(100);
        // The label input and its 确定 button must share one parent that has a background, with the
        // input ending above the button's top.
        assertTrue(ok.getParent() == label.getParent() && ((View) ok.getParent()).getBackground() != null && label.getBottom() <= ok.getTop());
        GroupChatTest.tap(ok);
        save.findViewById(R.id.btn_confirm).performClick();
        // The save form's result reaches the board, which merges the clips and starts the main
        // screen with the lecture.
        shadowOf(board).receiveResult(form, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        AppStart.settle(); // the clips are merged into one MP4, then the main screen gets it to upload
        Intent done = shadowOf(app).getNextStartedActivity();
        // The WEI_KE extra names the merged MP4, which is read before saved() uploads it.
        WeikeMo mo = done.getParcelableExtra("WEI_KE");
        byte[] video = Files.readAllBytes(new File(mo.local_path).toPath());
        MicroTalkListActivity mine = saved(mo);
        JsonObject m = null;
        for (JsonObject x : store.all("micros")) if ("两页的勾股定理".equals(x.get("title").getAsString())) m = x;
        byte[] uploaded = bytes(m.get("videoUrl").getAsString());
        assertArrayEquals(video, uploaded);
        assertEquals("[soun 2, vide 2]", Recording.tracks(uploaded)); // both 1 s clips, sound and picture
        assertEquals(4, m.get("subjectId").getAsLong()); // the form's subject and label
        assertEquals("[\"勾股\"]", m.get("labels").toString());
        assertEquals(Arrays.asList("两页的勾股定理", "我的错题整理"), titles(mine, 0));
        UploadManagerActivity.startUploadManagerActivity(mine); // the upload queue: nothing left to send
        assertEquals(0, ((RecyclerView) next(UploadManagerActivity.class).findViewById(com.selvevia.bsmeet.room.R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** A stroke that a second finger cuts short (to pinch the board) stays on the page, and the board stays in place */
    @Test
    public void aStrokeCutShortByASecondFingerStaysOnTheRecordingBoard() throws Exception {
        MicroTalkListActivity lessons = fromMine(R.id.mine_weike, MicroTalkListActivity.class);
        ((View) field(lessons, "mGuideView")).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 1, 1);
        View sketch = find(next(LandscapeWeikeActivity.class).getWindow().getDecorView(), ZenSketch.class);
        Recording.strokeCutShort(sketch);
        AppStart.settle();
        // wbController's current page must keep exactly one element: the stroke that was cut
        // short.
        assertEquals(1, ((WBController) field(sketch, "wbController")).getCurrentPage().getElements().size());
        // An identity matrix means the board was neither moved nor zoomed.
        assertTrue(((Matrix) field(sketch, "mMainMatrix")).isIdentity());
    }

    /** A picture picked onto the recording board and then cancelled gives the page bar back */
    @Test
    public void aPictureCancelledOnTheRecordingBoardGivesThePageBarBack() throws Exception {
        MicroTalkListActivity lessons = fromMine(R.id.mine_weike, MicroTalkListActivity.class);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ((View) field(lessons, "mGuideView")).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 1, 1);
        WeikeActivity board = next(LandscapeWeikeActivity.class);
        // 图片 opens a dialog whose album item starts a gallery pick for a result.
        GroupChatTest.click(board, "图片");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_album).performClick();
        Intent gallery = shadowOf(board).peekNextStartedActivityForResult().intent;
        File f = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file is a blank PNG in the cache, returned as a file URI.
        shadowOf(board).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        AppStart.settle();
        assertEquals(View.GONE, board.findViewById(R.id.rl_page).getVisibility()); // the placement bar is up
        board.findViewById(R.id.tv_image_cancel).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.rl_page).getVisibility());
    }

    /** A PDF from the cloud drive whose local file is gone leaves the recording board standing */
    @Test
    public void aPdfWhoseFileIsGoneLeavesTheRecordingBoardStanding() throws Exception {
        MicroTalkListActivity lessons = fromMine(R.id.mine_weike, MicroTalkListActivity.class);
        ((View) field(lessons, "mGuideView")).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 1, 1);
        WeikeActivity board = next(LandscapeWeikeActivity.class);
        // Neither the URL nor the file exists. The board must stay on its single page.
        board.loadPDF("http://127.0.0.1/gone.pdf", new File(app.getCacheDir(), "gone.pdf").getAbsolutePath());
        AppStart.settle();
        assertEquals("1/1", ((TextView) board.findViewById(R.id.tv_page)).getText().toString());
    }

    // ---- helpers ----

    /** Main, the Mine tab, then one of its rows: the activity it starts */
    private <T extends Activity> T fromMine(int row, Class<T> type) throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Opens the Mine tab, then clicks the given row id; R.id.mine_notes, for example, opens
        // the notes screen.
        main.findViewById(R.id.rb_tab_mine).performClick();
        AppStart.settle();
        main.findViewById(row).performClick();
        return next(type);
    }

    /** builds the activity of that type that was started last (skipping others the screen started beside it) */
    /** The section upload service that the app started, run */
    private void runUploadSectionService() throws Exception {
        Intent service;
        // Skips other started services until the section upload's intent. Then create and one
        // start command run it.
        do service = shadowOf(app).getNextStartedService();
        while (!UploadSectionService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(UploadSectionService.class, service).create().startCommand(0, 1);
        AppStart.settle();
        AppStart.settle();
    }

    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent next;
        // Started activities of other classes, and those given only by action, are read and
        // dropped until one of the wanted class appears. Later calls do not see the dropped ones.
        do next = shadowOf(app).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
        // Fails if the queue runs out before a match.
        assertTrue("no " + type.getSimpleName(), next != null);
        T a = open(type, next);
        AppStart.settle();
        return a;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup, so logOut destroys this screen too.
        opened.add(c);
        return c.setup().visible().get();
    }

    private static WeiTalkListFragment tab(FragmentActivity a, int index) {
        List<Fragment> tabs = new ArrayList<>();
        // Collects the WeiTalkListFragments in the fragment manager's order. The tests use index 0
        // for my lessons and 1 for the collected ones.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof WeiTalkListFragment) tabs.add(f);
        return (WeiTalkListFragment) tabs.get(index);
    }

    private static List<String> titles(FragmentActivity a, int tab) throws Exception {
        List<String> out = new ArrayList<>();
        // The adapter's data holds MicroMo items, and only their titles are kept, in list order.
        for (Object o : ((CommonAdapter<?, ?>) field(tab(a, tab), "mAdapter")).getData()) out.add(((MicroMo) o).title);
        return out;
    }

    private static View row(FragmentActivity a, int tab, int position) throws Exception {
        RecyclerView list = ((RefreshLoadRecyclerView) field(tab(a, tab), "mRecyclerView")).getRecyclerView();
        // The list is laid out before the holder is looked up, so only rows within the 1280 px
        // height have a holder.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Lays the list out at exactly 720 by 1280 pixels, so rows get view holders even if the
        // list was never drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth first in child order: the view itself, then each child's subtree. Returns
        // null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static byte[] bytes(String url) throws Exception {
        // Reads the whole response body of the URL.
        return new URL(url).openStream().readAllBytes();
    }

    private static String get(String url) throws Exception {
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    static Object field(Object owner, String name) throws Exception {
        // Walks from the object's class up through its superclasses and takes the first declared
        // field with that name.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // Reaching the top of the chain means the lookup failed, so the exception goes to
                // the caller.
                if (c.getSuperclass() == null) throw e;
            }
        }
    }
}

package com.selvevia.bsmeet.room;

import static com.selvevia.bsmeet.room.CourseTest.app;
import static com.selvevia.bsmeet.room.CourseTest.call;
import static com.selvevia.bsmeet.room.CourseTest.next;
import static com.selvevia.bsmeet.room.CourseTest.start;
import static com.selvevia.bsmeet.room.CourseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.activity.ClassDetailActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.activity.InsteadPayActivity;
import com.abc.agency.baseui.ui.activity.PayResultActivity;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.selvevia.bsmeet.room.wxapi.WXPayEntryActivity;
import com.stub.server.Store;
import com.stub.server.StubServer;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.After;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Checkout and deep links, as the seed's student 10001. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static StubServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = new StubServer();
        AppStart.start(server);
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @After
    public void destroy() {
        CourseTest.closeAll();
    }

    /** Pay for a paid class: Alipay and WeChat answer as when not installed, the order stays unpaid. */
    @Test
    public void payForClassStaysUnpaid() throws Exception {
        CourseTest.login();
        Intent intent = new Intent(app.getPackageName() + ".CLASS_DETAIL").putExtra("ClassId", 302);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        start(ClassDetailActivity.class, intent).findViewById(R.id.bt_intoclassroom).performClick();
        Activity pay = next();
        assertTrue(text(pay.getWindow().getDecorView()).contains("英语口语班"));
        assertTrue(text(pay.getWindow().getDecorView()).contains("需支付：¥99.0"));
        pay.findViewById(R.id.tv_submit_order).performClick(); // Alipay: without the Alipay app its SDK answers 4000
        for (int i = 0; i < 20 && !CourseTest.toast().contains("支付失败"); i++) AppStart.settle();
        assertTrue(CourseTest.toast().contains("支付失败"));
        assertEquals(1, call("api/course/queryChargeClassCourseOrderStatus?classId=302").get("data").getAsInt());
        pay.findViewById(R.id.tv_wx_pay).performClick();
        AppStart.settle();
        pay.findViewById(R.id.tv_submit_order).performClick(); // WeChat: the request goes out, WeChat is not installed
        AppStart.settle();
        wxAnswers(-2); // the user backs out of WeChat: the page stays
        assertTrue(CourseTest.toast().contains("已取消支付"));
        assertFalse(pay.isFinishing());
        assertEquals(1, call("api/course/queryChargeClassCourseOrderStatus?classId=302").get("data").getAsInt());
    }

    /** A paid answer set by this test alone (order marked paid, WeChat errCode 0) closes the checkout with
     *  RESULT_OK; the course page reloads as bought, and booking the lesson opens PayResultActivity. */
    @Test
    public void paidCourseOpensResult() throws Exception {
        CourseTest.login();
        Activity detail = start(CourseDetailActivity.class,
                new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_ID, 2004));
        detail.findViewById(R.id.bt_intoclassroom).performClick();
        Activity pay = next();
        assertTrue(text(pay.getWindow().getDecorView()).contains("需支付：¥9.9")); // not on sale: its price
        pay.findViewById(R.id.tv_wx_pay).performClick();
        AppStart.settle();
        pay.findViewById(R.id.tv_submit_order).performClick();
        AppStart.settle();
        assertEquals(Store.UNPAID, server.store().order(10001, 1, 2004).get("orderStatus").getAsInt());
        server.store().order(10001, 1, 2004).addProperty("orderStatus", Store.PAID); // the pay server told by WeChat
        wxAnswers(0);
        assertTrue(CourseTest.toast().contains("支付成功") && pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        CourseTest.built.get(0).pause().resume(); // back on the course page, which reloads
        AppStart.settle();
        detail.findViewById(R.id.bt_intoclassroom).performClick(); // 立即报名
        AppStart.settle();
        assertTrue(next() instanceof PayResultActivity);
        assertTrue(call("api/find/getCourseInfo?courseId=2004").getAsJsonObject("data").get("subscribe").getAsBoolean());
    }

    /** A course on sale: its page and the checkout show the sale price (the not-on-sale price: above). */
    @Test
    public void checkoutAsksSalePrice() throws Exception {
        CourseTest.login();
        Activity detail = start(CourseDetailActivity.class,
                new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_ID, 2002));
        assertTrue(text(detail.getWindow().getDecorView()).contains("限时价¥19.9"));
        detail.findViewById(R.id.bt_intoclassroom).performClick();
        assertTrue(text(next().getWindow().getDecorView()).contains("需支付：¥19.9"));
    }

    /** 找人代付 shows the pay code; 保存图片 stores the poster (the code under the user's picture), 分享 → 笔声好友 sends it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster is drawn for real
    public void payForMePosterIsSavedAndSent() throws Exception {
        GroupChatTest.openChatTab(server.store(), "13800000001"); // connected to the IM server, as after the start
        CourseTest.login();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Intent intent = new Intent(app.getPackageName() + ".CLASS_DETAIL").putExtra("ClassId", 302);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        start(ClassDetailActivity.class, intent).findViewById(R.id.bt_intoclassroom).performClick();
        next().findViewById(R.id.tv_buy_other).performClick(); // 找人代付 (Alipay)
        AppStart.settle();
        Activity poster = next();
        assertTrue(poster instanceof InsteadPayActivity);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(poster.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        GroupChatTest.click(poster, app.getString(R.string.save_pic));
        assertEquals(app.getString(R.string.save_succeess), ShadowToast.getTextOfLatestToast()); // AToastUtils: a plain toast
        File jpg = new File(app.getCacheDir(), "poster.jpg");
        Files.write(jpg.toPath(), saved.toByteArray());
        String[] code = {null};
        CodeUtils.analyzeBitmap(jpg.getPath(), new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                code[0] = result;
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });
        assertEquals(poster.getIntent().getStringExtra(InsteadPayActivity.PAY_CODE_URL), code[0]);

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's storage
        GroupChatTest.click(poster, app.getString(R.string.share_str));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_chat).performClick(); // 笔声好友
        AppStart.settle();
        GroupChatTest.click(GroupChatTest.next(ShareTargetSelectActivity.class), "小红");
        try (ChatShareTest.Peer hong = new ChatShareTest.Peer(server.store(), "13800000002")) {
            String got = hong.received();
            assertTrue(got, got.contains("ABC:Image"));
        }
    }

    /** WeChat hands its pay answer to WXPayEntryActivity, which passes it on to the checkout. */
    private static void wxAnswers(int errCode) throws Exception {
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wx.onResp(resp);
        AppStart.settle();
    }

    /** Norletia://?courseId= opens the course; logged out, login comes first and the link is replayed. */
    @Test
    public void deepLink() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norletia://?courseId=2001"));
        link.setClassName(app(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SharePreferencesUtil.getInstance(app).cleanUser(true);
        assertTrue(start(MainActivity.class, link).isFinishing());
        assertTrue(next() instanceof LoginActivity);
        CourseTest.login();
        start(MainActivity.class, new Intent()); // the next start after logging in
        assertTrue(text(next().getWindow().getDecorView()).contains("初中物理：浮力"));
        start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("norletia://?classId=303")));
        assertTrue(text(next().getWindow().getDecorView()).contains("物理兴趣小组"));
    }

    /** A link with both a class and a course opens the class, also when login comes first. */
    @Test
    public void deepLinkWithClassAndCourseAfterLogin() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norletia://?courseId=2001&classId=303"));
        link.setClassName(app(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SharePreferencesUtil.getInstance(app).cleanUser(true);
        start(MainActivity.class, link);
        assertTrue(next() instanceof LoginActivity);
        CourseTest.login();
        start(MainActivity.class, new Intent());
        assertTrue(text(next().getWindow().getDecorView()).contains("物理兴趣小组"));
    }

    private static android.app.Application app() {
        app = RuntimeEnvironment.getApplication();
        return app;
    }
}

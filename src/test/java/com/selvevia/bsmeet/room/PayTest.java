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
import android.net.Uri;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.activity.ClassDetailActivity;
import com.selvevia.bsmeet.room.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16 (checkout) and J54 (deep link), as the seed's student 10001. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @BeforeClass
    public static void up() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void down() {
        AppStart.stopServers();
    }

    @After
    public void destroy() {
        CourseTest.closeAll();
    }

    /** J16: pay for a paid class: Alipay and WeChat answer as when not installed, the order stays unpaid. */
    @Test
    public void j16PayForClassStaysUnpaid() throws Exception {
        CourseTest.login();
        Intent intent = new Intent(app.getPackageName() + ".CLASS_DETAIL").putExtra("ClassId", 302);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        start(ClassDetailActivity.class, intent).findViewById(R.id.bt_intoclassroom).performClick();
        Activity pay = next();
        assertTrue(text(pay.getWindow().getDecorView()).contains("英语口语班"));
        assertTrue(text(pay.getWindow().getDecorView()).contains("需支付：¥99.0"));
        pay.findViewById(R.id.tv_submit_order).performClick(); // Alipay
        for (int i = 0; i < 3; i++) AppStart.settle();
        assertTrue(CourseTest.toast().contains("支付失败"));
        assertEquals(1, call("api/course/queryChargeClassCourseOrderStatus?classId=302").get("data").getAsInt());
        pay.findViewById(R.id.tv_wx_pay).performClick();
        AppStart.settle();
        pay.findViewById(R.id.tv_submit_order).performClick(); // WeChat: the request goes out, WeChat is not installed
        AppStart.settle();
        // WeChat answers through WXPayEntryActivity: a cancel keeps the page, a paid answer (set here) closes it
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        wx.onResp(resp);
        AppStart.settle();
        assertTrue(CourseTest.toast().contains("已取消支付"));
        assertFalse(pay.isFinishing());
        resp.errCode = 0;
        wx.onResp(resp);
        AppStart.settle();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(1, call("api/course/queryChargeClassCourseOrderStatus?classId=302").get("data").getAsInt());
    }

    /** J54: norletia://?courseId= opens the course; logged out, login comes first and the link is replayed. */
    @Test
    public void j54DeepLink() throws Exception {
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

    private static android.app.Application app() {
        app = RuntimeEnvironment.getApplication();
        return app;
    }
}

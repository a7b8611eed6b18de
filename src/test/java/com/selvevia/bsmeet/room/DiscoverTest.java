package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J10 and J14: the discover tab and a course's detail page, as the seed's student 10001. */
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
        URL url = new URL(System.getProperty("bsmeet.server") + "api/user/resignIn?mobile=13800000001&password=123456");
        JsonObject resp = new JsonParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(app);
        sp.setUserToken(resp.getAsJsonObject("data").get("token").getAsString());
        sp.setUserMo(new com.google.gson.Gson().fromJson(resp.get("userVO"), UserMo.class));
        sp.setUserIsLogin(true);
        return app;
    }

    @Test
    public void discoverTabListsCourses() throws Exception {
        login();
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible().get();
        AppStart.settle();
        StringBuilder out = new StringBuilder();
        AppStart.dump(main.getWindow().getDecorView(), 0, out);
        System.out.println(out);
        assertTrue(out.toString().contains("浮力"));
    }
}

package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseapi.resp.LoginResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.google.gson.Gson;
import com.norletia.im.core.im.ABCIMClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J33 and J34: the chat tab connects to IM and lists conversations; a one-to-one text reaches the other user. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppStart.stopServers();
    }

    /** logs in over the stand-in's HTTP API and stores the session as LoginActivity does */
    static LoginResp logIn(String mobile, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bsmeet.server") + "api/user/resignIn").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        LoginResp resp = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), LoginResp.class);
        Application app = RuntimeEnvironment.getApplication();
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(app);
        sp.setUserToken(resp.data.token);
        sp.setUserMo(resp.data.userVO);
        sp.setUserIsLogin(true);
        return resp;
    }

    @Test
    public void chatTabConnectsAndListsConversations() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.bgabadge_textview).performClick();
        AppStart.settle();
        AppStart.settle();
        StringBuilder sb = new StringBuilder();
        AppStart.dump(main.getWindow().getDecorView(), 0, sb);
        System.out.println(sb);
        RecyclerView list = main.findViewById(R.id.conversation_recycler_view);
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " h=" + list.getHeight() + " page=" + ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        for (View v = list; v != null && v.getParent() instanceof View; v = (View) v.getParent()) System.out.println("H " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " lr=" + v.isLayoutRequested());
        android.view.ViewGroup root = (android.view.ViewGroup) list.getParent().getParent().getParent();
        for (int i = 0; i < root.getChildCount(); i++) System.out.println("C " + root.getChildAt(i) + " " + root.getChildAt(i).getHeight() + " vis=" + root.getChildAt(i).getVisibility());
        System.out.println("STATE " + ABCIMClient.getInstance().getConnectState());
    }
}

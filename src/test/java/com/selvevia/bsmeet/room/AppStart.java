package com.selvevia.bsmeet.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stub.server.Store;
import com.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The host part of the start: does what Android's launcher (or `am start`) does and no more. It launches the
 * manifest's launcher activity, or -Dstart.component / -Dstart.action with -Dstart.data and string extras
 * -Dstart.extras=key=value;key=value (-Dstart.user=mobile: that seed user has logged in before), with the manifest's Application, runs the main looper, and for each
 * activity that comes up prints its view tree and writes target/screens/N-Name.png.
 * The stand-in servers start first, in-process, and the app's one server setting points at them.
 * Run: mvn -B test -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static StubServer server;

    /** Starts the stand-in servers and points the app's server setting at them (before the Application starts). */
    @BeforeClass
    public static void startServers() throws Exception {
        server = new StubServer();
        start(server);
    }

    /** starts a stand-in on the same port for every class in a JVM: the app's singletons keep the first address they read */
    static void start(StubServer server) throws Exception {
        String last = System.getProperty("bsmeet.server");
        int port = last == null ? 0 : java.net.URI.create(last).getPort();
        System.setProperty("bsmeet.server", "http://127.0.0.1:" + server.start(port) + "/");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = System.getProperty("start.user");
        if (user != null) { // a returning user, as after an earlier log-in on this phone
            logIn(server.store(), user);
        }
        Intent intent = firstIntent(app);
        for (int n = 1; intent != null && n <= Integer.getInteger("start.steps", 8); n++) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("No activity for " + intent);
                    break;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setComponent(component);
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            settle();
            show(n, activity);
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static Intent firstIntent(Application app) {
        String component = System.getProperty("start.component");
        String action = System.getProperty("start.action");
        Intent intent;
        if (component != null) {
            intent = new Intent().setClassName(app, component);
        } else if (action != null) {
            intent = new Intent(action);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        String data = System.getProperty("start.data");
        if (data != null) {
            intent.setData(Uri.parse(data));
            if (intent.getAction() == null) {
                intent.setAction(Intent.ACTION_VIEW);
            }
        }
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** stores what LoginActivity keeps for a returning user: a token the stand-in issued and the user's record */
    static JsonObject logIn(Store store, String mobile) {
        JsonObject user = store.userByMobile(mobile);
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserToken(store.issueToken(user));
        sp.setUserMo(new Gson().fromJson(store.userVO(user), UserMo.class));
        sp.setUserIsLogin(true);
        return user;
    }

    /** Runs the main looper while background work (network, database) finishes. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static void show(int n, Activity activity) throws Exception {
        StringBuilder out = new StringBuilder("== Screen " + n + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\n");
        View root = activity.getWindow().getDecorView();
        dump(root, 1, out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  -- dialog --\n");
            dump(dialog.getWindow().getDecorView(), 2, out);
        }
        System.out.println(out);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null && dialog.isShowing()) { // a dialog is a window of its own: draw it on top, centred
                View top = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (OutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + png.getPath());
        }
    }

    static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}

package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.TextView;

import com.abc.agency.baseui.ui.MainActivity;
import com.stub.server.Store;
import com.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletia.common.util.util.AppUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

/** J55: a newer version on the update host is offered when the home screen starts, downloaded and handed to the installer (its file URI allowed). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static StubServer server; // its own stand-in, for its Store

    @BeforeClass
    public static void startServers() throws Exception {
        StrictMode.enableDeathOnFileUriExposure(); // as Android does before the Application starts, for targetSdkVersion 24 and later
        server = new StubServer();
        AppStart.start(server);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store store = server.store();
        String version = store.find("versions", "packageName", app.getPackageName()).get("version").getAsString();
        assertTrue(Integer.parseInt(version) > AppUtils.getAppVersionCode()); // the stand-in keeps a newer version
        AppStart.logIn(store, "13800000001"); // a returning user, as LoginActivity stores one

        Robolectric.buildActivity(MainActivity.class).setup().visible();
        AppStart.settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.bt_cancel).performClick(); // an optional update: not now
        assertFalse(update.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup().visible(); // offered again on the next start
        AppStart.settle();
        update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本，是否立即更新？", ((TextView) update.findViewById(R.id.tv_text)).getText().toString());
        update.findViewById(R.id.bt_ok).performClick();
        AppStart.settle();
        assertEquals("已下载100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(version + ".apk", apk.getName());
        try (ZipFile zip = new ZipFile(apk)) {
            String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.txt")).readAllBytes(), "UTF-8");
            assertTrue(manifest, manifest.contains("versionCode=" + version));
        }
    }
}

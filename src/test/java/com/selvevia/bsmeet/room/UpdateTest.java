/*
 * Checks the app's update flow on the home screen, against a StubServer this class owns so the
 * tests can read and change its versions table. The first test declines the offered update, then
 * restarts MainActivity to see it offered again. It then accepts and checks that the downloaded
 * APK reaches an ACTION_VIEW intent and holds the server's version code. The second test marks the
 * version as forced, fails the system download, and checks that the completion broadcast starts no
 * activity.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.TextView;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.google.gson.JsonObject;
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

/** A newer version on the update host is offered when the home screen starts, downloaded and handed to the installer (its file URI allowed). */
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
        // This is the versions row for this package. Its version text must parse as an int so it
        // can be compared with the app's version code.
        String version = store.find("versions", "packageName", app.getPackageName()).get("version").getAsString();
        assertTrue(Integer.parseInt(version) > AppUtils.getAppVersionCode()); // the stand-in keeps a newer version
        // Stores a logged-in user directly, so MainActivity opens without going through the log-in
        // screen.
        AppStart.logIn(store, "13800000001"); // a returning user, as LoginActivity stores one

        Robolectric.buildActivity(MainActivity.class).setup().visible();
        AppStart.settle();
        // The latest dialog, here the update prompt shown as MainActivity starts.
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
        // Once the download finishes, the progress text reads 100 percent.
        assertEquals("已下载100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a file path, and the file is named after the version; a
        // version of 5, for example, gives 5.apk.
        File apk = new File(install.getData().getPath());
        assertEquals(version + ".apk", apk.getName());
        // Opens the APK as a zip; its AndroidManifest.txt entry must name the server's version
        // code, showing the bytes came from the server's file.
        try (ZipFile zip = new ZipFile(apk)) {
            String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.txt")).readAllBytes(), "UTF-8");
            assertTrue(manifest, manifest.contains("versionCode=" + version));
        }
    }

    /** a forced update goes through the system's downloads; one that fails still reports its end, and nothing is installed */
    @Test
    public void failedForcedDownloadInstallsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is set on the row the store returns and reset to 0 in finally, whether or not
        // the asserts pass, so the other test still sees an optional update.
        JsonObject version = server.store().find("versions", "packageName", app.getPackageName());
        version.addProperty("isForced", 1);
        try {
            // Empties the apk cache, so the only file there can be the one this test's download
            // leaves.
            for (File f : FileCachePathUtil.getCacheDirectory(app, "apk").listFiles()) f.delete(); // nothing downloaded before
            AppStart.logIn(server.store(), "13800000001");
            Robolectric.buildActivity(MainActivity.class).setup().visible();
            AppStart.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
            AppStart.settle();
            DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // The app keeps the download's id in its preferences under the EXTRA_DOWNLOAD_ID key.
            // The test reads it to fail that request in the shadow DownloadManager.
            long id = SharePreferencesUtil.getInstance(app).getDownLoadApkId(DownloadManager.EXTRA_DOWNLOAD_ID);
            shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
            // Drains the started activities, so the final check sees only what the completion
            // broadcast starts.
            while (shadowOf(app).getNextStartedActivity() != null) { } // what the start opened
            // Sends the completion broadcast the system would send, carrying the failed request's
            // id.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            AppStart.settle();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            version.addProperty("isForced", 0);
        }
    }
}

/*
 * Drives the app's first launch under Robolectric: the splash screen's consent dialog, the
 * onboarding guide that follows it, and the guide's last page handing off to login. Both tests
 * read and write the same SharePreferencesUtil flags the app checks. AppStart starts the servers
 * once for the class, and AppStart.settle() runs pending work between steps so the asserts see its
 * results.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ui.GuideActivity;
import com.abc.agency.baseui.ui.SplashActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cold-start gate and the onboarding guide, as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once per class, so both tests share the same servers until the AfterClass below
        // stops them.
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppStart.stopServers();
    }

    @Test
    public void freshInstallAsksForConsentThenShowsTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferencesUtil.getInstance(app).cleanUser(true); // fresh install: nobody logged in
        SharePreferencesUtil.getInstance(app).setIsShowGuideActivity(false); // and the guide unseen
        // The launcher intent comes from the package manager, so the splash screen starts as a tap
        // on the app icon would start it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // While the consent dialog is open the splash screen has started nothing, so the
        // started-activity queue is still empty.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's follow-up work run before the flag and the next activity are checked.
        AppStart.settle();
        // Accepting clears the show-agreement flag that the splash screen reads.
        assertFalse(SharePreferencesUtil.getInstance(app).getIsShowAgreement());
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheLastGuidePageOpensLoginOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        // The guide has four pages, so index 3 is the last; setCurrentItem with false jumps
        // straight there without smooth scrolling.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        AppStart.settle();
        // The tap on the last page's image must mark the guide as seen, start login and finish the
        // guide, as the three asserts below check.
        guide.getImgList().get(3).performClick();
        assertTrue(SharePreferencesUtil.getInstance(app).getIsShowGuideActivity());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}

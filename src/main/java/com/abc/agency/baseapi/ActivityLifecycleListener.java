/*
 * Counts activities that are started but not yet stopped and passes the resulting
 * foreground/background state to BaseApiApp. It also reports page and session events to the Umeng
 * analytics agent and logs lifecycle steps. Each start adds one to the count, each stop subtracts
 * one, and the count reaching zero marks the app as backgrounded.
 */
package com.abc.agency.baseapi;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.umeng.analytics.MobclickAgent;

import org.norletia.common.util.util.ALog;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {


    private static final String TAG = "ActivityLifecycleListen";

    /**
     * Started minus stopped activities, so it is 0 only when none is started; e.g. start A (1),
     * start B (2), stop A (1) keeps the app in the foreground.
     */
    private int refCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MobclickAgent.onPageStart(activity.getClass().getName());
        ALog.dTag(TAG, "onActivityCreated", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        refCount++;
        BaseApiApp.getInstance().setAppGoBackGround(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ALog.dTag(TAG, "onActivityResumed", activity);
        // BaseApiApp.getCurActivity() therefore returns the most recently resumed activity;
        // nothing here clears it on pause or destroy.
        BaseApiApp.getInstance().setCurActivity(activity);
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ALog.dTag(TAG, "onActivityPaused", activity);
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        refCount--;
        if (refCount == 0) {
            BaseApiApp.getInstance().setAppGoBackGround(true);
        } else {
            BaseApiApp.getInstance().setAppGoBackGround(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ALog.dTag(TAG, "onActivityDestroyed", activity);
        MobclickAgent.onPageEnd(activity.getClass().getName());
    }
}

/*
 * Declares a take-photo activity whose photo-result callback and static launcher both have empty
 * bodies, so neither one does anything yet.
 */
package com.abc.agency.baseui.ui.activity.openclass;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.mo.CourseDetailMo;
import com.abc.agency.baseui.ui.activity.BaseTakePhotoActivity;

public class OpenClassActivity extends BaseTakePhotoActivity {
    @Override
    public void onTakeResultData(@NonNull String str) {

    }

    public static void startOpenClassActivity(Activity activity, int i, CourseDetailMo courseDetailMo, int i2, String str, String str2) {
    }
}
